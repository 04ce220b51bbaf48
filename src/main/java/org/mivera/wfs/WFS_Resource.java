/*
 * Base for named resources, giving each one a name, title and abstract that subclasses reuse.
 */
package org.mivera.wfs;

public class WFS_Resource {
  public String Name;
  public String Title;
  public String Abstract;
}
