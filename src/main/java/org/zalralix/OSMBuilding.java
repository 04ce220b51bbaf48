/*
 * Wraps an OSMRecord that has a building tag, exposing that tag's value, the height tag as a
 * Double and an OSMAddress view over the same record. isBuilding treats any non-null building
 * value as a building, so values outside BuildingTypeEnum count too.
 */
package org.zalralix;

public class OSMBuilding
{
    
    public static boolean isBuilding(final OSMRecord way)
    {
        return getBuildingValue(way) != null;
    }
    
    public static String getBuildingValue(final OSMRecord way)
    {
        return way.getTags().getValue("building");
    }
    
    public final OSMRecord osmrecord;
    public final OSMAddress address;
    
    public OSMBuilding(OSMRecord r)
    {
        this.osmrecord = r;
        this.address = new OSMAddress(osmrecord);
    }
    
    /**
     * Lists some building tag values; the methods here never check tag values against it.
     */
    public static enum BuildingTypeEnum
    {
        yes
        ,detached
        ,house
        ,apartments
        ,residential
        ,semidetached_house
        ,commercial
        ,office
        ,retail
        ,supermarket
        ,warehouse
        ,church
        ,mosque
        ,synagogue
        ,hospital
        ,school
    }
    
    public String getBuildingValue()
    {
        return getBuildingValue(osmrecord);
    }
    
    public Double getHeight()
    {
        return osmrecord.getTags().getValueAsDouble("height");
    }
    
    public OSMAddress getAddress()
    {
        return address;
    }
    
}
