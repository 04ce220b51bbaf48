package com.ixnovia.math.optimisation.impl;

import com.ixnovia.math.optimisation.ObjectiveFunction;
import com.ixnovia.math.optimisation.Observation;
import com.ixnovia.math.optimisation.Optimiser;
import com.ixnovia.math.optimisation.OptimiserObserver;
import com.ixnovia.math.optimisation.SampleSpace;

/**
 * Objective: find the point with the lowest absolute score within N dimensional space.
 * 
 * Start at the centre of the sample space. Step along one dimension and evaluate. If the score does not improve, try a step in
 * the opposite direction. Keep stepping while the score improves, then shrink the step. Move to the next dimension and repeat.
 */

public class DescentOptimiser<O extends Observation, S extends SampleSpace<O>> implements Optimiser<O, S> {

	/**
	 * Coordinate search on one dimension. The step starts at width * stepChangeFraction and
	 * shrinks by that fraction after each cycle: width 10 and fraction 0.1 give steps of 1, 0.1
	 * and 0.01 over 3 cycles.
	 */
	private void wanderDim(S samplespace, ObjectiveFunction<O> objfunc, O result, int dimension, double stepChangeFraction, int stepCycles)
			throws Exception {
		double width = samplespace.max().getDimension(dimension) - samplespace.min().getDimension(dimension);
		double stepLength = width * stepChangeFraction;
		// Skips a dimension whose max is not above its min.
		if (stepLength <= 0) {
			return;
		}
		for (int i = 0; i < stepCycles; i++) {
			boolean foundOptimal = true;
			do {
				double oldPoint = result.getDimension(dimension);
				double oldScore = result.getScore();
				double newPoint = oldPoint + stepLength;

				if (samplespace.inBounds(dimension, newPoint)) {
					result.setDimension(dimension, newPoint);
					double newScore = objfunc.evaluate(result);
					// Only a strictly smaller absolute score counts as better. A tie ends the
					// inner loop.
					foundOptimal = Math.abs(newScore) < Math.abs(oldScore);
					if (!foundOptimal) {
						result.setDimension(dimension, oldPoint);
						result.setScore(oldScore);

						// The flipped sign persists, so later steps start in the direction last
						// tried.
						stepLength = -stepLength;
						newPoint = oldPoint + stepLength;
						if (samplespace.inBounds(dimension, newPoint)) {
							result.setDimension(dimension, newPoint);
							newScore = objfunc.evaluate(result);
							foundOptimal = Math.abs(newScore) < Math.abs(oldScore);
							if (!foundOptimal) {
								result.setDimension(dimension, oldPoint);
								result.setScore(oldScore);
							}
						}
					}
				} else {
					// Reverse.
					stepLength = -stepLength;
				}
			} while (foundOptimal);

			stepLength *= stepChangeFraction;
		}
	}

	public O optimise(S samplespace, ObjectiveFunction<O> objfunc, OptimiserObserver observer, O startingPoint) throws Exception {
		// this optimiser does not support a specified starting point at this time
		return this.optimise(samplespace, objfunc, observer);
	}

	public O optimise(S samplespace, ObjectiveFunction<O> objfunc, OptimiserObserver observer) throws Exception {

		// A seed score of 1000 falls in the top band, so the first sweeps use a fraction of 0.1.
		double stepChangeFraction = stepChangeFraction(1000);
		O best = samplespace.mid();
		objfunc.evaluate(best);

		// best is scored once before this, so the first check uses a real score.
		while (observer.observe(best)) {
			for (int dimension = 0; dimension < samplespace.numberOfDimensions(); dimension++) {
				wanderDim(samplespace, objfunc, best, dimension, stepChangeFraction, 3);
			}

			stepChangeFraction = stepChangeFraction(best.getScore());
			OptDebugger.debug(observer.getCurrentIterations() + " " + stepChangeFraction + " " + best.toString());

		}

		return best;
	}

	/**
	 * The fraction tightens as the absolute score drops: above 0.1 gives 0.1, above 0.05 gives
	 * 0.08, above 0.03 gives 0.06, otherwise 0.02.
	 */
	private double stepChangeFraction(double score) {
		double _score = Math.abs(score);
		if (_score > 0.1) {
			return 0.1;
		} else if (_score > 0.05) {
			return 0.08;
		} else if (_score > 0.03) {
			return 0.06;
		} else {
			return 0.02;
		}
	}

}
