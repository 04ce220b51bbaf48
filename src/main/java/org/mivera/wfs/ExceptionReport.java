/*
 * Holds the code, locator and text of one service exception report, with no behaviour of its own.
 */
package org.mivera.wfs;

public class ExceptionReport {
  public String exceptionCode;
  public String locator;
  public String ExceptionText;
}
