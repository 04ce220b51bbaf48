/*
 * Wraps one output format name listed in a capabilities response.
 */
package org.mivera.wfs;

public class Format {
  public String value;
}
