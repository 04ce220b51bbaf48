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
	 * Only the X and Y values are copied, so later changes to the arrays do not affect the curve.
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
		// Not yet calculated; always returns the origin.
		return(PointXYMath.newPointXY(0, 0));
	}

	@Override
	public PointXY getTangent(double t)
	{
		// Not yet calculated; always returns the origin.
		return(PointXYMath.newPointXY(0, 0));
	}
}
