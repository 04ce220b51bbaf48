package com.bradaza;

import com.ixnovia.apputils.jdbc.SpatialQueryResource;

import java.util.List;

import org.mivera.SimpleFeaturesSQL;

@SuppressWarnings("DuplicatedCode")
public class PostGISSpatial implements SpatialQueryResource
{
	/**
	 * Defaults to EPSG 4326, the WGS 84 latitude/longitude system, until setSRID changes it.
	 */
	private int SRID=4326;

	@Override
	public void setSRID(int value)
	{
		SRID=value;
	}

	@Override
	public String getInsideCircle_SQLWhereOperand(String[] latLngFieldNames, double centerLat, double centerLng, double radiusKm) throws Exception
	{
		return null;
	}

	@Override
	public String getInsidePolygon_SQLWhereOperand(String[] latLngFieldNames, List<double[]> lngLatVertices) throws Exception
	{
		return null;
	}

	@Override
	public String getInsertLine(List<double[]> latLngVertices) throws Exception
	{
		final StringBuilder result =new StringBuilder( "ST_GeomFromText('" );
		result.append( SimpleFeaturesSQL.LINESTRING.toString(latLngVertices));
		result.append( "', ");
		result.append( SRID);
		result.append( ")");

		return result.toString();
	}
}
