/*
 * Ranks 2D points by their position along the least-squares line through them. sort reads each
 * point from LineSortData, takes its offset from the mean point in polar form, and rotates it by
 * minus the fit line's angle so that line lies on the x axis. Points are sorted by rotated x, and
 * each rank is written back through setOrder under the index it was read from.
 */
package com.ixnovia.math.curves;

import com.ixnovia.math.GeneralStats;

import java.util.Arrays;

/**
 * Orders points along their line of best fit.
 */
public class LineSort
{
	public static interface LineSortData
	{
		public int size();
		public double[] getXY(int fitID);
		
		public void setOrder(int fitID, int order);
	}
	
	public static void sort(LineSortData dataset)
	{
		FitPoint[] points = new FitPoint[dataset.size()];
	
		double[] xValues = new double[dataset.size()];
		double[] yValues = new double[xValues.length];
		
		for (int p=0; p < xValues.length; p++)
		{
			points[p] = new FitPoint(p, dataset.getXY(p));
			
			xValues[p] = points[p].XY[0];
			yValues[p] = points[p].XY[1];
		}
	
		double[] originXY = new double[2];
		
		originXY[0] = GeneralStats.average(xValues);
		originXY[1] = GeneralStats.average(yValues);
		
		Line lobf = Line.bestFit(xValues, yValues);
		
		for(FitPoint fp : points)
		{
			fp.setPolar(originXY);
			// Rotating by minus the line's angle turns the line horizontal; e.g. for a 45° line,
			// offset (1,1) has radius √2 and angle π/4, and rotates to (√2, 0).
			fp.rotate(-lobf.gradientRadians());
		}
		
		// Arrays.sort on objects is stable, so points with equal rotated x keep their input order.
		Arrays.sort(points);
		
		for(int order = 0; order < points.length; order++)
		{
			dataset.setOrder(points[order].originalPositionID, order);
		}
	}
	
	static class FitPoint
	implements Comparable<FitPoint>
	{
		public final int originalPositionID;
		public final double[] XY;
	
		public FitPoint(int originalPositionID, double[] xy)
		{
			this.originalPositionID = originalPositionID;
			this.XY = xy;
		}
		
		/**
		 * Contains the X,Y offset from the origin.
		 */
		private final double[] XYDist = new double[2];
		
		/**
		 * "r" value of the X/Y radial pair
		 */
		public double radius;
		
		public double angleRadians;
		
		private double cos0, sin0;
		private final double[] rotatedXY = new double[2];
		
		public void setPolar(double[] originXY)
		{
			XYDist[0] = this.XY[0] - originXY[0];
			XYDist[1] = this.XY[1] - originXY[1];
	
			double sqr = XYDist[0] * XYDist[0] + XYDist[1] * XYDist[1];
			// A point exactly at the mean keeps radius 0, so it rotates to (0, 0).
			if (sqr > 0.0)
			{
				radius = Math.sqrt(sqr);
				
				cos0 = XYDist[0]/radius;
				sin0 = XYDist[1]/radius;
				
				angleRadians = Math.atan2(sin0, cos0);
			}
		}
		
		private void rotate(double addRadians)
		{
			rotatedXY[0] = Math.cos(angleRadians + addRadians) * this.radius;
			rotatedXY[1] = Math.sin(angleRadians + addRadians) * this.radius;
		}
		
		@Override
		public int compareTo(FitPoint o)
		{
			return(Double.compare(this.rotatedXY[0], o.rotatedXY[0]));
		}
		
	}
}
