/*
 * Collects name/value pairs; each add wraps a pair in a new Data and appends it, so repeated names
 * stay as separate entries in call order.
 */
package com.google.kml;

import java.util.ArrayList;
import java.util.List;

/**
 * The SimpleData name/value pairs of ExtendedData, in document order.
 */
public class SchemaData extends KMLObject
{
    public final List<Data> simpleData = new ArrayList<Data>();

    public void add(String name, String value)
    {
        Data data = new Data();
        data.name = name;
        data.value = value;
        this.simpleData.add(data);
    }
}
