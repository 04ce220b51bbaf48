/*
 * Produces Oracle Spatial WHERE operands for circle and polygon searches on a geometry column.
 * Each operand is parenthesised and compares the operator result to 'TRUE'. Only the first entry
 * of latLngFieldNames is used, as that column. The public SRID field is 8307 unless setSRID or a
 * direct write changes it, and it is stamped on every query geometry built afterwards.
 */
package com.oracle.spatial;

import com.ixnovia.apputils.jdbc.SpatialQueryResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OracleSpatial implements SpatialQueryResource
	{
	public int SRID = 8307;

	@Override
	public void setSRID(int value)
		{
		SRID = value;
		}

	@Override
	public String getInsideCircle_SQLWhereOperand(String[] latLngFieldNames, double lat, double lng, double radiusKm) throws Exception
		{
		SDO_GEOMETRY sdoGeom = new SDO_GEOMETRY();
		sdoGeom.GTYPE.typeId = SDO_GEOMETRY.SDO_GTYPE.POINT;
		sdoGeom.GTYPE.dimensions = 2;
		sdoGeom.SDO_SRID = Integer.toString(SRID);
		// X is longitude and Y latitude, the same axis order as the polygon vertices.
		sdoGeom.SDO_POINT().set(lng, lat);

		StringBuilder sb = new StringBuilder();
		sb.append("(");

		final SDO_WITHIN_DISTANCE sdo_within_distance = new SDO_WITHIN_DISTANCE(latLngFieldNames[0], sdoGeom);
		sdo_within_distance.setAsDistanceKm(radiusKm);

		sb.append(sdo_within_distance.toString());
		sb.append(" = 'TRUE')");
		return sb.toString();
		}

	@Override
	public String getInsidePolygon_SQLWhereOperand(String[] latLngFieldNames, List<double[]> latLngVertices) throws Exception
		{
		Simple2DPatternBuilder builder = new Simple2DPatternBuilder();
		// Oracle needs a closed ring: the first vertex is repeated at the end unless it is there
		List<double[]> ring = new ArrayList<double[]>(latLngVertices);
		// An empty vertex list throws IndexOutOfBoundsException here. Arrays.equals compares
		// contents, so a closing vertex passed as a separate array is still recognised; A, B, C
		// becomes A, B, C, A. Working on a copy leaves the caller's list unchanged.
		if (!Arrays.equals(ring.get(0), ring.get(ring.size() - 1)))
			{
			ring.add(ring.get(0));
			}
		double[] Points_lng = new double[ring.size()];
		double[] Points_lat = new double[ring.size()];

		for (int i=0; i<ring.size(); i++)
			{
			double[] latLng = ring.get(i);
			// Vertices arrive as [lat, lng] and are split so that X is longitude.
			Points_lng[i] = latLng[1];
			Points_lat[i] = latLng[0];
			}

		SDO_GEOMETRY polygon = builder.Polygon2D(Points_lng, Points_lat);
		// the same SRID as the circle
		polygon.SDO_SRID = Integer.toString(SRID);
		SDO_RELATE relateFunction = new SDO_RELATE(latLngFieldNames[0], polygon);
		relateFunction.mask = SDO_RELATE.Mask.ANYINTERACT;

		final StringBuilder result = new StringBuilder("(");
		result.append(relateFunction.toString());
		result.append(" = 'TRUE'");
		result.append(")");
		return result.toString();
		}

	@Override
	public String getInsertLine(List<double[]> latLngVertices) throws Exception
		{
		// Always throws; no line geometry is built.
		throw new Exception("Method not implemented: getInsertLine");
		}

	}
