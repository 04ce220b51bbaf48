package com.ixnovia.apputils;

import java.util.Date;
import java.util.Properties;

/**
 *   TPropertyType defines types of objects we can
 *   store in a property. It also defines the fundamental
 *   type of the object and carries an enumeration of the
 *   units of measure.
 */  

public enum TPropertyType 
{
  // generic types
  _date( Date.class ),
  _time( Date.class ),
  _string( String.class ),
  _int( Integer.class ),
  _double( Double.class ),
  _boolean( Boolean.class ),
  _enum( TEnumeratedType.class ),
  _compoundintrange( TCompoundIntegerRange.class ),
  _properties( Properties.class ),
  
  
  // physical types, needed for unit conversions
  gps( Double.class ), 
  kph( Double.class ), 
  km( Double.class ), 
  minutes( Integer.class ), 
  
  url( String.class ), 
  metres( Double.class );
  
  /**
   * checkValue uses this to decide how to parse, and getUnderlyingType returns it.
   */
  public final Class  fundamentalType;
  
  TPropertyType( Class ft )
  {
    fundamentalType = ft;
  }
}
