package com.ixnovia.math;

/** Histogram block with data
 *
 */
public class HistogramCategory
{
   private long m_Number = 0;
   private double m_Low = 0.0;
   private double m_Width = 1.0;
   private double m_TempValue = 0.0;
   private boolean hasValue = false;

   public long getNumber()
   {
      return (m_Number);
   }

   /** add elements
    *
    * @param howmany
    */
   public void add(long howmany)
   {
      // hasValue becomes true on any add, including add(0).
      m_Number += howmany;
      hasValue = true;
   }

   public boolean hasValue()
   {
      return hasValue;
   }

   /** lower range (inclusive)
    *
    * @return
    */
   public double getLow()
   {
      return (m_Low);
   }

   public double getWidth()
   {
      return (m_Width);
   }

   /** Higher range (exclusive)
    *
    * @return
    */
   public double getHigh()
   {
      return (m_Low + m_Width);
   }

   /** is a point inside this category
    * @param value
    * @return
    */
   public boolean isInside(double value)
   {
      // Half-open range [low, low+width). For example, with low 10 and width 2, the value 12
      // belongs to the next bin.
      return (value >= getLow()) && (value < getHigh());
   }

   public void clear()
   {
      // hasValue is left as it is.
      m_Number = 0;
      m_TempValue = 0.0;
   }

   /**
    * Width is not checked here; Histogram passes only positive widths.
    */
   public HistogramCategory(double low, double width)
   {
      m_Low = low;
      m_Width = width;
   }

   /** Used for temporarily storing values, proximity might depend on this, or these values might be mathematically calculated
    *
    * @param value
    */
   public void setTempValue(double value)
   {
      this.m_TempValue = value;
   }

   public double getTempValue()
   {
      return m_TempValue;
   }
}
