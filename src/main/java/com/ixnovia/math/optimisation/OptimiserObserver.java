/*
 * Decides when an optimiser stops. Optimisers call observe once per round; it counts the call,
 * reports the observation through doObserve, and returns false once the iteration, time or target
 * limit is reached.
 */
package com.ixnovia.math.optimisation;

/**
 * Observer class for the optimisation process which receives callbacks whenever a new result is found.
 */
public class OptimiserObserver<O extends Observation> {

	public OptimiserObserver() {
		// The time limit counts milliseconds from here and defaults to 10000.
		startTime = System.currentTimeMillis();
	}

	protected void debug(Object value) {
		System.out.println(value);
	}

	public final boolean observe(O obs) {
		currentIterations += 1;
		this.doObserve(obs);

		// Limits are checked in this order; with setMaxIterations(200), calls 1 to 200 may
		// continue and call 201 stops, while the default 0 stops at the first call.
		if (currentIterations > maxiterations) {
			return false;
		} else if (getRuntime() > maxTime) {
			return false;
		} else if (Math.abs(obs.getScore()) <= target) {
			debug("found solution: " + obs.getScore());
			return false;
		}

		return true;
	}

	protected void doObserve(O obs) {
		debug(obs);
	}

	// MAX ITERATIONS
	private int maxiterations = 0;

	public int getMaxIterations() {
		return maxiterations;
	}

	public void setMaxIterations(int value) {
		maxiterations = value;
	}

	// CURRENT ITERATIONS
	private int currentIterations = 0;

	public int getCurrentIterations() {
		return currentIterations;
	}

	// MAX TIME
	private long maxTime = 10000;

	public void setMaxTime(long value) {
		maxTime = value;
	}

	// RUN TIME
	private long startTime = 0;

	private long getRuntime() {
		return System.currentTimeMillis() - startTime;
	}

	// TARGET
	private double target = 1;

	public double getTarget() {
		return target;
	}

	public void setTarget(double value) {
		target = value;
	}

}
