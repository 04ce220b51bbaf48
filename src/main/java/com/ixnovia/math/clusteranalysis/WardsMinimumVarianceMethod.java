package com.ixnovia.math.clusteranalysis;

import java.util.Collection;

/**
 * Implementation of Ward's Minimum Variance Method for Cluster Analysis.
 * <p>
 * The Objective Function in this case is <b>ESS</b>, simply the sum of each
 * Observation's R<sup>2</sup>.
 * <p>
 * This clusters data by minimising the amount of variance in the objective 
 * function. That is, the values of an Observations' dimension so that the
 * clusters chosen for this method possess the minimum amount of variance 
 * within them.
 * <p>
 * The effect of agglomeration at each step is determined by
 * <p><pre>ESS_{AB} - (ESS_{A} + ESS_{B})</pre></p>
 * Where <i>A</i> and <i>B</i> are clusters and <i>AB</i> represents the 
 * cluster they would be agglomorated into.
 * <p>
 * Thus, small values of ESS are considered desirable when agglomerating 
 * clusters.
 */
public class WardsMinimumVarianceMethod
extends WardsMethod
{
	@Override
	public double getObjectiveValue(Collection<WardsMethodObservation> observations)
	{
		// A single observation is its own centroid, so its ESS is 0 and the centroid need not be
		// computed.
		if (observations.size() == 1)
		{
			return(0.0);
		}
		else
		{
			double[] centroid = super.getCentroid(observations);
			
			double result = 0.0;
			
			for(WardsMethodObservation obs : observations)
			{
				double radialDist = obs.getRadialDistanceFrom(centroid);
				// Squaring restores the sum of squared differences. Example: (0,0) and (2,0) have
				// centroid (1,0), so ESS is 1+1=2.
				result += radialDist * radialDist;
			}
			
			return(result);
		}
	}
}
