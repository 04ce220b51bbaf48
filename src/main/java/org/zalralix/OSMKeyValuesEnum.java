/*
 * Holds OSM tag keys and values as string constants for tag lookups.
 */
package org.zalralix;

public class OSMKeyValuesEnum
{
    public final static String roundabout = "roundabout";
    public final static String oneway = "oneway";
    public final static String highway = "highway";
    public final static String service = "service";
    public static final String building = "building";
}
