package com.ixnovia.math.clusteranalysis;

import com.ixnovia.math.optimisation.Observation;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The usual implementation of Ward's method for Cluster Analysis which minimises the amount of 
 * variance within a cluster when extending it to include a new member.
 * <p>
 * Higher-level methods of agglomerative Cluster Analysis may use these methods in order to 
 * consider the effect on the clusters of moving certain elements between its clusters.
 */
public abstract class WardsMethod
extends ClusterAnalyzer
{
	/**
	 * List position is the index used by getCluster and BestObservation. Removing an entry shifts
	 * every later cluster down by one.
	 */
	protected final ArrayList<WardsMethodCluster> currentClusters = new ArrayList<WardsMethodCluster>();
	
	/**
	 * The names of the expected dimensions.
	 */
	private String[] dimensions;
	

	@Override
	public void doAddDimensions(String... names)
	{
		this.dimensions = names;
	}

	@Override
	public int numberOfClusters()
	{
		return(currentClusters.size());
	}

	@Override
	public Cluster getCluster(int index)
	{
		return(currentClusters.get(index));
	}

	@Override
	public Observation addObservation(Object ID, double... values)
	{
		// Sized from dimensions, so addDimensions must be called first. values needs at least that
		// many entries, and any extra entries are ignored.
		WardsMethodObservation result = new WardsMethodObservation(dimensions.length);
		
		for(int index=0; index < dimensions.length; index++)
		{
			result.setDimension(index, values[index]);
		}
		
		result.ID = ID;
		// Set to the position of the singleton cluster created just below. After merges this no
		// longer matches positions in currentClusters.
		result.index = currentClusters.size();
		
		// Every observation starts in its own cluster, and doStep then merges clusters pairwise.
		WardsMethodCluster cluster = new WardsMethodCluster(this, result);
		currentClusters.add(cluster);
		
		return(result);
	}
	
	/**
	 * Calculates the value of the objective function for the given Observations
	 * as a candidate Cluster. Lower values are preferred.
	 */
	public abstract double getObjectiveValue(Collection<WardsMethodObservation> observations);
	
	@Override
	protected void doStep()
	{
		BestObservation bestMove = new BestObservation();
		
		// Every ordered pair i != j is tried, so n clusters cost n(n-1) objective evaluations per
		// step.
		for(int i=0; i < currentClusters.size(); i++)
		{
			WardsMethodCluster testMoveCluster = currentClusters.get(i);
			
			for(int j=0; j < currentClusters.size(); j++)
			{
				if (i != j)
				{
					// Passes i as SourceID and j as TargetID. The value scored is cluster i's
					// observations followed by cluster j's. Only a strictly lower value replaces
					// the best, so ties keep the first pair in scan order.
					bestMove.updateBest(i, j, testMoveCluster, currentClusters.get(j));
				}
			}
		}
		
		// The merge must happen before the removal. Removing first would shift indices, and
		// TargetID could then name a different cluster. The int argument selects remove by
		// position.
		currentClusters.get(bestMove.TargetID).agglomerate(currentClusters.get(bestMove.SourceID));
		currentClusters.remove(bestMove.SourceID);
	}
	
	
	/**
	 * Keeps track of the pair of clusters whose merger gives the least increase 
	 * of the objective function.
	 */	
	class BestObservation
	{
		/** The internal index of the cluster (within {@link #currentClusters}) to be merged
		 * into the target.
		 */
		int SourceID = -1;
		
		/**The internal index of the cluster (within {@link #currentClusters}) which the best move
		 * would merge the source into.
		 */
		int TargetID = -1;
		
		/**
		 * The increase of the objective function: the merged cluster's value less the two clusters'
		 */
		double Value = Double.MAX_VALUE;
		
		/**
		 * Starts from Double.MAX_VALUE, so the first finite pair tried becomes the best.
		 */
		public void updateBest(int si, int ti,
				WardsMethodCluster testTargetCluster, 
				WardsMethodCluster testMoveCluster)
		{
			double testValue = testTargetCluster.getTemporaryObjectiveValue(testMoveCluster)
					- testTargetCluster.getObjectiveValue() - testMoveCluster.getObjectiveValue();
		
			if (testValue < Value)
			{
				SourceID = si;
				TargetID = ti;
				Value = testValue;
			}
		}
	}
}
