/*
 * Builds SQL Server geography expressions as text for spatial filters and inserts. It uses
 * well-known text from SimpleFeaturesSQL and the SRID held in the public field, which defaults to
 * 4326. Only the first entry of latLngFieldNames is used, as the name of the geography column.
 */
package com.microsoft.sqlserver;

import com.ixnovia.apputils.jdbc.SpatialQueryResource;

import java.util.List;

import org.mivera.SimpleFeaturesSQL;

public class SQLServerGeographySpatial implements SpatialQueryResource
{
	public int SRID = 4326;
	@Override
	public void setSRID(int value)
	{
		SRID = value;
	}

	@Override
	public String getInsideCircle_SQLWhereOperand(String[] latLngFieldNames, double lat, double lng, double radiusKm) throws Exception
	{
		// Under SRID 4326, STDistance on geography returns meters, so dividing by 1000 compares
		// kilometres with radiusKm.
		return "("+latLngFieldNames[0]+".STDistance("+STPointFromTextOGC(lat, lng, SRID)+")/1000) < "+radiusKm;
	}

	@Override
	public String getInsidePolygon_SQLWhereOperand(String[] latLngFieldNames, List<double[]> latLngVertices) throws Exception
	{
		// close the ring if the first and last vertices differ
		if (!isSamePoint(latLngVertices.get(0), latLngVertices.get(latLngVertices.size()-1)))
		{
			// This appends to the caller's own list, which must be modifiable and non-empty, since
			// get(0) runs first.
			latLngVertices.add(latLngVertices.get(0));
		}
		return
				STPolyFromTextOGC(latLngVertices)+
				".STIntersects("+latLngFieldNames[0]+") = 1"
		;
	}

	@Override
	public String getInsertLine(List<double[]> latLngVertices) throws Exception
	{
		return STLineFromTextOGC(latLngVertices, SRID);
	}

	private boolean isSamePoint(double[] p1, double[] p2)
	{
		// Uses exact double equality, so points that differ only by rounding count as different
		// and the ring gets closed again.
		return 	p1[0] == p2[0] &&
				p1[1] == p2[1];
	}

	public static String STPointFromTextOGC(double lat, double lng, int srid)
	{
		return "geography::STPointFromText('"+SimpleFeaturesSQL.POINT.toString(lat, lng, true)+"', "+srid+")";
	}

	public static String STPointFromTextOGC(int srid)
	{
		// The caller binds both placeholders. Each value is cast to decimal and then to varchar so
		// that the point text is assembled inside SQL.
		return "geography::STGeomFromText('POINT(' + CAST(CAST(? AS decimal(13, 9)) AS varchar) + ' ' + CAST(CAST(? AS decimal(13, 8)) AS varchar) + ')', "+srid+")";
	}

	private String STPolyFromTextOGC(List<double[]> latLngVertices)
	{
		return "geography::STPolyFromText('"+SimpleFeaturesSQL.POLYGON.toString(latLngVertices)+"', "+SRID+")";
	}

	public static String STLineFromTextOGC(List<double[]> latLngVertices, int srid)
	{
		StringBuilder result = new StringBuilder("geography::STGeomFromText('");
		result.append(SimpleFeaturesSQL.LINESTRING.toString(latLngVertices));
		result.append("', ");
		result.append(srid);
		result.append(")");
		return result.toString();
	}

	private String GeographyPoint(double lat, double lng)
	{
		return
				"Point("+lat+", "+lng+", "+SRID+")"
		;
	}
}
