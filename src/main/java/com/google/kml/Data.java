/*
 * One named extended-data value; toString prints it as "name = value".
 */
package com.google.kml;

public class Data
{
    public String name; // name attribute
    public String displayName; // <displayName>
    public String value; // <value>
    @Override
    public String toString()
    {
        return this.name+" = "+this.value;
    }
}
