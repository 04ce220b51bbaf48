/*
 * Builds MySQL WHERE fragments for circle and polygon tests. A single field name is treated as one
 * spatial point column; otherwise the separate latitude and longitude fields go to
 * NonSpatialQueries, as do insert lines.
 */
package com.mysql;

import com.ixnovia.apputils.jdbc.NonSpatialQueries;
import com.ixnovia.apputils.jdbc.SpatialQueryResource;

import java.util.List;

public class MySQLGeometrySpatial implements SpatialQueryResource {
    private NonSpatialQueries nonSpatial = new NonSpatialQueries();
    public int SRID = 4326;

    @Override
    public void setSRID(int value) {
        SRID = value;
    }

    @Override
    public String getInsideCircle_SQLWhereOperand(String[] latLngFieldNames, double centerLat, double centerLng, double radiusKm) throws Exception {
        if (latLngFieldNames.length == 1) {
            
            // ST_Distance_Sphere measures in meters, so the radius is scaled; 2.5 km gives "<=
            // 2500.0". POINT takes longitude first.
            return "ST_Distance_Sphere("+latLngFieldNames[0]+", POINT(" + centerLng + ", " + centerLat + ")) <= " + (radiusKm * 1000);
        }
        return nonSpatial.getInsideCircle_SQLWhereOperand(latLngFieldNames, centerLat, centerLng, radiusKm);
    }

    @Override
    public String getInsidePolygon_SQLWhereOperand(String[] latLngFieldNames, List<double[]> lngLatVertices) throws Exception {
        if (latLngFieldNames.length == 1) {

            
            // Splits the point column into ST_Y (latitude) and ST_X (longitude) expressions, in
            // lat/lng order, so the two-field non-spatial code applies.
            return nonSpatial.getInsidePolygon_SQLWhereOperand(new String[]{"ST_Y(" + latLngFieldNames[0] + ")", "ST_X(" + latLngFieldNames[0] + ")"}, lngLatVertices);
        }
        return nonSpatial.getInsidePolygon_SQLWhereOperand(latLngFieldNames, lngLatVertices);
    }

    @Override
    public String getInsertLine(List<double[]> latLngVertices) throws Exception {
        return nonSpatial.getInsertLine(latLngVertices);
    }
    
}
