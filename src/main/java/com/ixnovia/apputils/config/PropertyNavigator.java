package com.ixnovia.apputils.config;

import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 *    Use this to load and navigate a configuration file.
 *
 */


public class PropertyNavigator
{
   private Properties data;

   public PropertyNavigator()
   {
      // A null set is turned into an empty Properties by load.
      load( null );
   }

   public PropertyNavigator( String filename )  throws Exception
   {
      Properties props  = new Properties();
      FileInputStream  fis  =  new  FileInputStream( filename );
      // Properties.load on a stream reads ISO-8859-1 text with escapes.
      props.load( fis );
      fis.close();
      load( props );
   }

   public PropertyNavigator( Properties props )
   {
      load( props );
   }

   public void load( Properties props )
   {
      // The Properties object is kept by reference, so changes made through getProperties() or by
      // the caller are seen both ways.
      data = props;
      if ( data == null  )
      {
         data = new Properties();
      }
   }


   /**
    *   Returns only those contexts where the number of tokens
    *   is equal to value.
    */

   public Properties contextDepthEqualTo( int value )
   {
      Properties result  =  new  Properties();
      // propertyNames includes keys from the defaults chain, and getProperty resolves them the
      // same way.
      Enumeration en = data.propertyNames();
      while ( en.hasMoreElements() )
      {
         String name =  ( String ) en.nextElement();
         // Depth is the number of dots plus one, so "a.b.c" has depth 3.
         if ( countContexts( name ) ==  value )
         {
            result.put( name, data.getProperty( name ) );
         }
      }
      return  result;
   }

   /**
    *  Returns only those contexts that are longer than this
    *  number of tokens.
    */

   public Properties contextDepthGreaterThan( int value )
   {
      Properties result  =  new  Properties();
      Enumeration en = data.propertyNames();
      while ( en.hasMoreElements() )
      {
         String name =  ( String ) en.nextElement();
         if ( countContexts( name ) >  value )
         {
            result.put( name, data.getProperty( name ) );
         }
      }
      return  result;
   }

   /**
    *   Returns only those contexts that are shorter than this
    *   number of tokens.
    */

   public Properties contextDepthLessThan( int value )
   {
      Properties result  =  new  Properties();
      Enumeration en = data.propertyNames();
      while ( en.hasMoreElements() )
      {
         String name =  ( String ) en.nextElement();
         if ( countContexts( name ) <  value )
         {
            result.put( name, data.getProperty( name ) );
         }
      }
      return  result;
   }


   /**
    *   Returns only those rows who's key starts with value
    */

   public Properties startingWith( String value )
   {
      Properties result =  new  Properties();
      Enumeration en = data.propertyNames();
      while ( en.hasMoreElements() )
      {
         String name = (String) en.nextElement();
         // An empty value matches every key.
         if ( name.startsWith( value ) )
         {
            result.put( name, data.getProperty( name ) );
         }
      }
      return  result;
   }

   /**
    *   Returns only those rows who's key ends with value
    */

   public Properties endingWith( String value )
   {
      Properties result =  new  Properties();
      Enumeration en = data.propertyNames();
      while ( en.hasMoreElements() )
      {
         String name = (String) en.nextElement();
         if ( name.endsWith( value ) )
         {
            result.put( name, data.getProperty( name ) );
         }
      }
      return  result;
   }

   /**
    *   Returns all rows that don't start with the
    *   value specified.
    */

   public Properties notStartingWith( String value )
   {
      Properties result =  new  Properties();
      Enumeration en = data.propertyNames();
      while ( en.hasMoreElements() )
      {
         String name = (String) en.nextElement();
         if ( ! name.startsWith( value ) )
         {
            result.put( name, data.getProperty( name ) );
         }
      }
      return  result;
   }

   /**
    *   Returns all rows that don't end with the
    *   value specified.
    */

   public Properties notEndingWith( String value )
   {
      Properties result =  new  Properties();
      Enumeration en = data.propertyNames();
      while ( en.hasMoreElements() )
      {
         String name = (String) en.nextElement();
         if ( ! name.endsWith( value ) )
         {
            result.put( name, data.getProperty( name ) );
         }
      }
      return  result;
   }

   /**
    *  Returns everything after the last '.' for the context
    */

   public String getLastContext( String value )
   {
      // Names without a dot come back whole; "a.b.c" gives "c".
      if ( countContexts( value ) < 2 ) return value;
      return value.substring( value.lastIndexOf( '.' ) + 1 );
   }

   /**
    *   Returns the properties for this set.
    */

   public Properties getProperties()
   {
      return data;
   }

   private  int  countContexts( String name )
   {
      // Null counts as 0, and an empty or dot-free name counts as 1.
      if ( name == null ) return 0;
      int result =  1;
      for( int  i=0; i< name.length(); i++ )
      {
         if ( name.charAt( i ) == '.' ) result++;
      }
      return result;
   }
}
