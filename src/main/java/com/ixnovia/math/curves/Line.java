package com.ixnovia.math.curves;

import com.ixnovia.apputils.PointXY;
import com.ixnovia.apputils.PointXYMath;

import java.text.DecimalFormat;

/**
 * Tools for use in producing fitted lines.
 */
public class Line
{
	
	/** The intercept c for the Y = mX + c linear model, where the gradient m
	 * is {@link #gradient()}.
	 */
	public double intercept;
	
	/**
	 * The value of the gradient 
	 */
	private double gradient;
	
	/** 
	 * The angle of the line in radians, as given by Math.atan2 for its rise and run.
	 */
	private double gradientRadians;
	
	/**
	 * If the Line was calculated by least-squares bestfit methods, then this
	 * will be the correlation coefficient. 
	 */
	public double correlation_coefficient;	
	
	/**
	 * If the Line was calculated by least-squares bestfit methods, then this
	 * will be the RMSE (Root-Mean-Square-Error or "average prediction error").
	 */	
	public double root_mean_square_error;
	
	/**
	 * Create a new Line from two explicit points in 2D space
	 */
	public static Line from(double X1, double Y1, double X2, double Y2)
	{
		Line result = new Line();
		
		double run = (X2 - X1);
		// When X1 == X2 the Line keeps its default gradient, angle and intercept of 0.
		if (run != 0.0)
		{
			result.setGradient(Y2 - Y1, run);
			// Example: (1,3) and (3,7) give gradient 2 and intercept 3-2*1=1.
			result.intercept = Y1 - result.gradient() * X1;
		}
		
		return(result);
	}
	
	/**
	 * Create a new Line from the given formula.
	 */
	public static Line from(double gradient, double intercept)
	{
		Line result = new Line();
		
		// A run of 1 makes the angle atan(gradient).
		result.setGradient(gradient, 1.0);
		result.intercept = intercept;
		
		return(result);
	}
	
	/**
	 * The "gradient" is the amount by which Y increases or decreases in unit value 
	 * of X in the equation of the line.
	 */
	public double gradient()
	{
		return(gradient);
	}
	
	/**
	 * Sets the gradient of this line, and its angle in radians, from its rise 
	 * (change in y) and run (change in x).
	 */
	private void setGradient(double Y, double X)
	{
		// A zero run saturates the gradient instead of dividing. A zero rise with a zero run gives
		// -Double.MAX_VALUE.
		if (X != 0.0)
		{
			gradient = Y/X;
		}
		else if (Y > 0)
		{
			gradient = Double.MAX_VALUE;
		}
		else
		{
			gradient = -Double.MAX_VALUE;
		}
		
		// atan2 returns a value in -π to π and keeps the quadrant. A rise of 1 over a run of -1
		// gives 3π/4, whereas a rise of -1 over a run of 1 gives -π/4.
		gradientRadians = Math.atan2(Y, X);
	}
	
	public double gradientRadians()
	{
		return(gradientRadians);
	}
	
	/**
	 * If the line's gradient in radians is < than Math.PI, that is adjust so that it becomes
	 * >= PI when the line is run in the opposite direction.
	 * <p>
	 * If the line's gradient in radians is >= than Math.PI, that is adjust substract PI so that it becomes
	 * < PI when the line is run in the opposite direction.
	 */
	public void reverseGradientRadians()
	{
		// Negative angles from atan2 also get π added: -π/2 becomes π/2 and π/4 becomes 5π/4. The
		// gradient itself is left unchanged.
		if (gradientRadians < Math.PI)
		{
			gradientRadians += Math.PI;
		}
		else
		{
			gradientRadians -= Math.PI;
		}
	}
	
	/**
	 * Example: a correlation of -0.9 gives 0.81.
	 */
	public double Rsq() { return(correlation_coefficient * correlation_coefficient); }
	
	
	
