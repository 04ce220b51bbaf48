/*
 * A property that holds child properties keyed by id, so properties nest into a tree. Children
 * enter through put, which drops any with a null id, or are written straight into the map by
 * putAll(TProperties). Lookups return the stored objects, and the typed getProperty overloads fall
 * back to a default on any failure. Groups let the children be filtered by group name, and
 * copyProperties builds a deep copy by calling copy on each child, which recurses through nested
 * TProperties.
 */
package com.ixnovia.apputils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * hierarchy of TProperty(s)
 **/
public class TProperties extends TProperty {

    //--------------------------------------------------------------------------
    private HashMap<String, TProperty> data = new HashMap();
    public String editorKey;
    public String comment;

    //--------------------------------------------------------------------------
    public TProperties() {
        this(null);
    }

    //--------------------------------------------------------------------------
    public TProperties(String id) {
        super(id);
        super.setUnits(TPropertyType._properties);
    }

    //--------------------------------------------------------------------------
    public void changeId(String oldId, String newId) {
        if(newId == null) return;
        // oldId must be present: a missing id gives null here, and the next call throws. The
        // property is removed under its current id, renamed, then put back so that the map key
        // follows the new name.
        TProperty p = getProperty(oldId);
        remove(p.getId());
        p.key = newId;
        put(p);
    }

    //--------------------------------------------------------------------------
    public void clear() {
        data.clear();
    }

    //--------------------------------------------------------------------------
    public void remove(String id) {
        data.remove(id);
    }

    //--------------------------------------------------------------------------
    public void putAll(Map props) {
        Iterator<Map.Entry> it = props.entrySet().iterator();
        while(it.hasNext()) {
            Map.Entry entry = it.next();
            String name = entry.getKey().toString();
            // Keys and values go through toString, so a null value throws; an entry whose id
            // already exists replaces the old property.
            TProperty prop = new TProperty(name, name, entry.getValue().toString());
            put(prop);
        }
    }

    //--------------------------------------------------------------------------
    public void putAll(TProperties props) {
        // note avoids repeateable call to put
        Iterator<TProperty> it = props.data.values().iterator();
        while(it.hasNext()) {
            TProperty prop = it.next();
            // The same property objects are shared with the source rather than copied, and a
            // property with a null id is stored under a null key.
            data.put(prop.getId(), prop);
        }
    }

    //--------------------------------------------------------------------------
    public TProperties getSubProperties(String key) {
        // Returns null when the id is absent, and throws ClassCastException when the entry is not
        // a TProperties.
        return (TProperties) data.get(key);
    }

    //--------------------------------------------------------------------------
    public void put(TProperty prop) {
        // A later property with the same id replaces the earlier one.
        if(prop.getId() == null) return;
        data.put(prop.getId(), prop);
    }

    //--------------------------------------------------------------------------
    public TProperty setProperty(String id, String value) {
        TProperty result = new TProperty(id, id, value);
        put(result);
        return result;
    }

    //--------------------------------------------------------------------------
    public TProperty getProperty(String id) {
        return data.get(id);
    }

    //--------------------------------------------------------------------------
    public int getProperty(String id, int defaultValue) {
        try {
            // A missing id (a null property) and a value that asInt rejects both land here, so
            // getProperty("port", 80) returns 80 in either case.
            return getProperty(id).asInt();
        } catch(Exception ex) {
            return defaultValue;
        }
    }

    //--------------------------------------------------------------------------
    public double getProperty(String id, double defaultValue) {
        try {
            return getProperty(id).asDouble();
        } catch(Exception ex) {
            return defaultValue;
        }
    }

    //--------------------------------------------------------------------------
    public long getProperty(String id, long defaultValue) {
        try {
            return getProperty(id).asLong();
        } catch(Exception ex) {
            return defaultValue;
        }
    }

    //--------------------------------------------------------------------------
    public String getProperty(String id, String defaultValue) {
        try {
            return getProperty(id).getValue();
        } catch(Exception ex) {
            return defaultValue;
        }
    }

    //--------------------------------------------------------------------------
    public Collection<TProperty> values() {
        // The collection is a live view of the map, so removing through it removes the property.
        return data.values();
    }

    //--------------------------------------------------------------------------
    public Iterator<TProperty> iterator() {
        return data.values().iterator();
    }

    //--------------------------------------------------------------------------
    public Properties toSimpleProperties() {
        Properties result = new Properties();
        Iterator<TProperty> it = iterator();
        while(it.hasNext()) {
            TProperty ep = it.next();
            // Only direct children are written, each id mapped to its getValue text; nested
            // children are not walked, and Properties rejects a null value with an exception.
            result.put(ep.getId(), ep.getValue());
        }
        return result;
    }

    //--------------------------------------------------------------------------
    public Set<String> getGroups() {
        HashMap<String, String> result = new HashMap();
        Iterator<TProperty> it = values().iterator();
        while(it.hasNext()) {
            TProperty e = it.next();
            String gp = e.getGroup();
            // The map serves as a set of distinct group names, and a null group is kept as one
            // entry.
            result.put(gp, gp);
        }
        return result.keySet();
    }

    //--------------------------------------------------------------------------
    public TProperties getGroup(String group) {
        TProperties result = new TProperties(null);
        Iterator<TProperty> it = values().iterator();
        while(it.hasNext()) {
            TProperty e = it.next();
            String gp = e.getGroup();
            // A null group matches only properties with no group; other names match ignoring case,
            // so "Main" also finds "main". The result shares the matched property objects.
            if(gp == null) {
                if(group == null) {
                    result.put(e);
                }
            } else {
                if(gp.equalsIgnoreCase(group)) {
                    result.put(e);
                }
            }
        }
        return result;
    }

    //--------------------------------------------------------------------------
    // create a clone of this object and all its sub properties
    public TProperty copy() throws Exception {
        return copyProperties();
    }

    //--------------------------------------------------------------------------
    // create a clone of this object and all its sub properties
    public TProperties copyProperties() throws Exception {
        TProperties result = new TProperties(null);
        // The inherited copyTo fills in this node's own state before the children are added.
        super.copyTo(result);
        Iterator<TProperty> it = values().iterator();
        while(it.hasNext()) {
            TProperty property = it.next();
            // Each child copies itself through its own copy, so a nested TProperties is copied
            // through copyProperties in turn.
            result.put(property.copy());
        }
        return result;
    }

    //--------------------------------------------------------------------------
}
