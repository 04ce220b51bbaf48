/*
 * Builds Oracle Spatial SQL strings without touching a database. It produces a CREATE INDEX
 * statement for a spatial column, and SDO_FILTER or SDO_RELATE conditions whose window is a
 * geometry rendered by SDO_GEOMETRY.toString. Every name is prefixed with SDO_GEOMETRY.MDSYS, read
 * at call time.
 */
package com.oracle.spatial;

public class QueryBuilder
	{
	/**
	 * ("shops", "geom", POINT) gives CREATE INDEX shops_spidx ON shops (geom) INDEXTYPE IS
	 * MDSYS.SPATIAL_INDEX PARAMETERS ('layer_gtype=POINT'); the trailing semicolon is part of the
	 * string.
	 */
	public String createSpatialIndex(String spatialTableName, String spatialColumnName, int sdo_GTYPE)
		{
		StringBuffer result = new StringBuffer();
		result.append("CREATE INDEX ");
		result.append(spatialTableName);
		result.append("_spidx ON ");
		result.append(spatialTableName);
		result.append(" (");
		result.append(spatialColumnName);
		result.append(") INDEXTYPE IS ");
		result.append(SDO_GEOMETRY.MDSYS);
		result.append("SPATIAL_INDEX");
		// Only UNKNOWN_GEOMETRY (0) omits PARAMETERS; an id outside the constants still adds
		// layer_gtype=UNKNOWN_GEOMETRY through lookupGTYPE's default.
		if (sdo_GTYPE != SDO_GEOMETRY.SDO_GTYPE.UNKNOWN_GEOMETRY)
			{
			result.append(" PARAMETERS ('layer_gtype=");
			result.append(lookupGTYPE(sdo_GTYPE));
			result.append("')");
			}
		result.append(';');
		return result.toString();
		}

	public String lookupGTYPE(int sdo_GTYPE)
		{
		switch (sdo_GTYPE)
			{
			case SDO_GEOMETRY.SDO_GTYPE.POINT:
				return "POINT";
			case SDO_GEOMETRY.SDO_GTYPE.LINE_or_CURVE:
				return "LINE";
			case SDO_GEOMETRY.SDO_GTYPE.POLYGON:
				return "POLYGON";
			case SDO_GEOMETRY.SDO_GTYPE.COLLECTION:
				return "COLLECTION";
			case SDO_GEOMETRY.SDO_GTYPE.MULTIPOINT:
				return "MULTIPOINT";
			case SDO_GEOMETRY.SDO_GTYPE.MULTILINE_or_MULTICURVE:
				return "MULTILINE";
			case SDO_GEOMETRY.SDO_GTYPE.MULTIPOLYGON:
				return "MULTIPOLYGON";
			default:
				return "UNKNOWN_GEOMETRY";
			}
		}

	public String WHERE_SDO_FILTER(String spatialColumnName, SDO_GEOMETRY sdo_object)
		{
		StringBuffer result = new StringBuffer();
		result.append(SDO_GEOMETRY.MDSYS);
		result.append("SDO_FILTER(");
		result.append(spatialColumnName);
		result.append(", ");
		result.append(sdo_object.toString());
		result.append(") = 'TRUE'");
		return result.toString();
		}

	public String WHERE_SDO_RELATE(String spatialColumnName, SDO_GEOMETRY sdo_object)
		{
		StringBuffer result = new StringBuffer();
		result.append(SDO_GEOMETRY.MDSYS);
		result.append("SDO_RELATE(");
		result.append(spatialColumnName);
		result.append(", ");
		result.append(sdo_object.toString());
		// With the mask fixed to anyinteract, the condition is true for any interaction with the
		// window.
		result.append(", 'mask=anyinteract querytype=window') = 'TRUE'");
		return result.toString();
		}
	}
