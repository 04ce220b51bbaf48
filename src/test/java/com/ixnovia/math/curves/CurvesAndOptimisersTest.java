/*
 * Exercises the geometry and fitting classes: least-squares lines, a ranking of points along a
 * line, Bezier curves, parabola apexes, polygons, a sinusoid fitted by non-linear regression,
 * Ward's hierarchical clustering and optimisers built by name from a factory. The optimiser tests
 * share a square sample space and a two-value observation type that each objective function reads.
 * Every optimiser run is capped at 200 iterations with a target of 1e-6.
 */
package com.ixnovia.math.curves;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.ixnovia.apputils.PointXY;
import com.ixnovia.apputils.PointXYMath;
import com.ixnovia.math.clusteranalysis.WardsMinimumVarianceMethod;
import com.ixnovia.math.optimisation.ObjectiveFunction;
import com.ixnovia.math.optimisation.Observation;
import com.ixnovia.math.optimisation.Optimiser;
import com.ixnovia.math.optimisation.OptimiserFactory;
import com.ixnovia.math.optimisation.OptimiserObserver;
import com.ixnovia.math.optimisation.SampleSpace;

class CurvesAndOptimisersTest {

    @Test
    void fitsAndUsesLines() {
        // Means are x = 2 and y = 12.5/3, Sxy = 4.5 and Sxx = 2, so the gradient is 4.5 / 2 =
        // 2.25.
        Line fit = Line.bestFit(new double[] { 1, 2, 3 }, new double[] { 2, 4, 6.5 });
        assertEquals(2.25, fit.gradient(), 1e-9);
        // Syy is about 10.17, so r = 4.5 / sqrt(2 × 10.17) ≈ 0.998.
        assertEquals(0.998, fit.correlation_coefficient, 1e-3);
        // A single point cannot define a fitted line, so the result is null.
        assertEquals(null, Line.bestFit(new double[] { 1 }, new double[] { 1 }));
        Line diagonal = Line.from(0, 0, 2, 2);
        // On the diagonal y = x, the foot of the perpendicular from (2, 0) is (1, 1).
        PointXY nearest = diagonal.getNearestPoint(2, 0);
        assertEquals(1.0, nearest.getX(), 1e-9);
        assertEquals(2.0, Line.fromXY(0, 0, 1, 2).getY(1), 1e-9);
        // The nearest point to (5, 0) is (5, 3), directly above it, which is consistent with the
        // horizontal line y = 3.
        PointXY below = Line.from(0, 3).getNearestPoint(5, 0);
        assertEquals(5.0, below.getX(), 1e-9);
        assertEquals(3.0, below.getY(), 1e-9);
        assertEquals(2.0, Line.intersection(0, -2, 4, 2), 1e-9);
        // The two diagonals of a 2 by 2 square cross at (1, 1).
        assertTrue(Line.doIntersect(PointXYMath.newPointXY(0, 0), PointXYMath.newPointXY(2, 2), PointXYMath.newPointXY(0, 2), PointXYMath.newPointXY(2, 0)));

        // The points lie almost along the x axis, and the expected ranks follow x: the point at -1
        // gets rank 0 and the point at 3 gets rank 4.
        double[][] xy = { { 0, 0 }, { 1, 0 }, { 2, 0 }, { 3, 0.1 }, { -1, -0.1 } };
        int[] order = new int[5];
        // The adapter exposes the array by index and records the rank given to each point in
        // order.
        LineSort.sort(new LineSort.LineSortData() {
            public int size() { return xy.length; }
            public double[] getXY(int i) { return xy[i]; }
            public void setOrder(int i, int rank) { order[i] = rank; }
        });
        assertArrayEquals(new int[] { 1, 2, 3, 4, 0 }, order);
    }

