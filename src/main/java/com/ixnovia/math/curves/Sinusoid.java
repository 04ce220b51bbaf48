package com.ixnovia.math.curves;

import com.ixnovia.math.optimisation.ObjectiveFunction;
import com.ixnovia.math.optimisation.Observation;
import com.ixnovia.math.optimisation.Optimiser;
import com.ixnovia.math.optimisation.OptimiserFactory;
import com.ixnovia.math.optimisation.OptimiserObserver;
import com.ixnovia.math.optimisation.SampleSpace;

/**
 * Representation of a Sinusoid, i.e. y = Asin(Bx + C) + D
 */
public class Sinusoid<O extends Observation, S extends SampleSpace<O>> {

	// Sinusoid params
	public double A_Amplitude = 1; // Amplitude
	/**
	 * With B = 2, one full cycle spans PI, about 3.14 units of x.
	 */
	public double B_Frequency = 1; // Frequency (2PI/B = wavelength)
	public double C = 0; // Phase
	public double D = 0; // Vertical Offset

	/**
	 * With A = 2, B = 1, C = 0, D = 1 and X = PI/2, sin gives 1, so Y = 3.
	 */
	public double getY(double X) {
		return (A_Amplitude * Math.sin(B_Frequency * X + C)) + D;
	}

	/**
	 * Returns the sum square error of this Sinusoid against a sequence of data.
	 */
	public double sumSquareError(double xvalues[], double yvalues[]) throws ArrayIndexOutOfBoundsException {
		// Loops over xvalues only, so yvalues must be at least as long or an
		// ArrayIndexOutOfBoundsException is thrown. Extra y entries are ignored, and empty input
		// gives 0.
		double result = 0;
		for (int i = 0; i < xvalues.length; i++) {
			double y = this.getY(xvalues[i]);
			// A prediction of 3 against an observed 1 adds (3 - 1)^2 = 4.
			result += (y - yvalues[i]) * (y - yvalues[i]);
		}
		return result;
	}

	/**
	 * Performs a non-linear regression to fit a sinusoid onto a set of data.
	 */
	public void nonLinearRegression(double xvalues[], double yvalues[]) throws Exception {
		Optimiser opt = OptimiserFactory.createDefault();
		SinusoidRegressionObjFunc objfunc = new SinusoidRegressionObjFunc(xvalues, yvalues);
		SinusoidRegressionSampleSpace samplespace = new SinusoidRegressionSampleSpace(xvalues, yvalues);
		OptimiserObserver observer = new OptimiserObserver();
		observer.setMaxIterations(200);
		// the best fit found becomes this sinusoid
		SinusoidRegressionObservation best = (SinusoidRegressionObservation) opt.optimise(samplespace, objfunc, observer);
		this.A_Amplitude = best.data.A_Amplitude;
		this.B_Frequency = best.data.B_Frequency;
		this.C = best.data.C;
		this.D = best.data.D;
	}

	/**
	 * Scores an observation by the sum square error of its sinusoid against the data held here.
	 * The arrays are kept by reference.
	 */
	static class SinusoidRegressionObjFunc extends ObjectiveFunction<SinusoidRegressionObservation> {

		private double[] xvalues = null;
		private double[] yvalues = null;

		public SinusoidRegressionObjFunc(double xvalues[], double yvalues[]) {
			this.xvalues = xvalues;
			this.yvalues = yvalues;
		}

		@Override
		protected double doEvaluate(SinusoidRegressionObservation obs) throws Exception {
			return obs.data.sumSquareError(xvalues, yvalues);
		}

	}

	/**
	 * Four dimensions, which SinusoidRegressionObservation maps to A, B, C, D in that order, bounded
	 * by the data: A in [0, range of y], B within half of the frequency that the crossings of the
	 * middle value show, C within PI of the phase the first crossing shows and D in [lowest y,
	 * highest y]. The middle of the space is thus the estimate the descent starts from.
	 */
	static class SinusoidRegressionSampleSpace extends SampleSpace<SinusoidRegressionObservation> {

