/*
 * A search strategy that returns the best-scored observation of a sample space, optionally from a
 * given starting point.
 */
package com.ixnovia.math.optimisation;

public interface Optimiser<O extends Observation, S extends SampleSpace<O>> {

	public O optimise(S samplespace, ObjectiveFunction<O> objfunc, OptimiserObserver observer) throws Exception;

	public O optimise(S samplespace, ObjectiveFunction<O> objfunc, OptimiserObserver observer, O startingPoint) throws Exception;

}
