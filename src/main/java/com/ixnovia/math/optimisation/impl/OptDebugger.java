/*
 * Debugging helpers for the optimisers: debug(String) has an empty body, so the progress lines
 * DescentOptimiser and SecantOptimiser pass to it are dropped.
 */
package com.ixnovia.math.optimisation.impl;

import com.ixnovia.math.optimisation.ObjectiveFunction;
import com.ixnovia.math.optimisation.Observation;
import com.ixnovia.math.optimisation.SampleSpace;

public class OptDebugger {

	static void debug(String value) {
	}

	/**
	 * Writes the four given values into dimensions 0 to 3 in order, then scores the result.
	 */
	private void kludge(ObjectiveFunction objfunc, Observation result, double sensitivity, double uil, double nlp, double steer)
			throws Exception {
		result.setDimension(0, sensitivity);
		result.setDimension(1, uil);
		result.setDimension(2, nlp);
		result.setDimension(3, steer);
		objfunc.evaluate(result);
	}

	private void kludge(Observation obs) {
		obs.setDimension(0, 0.011);
		obs.setDimension(1, 0);
		obs.setDimension(2, 1);
		obs.setDimension(3, 0.8);
	}

	@SuppressWarnings("unused")
	private void testDebug(SampleSpace sampleSpace, ObjectiveFunction objfunc) throws Exception {
		Observation test = sampleSpace.random();
		kludge(objfunc, test, 0.011, 1.0, 1.2, 1.0);
	}

	/**
	 * Prints nothing, because each labelled line goes to the empty debug(String).
	 */
	@SuppressWarnings("unused")
	private void debug(Observation left, Observation right, Observation next) {
		debug("l=" + left);
		debug("r=" + right);
		debug("n=" + next);
		debug("");
	}
}
