/*
 * Builds SQL WHERE-clause fragments that call SDE spatial functions, with coordinates and the SRID
 * written into the SQL as literal text. Points are written longitude first. Only the first name in
 * latLngFieldNames is used, as the geometry column.
 */
package com.esri;

import com.ixnovia.apputils.jdbc.SpatialQueryResource;

import java.util.List;

public class EsriStGeometry implements SpatialQueryResource {

    /**
     * Default used until setSRID is called, and written into every point and polygon literal.
     */
    public int SRID = 3;

    @Override
    public void setSRID(int value) {
        SRID = value;
    }

    @Override
    public String getInsideCircle_SQLWhereOperand(String[] latLngFieldNames, double lat, double lng, double radiusKm) throws Exception {
        return "SDE.ST_INTERSECTS(" + latLngFieldNames[0] + ", " + toST_BUFFER(lat, lng, radiusKm) + ") = 1";
    }

    private String toST_BUFFER(double lat, double lng, double radiusKm) {
        // For example, 11.112 km gives a buffer of 0.1 degrees.
        double bufferDegrees = radiusKm / 111.12; // approximate conversion from km to degrees
        return "SDE.ST_BUFFER(" + toST_POINT(lat, lng) + ", " + bufferDegrees + ")";
    } 
    
    private String toST_TRANSFORM(double radiusKm) {
        return "SDE.ST_TRANSFORM(" + radiusKm + ", " + SRID + ")";
    }
    
    private String toST_POINT(double lat, double lng) {
        // With SRID 3, the point lat 10, lng 20 becomes "SDE.ST_POINT(20.0, 10.0, 3)".
        return "SDE.ST_POINT(" + lng + ", " + lat + ", " + SRID + ")";
    }
    private String toST_POLYGON(List<double[]> latLngVertices) {
        StringBuilder result = new StringBuilder();
        result.append("SDE.ST_POLYGON('polygon ((");
        // Vertices are written in the given order and nothing is added to close the ring. For
        // example, [[1,2],[3,4]] becomes "polygon ((2.0 1.0, 4.0 3.0))".
        for (int i = 0; i < latLngVertices.size(); i++) {
            if (i > 0) result.append(", ");
            double[] ll = latLngVertices.get(i);
            result.append(ll[1]);
            result.append(' ');
            result.append(ll[0]);
        }
        result.append("))', " + SRID + ")");
        return result.toString();
    }

    @Override
    public String getInsidePolygon_SQLWhereOperand(String[] latLngFieldNames, List<double[]> latLngVertices) throws Exception {
        return "SDE.ST_INTERSECTS(" + latLngFieldNames[0] + ", " + toST_POLYGON(latLngVertices) + ") = 1";
    }

    @Override
    public String getInsertLine(List<double[]> latLngVertices) throws Exception {
        throw new Exception("Method not implemented: getInsertLine");
    }
}
