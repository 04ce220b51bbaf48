package com.ixnovia.math.clusteranalysis;

import com.ixnovia.math.optimisation.Observation;

/**
 * A point in a multi-dimensional model for cluster analysis.
 * 
 * @see ClusterAnalyzer
 */
class WardsMethodObservation
extends Observation
{
	protected WardsMethodObservation(int numberOfDims)
	{
		// The length is fixed here. getDimension and setDimension outside 0 to numberOfDims-1
		// throw ArrayIndexOutOfBoundsException.
		this.values = new double[numberOfDims];
	}
	
	private final double[] values;

	/**
	 * The zero-based index of this observation relative to other Observations. This is 
	 * primarily used for book-keeping internally by a {@link ClusterAnalyzer} implementation.
	 */
	public int index;
	
	
	@Override
	public double getDimension(int index)
	{
		return(this.values[index]);
	}
	
	@Override
	public void setDimension(int index, double value)
	{
		this.values[index] = value;
	}

	/**
	 * Return the "straight-line" distance between the current value of
	 * the observation within its multi-dimensional space and the 
	 * coordinates of the given center in the same space.
	 * <p>
	 * Each number should be the the coordinate of the centre point in each of the 
	 * Observation's dimensions, such that r = sqrt(sum((el - ol) ^ 2))
	 */
	protected double getRadialDistanceFrom(double[] centroid)
	{
		double result = 0.0;
		
		// Loops over this observation's length, so the centroid must have at least as many
		// entries. Example: values (1,2) and centroid (4,6) give 9+16=25, and the result is 5.
		for(int dimID = 0; dimID < values.length; dimID++)
		{
			result += (centroid[dimID] - values[dimID]) * (centroid[dimID] - values[dimID]);
		}
		
		return(Math.sqrt(result));
	}
}
