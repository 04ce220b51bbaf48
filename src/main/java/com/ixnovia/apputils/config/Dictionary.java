package com.ixnovia.apputils.config;

/**
 *   Implements a dictionary, which is a simpler form of
 *   tightly optimized form of a dictionary.
 */

public interface Dictionary
{
   /**
    *   Return the entry associated with the specific word.
    *   The interface is truely dumb at this level, accepting
    *   that the caller manages the complexity of the associated
    *   search trees involved in fetching a word.
    *
    *   @return null if the word is not stored within the Dictionary
    *   @return Entry or null if not found
    *   @throws Exception for derived types.
    */

   public Entry lookup( String word ) throws  Exception;


   /**
    *   Return the entry associated with the specific word.
    *   If the word is not found, strip trailing characters from
    *   the input word and check memory in a continual search.
    *
    *   @return null if the word is not stored within the Dictionary
    *   @return Entry or null if not found
    *   @throws Exception for derived types.
    */

   public Entry lookupRecursive( String word )  throws  Exception;


   /**
    *   Store a word in memory.
    */

   public void addEntry( Entry e )  throws Exception;


   /**
    *   Creates an Entry in the dictionary with referential
    *   link. To create refereniceLinks, simply specify
    *   a word of the form "word:to:reference:to".
    */

   public void addEntry( String word, String meaning, String information )  throws Exception;
}
