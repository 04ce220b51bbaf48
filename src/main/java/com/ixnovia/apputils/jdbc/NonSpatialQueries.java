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

    /**
     * Crossing-number rule on the lat/lng columns: a ray from the point towards growing longitude
     * crosses the ring's edges an odd number of times when the point is inside. Each vertex is
     * {lat, lng}; every edge to the next vertex (the ring closes itself) adds a CASE term that is 1
     * when the ray crosses it, that is when lng is below lat * k + c, the edge's longitude there.
     */
    @Override
    public String getInsidePolygon_SQLWhereOperand(String[] latLngFieldNames, List<double[]> lngLatVertices ) throws Exception {
        String lat = latLngFieldNames[0], lng = latLngFieldNames[1];
        StringBuilder result = new StringBuilder("((0");
        for (int i = 0; i < lngLatVertices.size(); i++) {
            double[] a = lngLatVertices.get(i), b = lngLatVertices.get((i + 1) % lngLatVertices.size());
            // an edge along a parallel is never crossed
            if (a[0] == b[0]) continue;
            double k = (b[1] - a[1]) / (b[0] - a[0]);
            result.append(" + CASE WHEN ").append(lat).append(" >= ").append(Math.min(a[0], b[0]));
            result.append(" AND ").append(lat).append(" < ").append(Math.max(a[0], b[0]));
            result.append(" AND ").append(lng).append(" < ").append(lat).append(" * ").append(k).append(" + ").append(a[1] - a[0] * k);
            result.append(" THEN 1 ELSE 0 END");
        }
        return result.append(") % 2 = 1)").toString();
    }

    @Override
    public String getInsertLine(List<double[]> latLngVertices) throws Exception {
        throw new Exception("Method not implemented: getInsertLine");
    }
}
