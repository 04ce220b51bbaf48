/*
 * Describes a database sequence by name, start value and step, both defaulting to 1, ordered by
 * name.
 */
package com.ixnovia.apputils.jdbc;

public class SQLSequence implements Comparable<SQLSequence>
 {
  private String name;
  private int start=1, increment=1;
  public int doc_version;
  
  public SQLSequence(String name)
   {
    this.name=name;
   }
  public String getName() { return name; }  
  public int getStart() { return start; }
  public void setStart(int fromValue) { this.start=fromValue; }
  public int getIncrement() { return increment; }
  public void setIncrement(int incrementBy) { this.increment=incrementBy; }
  @Override public int compareTo(SQLSequence other) { return name.compareTo(other.name); }  
 }
