package com.ixnovia.math.clusteranalysis;

import com.ixnovia.math.optimisation.Observation;

import java.util.ArrayList;

/**
 * Implements a cluster required for Ward's Method(s) for cluster analysis in a given number of dimensions.
 * 
 * @see WardsMethod
 */
class WardsMethodCluster
implements Cluster
{
	/**
	 * This list is never empty: the constructor adds one observation and agglomerate only adds
	 * more.
	 */
	private ArrayList<WardsMethodObservation> observations = new ArrayList<WardsMethodObservation>();
	
	/**
	 * The {@link ClusterAnalyzer} managing this Cluster.
	 */
	private final WardsMethod analyzer;
	
	protected WardsMethodCluster(WardsMethod an, WardsMethodObservation initialObservation)
	{
		this.analyzer = an;
		observations.add(initialObservation);
	}
	
	@Override
	public double getObjectiveValue()
	{
		return(analyzer.getObjectiveValue(observations));
	}
	
	@Override
	public double[] getCurrentCentroid()
	{
		return(analyzer.getCentroid(observations));
	}
	
	/**
	 * Calculates the expected value for the objective function of {@link #observations}
	 * if the current cluster were extended to include the observations of the supplied cluster.
	 */
	public double getTemporaryObjectiveValue(WardsMethodCluster including)
	{
		// A fresh list, so the trial merge leaves both clusters unchanged. It holds this cluster's
		// observations first, then the other's.
		ArrayList<WardsMethodObservation> tempObservations = new ArrayList<WardsMethodObservation>();
		tempObservations.addAll(observations);
		tempObservations.addAll(including.observations);
		
		return(analyzer.getObjectiveValue(tempObservations));
	}

	@Override
	public Iterable<? extends Observation> getObservations()
	{
		// This is the internal list itself, so it reflects later merges.
		return(observations);
	}

	protected void agglomerate(WardsMethodCluster other)
	{
		// The other cluster keeps its own list. WardsMethod.doStep removes that cluster from
		// currentClusters straight after this call.
		observations.addAll(other.observations);
	}


}
