/*
 * Holds a date-time formatter with no zone suffix or fractional seconds, fixed to GMT in the
 * constructor instead of the JVM's default zone.
 */
package org.mivera.wfs;

import java.text.SimpleDateFormat;
import java.util.SimpleTimeZone;

public class WFSFormats {
  public final SimpleDateFormat ISO_DATE_TIME = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
  
  public WFSFormats() {
      SimpleTimeZone GMT=new SimpleTimeZone(0, "GMT+00:00");
      ISO_DATE_TIME.setTimeZone(GMT);      
  } 
}
