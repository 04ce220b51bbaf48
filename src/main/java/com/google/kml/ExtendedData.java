/*
 * Extended data attached to a placemark: a list of name/value Data items and one SchemaData.
 * parent is null when the no-arg constructor is used.
 */
package com.google.kml;

import java.util.ArrayList;
import java.util.List;

public class ExtendedData
{
    public final Placemark parent;
    public final List<Data> dataItems = new ArrayList<Data>();
    public final SchemaData schemaData = new SchemaData();

    public ExtendedData(Placemark placemark)
    {
        this.parent = placemark;
    }

    public ExtendedData()
    {
        this(null);
    }

    /**
     * Names are matched ignoring case and the first match wins, so a later item with the same name
     * is never returned; the result is null when nothing matches.
     */
    public String getDataItemValue(String name)
    {
        for (Data item : this.dataItems)
        {
            if (item.name.equalsIgnoreCase(name))
                return item.value;
        }

        return null;
    }

    public void addDataItem(String name, String value)
    {
        Data data = new Data();
        data.name = name;
        data.value = value;

        this.dataItems.add(data);
    }

    public boolean hasExtendedData()
    {
        // True when either list holds at least one entry.
        return this.dataItems.size() > 0 || this.schemaData.simpleData.size() > 0;
    }
}
