package com.ixnovia.apputils.jdbc;

import com.ixnovia.apputils.LatLngPoint;
import com.ixnovia.math.Geodesy;

import java.util.List;

/**
 * Generates non-mysql / non-dialect-dependent queries for emulating mySQL spatial-queries in other dbms's
 */
public class NonSpatialQueries implements SpatialQueryResource {

    @Override
    public void setSRID(int value) { SRID = value; }

    public int SRID = 0;

    @Override
    public String getInsideCircle_SQLWhereOperand(String[] latLngFieldNames, double lat, double lng, double radiusKm ) throws Exception {
        // Bounding box around the circle, expressed as plain comparisons on the lat/lng columns
        double outsideRadiusMeters = 1000.0 * radiusKm * Math.sqrt(2.0);
        LatLngPoint TopPoint = Geodesy.LatLongFromLength(lat,lng,0.0,outsideRadiusMeters);
        LatLngPoint RightPoint = Geodesy.LatLongFromLength(lat,lng,90.0,outsideRadiusMeters);

        // Left and bottom edges mirror the right and top points about the centre. For example, lng
        // 10.0 with a right edge of 10.02 gives a left edge of 9.98.
        double Lng_Left = lng - (RightPoint.longitude - lng);
        double Lat_Bottom = lat - (TopPoint.latitude - lat);

        StringBuilder result = new StringBuilder();

        result.append("(");

        // X
        result.append(latLngFieldNames[1]);
        result.append(" > ");
        result.append(Lng_Left);
        result.append(" AND ");
        result.append(latLngFieldNames[1]);
        result.append(" < ");
        result.append(RightPoint.longitude);
        result.append(" AND ");

        // Y
        result.append(latLngFieldNames[0]);
        result.append(" > ");
        result.append(Lat_Bottom);
        result.append(" AND ");
        result.append(latLngFieldNames[0]);
        result.append(" < ");
        result.append(TopPoint.latitude);

        result.append(")");

        return result.toString();
    }

    @Override
    public String getInsidePolygon_SQLWhereOperand(String[] latLngFieldNames, List<double[]> lngLatVertices ) throws Exception {
        // Always throws, so only circle queries work with this class.
        throw new Exception("Method not implemented: getInsidePolygon_SQLWhereOperand");
    }

    @Override
    public String getInsertLine(List<double[]> latLngVertices) throws Exception {
        throw new Exception("Method not implemented: getInsertLine");
    }
}
