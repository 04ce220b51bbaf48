package com.ixnovia.math.clusteranalysis;

import com.ixnovia.math.optimisation.Observation;

import java.util.Collection;

public abstract class ClusterAnalyzer
{	
	/**
	 * The value onStep returns decides whether run continues. Returning false stops the run after
	 * the step just reported.
	 */
	public interface ClusterAnalysisObserver
	{
		public boolean onStep(int numberOfClusters, ClusterAnalyzer analyzer);
	}
	
	/**
	 * The most recently scanned number of dimensions. All the values of Observations should
	 * have a dimension within this range.
	 * 
	 * @see #addDimensions(String...)
	 */
	private int numberOfDims = 0;
	
	/**
	 * After construction, this method is used to define the range and names of the
	 * dimensions the supplied Observations are expected to contain.
	 */
	public final void addDimensions(String... names)
	{
		// The count is stored before the subclass hook runs, so getCentroid sizes its result from
		// the latest call. A second call replaces the count rather than adding to it.
		numberOfDims = names.length;
		
		doAddDimensions(names);
	}
	
	/** 
	 * Implementation method called by {@link #addDimensions(String...)}.
	*/
	protected abstract void doAddDimensions(String... names);
	
	public abstract int numberOfClusters();
	
	/** 
	 * Retrieves a cluster at the given index. This index must be within the range 
	 * 0 to {@link #numberOfClusters()} - 1.
	 */
	public abstract Cluster getCluster(int index);
	
	/**
	 * Creates a new Observation to be processed by this ClusterAnalyzer with the 
	 * given Object as an identifier.
	 */
	public abstract Observation addObservation(Object ID, double... values);
	
	/**
	 * Runs the cluster analysis, reporting after each completed step to the given
	 * {@link ClusterAnalysisObserver} observer.
	 * <p>
	 * This observer can be used to (for example) update a report on the current state of 
	 * the analysis.
	 * 
	 * @see {@link #doStep()}
	 */
	public final void run(ClusterAnalysisObserver observer)
	{
		boolean shouldContinue = true;
		
		// With zero or one cluster the loop body never runs, so doStep is not called and the
		// observer is never notified.
		while ((shouldContinue) && (numberOfClusters() > 1))
		{
			doStep();
			// The observer is called after the step, so it sees the cluster count left by that
			// step.
			shouldContinue = observer.onStep(numberOfClusters(), this);
		}
	}
	
	/**
	 * Implementation of the "run" method. This call should cause the ClusterAnalyzer to carry
	 * out certain changes to its state.
	 * <p>
	 * This step can change as necessary, externally assigned cluster IDs, which are assumed to 
	 * be stable. If the analyzer decides that these clusters must be broken up or combined, 
	 * it should assign identifiers accordingly.
	 */
	protected abstract void doStep();
	
	/**
	 * Calculates the center point of the supplied observations.
	 * <p>
	 * This is calculated by taking the average value of each dimension amongst all the 
	 * observations.
	 * 
	 * @see #addDimensions(String...)
	 */
	protected double[] getCentroid(Collection<? extends Observation> observations)
	{
		// Only dimensions 0 to numberOfDims-1 are read. Before addDimensions the result is a
		// zero-length array.
		double[] result = new double[numberOfDims];
		
		for(Observation obs : observations)
		{
			for(int dimID = 0; dimID < result.length; dimID++)
			{
				result[dimID] += obs.getDimension(dimID);
			}
		}
		for(int dimID = 0; dimID < result.length; dimID++)
		{
			// For example, (1,2) and (3,6) sum to (4,8), and dividing by 2 gives (2,4). An empty
			// collection gives 0.0/0.0, which is NaN, in every dimension.
			result[dimID] /= (double)observations.size();
		}
		
		return(result);
	}
}
