/*
 * Builds SDO_GEOMETRY values for common 2D shapes and one measured line. Each method returns a new
 * object after setting the geometry type, one element-info triplet and the ordinates. The
 * ordinates are sized first with setDimensionsAndPoints and then filled by point index, with 0.0
 * as the third value in 2D.
 */
package com.oracle.spatial;

@SuppressWarnings({"unused", "DuplicatedCode"})
public class Simple2DPatternBuilder
{
	public SDO_GEOMETRY Point2D(double X, double Y)
	{
		// Points are stored in SDO_POINT rather than in element info and ordinates.
		final SDO_GEOMETRY result=new SDO_GEOMETRY();
		result.GTYPE.dimensions=2;
		result.GTYPE.typeId=SDO_GEOMETRY.SDO_GTYPE.POINT;
		result.SDO_POINT().set(X, Y);
		return result;
	}

	// Interpretation 3 stores only two corners of the rectangle.
	public SDO_GEOMETRY Rectangle2D(double X1, double Y1, double X2, double Y2) throws Exception
	{
		final SDO_GEOMETRY result=new SDO_GEOMETRY();
		result.GTYPE.dimensions=2;
		result.GTYPE.typeId=SDO_GEOMETRY.SDO_GTYPE.POLYGON;
		result.SDO_ELEM_INFO().setNumber(1);
		result.SDO_ELEM_INFO().setTriplet(0, 1, 1003, 3);
		result.SDO_ORDINATES().setDimensionsAndPoints(2, 2);
		result.SDO_ORDINATES().addPoint(0, X1, Y1, 0.0);
		result.SDO_ORDINATES().addPoint(1, X2, Y2, 0.0);

		return result;
	}

	// Interpretation 4 stores three points on the circle's edge, here the bottom, right and top.
	// For example, centre (0,0) with radii 2 and 1 gives (0,-1), (2,0) and (0,1).
	public SDO_GEOMETRY Circle2D(double center_X, double center_Y, double radiusX, double radiusY) throws Exception
	{
		final SDO_GEOMETRY result=new SDO_GEOMETRY();
		result.GTYPE.dimensions=2;
		result.GTYPE.typeId=SDO_GEOMETRY.SDO_GTYPE.POLYGON;
		result.SDO_ELEM_INFO().setNumber( 1 );
		result.SDO_ELEM_INFO().setTriplet(0, 1, 1003, 4);
		result.SDO_ORDINATES().setDimensionsAndPoints(2, 3);
		result.SDO_ORDINATES().addPoint( 0, center_X, center_Y-radiusY, 0.0);
		result.SDO_ORDINATES().addPoint( 1, center_X+radiusX, center_Y, 0.0);
		result.SDO_ORDINATES().addPoint( 2, center_X, center_Y+radiusY, 0.0);

		return result;
	}

	// Y needs at least X.length values; points are written as given and the ring is not closed
	// here.
	public SDO_GEOMETRY Polygon2D(double[] X, double[] Y) throws Exception
	{
		final SDO_GEOMETRY result=new SDO_GEOMETRY();
		result.GTYPE.dimensions=2;
		result.GTYPE.typeId=SDO_GEOMETRY.SDO_GTYPE.POLYGON;
		result.SDO_ELEM_INFO().setNumber( 1 );
		result.SDO_ELEM_INFO().setTriplet(0, 1, 1003, 1);
		result.SDO_ORDINATES().setDimensionsAndPoints(2, X.length);

		for (int i=0; i<X.length; i++)
		{
			result.SDO_ORDINATES().addPoint( i, X[i], Y[i], 0.0);
		}

		return result;
	}

	public SDO_GEOMETRY Polyline2D(double[] X, double[] Y) throws Exception
	{
		final SDO_GEOMETRY result=new SDO_GEOMETRY();
		result.GTYPE.dimensions=2;
		result.GTYPE.typeId=SDO_GEOMETRY.SDO_GTYPE.LINE_or_CURVE;
		result.SDO_ELEM_INFO().setNumber( 1 );
		result.SDO_ELEM_INFO().setTriplet(0, 1, 2, 1);
		result.SDO_ORDINATES().setDimensionsAndPoints(2, X.length);

		for (int i=0; i<X.length; i++)
		{
			result.SDO_ORDINATES().addPoint( i, X[i], Y[i], 0.0);
		}

		return result;
	}

	// Three dimensions with the measure in the third position (l=3); distance gives each point's
	// measure.
	public SDO_GEOMETRY PolylineLRS(double[] X, double[] Y, double[] distance) throws Exception
	{
		final SDO_GEOMETRY result=new SDO_GEOMETRY();
		result.GTYPE.dimensions=3;
		result.GTYPE.l=3;
		result.GTYPE.typeId=SDO_GEOMETRY.SDO_GTYPE.LINE_or_CURVE;
		result.SDO_ELEM_INFO().setNumber(1);
		result.SDO_ELEM_INFO().setTriplet(0, 1, 2, 1);
		result.SDO_ORDINATES().setDimensionsAndPoints(3, X.length);

		for (int i=0; i<X.length; i++)
		{
			result.SDO_ORDINATES().addPoint(i, X[i], Y[i], distance[i]);
		}

		return result;
	}
}
