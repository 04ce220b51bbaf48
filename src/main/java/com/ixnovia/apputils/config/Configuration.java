package com.ixnovia.apputils.config;

import java.util.Properties;

/**
 *    Configuration is a static interface to the PropertyNavigator class.
 *    Simply call the load( Properties p ) method or load( String propertyFilename )
 *    and then you may call Configuration.navigator() to retrive
 *    config stored in the configuration file.
 *
 */
 
public class Configuration 
{
  /**
   * Null until a load method runs, so navigator() returns null before then. Each load replaces the
   * previous navigator.
   */
  private static PropertyNavigator pn;

  public static  void  load( String filename )  throws  Exception
  {
   	pn =  new PropertyNavigator( filename );
  }
  
  public static void load( Properties props )  throws  Exception
  {
   	pn =  new PropertyNavigator( props );
  }
  
  public static PropertyNavigator  navigator()
  {
   	return pn;
  }
}
