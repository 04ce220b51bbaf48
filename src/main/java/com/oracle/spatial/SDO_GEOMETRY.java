/*
 * Models Oracle's SDO_GEOMETRY object as a mutable builder whose toString yields the SQL
 * constructor call. GTYPE always exists. The point, element-info and ordinate parts are created on
 * the first call to their accessors. A part never created renders as NULL, as does an unset
 * SDO_SRID. Each nested type renders its own constructor, and the outer toString prefixes it with
 * MDSYS. Callers set the type, SRID and parts first and render last; RDBMS_Oracle, OracleSpatial
 * and QueryBuilder use only the resulting string.
 */
package com.oracle.spatial;

import com.ixnovia.apputils.PointXYMath;

/**
 *
 CREATE TYPE sdo_geometry AS OBJECT (
 	sdo_gtype					NUMBER,
 	sdo_srid					NUMBER,
 	sdo_point					SDO_POINT_TYPE,
 	sdo_elem_info		SDO_ELEM_INFO_ARRAY,
 	sdo_ordinates		SDO_ORDINATE_ARRAY);

 CREATE INDEX sample_shop_idx ON sample_shop (
 	shop_geometry) INDEXTYPE IS MDSYS.SPATIAL_INDEX;

 SELECT select_list
 	 FROM table1 t1, table2 t2
 	 WHERE SDO_FILTER(t1.spacial_column, [window_table2 | constant object]) = 'TRUE'
 	 [AND...]

 SELECT select_list
 	 FROM table1 t1, table2 t2
 	 WHERE SDO_RELATE(t1.spacial_column, [window_table2 | constant_object],
 	 	'mask=modifiers querytype=window') = 'TRUE'
 	 [AND...]

 *
 *
 */
