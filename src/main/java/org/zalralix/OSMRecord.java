/*
 * Holds what every record carries: an id fixed at construction, a visibility flag that starts
 * true, a version, and tags in insertion order. Tags go in through addTag and are read through the
 * list that getTags returns. Lookups on that list scan in order, so the first tag with a matching
 * key wins.
 */
package org.zalralix;

import java.util.ArrayList;

/**
 * What nodes, ways, relations and bounds share: id, visibility, version and tags.
 */
public abstract class OSMRecord
{
    public final long ID;
    public boolean visible = true;
    public long version;
    /**
     * getTags hands out this same list, so callers can change it as well as add to it through
     * addTag.
     */
    private final Tags tags = new Tags();
    
    protected OSMRecord(long id)
    {
        this.ID = id;
    }
    
    public void addTag(OSMTag tag)
    {
        tags.add(tag);
    }
    
    public Tags getTags()
    {
        return tags;
    }
    
    /**
     * The tags of one record in document order.
     */
    public static class Tags extends ArrayList<OSMTag>
    {
        /**
         * @return the value of the first tag with that key, or null
         */
        public String getValue(String key)
        {
            for (OSMTag tag : this)
            {
                // equals is called on the argument, so a null key throws NullPointerException
                // rather than returning null.
                if (key.equals(tag.getKey()))
                {
                    return tag.getValue();
                }
            }
            return null;
        }
        
        /**
         * @return the value as a number, or null when absent or not a number
         */
        public Double getValueAsDouble(String key)
        {
            try
            {
                // A missing key passes null to Double.valueOf, which throws NullPointerException.
                // That case and an unparsable value such as "abc" both end as null.
                return Double.valueOf(getValue(key));
            }
            catch (NullPointerException | NumberFormatException e)
            {
                return null;
            }
        }
        
        /**
         * @return the value of the "type" tag, or null
         */
        public String getType()
        {
            return getValue("type");
        }
    }
}