    @Test
    void drawsBezierCurvesParabolasAndPolygons() throws Exception {
        // At t = 0.5 the weights are 0.25, 0.5 and 0.25, so y = 0.5 × 2 = 1. The tangent at t = 0
        // is 2 × (P1 − P0) = (2, 4).
        Bezier q = Bezier.quadratic(new double[] { 0, 0 }, new double[] { 1, 2 }, new double[] { 2, 0 });
        assertEquals(1.0, q.getPoint(0.5).getY(), 1e-9);
        assertEquals(4.0, q.getTangent(0).getY(), 1e-9);
        // At t = 0.5 the weights are 1/8, 3/8, 3/8 and 1/8, giving x = 1.5 and y = 2.25. The
        // tangent at t = 0 is 3 × (P1 − P0), whose y is 9. The tangent at t = 0.5 has x = 3 × (0.5
        // × 3) = 4.5.
        Bezier c = Bezier.cubic(new double[] { 0, 0 }, new double[] { 0, 3 }, new double[] { 3, 3 }, new double[] { 3, 0 });
        assertEquals(1.5, c.getPoint(0.5).getX(), 1e-9);
        assertEquals(2.25, c.getPoint(0.5).getY(), 1e-9);
        assertEquals(3.0, c.getPoint(1).getX(), 1e-9);
        assertEquals(9.0, c.getTangent(0).getY(), 1e-9);
        assertEquals(4.5, c.getTangent(0.5).getX(), 1e-9);
        // The parabola through (0, 0), (1, 1) and (2, 0) has its vertex at (1, 1).
        assertEquals(1.0, Parabola.apex(0, 0, 1, 1, 2, 0), 1e-9);

        // The polygon starts with three corners, and the fourth is appended to close the square.
        Polygon2D square = new Polygon2D(PointXYMath.newPointXY(0, 0), PointXYMath.newPointXY(4, 0), PointXYMath.newPointXY(4, 4));
        square.add(0, 4);
        assertTrue(square.isInside(PointXYMath.newPointXY(2, 2)));
        assertFalse(square.isInside(PointXYMath.newPointXY(5, 5)));
        assertEquals(4.0, square.getMax().getY());
    }

    @Test
    void fitsASinusoidToData() throws Exception {
        double[] xs = new double[40], ys = new double[40];
        // The true curve's parameters are set directly on its fields, while the fitted curve
        // starts from a default Sinusoid.
        Sinusoid truth = new Sinusoid();
        truth.A_Amplitude = 0.5;
        truth.B_Frequency = 3;
        truth.C = 2;
        truth.D = -4;
        double mean = 0, total = 0;
        // The loop takes 40 samples spaced 0.25 apart, and accumulates the mean in the same pass.
        for (int i = 0; i < xs.length; i++) {
            xs[i] = i * 0.25;
            ys[i] = truth.getY(xs[i]);
            mean += ys[i] / xs.length;
        }
        for (double y : ys) {
            total += (y - mean) * (y - mean);
        }
        Sinusoid fit = new Sinusoid();
        fit.nonLinearRegression(xs, ys);
        // R² is one minus the fit's squared error over the total sum of squares about the mean,
        // and the fit must explain at least 95%.
        double r2 = 1 - fit.sumSquareError(xs, ys) / total;
        assertTrue(r2 >= 0.95, "R2 " + r2);
    }

    @Test
    void clustersPointsByWardsMethod() {
        WardsMinimumVarianceMethod w = new WardsMinimumVarianceMethod();
        w.addDimensions("x", "y");
        double[][] points = { { 0, 0 }, { 0.1, 0 }, { 0, 0.1 }, { 0.1, 0.1 }, { 5, 0 }, { 5.1, 0 } };
        for (int i = 0; i < points.length; i++) {
            w.addObservation("p" + i, points[i]);
        }
        // The predicate holds while more than two clusters remain, so merging stops at two.
        w.run((n, analyzer) -> n > 2);
        assertEquals(2, w.numberOfClusters());
        List<Integer> sizes = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            int n = 0;
            for (Object o : w.getCluster(i).getObservations()) {
                n++;
            }
            sizes.add(n);
        }
        sizes.sort(null);
        // The four points near the origin form one cluster, and the two points near x = 5 form the
        // other.
        assertEquals(List.of(2, 4), sizes);

