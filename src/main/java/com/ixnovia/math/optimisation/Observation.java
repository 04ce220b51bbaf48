/*
 * A point in an optimiser's search space: subclasses map numbered dimensions to their own fields,
 * and the last score given to setScore orders observations.
 */
package com.ixnovia.math.optimisation;

public abstract class Observation implements Comparable<Observation> {

	// Identifier for storing IDs.
	public Object ID;

	private double score = 0;

	public final void setScore(double value) {
		score = value;
	}

	public final double getScore() {
		return score;
	}

	public abstract double getDimension(int index);

	public abstract void setDimension(int index, double value);

	/**
	 * Orders by signed score, ascending, so a sorted list puts the lowest score first.
	 */
	public final int compareTo(Observation res) {
		if (this.getScore() - res.getScore() > 0) {
			return 1;
		} else if (this.getScore() - res.getScore() < 0) {
			return -1;
		} else {
			return 0;
		}
	}

	@Override
	public String toString() {
		return ID + "=" + Double.toString(score);
	}

}
