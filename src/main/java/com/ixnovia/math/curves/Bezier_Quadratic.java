/*
 * Evaluates a quadratic Bezier curve in two dimensions from three control points copied into the
 * inherited controls array, giving its position and derivative at a parameter t.
 */
package com.ixnovia.math.curves;

import com.ixnovia.apputils.PointXY;
import com.ixnovia.apputils.PointXYMath;

/**
 * A quadratic 2D Bezier curve defined by 3 control points.
 */
class Bezier_Quadratic extends Bezier
{

	
	public Bezier_Quadratic(double[] _p0, double[] _p1, double[] _p2)
	{
		super(3);
		
		controls[0] = PointXYMath.newPointXY(_p0[0], _p0[1]);
		controls[1] = PointXYMath.newPointXY(_p1[0], _p1[1]);
		controls[2] = PointXYMath.newPointXY(_p2[0], _p2[1]);
	}

	@Override
	public PointXY getPoint(double t)
	{
		// Computes (1-t)²P0 + 2(1-t)tP1 + t²P2, so t = 0 returns P0 and t = 1 returns P2.
		double mt = (1.0 - t);
		double _x = (controls[0].getX() * mt * mt) + (2.0 * controls[1].getX() * mt * t) +  (controls[2].getX() * t * t);
		double _y = (controls[0].getY() * mt * mt) + (2.0 * controls[1].getY() * mt * t) +  (controls[2].getY() * t * t);
		
		return(PointXYMath.newPointXY(_x, _y));
	}
	
	/**
	 * The derivative of the quadratic curve at t.
	 */
	@Override
	public PointXY getTangent(double t)
	{
		// Here mt is t-1, not 1-t; the bracket expands to (1-t)(P1-P0) + t(P2-P1), so t = 0 gives
		// 2(P1-P0).
		double mt = (t-1.0);
		double _x = 2.0*((controls[0].getX() * mt) - (controls[1].getX() * ((2.0*t) -1.0)) + (controls[2].getX() * t));
		double _y = 2.0*((controls[0].getY() * mt) - (controls[1].getY() * ((2.0*t) -1.0)) + (controls[2].getY() * t));
		

		return(PointXYMath.newPointXY(_x,_y));
	}
}
