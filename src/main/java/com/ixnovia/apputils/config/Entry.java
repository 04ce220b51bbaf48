package com.ixnovia.apputils.config;

import java.util.Collection;

/** 

  *   An entry is complex. Provide an interface. You need to have a
  *   word, an implication, and related information.
  */
 
 public interface Entry
 {   
    /**
     *    Return the word.
     */
     
    public String getWord();
    
    /**
     *    Return the meaning of the word to the perceiving entity.
     */
     
    public String getMeaning();
    
    /**
     *    Get information associated with the word Entry. This
     *    could be anything.
     */
 
    public String getInformation();

    /**
     *     Return an associated sub entry. Although each entry
     *     might be associated with several entries, one is always
     *     available as a subject, and may be used to make pairs
     *     of such objects.
     */

    public Entry getSubEntry();

    /**
     *   Returns the set of references to this object.
     *   If a krate, the references will be to it's creator
     *   otherwise.
     */
     
    public Collection getReferences();
 }
