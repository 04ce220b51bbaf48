package com.ixnovia.apputils;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.function.Function;

/**
 * Dotted keys become nested maps, e.g. "db.pool.size=5" gives {db={pool={size=5L}}}; each leading
 * segment is one level.
 */
public class PropertiesToMap implements Function<Properties, Map<String, Object>>
{

    /**
     *
     * Converts properties to a nested Map<String, Object>
     * with Long, Double, Boolean and String values
     */
    @Override
    public Map<String, Object> apply( Properties props )
    {
        Map result = new HashMap();
        for (Object key : props.keySet())
        {
            String name = key.toString();
            String strvalue = props.getProperty(name);
            Object value = toObject(strvalue);
            String[] parts = name.split("\\.");
            // A key made only of dots splits into an empty array and is skipped.
            if( parts.length > 0)
            {
                String memberKey = parts[parts.length - 1];
                Map sub = getOrCreateSub(parts, result);
                // A nested map under the same name keeps its entries over a plain value.
                if (!(sub.get(memberKey) instanceof Map))
                    sub.put(memberKey, value);
            }
        }
        return result;
    }

    /**
     * Walks or creates one map per leading segment; a plain value already at a prefix gives way
     * to the map.
     */
    private Map getOrCreateSub(String[] parts, Map target)
    {
        if( parts.length == 1)
            return target;

        String[] p = new String[parts.length - 1];
        System.arraycopy(parts, 1, p,0,p.length);
        Object existing = target.get(parts[0]);
        Map existingMap = null;
        if( !(existing instanceof Map))
        {
            existingMap = new HashMap();
            target.put( parts[0], existingMap);
        }
        else
        {
            existingMap = (Map)existing;
        }

        return getOrCreateSub(p, existingMap);
    }

    private Object toObject( String value)
    {
        Object result = null;
        if( value == null)
            return null;
        if( value.length() == 0)
            return null;

        // Long is tried before Double, so "5" stays integral; "5.0" and "1e3" become Double,
        // "TRUE" becomes Boolean, empty becomes null, anything else stays String.
        try
        {
            // real long number?
            result = Long.valueOf(value);
        }
        catch (Exception ex)
        {
            // OK not a long
            try
            {
                result = Double.valueOf(value);
            }
            catch (Exception ex2)
            {
                try
                {
                    String v = value.toLowerCase();
                    if( v.equals("true"))
                        result = true;
                    else if(v.equals("false"))
                        result = false;
                    else
                        result = value; // plain old String
                }
                catch (Exception ex3)
                {
                    result = value; // plain old String
                }
            }
        }

        return result;
    }


}
