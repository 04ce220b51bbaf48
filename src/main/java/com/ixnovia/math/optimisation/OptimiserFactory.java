/*
 * Builds optimisers: create maps the names stochastic, secant and steepestdescent to a new
 * instance of the matching implementation, and createDefault gives the descent one.
 */
package com.ixnovia.math.optimisation;

import com.ixnovia.math.optimisation.impl.DescentOptimiser;
import com.ixnovia.math.optimisation.impl.SecantOptimiser;
import com.ixnovia.math.optimisation.impl.StochasticOptimiser;

public class OptimiserFactory {

	public static Optimiser create(String name) throws Exception {

		// A null or unknown name throws a checked Exception rather than returning null.
		if (name == null) {
			throw new Exception("Optimiser not specified");
		} else if (name.equals("stochastic")) {
			return OptimiserFactory.stochastic();
		} else if (name.equals("secant")) {
			return OptimiserFactory.secant();
		} else if (name.equals("steepestdescent")) {
			return OptimiserFactory.steepestdescent();
		} else {
			throw new Exception("Optimiser not specified: " + name);
		}
	}

	/**
	 * Each call returns a new DescentOptimiser instance.
	 */
	public static Optimiser createDefault() {
		return OptimiserFactory.steepestdescent();
	}

	public static Optimiser stochastic() {
		return new StochasticOptimiser();
	}

	public static Optimiser secant() {
		return new SecantOptimiser();
	}

	public static Optimiser steepestdescent() {
		return new DescentOptimiser();
	}

}
