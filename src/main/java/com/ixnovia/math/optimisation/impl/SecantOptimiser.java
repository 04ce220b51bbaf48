package com.ixnovia.math.optimisation.impl;

import com.ixnovia.math.curves.Line;
import com.ixnovia.math.optimisation.ObjectiveFunction;
import com.ixnovia.math.optimisation.Observation;
import com.ixnovia.math.optimisation.Optimiser;
import com.ixnovia.math.optimisation.OptimiserObserver;
import com.ixnovia.math.optimisation.SampleSpace;

public class SecantOptimiser<O extends Observation, S extends SampleSpace<O>> implements Optimiser<O, S> {

	/**
	 * Moves result along the given dimension to the secant estimate taken from left and right. Returns true if the new value is in
	 * bounds and its score is no worse; otherwise restores the old value and returns false.
	 */
	private boolean next(SampleSpace<O> samplespace, ObjectiveFunction objfunc, Observation result, Observation left,
			Observation right, int dimension) throws Exception {

		// The estimate comes from the (dimension value, score) pairs of left and right.
		double nextX = Line.intersection(left.getDimension(dimension), left.getScore(), right.getDimension(dimension), right.getScore());

		if (!samplespace.inBounds(dimension, nextX)) {
			return false;
		}

		// try to find value of next X
		double oldscore = result.getScore();
		double olddimvalue = result.getDimension(dimension);
		result.setDimension(dimension, nextX);

		// Compares absolute scores, as the observer does, and an equal score is accepted. On
		// rejection the old value is evaluated again to restore its score.
		if (Math.abs(objfunc.evaluate(result)) > Math.abs(oldscore)) {
			// didn't find a better value. Set to old value.
			result.setDimension(dimension, olddimvalue);
			objfunc.evaluate(result);
			return false;
		} else {
			return true;
		}
	}

	public O optimise(S samplespace, ObjectiveFunction<O> objfunc, OptimiserObserver observer, O startingPoint) throws Exception {
		// this optimiser does not support a specified starting point at this time
		return this.optimise(samplespace, objfunc, observer);
	}

	public O optimise(S samplespace, ObjectiveFunction<O> objfunc, OptimiserObserver observer) throws Exception {
		// These random() calls only supply instances. best takes min's coordinates below, and the
		// temps are overwritten from best on every pass.
		O best = samplespace.random();
		O templeft = samplespace.random();
		O tempright = samplespace.random();
		// left and right hold the per-dimension bracket. It starts at min and max and narrows as
		// estimates are accepted.
		Observation left = samplespace.min();
		Observation right = samplespace.max();
		assign(left, best, samplespace.numberOfDimensions());

		objfunc.evaluate(best);

		while (observer.observe(best)) {
			for (int i = 0; i < samplespace.numberOfDimensions(); i++) {
				assign(best, templeft, samplespace.numberOfDimensions());
				assign(best, tempright, samplespace.numberOfDimensions());

				// Each probe equals best except in dimension i, which is set to a bracket end.
				templeft.setDimension(i, left.getDimension(i));
				tempright.setDimension(i, right.getDimension(i));

				objfunc.evaluate(templeft);
				objfunc.evaluate(tempright);

				if (next(samplespace, objfunc, best, templeft, tempright, i)) {
					double dist_from_left = Math.abs(templeft.getDimension(i) - best.getDimension(i));
					double dist_from_right = Math.abs(tempright.getDimension(i) - best.getDimension(i));
					// The bracket end nearer the accepted point moves onto it. Ties move the right
					// end.
					if (dist_from_left < dist_from_right) {
						// next closer to left
						left.setDimension(i, best.getDimension(i));
					} else {
						// next closer to right
						right.setDimension(i, best.getDimension(i));
					}
				} else {
					OptDebugger.debug("Invalid guess dimension: " + i);
				}
			}

			OptDebugger.debug(observer.getCurrentIterations() + " " + best.getDimension(0) + " " + best.getScore());
		}

		return best;
	}

	private void assign(Observation from, Observation to, int dimensions) throws Exception {
		for (int i = 0; i < dimensions; i++) {
			to.setDimension(i, from.getDimension(i));
		}
		to.setScore(from.getScore());
	}
}
