package com.bradaza;

import com.ixnovia.apputils.jdbc.SpatialQueryResource;

import java.util.ArrayList;
import java.util.Arrays;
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

	/**
	 * The first field is a geometry column; the distance is measured on the sphere, in metres.
	 */
	@Override
	public String getInsideCircle_SQLWhereOperand(String[] latLngFieldNames, double centerLat, double centerLng, double radiusKm) throws Exception
	{
		return "ST_DWithin(" + latLngFieldNames[0] + "::geography, ST_SetSRID(ST_MakePoint(" + centerLng + ", " + centerLat + "), "
				+ SRID + ")::geography, " + (radiusKm * 1000) + ")";
	}

	/**
	 * The vertices are {lat, lng}; the ring is closed here when the last vertex differs from the first.
	 */
	@Override
	public String getInsidePolygon_SQLWhereOperand(String[] latLngFieldNames, List<double[]> lngLatVertices) throws Exception
	{
		final List<double[]> ring = new ArrayList<double[]>(lngLatVertices);
		if (!Arrays.equals(ring.get(0), ring.get(ring.size() - 1)))
		{
			ring.add(ring.get(0));
		}
		return "ST_Intersects(" + latLngFieldNames[0] + ", ST_GeomFromText('" + SimpleFeaturesSQL.POLYGON.toString(ring) + "', " + SRID + "))";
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
