/*
 * Carries one Nominatim result as filled by Nominatim.toItem: identifiers, the point, names and
 * importance, plus the geometry and address, which stay null unless the reply contained them.
 */
package org.zalralix;

import com.ixnovia.apputils.LatLngPoint;
import com.ixnovia.io.json.GeoJSONGeometryType;

public class NominatimResultItem
{
    
    public long place_id;
    public String osm_type;
    public long osm_id;
    
    public final LatLngPoint point = new LatLngPoint();
    
    public String display_name;
    public String category;
    public String type;
    
    public double importance;
    
    public GeoJSONGeometryType geojson;
    public NominatimAddress address;

    @Override
    public String toString()
    {
        return "[" + place_id + "] " + osm_type + " " + category + ": " + display_name;
    }
}
