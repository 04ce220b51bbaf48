package com.ixnovia.apputils;

/**
 * setIterator must be called before clocked, or clocked throws NullPointerException.
 */
abstract class IteratorDimension {

	private XIterator iterator;

	protected void setIterator(XIterator iterator) {
		this.iterator = iterator;
	}


	protected void clocked() {
		// Advances the owning iterator's currentDim by one.
		iterator.currentDim++;
	}

	public String toString() {
		return Double.toString(getValue());
	}


	/**
	 * Resets to the initial position
	 */
	public abstract void reset();

	/**
	 * Returns the current value
	 * @return
	 */
	public abstract double getValue();

	/**
	 * Returns the position
	 * @return
	 */
	public abstract int position();

	/**
	 * Returns whether at start
	 * @return
	 */
	public boolean atStart() {
		// A dimension counts as at start only at position 0.
		return (position() == 0);
	}

	/**
	 * Moves clock forward one.
	 */
	public abstract void click();



}
