package com.ixnovia.apputils.config;

import java.util.Enumeration;

/**
  * Represents one of many contexts, each of which contain
  * values.
  */
  
 public interface ConfigContext
 {
   /**
    *  returns the name of this context.
    *
    */

   public String getName();
   
   /**
    *  get the value, if only available
    *  at lower levels, return null.
    *
    */

   public String getValue() throws  Exception;
   
   
   /**
    *   sets the value.
    */

   public void setValue( String value ) throws Exception;


   /**
    *   get all the contexts in this level.
    *   returns an Enumeration of ConfigContext objects.
    */

   public Enumeration getSubContexts();

   /**
    * Implementations may throw when the subcontext cannot be made, so callers must handle
    * Exception.
    */
   public ConfigContext createSubContext(String name) throws Exception;

 }
