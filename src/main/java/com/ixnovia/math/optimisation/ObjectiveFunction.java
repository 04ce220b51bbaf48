/*
 * Base class for objective functions: subclasses compute a score in doEvaluate, and evaluate
 * stores it on the observation before returning it.
 */
package com.ixnovia.math.optimisation;

public abstract class ObjectiveFunction<O extends Observation> {

	public double evaluate(O observation) throws Exception {
		observation.setScore(doEvaluate(observation));
		return observation.getScore();
	}

	protected abstract double doEvaluate(O observation) throws Exception;

	public void parametricTest(O obs, int varyDimension, double startFrom, double step, int count, OptimiserObserver observer)
			throws Exception {
		double nextValue = startFrom;
		for (int i = 0; i < count; i++) {
			obs.setDimension(varyDimension, nextValue);
			evaluate(obs);
			observer.observe(obs);
			// Steps from the value read back, so start 0, step 0.5 and count 3 score 0, 0.5 and
			// 1.0.
			nextValue = obs.getDimension(varyDimension) + step;
		}
	}

}
