/*
 * Builds SimplePointXY values and finds the two corners of a point list's bounding box. getMin and
 * getMax each start from an infinite sentinel and fold every point into it. They take x and y
 * separately, so a corner need not be one of the points. PointXYArray wraps a fixed array of
 * points for reading by index.
 */
package com.ixnovia.apputils;

import java.util.List;

/**
 * Creates points and works out bounding corners of point lists.
 */
public class PointXYMath {

    public static PointXY newPointXY(double x, double y) {
        return new SimplePointXY(x, y);
    }

    /**
     * @return the lowest x and lowest y of the points (a bounding box corner)
     */
    public static PointXY getMin(List<PointXY> points) {
        // Starting at positive infinity means an empty list returns (Infinity, Infinity); for
        // (1,5) and (3,2) the result is (1,2).
        SimplePointXY min = new SimplePointXY(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
        for (PointXY p : points) {
            // A NaN coordinate makes that axis NaN from then on, because Math.min returns NaN.
            min.set(Math.min(min.x, p.getX()), Math.min(min.y, p.getY()));
        }
        return min;
    }

    /**
     * @return the highest x and highest y of the points (a bounding box corner)
     */
    public static PointXY getMax(List<PointXY> points) {
        // An empty list returns (-Infinity, -Infinity).
        SimplePointXY max = new SimplePointXY(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
        for (PointXY p : points) {
            max.set(Math.max(max.x, p.getX()), Math.max(max.y, p.getY()));
        }
        return max;
    }

    public static class SimplePointXY implements PointXY {
        private double x;
        private double y;

        public SimplePointXY(double x, double y) {
            this.x = x;
            this.y = y;
        }

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }

        public void set(double x, double y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public String toString() {
            return x + "," + y;
        }
    }

    /**
     * A fixed sequence of points, such as one ring of a polygon.
     */
    public static class PointXYArray {
        private final PointXY[] points;

        public PointXYArray(PointXY... points) {
            // The given array is kept, not copied, so later writes to it show through get.
            this.points = points;
        }

        public int length() {
            return points.length;
        }

        public PointXY get(int i) {
            return points[i];
        }
    }
}