		private final double[] low = new double[4];
		private final double[] high = new double[4];

		public SinusoidRegressionSampleSpace(double xvalues[], double yvalues[]) {
			double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
			for (int i = 0; i < xvalues.length; i++) {
				minX = Math.min(minX, xvalues[i]);
				maxX = Math.max(maxX, xvalues[i]);
				minY = Math.min(minY, yvalues[i]);
				maxY = Math.max(maxY, yvalues[i]);
			}
			// Each crossing of the middle value is half a wavelength apart: the first and last
			// crossings estimate B, and the first one, rising or falling, the phase C. The x values
			// are taken in ascending order.
			double middle = (minY + maxY) / 2, first = 0, last = 0;
			boolean rising = true;
			int crossings = 0;
			for (int i = 1; i < yvalues.length; i++) {
				if ((yvalues[i - 1] < middle) != (yvalues[i] < middle)) {
					last = xvalues[i - 1] + (middle - yvalues[i - 1]) * (xvalues[i] - xvalues[i - 1]) / (yvalues[i] - yvalues[i - 1]);
					if (crossings++ == 0) {
						first = last;
						rising = yvalues[i] > yvalues[i - 1];
					}
				}
			}
			double B = crossings > 1 ? Math.PI * (crossings - 1) / (last - first) : (maxX > minX ? Math.PI / (maxX - minX) : 1);
			double C = Math.IEEEremainder((rising ? 0 : Math.PI) - B * first, 2 * Math.PI);
			double[][] bounds = { { 0, maxY - minY }, { B / 2, B * 3 / 2 }, { C - Math.PI, C + Math.PI }, { minY, maxY } };
			for (int i = 0; i < 4; i++) {
				low[i] = bounds[i][0];
				high[i] = bounds[i][1];
			}
		}

		@Override
		public int numberOfDimensions() {
			return 4;
		}

		private SinusoidRegressionObservation create(double fraction) {
			SinusoidRegressionObservation result = new SinusoidRegressionObservation();
			for (int i = 0; i < 4; i++) {
				result.setDimension(i, low[i] + (high[i] - low[i]) * (fraction < 0 ? Math.random() : fraction));
			}
			return result;
		}

		@Override
		public SinusoidRegressionObservation random() throws Exception {
			return create(-1);
		}

		@Override
		public SinusoidRegressionObservation random(SinusoidRegressionObservation centroid, double radix) throws Exception {
			SinusoidRegressionObservation result = new SinusoidRegressionObservation();
			for (int i = 0; i < 4; i++) {
				result.setDimension(i, radixGuess(centroid.getDimension(i), radix));
			}
			return result;
		}

		@Override
		public SinusoidRegressionObservation mid() throws Exception {
			return create(0.5);
		}

		@Override
		public SinusoidRegressionObservation min() throws Exception {
			return create(0);
		}

		@Override
		public SinusoidRegressionObservation max() throws Exception {
			return create(1);
		}

		@Override
		public boolean inBounds(int dimension, double value) throws Exception {
			return value >= low[dimension] && value <= high[dimension];
		}

	}

	/**
	 * Indices outside 0..3 read as 0, and writes to them are ignored.
	 */
	static class SinusoidRegressionObservation extends Observation {

		public Sinusoid data = new Sinusoid();

		@Override
		public double getDimension(int index) {
			switch (index) {
			case 0:
				return data.A_Amplitude;
			case 1:
				return data.B_Frequency;
			case 2:
				return data.C;
			case 3:
				return data.D;
			default:
				return 0;
			}
		}

		@Override
		public void setDimension(int index, double value) {
			switch (index) {
			case 0:
				data.A_Amplitude = value;
				break;
			case 1:
				data.B_Frequency = value;
				break;
			case 2:
				data.C = value;
				break;
			case 3:
				data.D = value;
				break;
			}
		}

	}

}