	/** 
	 * For the Y = mX + C linear equation, where the intercept is C, calculate 
	 * Y for the given x value.
	 */
	public double getY(double x)
	{
		return((gradient() * x) + intercept);
	}
	
	/** 
	 * For the Y = mX + C linear equation, where the intercept is C, calculate 
	 * X for the given y value.
	 */	
	public double getX(double y)
	{
		// A gradient of 0 gives ±Infinity or NaN under IEEE division.
		return((y - intercept) / gradient());
	}
	
	/**
	 * Create a new Line from the two points (x1, y1) and (x2, y2), with the rise
	 * taken as y2 - y1.
	 * <p>
	 * <b>Note:</b> The naming convention is used to avoid confusion between the (x,y) coordinates
	 * of the line segment and the current (X,Y) coordinates of this line on the Y = mX + c linear function
	 * curve.
	 */
	public static Line fromXY(double x1, double y1, double x2, double y2)
	{
		Line result = new Line();
		
		// The rise is y2 - y1 and the run is x2 - x1. So (0,0) and (1,2) give gradient 2 and
		// intercept 0.
		double rsq_numerator = y2 - y1;
		double gradient_denom = (x2 - x1);
		if (gradient_denom != 0.0)
		{
			result.setGradient(rsq_numerator, gradient_denom);
			result.intercept = y1 - result.gradient() * x1;
		}
		
		return(result);
	}
	
	/**
	 * From the given X and Y values, define their least-squares best fit as a line.
	 * Y values which are NaN are skipped. Returns null if fewer than two values remain.
	 * <p>
	 * This sets the gradient and intercept, and provides the correlation coefficient
	 * and RMSE.
	 * 
	 * @see #intercept
	 * @see #getY(double)
	 * @see #getX(double)
	 */
	public static Line bestFit(double[] xValues, double[] yValues)
	throws ArrayIndexOutOfBoundsException
	{
	
		int N = 0;
		double sum_xy = 0.0;
		double sum_x_sq = 0.0;
		double sum_x = 0.0;
		double sum_y = 0.0;
		double sum_y_sq = 0.0;
		
		
		// Iterates over xValues.length, so yValues must be at least as long. NaN in xValues is not
		// skipped.
		for (int i=0; i < xValues.length; i++)
		{
			if (!Double.isNaN(yValues[i]))
			{
				sum_xy += (xValues[i] * yValues[i]);
				sum_x_sq += (xValues[i] * xValues[i]);
				sum_y_sq += (yValues[i] * yValues[i]);
				sum_x += xValues[i];
				sum_y += yValues[i];
				N++;
			}
		}
		
		// Callers must check for null when fewer than two usable points remain.
		if (N < 2)
		{
			return(null);
		}
		else
		{	
			Line result = new Line();
			
			// These are Sxy, Sxx and Syy. For (1,2),(2,4),(3,6): Sxy=28-24=4 and Sxx=14-12=2, so
			// the gradient is 2 and the intercept 4-2*2=0. Syy=56-48=8, so r=4/√16=1.
			double rsq_numerator = sum_xy - ((sum_x * sum_y)/N);
			double left_denom = sum_x_sq - ((sum_x * sum_x)/N);
			double right_denom = sum_y_sq - ((sum_y * sum_y)/N);
			
			// If all x are equal, Sxx is 0 and setGradient saturates the gradient.
			result.setGradient(rsq_numerator, left_denom);
			result.intercept = (sum_y/N) - result.gradient * (sum_x/N);
			
			// Two points always fit exactly, so r is set to 1.
			if (N > 2)
			{
				// Flat y values make Syy 0. r is set to 1 rather than dividing by zero.
				if (right_denom == 0)
				{
					result.correlation_coefficient = 1;
				}
				else
				{
					result.correlation_coefficient = rsq_numerator / Math.sqrt(left_denom * right_denom);
				}
			}
			else
			{
				result.correlation_coefficient = 1;
			}
						
			if (N > 2)
			{
				double _sumdiffsq = 0.0;
				
				for(int i = 0; i < xValues.length; i++)
				{
					if (!Double.isNaN(yValues[i]))
					{
						double diff = result.Ydifference(xValues[i], yValues[i]);
						_sumdiffsq += (diff * diff);
					}
				}
				
				// Divides by N-2 degrees of freedom. With N == 2 the error stays 0.
				result.root_mean_square_error = Math.sqrt(_sumdiffsq / (N-2));
			}
			
			return(result);
		}
	}
	
