/*
 * A population search that keeps 100 scored guesses. Each round drops the 60 highest scores, adds
 * in-bounds random mutations of the best survivors, and refills with uniform random guesses until
 * the population is back to 100. Rounds repeat while the observer, shown the current lowest-scored
 * guess, allows it, and that guess is returned. Both public entry points build the first
 * population and pass it to the list-based overload.
 */
package com.ixnovia.math.optimisation.impl;

import com.ixnovia.math.optimisation.ObjectiveFunction;
import com.ixnovia.math.optimisation.Observation;
import com.ixnovia.math.optimisation.ObservationList;
import com.ixnovia.math.optimisation.Optimiser;
import com.ixnovia.math.optimisation.OptimiserObserver;
import com.ixnovia.math.optimisation.SampleSpace;

public class StochasticOptimiser<O extends Observation, S extends SampleSpace<O>> implements Optimiser<O, S> {

	private int m_Population = 100;
	private int m_CullNumber = 60;
	private int m_ReuseBestGuesses = 40;

	public O optimise(S samplespace, ObjectiveFunction<O> objfunc, OptimiserObserver observer, ObservationList<O> guesses)
			throws Exception {
		guesses.sort();

		int iterations = 0;

		double bestscore = guesses.best().getScore();

		while (observer.observe(guesses.best())) {

			// Leaves 40 of the 100 guesses; a list passed in with fewer than 60 guesses makes
			// removeWorst throw.
			guesses.removeWorst(m_CullNumber);

			if (guesses.best().getScore() < bestscore) {
				bestscore = guesses.best().getScore();
			}

			int reuseguesses = getReusedBestGuessNumber(bestscore);

			// New mutations of best guesses.
			ObservationList<O> best = guesses.getBest(reuseguesses);
			// Each mutation moves every dimension by up to ±0.05 in absolute units, whatever the
			// width of that dimension.
			double radix = 0.05;
			for (int i = 0; i < reuseguesses; i++) {
				O seed = best.get(i);
				O obs = samplespace.random(seed, radix);
				// a mutation outside the sample space is dropped; random guesses fill its place
				if (inBounds(samplespace, obs)) {
					objfunc.evaluate(obs);
					guesses.add(obs);
				}
			}

			// New random guesses
			while (guesses.size() < m_Population) {
				// Survivors plus kept mutations number at most 80, so each round adds at least 20
				// uniform random guesses.
				O obs = samplespace.random();
				objfunc.evaluate(obs);
				guesses.add(obs);
			}

			iterations++;
		}

		return guesses.best();
	}

	public O optimise(S samplespace, ObjectiveFunction<O> objfunc, OptimiserObserver observer, O startingPoint) throws Exception {

		ObservationList<O> guesses = new ObservationList<O>();

		for (int i = 0; i < m_Population; i++) {
			// Starts each guess within 0.05 per dimension of startingPoint; a guess outside the
			// space is replaced by a uniform random one.
			O obs = samplespace.random(startingPoint, 0.05);
			if (!inBounds(samplespace, obs)) {
				obs = samplespace.random();
			}
			objfunc.evaluate(obs);
			guesses.add(obs);
		}

		return this.optimise(samplespace, objfunc, observer, guesses);
	}

	public O optimise(S samplespace, ObjectiveFunction<O> objfunc, OptimiserObserver observer) throws Exception {

		ObservationList<O> guesses = new ObservationList<O>();

		for (int i = 0; i < m_Population; i++) {
			O obs = samplespace.random();
			objfunc.evaluate(obs);
			guesses.add(obs);
		}

		return this.optimise(samplespace, objfunc, observer, guesses);
	}

	/**
	 * SampleSpace.random(centroid, halfrange) may give guesses outside the space: true only when
	 * every dimension is inside.
	 */
	private boolean inBounds(S samplespace, O obs) throws Exception {
		for (int d = 0; d < samplespace.numberOfDimensions(); d++) {
			if (!samplespace.inBounds(d, obs.getDimension(d))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * With the shown field values every branch yields 40: a score above 1 gives 40, a score below
	 * 0.2 gives 100 - 60, and a score between them, e.g. 0.5, gives 40 + 0.5 * 40 = 60, which is
	 * capped to 40.
	 */
	private int getReusedBestGuessNumber(double currentbestscore) {
		if (currentbestscore > 1) {
			// result is going to be rubbish. continuing to explore.
			return m_ReuseBestGuesses;
		} else if (currentbestscore < 0.2) {
			// result is close enough. Reuse every guess that survives the cull.
			return m_Population - m_CullNumber;
		} else {
			int result = (int) (m_ReuseBestGuesses + ((1 - currentbestscore) * (m_Population - m_CullNumber)));

			if (result > (m_Population - m_CullNumber)) {
				result = (m_Population - m_CullNumber);
			}

			return result;
		}

	}
}
