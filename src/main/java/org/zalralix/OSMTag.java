/*
 * A key/value pair whose key is fixed at construction and whose value stays null until setValue is
 * called.
 */
package org.zalralix;

public class OSMTag
{
    private final String key;
    private String value;
    
    public OSMTag(String key)
    {
        this.key = key;
    }
    
    public String getKey()
    {
        return key;
    }
    
    public String getValue()
    {
        return value;
    }
    
    public void setValue(String value)
    {
        this.value = value;
    }
}
