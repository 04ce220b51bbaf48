package com.ixnovia.math.clusteranalysis;

import com.ixnovia.math.optimisation.Observation;

/**
 *
 * @see ClusterAnalyzer
 */
public interface Cluster
{
	/**
	 * For the given Cluster, return the value of the Objective Function.
	 */
	public double getObjectiveValue();
	
	/**
	 * Retrieve a list of all Observations currently contained within this Cluster.
	 */
	public Iterable<? extends Observation> getObservations();
	
	/**
	 * Retrieve the current coordinates within a multi-dimensional space of the
	 * centroid of this cluster.
	 * <p>
	 * In most cases, this will be the average of the coordinates of each Observation.
	 */
	public double[] getCurrentCentroid();
}
