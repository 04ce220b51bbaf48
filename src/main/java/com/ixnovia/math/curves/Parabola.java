package com.ixnovia.math.curves;

/**
 * A set of algorithm tools which process the surface of a parabola.
 */
public class Parabola
{
	/** 
	 * The value of x at the maximum or minimum of the parabola passing through
	 * the three given points.
	 */
	public static double apex(double x1, double y1, double x2, double y2, double x3, double y3)
	throws Exception
	{
		// a is the x² coefficient of the parabola through the three points. Example:
		// (0,0),(1,1),(2,0) give a=-2/2=-1, b=2, and apex x=1.
		double a = ((x2 - x1)*(y3 - y1)+(x3 - x1)*(y1 - y2)) / 
				   ((x2 - x1)*(x3*x3 - x1*x1)+(x1 - x3)*(x2*x2 - x1*x1));
						
		// Equal x1 and x2, or three colinear points (a=0), give NaN or Infinity rather than an
		// exception.
		double b = ((y2 - y1) - (a * (x2*x2 - x1*x1))) / (x2 - x1);
		
		double xg = (-b) / (2.0 * a);
	
		return(xg);
	}
}