	/**
	 * The X value at which the line through (X1, Y1) and (X2, Y2) crosses the horizontal axis.
	 * If the line is vertical, X1 is returned instead.
	 */
	public static double intersection(double X1, double Y1, double X2, double Y2)
	{
		double result;
		
		if (X1 == X2)
		{
			return(X1);
		}
		
		double A = (Y2 - Y1) / (X2 - X1);
		double C = Y1 - (A * X1);
		       // Example: (0,1) and (2,3) give A=1 and C=1, so the crossing is at -1. A horizontal
		       // line (A=0) gives ±Infinity or NaN.
		       result = (-C) / A;
		       
		       return(result);
	}
	
	public enum Point2DOrientation
	{ 
		colinear,
		clockwise,
		counterclockwise
	}
	
	/**
	 * Finds the orientation of the ordered triplet of points (p, q, r).
	 */
	public static Point2DOrientation orientation(PointXY p, PointXY q, PointXY r)
	{
	    // val is the cross product of pq and qr. It is compared exactly with 0.0, so nearly
	    // colinear points may not be reported colinear.
	    double val = ((q.getY() - p.getY()) * (r.getX() - q.getX())) 
	    		-  ((q.getX() - p.getX()) * (r.getY() - q.getY()));
	    
		if (val == 0.0)
		{
			return(Point2DOrientation.colinear);
		}
		else
		{
			// Example: p(0,0), q(1,1), r(2,0) give val=1-(-1)=2, which is clockwise.
			return((val > 0) ? Point2DOrientation.clockwise : Point2DOrientation.counterclockwise);
		}
	}
	
	/** 
	 * Given three colinear points, this determines if the q points lies on the line segement "pr"
	 */
	public static boolean onSegment(PointXY p, PointXY q, PointXY r)
	{ 
		// This is a bounding-box test only. It is meaningful only when q is already known to be
		// colinear with p and r.
		if ((q.getX() <= Math.max(p.getX(), r.getX()))
				&& (q.getX() >= Math.min(p.getX(), r.getX()))
				)
		{
			if ((q.getY() <= Math.max(p.getY(), r.getY()))
					&& (q.getY() >= Math.min(p.getY(), r.getY()))
					)
			{
				return(true);
			}
		}
		
		return(false);
	} 
	
	/**
	 * Determines whether the line segment p1q1 intersects the line segment p2q2.
	 */
	public static boolean doIntersect(PointXY p1, PointXY q1, PointXY p2, PointXY q2)
	{
		// Find the four orientations needed for general and 
	    // special cases 
		
	    Point2DOrientation o1 = orientation(p1, q1, p2); 
	    Point2DOrientation o2 = orientation(p1, q1, q2); 
	    Point2DOrientation o3 = orientation(p2, q2, p1); 
	    Point2DOrientation o4 = orientation(p2, q2, q1); 
	  
	    // General case 
	    if ((o1 != o2) && (o3 != o4)) return true; 
	  
	    // Special Cases 
	    // p1, q1 and p2 are colinear and p2 lies on segment p1q1 
	    if ((o1 == Point2DOrientation.colinear) && (onSegment(p1, p2, q1))) return true; 
	  
	    // p1, q1 and q2 are colinear and q2 lies on segment p1q1 
	    if ((o2 == Point2DOrientation.colinear) && (onSegment(p1, q2, q1))) return true; 
	  
	    // p2, q2 and p1 are colinear and p1 lies on segment p2q2 
	    if ((o3 == Point2DOrientation.colinear) && (onSegment(p2, p1, q2))) return true; 
	  
	    // p2, q2 and q1 are colinear and q1 lies on segment p2q2 
	    if ((o4 == Point2DOrientation.colinear) && (onSegment(p2, q1, q2))) return true; 
	  
	    return(false); // Doesn't fall in any of the above cases 		
	}