        // each merge adds the least to the sum of squares: {4,5}, then 7 (+4.17, where {7,10} adds
        // 4.5), then 1 (+14.1, where 10 adds 16.3)
        WardsMinimumVarianceMethod line = new WardsMinimumVarianceMethod();
        line.addDimensions("x");
        for (double x : new double[] { 1, 4, 5, 7, 10 }) {
            line.addObservation("x" + x, new double[] { x });
        }
        line.run((n, analyzer) -> n > 2);
        int first = 0;
        for (Object o : line.getCluster(0).getObservations()) {
            first++;
        }
        // The merges leave {1, 4, 5, 7} and {10}. Which cluster is numbered 0 is not fixed, so the
        // larger of the two counts is checked.
        assertEquals(4, Math.max(first, 5 - first));
    }

    /**
     * The observation holds two coordinates in v, and the objective functions read it directly.
     */
    static class XY extends Observation {
        final double[] v = new double[2];
        public double getDimension(int i) { return v[i]; }
        public void setDimension(int i, double value) { v[i] = value; }
    }

    /**
     * The box is [-5, 5] on both axes. Random points use linearGuess across the box, and random(c,
     * r) uses radixGuess around centre c.
     */
    static class Square extends SampleSpace<XY> {
        private XY at(double x, double y) {
            XY o = new XY();
            o.v[0] = x;
            o.v[1] = y;
            return o;
        }
        public int numberOfDimensions() { return 2; }
        public XY random() { return at(linearGuess(-5, 5), linearGuess(-5, 5)); }
        public XY random(XY c, double r) { return at(radixGuess(c.v[0], r), radixGuess(c.v[1], r)); }
        public XY mid() { return at(0, 0); }
        public XY min() { return at(-5, -5); }
        public XY max() { return at(5, 5); }
        /**
         * The same range applies to every dimension, so d is not consulted.
         */
        public boolean inBounds(int d, double value) { return value >= -5 && value <= 5; }
    }

    /**
     * The factory builds an optimiser from its name. The observer does nothing per observation and
     * only sets the iteration cap and target.
     */
    private static XY optimise(String name, ObjectiveFunction<XY> f) throws Exception {
        Optimiser<XY, Square> opt = OptimiserFactory.create(name);
        OptimiserObserver<XY> observer = new OptimiserObserver<XY>() {
            protected void doObserve(XY obs) {
            }
        };
        observer.setMaxIterations(200);
        observer.setTarget(1e-6);
        return opt.optimise(new Square(), f, observer);
    }

    @Test
    void optimisersFindTheMinimum() throws Exception {
        // The bowl's minimum is 0, at (1, -2).
        ObjectiveFunction<XY> bowl = new ObjectiveFunction<XY>() {
            protected double doEvaluate(XY o) { return (o.v[0] - 1) * (o.v[0] - 1) + (o.v[1] + 2) * (o.v[1] + 2); }
        };
        for (String name : new String[] { "steepestdescent", "stochastic" }) {
            XY best = optimise(name, bowl);
            assertEquals(1, best.v[0], 0.05, name);
            assertEquals(-2, best.v[1], 0.05, name);
        }
        // The plane is zero along the line x − 1 + 0.5(y + 2) = 0, for example at (0, 0). The
        // secant run is judged by how near its result is to zero, not by its position.
        ObjectiveFunction<XY> plane = new ObjectiveFunction<XY>() {
            protected double doEvaluate(XY o) { return (o.v[0] - 1) + 0.5 * (o.v[1] + 2); }
        };
        XY root = optimise("secant", plane);
        assertEquals(0, Math.abs(plane.evaluate(root)), 1e-3);

        // a minimum outside the box: the best guess stays inside it, on the nearest edge
        XY edge = optimise("stochastic", new ObjectiveFunction<XY>() {
            protected double doEvaluate(XY o) { return (o.v[0] - 8) * (o.v[0] - 8) + o.v[1] * o.v[1]; }
        });
        // The true minimum is at x = 8, so the best point inside the box must lie within 0.2 of
        // its edge at x = 5.
        assertTrue(edge.v[0] <= 5 && edge.v[0] > 4.8, "x " + edge.v[0]);
    }
}
