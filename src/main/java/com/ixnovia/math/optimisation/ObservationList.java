/*
 * A growable list of scored observations, put in ascending score order on demand. A flag records
 * whether the list is sorted, and add clears it. best, worst, getBest and removeWorst sort first,
 * so index 0 holds the lowest score and the last index the highest.
 */
package com.ixnovia.math.optimisation;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ObservationList<O extends Observation> {

	private final List<O> results = new ArrayList<O>();

	private boolean sorted = false;

	public void add(O value) {
		sorted = false;
		results.add(value);
	}

	public O get(int index) {
		return results.get(index);
	}

	public int size() {
		return results.size();
	}

	public void sort() {
		if (sorted) {
			return;
		}

		Collections.sort(results);
		sorted = true;
	}

	public void print(PrintStream out) {
		out.println(this.spread() + " " + this.best().getScore() + " " + this.worst().getScore());
		for (int i = 0; i < this.size(); i++) {
			out.println(this.get(i).toString());
		}
	}

	public double average() {
		double sum = 0;
		for (int i = 0; i < this.size(); i++) {
			sum += this.get(i).getScore();
		}

		// Floating point division by zero does not throw, so check for an empty list.
		if (this.size() == 0) {
			return 0;
		}

		try {
			return sum / this.size();
		} catch (Exception ex) {
			return 0;
		}
	}

	public O worst() {
		this.sort();
		return this.get(this.size() - 1);
	}

	public O best() {
		this.sort();
		return this.get(0);
	}

	public double spread() {
		return this.worst().getScore() - this.best().getScore();
	}

	/**
	 * Copies references to the number lowest-scored observations into a new list; a number above
	 * size throws IndexOutOfBoundsException from the backing list.
	 */
	public ObservationList<O> getBest(int number) {
		ObservationList<O> result = new ObservationList<O>();
		this.sort();
		for (int i = 0; i < number; i++) {
			result.add(this.get(i));
		}
		return result;
	}

	/**
	 * Drops the number highest scores; a number above size empties the list before remove throws.
	 */
	public void removeWorst(int number) {
		this.sort();
		for (int i = 0; i < number; i++) {
			this.results.remove(this.results.size() - 1);
		}
	}

}
