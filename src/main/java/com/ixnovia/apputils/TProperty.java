package com.ixnovia.apputils;

/**
 *    Represents a keyed property which is present in source text as
 *    key=vlaue and stored in memory as a string value. All numeric values
 *    extend TProperty as TProperties.
 * 
 *    Members relate to by editors supporting the model, and to
 *    internal processing.
 *
 */
public class TProperty implements Comparable<Object>, Cloneable
{
   // the unique id of this property.
   protected  String  key;
   // a string version of the value.
   private  String  value;
   // a title for display to the user in editors
   private  String  title;
   // a help text for display to the user in editor
   private  String  help;
   // the units of measurement. When compiling other
   // objects systems, translation to a fundamental
   // value will be done using these units.
   private TPropertyType units = TPropertyType._string;
   // a group label, to be used to group properties
   // in the user interface
   private  String group;
   // a range specifier.
   private String range;
   // the default value
   private String defaultValue;
   // editor key
   private String editorKey;
   
   
   protected TProperty()
   {
   }
   
   public TProperty( String id )
   {
      // The id doubles as the display title until setTitle is called.
      key   = id;
      title = id;
      value = null;
   }
   
   public TProperty( String id, String title, String value )
   {
      key = id;
      // Goes through setTitle, so a subclass that overrides setTitle sees the constructor's title
      // too.
      setTitle( title );
      this.value = value;
   }
    
   public String getId()
   {
   	return key;
   }
   
   public String getEditorKey()
   {
   	return editorKey;
   }
    
   // Do not override these 4 methods in this or derived objects without good reason.
   // Derived types should do internal checks using checkValue() to validate
   // the value.
   
   public void setValue( String v ) throws Exception
   {
     value = v;
   }
   
   public void setValue( int v )
   {
     value = Integer.toString( v );
   }
   
   public String getValue(){
   	// An unset value reads as "", so asInt, asDouble and asLong on an unset property throw
   	// NumberFormatException.
   	return value == null ? "" : value.toString();
   }
   
   // NEVER put validation code in these methods, use setValue( String value )
   
    public int asInt() throws Exception
    {
       return Integer.parseInt( getValue() );
    }
    
    public double asDouble() throws Exception
    {
       return Double.parseDouble(getValue());
    }
    
    public long asLong() throws Exception
    {
      return Long.parseLong(getValue());
    }
    
    public String asString()
    {
      return getValue();
    }
    
    public TProperties asTProperties()
    {
      // Returns null for a plain TProperty instead of throwing.
      if (this instanceof TProperties)
      {
    	  return (TProperties)this;
      }
      return null;
    }
    
   public String getDefault(){
	   return defaultValue;
   }
   
   public void setDefault(String value){
	    defaultValue = value;
   }
    
   public String getTitle()
   {
      return  title;
   }
   
   public void setTitle( String value )
   {
      title =  value;
   }
   
   public String getGroup()
   {
      return  group;
   }
   
   public void setGroup( String value )
   {
      group =  value;
   }
   
   public String getHelp()
   {
      return  help;
   }
   
   public void setHelp( String value )
   {
      help =  value;
   }
   
   public TPropertyType getUnits(){
   	return units;
   }
   
   public final void setUnits( TPropertyType value )
   {
   	 units = value;
   }
   
   public String getRange()
   {
      return  range;
   }
   
   public void setRange( String value )
   {
      range =  value;
   }
   
   // Returns the type of this object
   // when it is cloned, or included in
   // a dataSource for further processing
   public Class getUnderlyingType()
   {
     // Throws NullPointerException if setUnits(null) was called; the field otherwise starts as
     // _string.
     return units.fundamentalType;
   }
   
   // we get units conversion performed by some other object,
   // So it is setting the fundamental value, such that:
   // value = (units * value)
   public boolean hasFundamentalUnits()
   {
     if (units != null )
     {
        // Generic types start with an underscore, so _double gives true and metres gives false.
        return units.name().startsWith( "_" );
     }
     return false;
   }
   
   // override this in derived types and allow
   // derived types to throw errors in order to prevent
   // value checking.
   protected void checkValue( String value ) throws Exception 
   {
      // The parsed result is thrown away; only the exception matters. Only Integer and Double
      // types are checked, so any string passes for the other types. For example, "3.5" fails for
      // _int but passes for _double.
      if ( units.fundamentalType ==  Integer.class )
      {
          Integer.parseInt( value );
      }
      else
      if ( units.fundamentalType == Double.class )
      {
          Double.parseDouble( value );
      }
   }
   
   /**
    *   Object Overrides
    */
    
    public String toString()
    {
       // The title is preferred over the key, so sorting and display use the title.
       if ( title != null )
       return title;
       return key;
    }
   
    public int compareTo ( Object  value )
    {
      // Orders by display text, not by key, and throws NullPointerException on a null argument.
      return toString().compareTo(value.toString());
    }
    
    public Object clone() throws CloneNotSupportedException 
    {
      try
      {
         // Any failure in copy, including reflection errors, comes back as a
         // CloneNotSupportedException that carries only the message.
         return copy();
      }
      catch (Exception ex )
      {
        // transpose the msg. 
        throw new CloneNotSupportedException( ex.getMessage() );
      }
   }
   
   /**
    *  A fast copy() method.
    */
   
   public TProperty copy() throws Exception
   {
     // The runtime class needs a no-argument constructor that can be reached from here, or copy
     // throws. Subclass fields are carried only if the subclass extends copyTo.
     TProperty result = (TProperty)getClass().newInstance();
     copyTo(result);
     return result;
   }
   
   /**
    *  Make a copy of this property, and assign it the
    *  supplied newId. This method only copies
    *  key, value, title, help, units, group, editor key,
    *  range, and default. Derived types have more
    *  members influencing their behaviour. If you plan on
    *  creating a TProperties in this way, you should override 
    *  this method.
    *
    */
    
    public TProperty copy( String newId ) throws Exception
    {
      TProperty result = copy();
      // The key is replaced after copyTo, so every other field still matches the source.
      result.key = newId;
      return result;
   }

   /**
    *   Copies this TProperty to the result TProperty.
    */
    
   protected void copyTo( TProperty result )
   {
      // Null source fields are skipped, so the new instance keeps its own starting values for
      // them, such as units _string.
      if ( this.key != null )       result.key = this.key.substring(0);
      if ( this.value != null )     result.value = this.value.substring(0);
      if ( this.title != null )     result.title = this.title.substring(0);
      if ( this.help != null )      result.help = this.help.substring(0);
      // Looking the constant up by name gives the same enum constant.
      if ( this.units != null )     result.units = TPropertyType.valueOf( this.units.name() );
      if ( this.group != null )     result.group = this.group.substring(0);
      if ( this.editorKey != null)  result.editorKey = this.editorKey.substring(0);
      if ( this.range != null )     result.range = this.range.substring(0);
      if ( this.defaultValue != null )     result.defaultValue = this.defaultValue.substring(0);
   }
   
   
}
