package com.ixnovia.math.curves;

import com.ixnovia.apputils.PointXY;
import com.ixnovia.apputils.PointXYMath;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Standard operations for dealing with a polygon in a 2D space.
 */
public class Polygon2D
implements Iterable<PointXY>
{
	/**
	 * The vertices of the polygon, in order.
	 */
	private final List<PointXY> points = new ArrayList<PointXY>();
	
	/**
	 * The PointXY objects are stored by reference, so moveBy, scaleBy and setXY change the
	 * caller's points.
	 */
	public Polygon2D(PointXY p1, PointXY p2, PointXY p3)
	{
		points.add(p1);
		points.add(p2);
		points.add(p3);
	}
	
	public PointXY getMin()
	{
		return(PointXYMath.getMin(points));
	}
	
	public PointXY getMax()
	{
		return(PointXYMath.getMax(points));
	}

	public PointXY getXY(int ptID)
	{
		return(points.get(ptID));
	}
	
	public void setXY(int ptID, double X, double Y)
	{
		points.get(ptID).set(X, Y);
	}
	
	public void moveRelativeToPoint(int ptID, double X, double Y)
	{
		PointXY P = points.get(ptID);
		
		// Moves the whole polygon so that vertex ptID lands on (X,Y). Moving vertex (1,1) to (4,5)
		// shifts every vertex by (3,4).
		double XDistance = X - P.getX();
		double YDistance = Y - P.getY();
		
		moveBy(XDistance, YDistance);
	}
	
	public void moveBy(double XDistance, double YDistance)
	{
		for(PointXY pt : points)
		{
			pt.set(pt.getX() + XDistance, pt.getY() + YDistance);
		}
	}
	
	public void scaleBy(double scaleValue)
	{
		for(PointXY p : points)
		{
			// Scales about the origin, not the polygon's centre: (2,3) times 2 becomes (4,6).
			p.set(p.getX()*scaleValue, p.getY()*scaleValue);
		}
	}
	
	/**
	 * Add a new, further vertex to this polygon.
	 */
	public void add(double x, double y)
	{
		PointXY p = PointXYMath.newPointXY(x, y);
		points.add(p);
	}
	
	public int n()
	{
		return(points.size());	
	}
	
	/**
	 * This method checks whether a given point "p" inside a polygon or not? The idea is 
	 * to create a line from p to extreme of X axis and count how many edges of the polygon it crosses. 
	 * If the count is odd then p lies inside or if even then p lies outside.
	 * <p>
	 * If p is colinear with an edge it crosses, p is inside only if it lies on that edge.
	 */
	public boolean isInside(PointXY p)
	{
		// The ray ends at X=1000000, so edges lying entirely beyond that are never crossed.
		final double INF = 1000000;
		
		PointXY extreme = PointXYMath.newPointXY(INF, p.getY());
		
		int count = 0, i = 0;
		
		
		do 
		{ 
			// The modulo wraps the last vertex back to 0 to close the polygon. The loop visits
			// each edge once and stops when i returns to 0.
			int next = (i+1)%this.n();
			
			// Check if the line segment from 'p' to 'extreme' intersects 
			// with the line segment from 'polygon[i]' to 'polygon[next]' 
			if (Line.doIntersect(this.points.get(i), this.points.get(next), p, extreme)) 
			{ 
				// If the point 'p' is colinear with line segment 'i-next',
				// then check if it lies on segment. If it lies, return true, Otherwise false
				if (Line.orientation(this.points.get(i), p, this.points.get(next)) == Line.Point2DOrientation.colinear)
				{
					// A colinear crossed edge decides the result immediately, and the remaining
					// edges are not counted.
					return(Line.onSegment(this.points.get(i), p, this.points.get(next))); 
				}
	
				count++; 
			} 
			
			i = next; 
		} 
		while (i != 0); 
		
		// Return true if count is odd, false otherwise 
		return (count%2 == 1); 		
		
	}

	@Override
	public Iterator<PointXY> iterator()
	{
		return(points.iterator());
	}
}
