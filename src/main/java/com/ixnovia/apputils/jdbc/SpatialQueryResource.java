package com.ixnovia.apputils.jdbc;

import java.util.List;

/**
 * Produces the SQL for geometric operations, which differs between database servers.
 */
public interface SpatialQueryResource
 {
  public String getInsertLine(List<double[]> pathPoints) throws Exception; // SQL to insert a line through the given points
  /**
   * Returns an operand to place in a WHERE clause. locationFields name the columns holding each
   * row's location.
   */
  public String getInsidePolygon_SQLWhereOperand(String[] locationFields, List<double[]> vertices) throws Exception; 
  /**
   * The radius units are those the implementing server's SQL expects.
   */
  public String getInsideCircle_SQLWhereOperand(String[] fields, double centreLat, double centreLng, double radius) throws Exception;

  /** Sets the spatial reference id used by the generated SQL */
  public void setSRID(int srid);

 }
