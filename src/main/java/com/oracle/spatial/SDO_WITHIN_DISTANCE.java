/*
 * Builds the text of an SDO_WITHIN_DISTANCE call from a column or expression name, a geometry
 * rendered by its toString, and a distance with its unit.
 */
package com.oracle.spatial;

public class SDO_WITHIN_DISTANCE
{
	public final String geometry1;
	private final SDO_GEOMETRY sdoGeom;

	private double distance;
	private String unit;

	public SDO_WITHIN_DISTANCE(String geometry1, SDO_GEOMETRY aGeom)
	{
		this.geometry1 = geometry1;
		sdoGeom = aGeom;
	}

	public void setAsDistanceKm(double distanceKm)
	{
		setAsDistance( distanceKm, "km" );
	}

	/**
	 * Until this is called, toString renders distance 0.0 and unit null.
	 */
	public void setAsDistance(double distanceValue, String distanceUnit)
	{
		distance = distanceValue;
		unit = distanceUnit;
	}

	@Override
	public String toString()
	{
		final StringBuilder result= new StringBuilder( "SDO_WITHIN_DISTANCE(");
		result.append( geometry1 );
		result.append( ", " );
		result.append( sdoGeom.toString() );
		result.append( ", " );
		result.append( "'distance = " + distance + " unit="+unit+"'");
		result.append( ")" );

		return result.toString();
	}
}
