package com.ixnovia.math.optimisation;

/**
 * A sample space class that helps optimiser algorithms get N dimensional coordinates, measure distance between those coordinates,
 * and obtain random coordinates.
 */
public abstract class SampleSpace<O extends Observation> {

	/**
	 * Returns the number of dimensions in this coordinate space.
	 */
	public abstract int numberOfDimensions();

	/**
	 * Obtains a uniform random variable in all dimensions of the coordinate space.
	 */
	public abstract O random() throws Exception;

	/**
	 * Obtains a random variable in all dimensions of the centroid coordinates, with a maximum variation of +- halfrange. This
	 * random variable may not be within bounds.
	 */
	public abstract O random(O centroid, double halfrange) throws Exception;

	/**
	 * Returns an instance of the centre coordinates of the sample space.
	 */
	public abstract O mid() throws Exception;

	/**
	 * Returns an instance of the minimum bound coordinates of all dimensions of the sample space.
	 */
	public abstract O min() throws Exception;

	/**
	 * Returns an instance of the maximum bound coordinates of all dimensions of the sample space.
	 */
	public abstract O max() throws Exception;

	/**
	 * Returns true if a value is within the bounds of a given dimension. Returns false if not.
	 */
	public abstract boolean inBounds(int dimension, double value) throws Exception;

	/**
	 * Returns the distance between two observations.
	 */
	public double distance(O obs1, O obs2) throws Exception {
		// Euclidean distance over the first numberOfDimensions dimensions, so (0,0) to (3,4) is 5.
		double dist_squared = 0;
		for (int i = 0; i < numberOfDimensions(); i++) {
			double dist = obs1.getDimension(i) - obs2.getDimension(i);
			dist_squared += dist * dist;
		}
		return Math.sqrt(dist_squared);
	}

	/**
	 * Returns a uniformly random value between low and high.
	 */
	protected double linearGuess(double low, double high) {
		// Math.random is in [0, 1), so low 2 and high 6 gives values from 2 up to, but not
		// including, 6.
		return ((high - low) * Math.random()) + low;
	}

	/**
	 * Random variable (possibly out of bounds) close to centroid, up to radix distance from the centroid.
	 */
	protected double radixGuess(double centroid, double radix) {
		// [-1 ... 1) * radix.
		return centroid + ((2 * Math.random()) - 1) * radix;
	}

}