public class SDO_GEOMETRY
	{
	private String NULL = "NULL";
	/**
	 * Public and non-final: reassigning it changes every later rendering here and in QueryBuilder.
	 */
	public static String MDSYS = "MDSYS.";
	public final SDO_GTYPE GTYPE = new SDO_GTYPE();
	public String SDO_SRID = null;

	private SDO_POINT_TYPE sdo_point = null;
	/**
	 * Until this is called, toString writes NULL for the point.
	 */
	public SDO_POINT_TYPE SDO_POINT()
		{
		if (sdo_point == null) sdo_point = new SDO_POINT_TYPE();
		return sdo_point;
		}

	private SDO_ELEM_INFO_ARRAY sdo_elem_info = null;
	public SDO_ELEM_INFO_ARRAY SDO_ELEM_INFO()
		{
		if (sdo_elem_info == null) sdo_elem_info = new SDO_ELEM_INFO_ARRAY();
		return sdo_elem_info;
		}

	private SDO_ORDINATE_ARRAY sdo_ordinates = null;
	public SDO_ORDINATE_ARRAY SDO_ORDINATES()
		{
		if (sdo_ordinates == null) sdo_ordinates = new SDO_ORDINATE_ARRAY();
		return sdo_ordinates;
		}

	@Override
	public String toString()
		{
		StringBuffer result = new StringBuffer();
		result.append(MDSYS);
		result.append("SDO_GEOMETRY(");
		result.append(GTYPE); // (2001)
		result.append(", ");
		if (SDO_SRID != null) result.append(SDO_SRID);
		else result.append(NULL);
		result.append(", ");
		if (sdo_point != null)
			{
			result.append(MDSYS);
			result.append(sdo_point);
			}
		else result.append(NULL);
		result.append(", ");
		if (sdo_elem_info != null)
			{
			result.append(MDSYS);
			result.append(sdo_elem_info); // size=2 of SDO_ELEM_INFO_ARRAY(4,4,1, 1,2,1)
			}
		else result.append(NULL);
		result.append(", ");
		if (sdo_ordinates != null)
			{
			result.append(MDSYS);
			result.append(sdo_ordinates);
			}
		else result.append(NULL);
		result.append(')');
		return result.toString();
		}

	/**
	 * The constants supply the last two digits of the rendered code.
	 */
	public static class SDO_GTYPE
		{
		public static final int UNKNOWN_GEOMETRY = 0;
		public static final int POINT = 1;
		public static final int LINE_or_CURVE = 2;
		public static final int POLYGON = 3;
		public static final int COLLECTION = 4;
		public static final int MULTIPOINT = 5;
		public static final int MULTILINE_or_MULTICURVE = 6;
		public static final int MULTIPOLYGON = 7;

		public int dimensions = 2; // typically 2
		public int typeId = UNKNOWN_GEOMETRY;
		public int l = 0;

		// Rendered as dimensions, l and a two-digit type id, e.g. 2001 for a 2D point
		@Override
		public String toString()
			{
			StringBuffer result = new StringBuffer();
			result.append(dimensions);
			result.append(l);
			// Dimensions 3, l 0 and typeId 7 give 3007; ids of 10 or more get no padding.
			if (typeId < 10) result.append('0');
			result.append(typeId);
			return result.toString();
			}
		}

	public static class SDO_POINT_TYPE extends PointXYMath.SimplePointXY
		{
		public double Z;

		public SDO_POINT_TYPE()
			{
			// Negative infinity marks an unset coordinate, which toString writes as null or ?. A
			// real coordinate of negative infinity therefore cannot be rendered.
			super(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
			Z = Double.NEGATIVE_INFINITY;
			}

		// per coordinate: an unset value is written as null when true, as ? when false
		public boolean[] useNullOrQuestionMark = {true, true, true};

		@Override
		public String toString()
			{
			StringBuffer result = new StringBuffer("SDO_POINT_TYPE(");

			// X 16.4, Y 48.2 and an unset Z with default flags give SDO_POINT_TYPE(16.4, 48.2,
			// null).
			if (getX() != Double.NEGATIVE_INFINITY) result.append(getX());
			else result.append((useNullOrQuestionMark[0] ? "null" : "?"));
			result.append(", ");

			if (getY() != Double.NEGATIVE_INFINITY) result.append(getY());
			else result.append((useNullOrQuestionMark[1] ? "null" : "?"));
			result.append(", ");

			if (Z != Double.NEGATIVE_INFINITY) result.append(Z);
			else result.append((useNullOrQuestionMark[2] ? "null" : "?"));

			result.append(')');
			return result.toString();
			}
		}

	/**
	 * Holds triplets in three parallel arrays of equal length.
	 */
	public static class SDO_ELEM_INFO_ARRAY
		{
		private int[] SDO_STARTING_OFFSET;
		private int[] SDO_ETYPE;
		private int[] SDO_INTERPRETATION;

		public SDO_ELEM_INFO_ARRAY()
			{
			setNumber(0);
			}

		public void setNumber(int value)
			{
			// Reallocation drops any triplets set earlier, so setNumber must come before
			// setTriplet.
			SDO_STARTING_OFFSET = new int[value];
			SDO_ETYPE = new int[value];
			SDO_INTERPRETATION = new int[value];
			}

		public void setTriplet(int id, int STARTING_OFFSET, int ETYPE, int INTERPRETATION)
			{
			// id must be below the count last given to setNumber, or
			// ArrayIndexOutOfBoundsException is thrown.
			SDO_STARTING_OFFSET[id] = STARTING_OFFSET;
			SDO_ETYPE[id] = ETYPE;
			SDO_INTERPRETATION[id] = INTERPRETATION;
			}

		@Override
		public String toString()
			{
			if (SDO_STARTING_OFFSET.length == 0) return null;

			StringBuffer result = new StringBuffer("SDO_ELEM_INFO_ARRAY(");
			result.append(SDO_STARTING_OFFSET[0]);
			result.append(',');
			result.append(SDO_ETYPE[0]);
			result.append(',');
			result.append(SDO_INTERPRETATION[0]);
			// Triplets are flattened in order: (1,2,1) and (5,2,1) give
			// SDO_ELEM_INFO_ARRAY(1,2,1,5,2,1).
			for (int i = 1; i< SDO_STARTING_OFFSET.length; i++)
				{
				result.append(',');
				result.append(SDO_STARTING_OFFSET[i]);
				result.append(',');
				result.append(SDO_ETYPE[i]);
				result.append(',');
				result.append(SDO_INTERPRETATION[i]);
				}
			result.append(')');
			return result.toString();
			}
		}

	/**
	 * Y and Z are allocated only for 2 or 3 dimensions; a null array means that axis is not
	 * written.
	 */
	public static class SDO_ORDINATE_ARRAY
		{
		private double[] X;
		private double[] Y;
		private double[] Z;

		public SDO_ORDINATE_ARRAY()
			{
			try
				{
				setDimensionsAndPoints(1, 0);
				}
			catch (Exception e)
				{
				// noop: won't happen
				}
			}

		public void setDimensionsAndPoints(int dimensions, int count) throws Exception
			{
			if (dimensions < 1) throw new Exception("Wrong dimensions: " + dimensions);
			X = new double[count];
			if (dimensions > 1) Y = new double[count];
			if (dimensions > 2) Z = new double[count];
			// For dimensions above 3 the arrays are already reallocated when this throws.
			if (dimensions > 3) throw new Exception("Wrong dimensions: " + dimensions);
			}

		public void addPoint(int index, double X, double Y, double Z)
			{
			// index must be below the count given to setDimensionsAndPoints. Y and Z arguments are
			// dropped when those axes are not allocated.
			this.X[index] = X;
			if (this.Y != null) this.Y[index] = Y;
			if (this.Z != null) this.Z[index] = Z;
			}

		@Override
		public String toString()
			{
			// Zero points render as null, not as an empty constructor.
			if (X.length == 0) return null;

			StringBuffer result = new StringBuffer("SDO_ORDINATE_ARRAY(");
			result.append(X[0]);
			if (Y != null) { result.append(','); result.append(Y[0]); }
			if (Z != null) { result.append(','); result.append(Z[0]); }
			// Coordinates are interleaved point by point: 2D points (1,2) and (3,4) give
			// SDO_ORDINATE_ARRAY(1.0,2.0,3.0,4.0).
			for (int i = 1; i < X.length; i++)
				{
				result.append(',');
				result.append(X[i]);
				if (Y != null) { result.append(','); result.append(Y[i]); }
				if (Z != null) { result.append(','); result.append(Z[i]); }
				}
			result.append(')');
			return result.toString();
			}
		}
	}
