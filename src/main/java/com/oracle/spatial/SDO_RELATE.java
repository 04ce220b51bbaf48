package com.oracle.spatial;

@SuppressWarnings({"ConstantConditions", "DuplicatedCode"})
public class SDO_RELATE
{
	// Both sides are written through toString, so neither may be null when toString runs.
	private Object left; // String or SDO_GEOMETRY
	private Object right; // String or SDO_GEOMETRY

	public SDO_RELATE(String Left, SDO_GEOMETRY sdoGeom)
	{
		this.left = Left;
		right = sdoGeom;
	}

	public SDO_RELATE(String Left, String Right)
	{
		this.left = Left;
		this.right = Right;
	}

	public enum Querytype
	{
		JOIN,
		WINDOW
	}

	public Querytype queryType = Querytype.WINDOW;

	public enum Mask
	{
		/**
		 * TOUCH - The boundaries of the two geometries intersect, but the
		 * interiors do not intersect.
		 */
		TOUCH,

		/**
		 * OVERLAPBDYDISJOINT - The interior and boundary of the primary
		 * geometry (first geometry in the call) overlap the boundary of the
		 * secondary geometry (second geometry in the call), but the primary
		 * does not interact with the interior of the secondary geometry.
		 */
		OVERLAPBDYDISJOINT,

		/**
		 * OVERLAPBDYINTERSECT - The interior and boundary of the primary
		 * geometry (first geometry in the call) overlap the boundary and
		 * interior of the secondary geometry (second geometry in the call).
		 * The secondary geometry has the same dimension as the primary
		 * geometry.
		 */
		OVERLAPBDYINTERSECT,

		/**
		 * EQUAL - The primary (first) and secondary (second) geometries are
		 * topologically equal; that is, their interiors intersect and no part
		 * of the interior or boundary of one geometry intersects the exterior
		 * of the other.
		 */
		EQUAL,

		/**
		 * INSIDE - The primary geometry (first geometry in the call) is
		 * entirely within the interior of the secondary geometry (second
		 * geometry in the call); that is, the boundary of the primary geometry
		 * does not touch or cross the boundary or exterior of the secondary
		 * geometry. This relationship is the inverse of CONTAINS.
		 */
		INSIDE,

		/**
		 * COVEREDBY - The boundary and interior of the primary geometry (first
		 * geometry in the call) is completely contained within the boundary or
		 * interior of the secondary geometry (second geometry in the call).
		 * At least one point of the primary geometry's interior intersects the
		 * secondary geometry's interior. This relationship is the inverse of
		 * COVERS.
		 */
		COVEREDBY,

		/**
		 * CONTAINS - The interior of the primary geometry (first geometry in
		 * the call) contains the boundary and interior of the secondary
		 * geometry (second geometry in the call); that is, no point of the
		 * secondary geometry is outside the interior of the primary geometry
		 * and at least one point of the interiors of both geometries intersect.
		 * This relationship is the inverse of INSIDE.
		 */
		CONTAINS,

		/**
		 * COVERS - The interior and boundary of the primary geometry (first
		 * geometry in the call) completely contains the boundary or interior of
		 * the secondary geometry (second geometry in the call). At least one
		 * point of the primary geometry's interior intersects the secondary
		 * geometry's interior. This relationship is the inverse of COVEREDBY.
		 */
		COVERS,

		/**
		 * ANYINTERACT - The boundaries or interiors of the two geometries
		 * intersect in any way (that is, they are not disjoint). This is the
		 * default setting for the mask parameter.
		 */
		ANYINTERACT,

		/**
		 * ON - The interior and boundary of the primary geometry (first
		 * geometry in the call) do not interact with the exterior of the
		 * secondary geometry (second geometry in the call).
		 */
		ON
	}

	// Selects the operator name that toString emits. With the default ANYINTERACT, the output is
	// "SDO_ANYINTERACT(left, right)".
	public Mask mask = Mask.ANYINTERACT;

	public double min_resolution = 0.0;

	@Override
	@SuppressWarnings("StringBufferReplaceableByString")
	public String toString()
	{
		final StringBuffer result = new StringBuffer();
		// Every mask maps to its shortcut operator, whose name is "SDO_" followed by the mask
		// name. A new Mask constant needs its own case here.
		switch( mask )
		{
			case TOUCH:
				return shortCutOperation( "SDO_TOUCH" );
			case OVERLAPBDYDISJOINT:
				return shortCutOperation( "SDO_OVERLAPBDYDISJOINT" );
			case OVERLAPBDYINTERSECT:
				return shortCutOperation( "SDO_OVERLAPBDYINTERSECT" );
			case EQUAL:
				return shortCutOperation( "SDO_EQUAL" );
			case INSIDE:
				return shortCutOperation( "SDO_INSIDE" );
			case COVEREDBY:
				return shortCutOperation( "SDO_COVEREDBY" );
			case CONTAINS:
				return shortCutOperation( "SDO_CONTAINS" );
			case COVERS:
				return shortCutOperation( "SDO_COVERS" );
			case ANYINTERACT:
				return shortCutOperation( "SDO_ANYINTERACT" );
			case ON:
				return shortCutOperation( "SDO_ON" );
			default:
			{
				result.append( "SDO_RELATE(" );
				result.append( left.toString() );
				result.append( ", " );
				result.append( right.toString() );
				result.append( ", 'mask=" );
				result.append( mask.toString() );
				result.append( " querytype=" );
				result.append( queryType.toString() );
				result.append( "'" );
				result.append( ")" );
				return result.toString();
			}
		}
	}

	// Writes "op(left, right)". For example, "SDO_EQUAL" with left "t.geom" and right "c.geom"
	// gives "SDO_EQUAL(t.geom, c.geom)". A null side throws NullPointerException.
	private String shortCutOperation(String op)
	{
		final StringBuffer result = new StringBuffer();
		result.append( op );
		result.append( "(" );
		result.append( left.toString() );
		result.append( ", " );
		result.append( right.toString() );
		result.append( ")" );

		return result.toString();
	}
}
