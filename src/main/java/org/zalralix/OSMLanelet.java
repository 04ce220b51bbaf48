/*
 * Recognizes lanelet relations by their type tag: isLanelet is true only when the value exactly
 * equals a LaneletTypeValues name, so "lanelet" and "regulatory_element" match and a missing type
 * gives false.
 */
package org.zalralix;

public class OSMLanelet
{
    
    public static boolean isLanelet(OSMRelation relation)
    {
        String typeValue = relation.getTags().getType();
        if (typeValue == null)
        {
            return false;
        }
        for (LaneletTypeValues v : LaneletTypeValues.values())
        {
            if (typeValue.equals(v.name()))
            {
                return true;
            }
        }
        return false;
    }

    public static enum LaneletTypeValues
    {
        lanelet, regulatory_element
    }

    public static enum SubtypeValues
    {
        road, traffic_light
    }
    
}
