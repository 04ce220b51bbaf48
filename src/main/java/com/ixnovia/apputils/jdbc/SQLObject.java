/*
 * Base for named schema objects, holding a name that is never null, optional comment lines and a
 * documentation version whose negative values mean deprecated; ordering compares names.
 */
package com.ixnovia.apputils.jdbc;

public class SQLObject implements Comparable<SQLObject>
 {
  private int doc_version;
  private String name;
  private String[] comments;

  /**
   * setComment(null) still stores a one-element array, so hasComment reports true.
   */
  public final void setComment(String comment) { comments=new String[] { comment }; }
  public final void setComments(String[] comments) { this.comments=comments; }
  public final String[] getComments() { return comments; }
  public final String getCommentsAsString()
   {
    StringBuilder result=new StringBuilder();
    if (comments==null) return result.toString();
    // Each non-null comment is followed by a space, so {"a", null, "b"} gives "a b ".
    for(String c : comments) if (c!=null) { result.append(c); result.append(' '); }
    return result.toString();
   }
  public final boolean hasComment() { return comments!=null; }  
  public int getDocVersion() { return doc_version; }
  public void setDocVersion(int value) { doc_version=value; }
  public boolean isDeprecated() { return doc_version<0; }
  public final String getName() { return name; }
  public final void setName(String value) { if (value==null) value=""; this.name=value; }
  @Override public int compareTo(SQLObject other) { return name.compareTo(other.name); }
 }
