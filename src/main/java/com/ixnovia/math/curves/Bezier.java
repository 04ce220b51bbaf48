package com.ixnovia.math.curves;

import com.ixnovia.apputils.PointXY;

/**
 * Provides functions to generate a 2D Bezier curve representation for a given set of 
 * control points.
 *
 */
public abstract class Bezier
{
	/**
	 * The array reference is final, but any caller can replace its entries.
	 */
	public final PointXY[] controls;
	
	protected Bezier(int number)
	{
		controls = new PointXY[number];
	}
	
	
	/**
	 * Index 0 of each array is taken as X and index 1 as Y. Any further entries are ignored.
	 */
	public static Bezier quadratic(double[] _p0, double[] _p1, double[] _p2)
	{
		return(new Bezier_Quadratic(_p0, _p1, _p2));
	}
	
	public static Bezier cubic(double[] _p0, double[] _p1, double[] _p2, double[] _p3)
	{
		return(new Bezier_Cubic(_p0, _p1, _p2, _p3));
	}
	
	/**
	 * Return the X,Y coordinates of the curve at the given t value where t is in the range 0 to 1.
	 */
	public abstract PointXY getPoint(double t);
	
	/**
	 * Return the X,Y of the tangent at the given t value.
	 * 
	 * @see #getPoint(double)
	 */
	public abstract PointXY getTangent(double t);
}
