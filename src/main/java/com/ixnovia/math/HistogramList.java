package com.ixnovia.math;

import java.util.ArrayList;

/** Array of Histograms
 *
 * For example, one histogram per day.
 *
 */
public class HistogramList
{
   private final ArrayList<Histogram> data = new ArrayList<>();

   @Deprecated
   public Histogram elementAt(int index)
   {
      return get(index);
   }

   /** "get" a histogram
    *
    * @param index
    * @return
    */
   public Histogram get(int index)
   {
      // Throws IndexOutOfBoundsException outside 0..size()-1.
      return data.get(index);
   }

   @Deprecated
   public void addElement(Histogram value)
   {
      add(value);
   }

   /**
    * Stores the same Histogram instance; later changes to it show through this list.
    */
   public void add(Histogram value)
   {
      data.add(value);
   }

   public void addAll(TimeSeries value)
   {
      // Appends value's entries in index order after any existing ones.
      for (int i = 0; i < value.size(); i++)
      {
         add(value.getCategory(i));
      }
   }

   public int size()
   {
      return (data.size());
   }
}
