/*
 * Evaluates a cubic Bezier curve in two dimensions from four control points stored in the
 * inherited controls array. The constructor copies each point's first two coordinates, and
 * getPoint and getTangent read controls on every call.
 */
package com.ixnovia.math.curves;

import com.ixnovia.apputils.PointXY;
import com.ixnovia.apputils.PointXYMath;

/**
 * A cubic 2D Bezier curve defined by 4 control points.
 * 
 * @see Bezier
 */
class Bezier_Cubic extends Bezier
{
	/**
	 * Only entries 0 and 1 of each array are read; an array shorter than two throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public Bezier_Cubic(double[] _p0, double[] _p1, double[] _p2, double[] _p3)
	{
		super(4);
		
		controls[0] = PointXYMath.newPointXY(_p0[0], _p0[1]);
		controls[1] = PointXYMath.newPointXY(_p1[0], _p1[1]);
		controls[2] = PointXYMath.newPointXY(_p2[0], _p2[1]);
		controls[3] = PointXYMath.newPointXY(_p3[0], _p3[1]);
	}

	@Override
	public PointXY getPoint(double t)
	{
		// mt is 1-t, so at t = 0 only the P0 term is non-zero and the result is P0, while at t = 1
		// only P3's term remains.
		double mt = (1.0 - t);
		// B(t) = (1-t)³P0 + 3(1-t)²tP1 + 3(1-t)t²P2 + t³P3
		double _x = (controls[0].getX() * mt * mt * mt) + (3.0 * controls[1].getX() * mt * mt * t) + (3.0 * controls[2].getX() * mt * t * t) + (controls[3].getX() * t * t * t);
		double _y = (controls[0].getY() * mt * mt * mt) + (3.0 * controls[1].getY() * mt * mt * t) + (3.0 * controls[2].getY() * mt * t * t) + (controls[3].getY() * t * t * t);
		return(PointXYMath.newPointXY(_x, _y));
	}

	@Override
	public PointXY getTangent(double t)
	{
		// At t = 0 this reduces to 3(P1-P0); for P0 (0,0) and P1 (1,2) the tangent is (3,6).
		double mt = (1.0 - t);
		// B'(t) = 3(1-t)²(P1-P0) + 6(1-t)t(P2-P1) + 3t²(P3-P2)
		double _x = (3.0 * mt * mt * (controls[1].getX() - controls[0].getX())) + (6.0 * mt * t * (controls[2].getX() - controls[1].getX())) + (3.0 * t * t * (controls[3].getX() - controls[2].getX()));
		double _y = (3.0 * mt * mt * (controls[1].getY() - controls[0].getY())) + (6.0 * mt * t * (controls[2].getY() - controls[1].getY())) + (3.0 * t * t * (controls[3].getY() - controls[2].getY()));
		return(PointXYMath.newPointXY(_x, _y));
	}
}