	/** 
	 * For the given X and Y values, returns the way the point differs on the line
	 * in the Y values 
	 */
	public double Ydifference(double X1, double Y1)
	{
		return(Y1 - getY(X1)); 
	}
	
	/** 
	 * For the given X and Y values, returns the way the point differs on the line
	 * in the X values
	 */	
	public double Xdifference(double X1, double Y1)
	{
		return(X1 - getX(Y1));
	}
	
	/**
	 * Create another line, perpendicular to this line, which passes through X and Y.
	 * 
	 * @param X A point along the horizontal axis
	 * @param Y A point along the vertical axis
	 * 
	 * @see #from(double, double, double, double)
	 */
	public Line getPerpendicularLine(double X, double Y)
	{
		Line result = new Line();
		
		// A rise of -1 over a run of m gives gradient -1/m. A horizontal line (m=0) gives
		// -Double.MAX_VALUE.
		result.setGradient(-1.0, this.gradient());
		result.intercept = Y - (result.gradient() * X);
		
		return(result);
	}

	/**
	 * Returns the point on this line nearest to (X, Y), where the perpendicular 
	 * line through (X, Y) crosses this line.
	 */
	public PointXY getNearestPoint(double X, double Y)
	{
		// A horizontal line's perpendicular is vertical, so the nearest point lies straight above
		// or below (X, Y).
		if (this.gradient() == 0.0) return(PointXYMath.newPointXY(X, this.intercept));
		Line perpLine = getPerpendicularLine(X, Y);
	
		// Solves m1x + c1 = m2x + c2. Example: for line Y=X and point (0,2), the perpendicular is
		// Y=-X+2, x=2/2=1, and the nearest point is (1,1).
		double x = (perpLine.intercept - this.intercept) / (this.gradient() - perpLine.gradient());
		double y = perpLine.getY(x);
		
		return(PointXYMath.newPointXY(x, y));
	}
	
	/**
	 * Given a starting coordinate and a length, this returns the point at the given coordinate where the line 
	 * with the current gradient passes through a point that length away from the starting coordinate.
	 */
	public PointXY getFrom(double startX, double startY, double length)
	{
		// Uses the stored angle rather than the gradient, so reverseGradientRadians flips the
		// direction. Angle π/4 and length √2 from (0,0) give (1,1).
		double x = Math.cos(this.gradientRadians) * length;
		double y = Math.sin(this.gradientRadians) * length;
		
		return(PointXYMath.newPointXY(startX + x, startY + y));
	}
	
	@Override
	public String toString()
	{
		StringBuilder result = new StringBuilder("Y = ");
		
		result.append(gradient());
		result.append(" X");

		// A zero intercept is omitted. A negative intercept prints its own minus sign, e.g. "Y =
		// 2.0 X -1.0".
		if (intercept == 0)
		{
			// no intercept term
		}
		else
		{
			result.append(' ');
			
			if (intercept > 0)
			{
				result.append("+ ");
			}
			
			result.append(intercept);
		}
		
		return(result.toString());
	}
	
	public String toString(DecimalFormat df)
	{
		StringBuilder result = new StringBuilder("Y = ");
		
		result.append(df.format(gradient()));
		result.append(" X ");

		// The intercept is always printed, including zero.
		if (intercept >= 0)
		{
			result.append("+ ");
		}
		
		result.append(df.format(intercept));
		
		
		return(result.toString());
	}	
}
