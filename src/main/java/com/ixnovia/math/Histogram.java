package com.ixnovia.math;

import java.io.PrintStream;
import java.util.ArrayList;

/** A histogram, storing counts per category.
 *
 */
public class Histogram
{
   // account for missing time
   private long m_TimeFrom = -1;
   private long m_TimeTo = -1;
   protected final ArrayList<HistogramCategory> m_Data = new ArrayList<>();
   private HistogramCategory m_Above;
   private HistogramCategory m_Below;
   private double m_Start = 0.0;
// mainly for continuous data & rates
   private double m_BinWidth = 0.0;
   private double m_Min;
   private double m_Max;
//for average
   private double m_Sum;

   /** Used for fixed size buckets
    *
    */
   public Histogram()
   {
      // The default is one bin covering [0, 1).
      this(0.0, 1, 1.0);
   }

   /**
    * @param start low bound of the first category
    * @param bins
    * @param binwidth
    */
   public Histogram(double start, int bins, double binwidth)
   {
// make more sensible
      if (bins <= 0)
      {
         bins = 1;
      }
      if (binwidth <= 0)
      {
         binwidth = 1.0;
      }

      // Min starts at +infinity and max at -infinity, so the first add sets both. An empty
      // histogram reports these infinities.
      m_Min = Double.POSITIVE_INFINITY;
      m_Max = Double.NEGATIVE_INFINITY;
      m_Start = start;
      m_BinWidth = binwidth;
      // setup reads m_Start and m_BinWidth, so they must be assigned first.
      setup(bins);
      // Below's bounds do not decide placement; getCategoryAt sends anything under bin 0's low
      // here.
      m_Below = new HistogramCategory(0.0, 1.0);
      // Above starts where the last bin ends. For example, start 0 with 10 bins of width 2 gives
      // 20.
      m_Above = new HistogramCategory(start + (bins * binwidth), 1.0);
   }

   /** clear all stats
    *
    */
   public void clear()
   {
      m_Min = Double.POSITIVE_INFINITY;
      m_Max = Double.NEGATIVE_INFINITY;
      m_Sum = 0.0;
      // Bin layout and the time period are kept; only counts and running stats reset.
      m_Below.clear();
      m_Above.clear();
      for (int i = 0; i < numberOfCategories(); i++)
      {
         getCategory(i).clear();
      }
   }

   /** protected setup of all the categories
    *
    * @param bins
    */
   protected void setup(int bins)
   {
      m_Data.clear();
      // Throws after m_Data has already been cleared.
      if (bins > 1000)
      {
         throw new RuntimeException("Too many bins " + bins);
      }
      for (int i = 0; i < bins; i++)
      {
         // For example, start 5 and width 2 make bin 3 cover [11, 13).
         HistogramCategory cat
                 = new HistogramCategory(m_Start + (double) i * m_BinWidth, m_BinWidth);
         m_Data.add(cat);
      }
   }

   /** Set the period the counts refer to
    *
    * @param from
    * @param to
    */
   public void setPeriodReferredTo(long from, long to)
   {
      m_TimeFrom = from;
      m_TimeTo = to;
   }

   /** get from as a long
    *
    * @return
    */
   public long getPeriodFrom()
   {
      return (m_TimeFrom);
   }

   /** get to as a long
    *
    * @return
    */
   public long getPeriodTo()
   {
      return (m_TimeTo);
   }

   /** legacy: use size()
    *
    * @return
    */
   @Deprecated
   public int numberOfCategories()
   {
      return size();
   }

   /** get total number of elements counted
    *
    * @return
    */
   public long getTotal()
   {
      // cumulative(size()) covers below plus every bin, so this adds above to give all counts.
      return cumulative(numberOfCategories()) + m_Above.getNumber();
   }

   /** count of the below category plus all bins before the given one
    *
    * @param bin
    * @return
    */
   public long cumulative(int bin)
   {
      // The given bin itself is excluded; cumulative(0) is the below count alone.
      long result = m_Below.getNumber();
      for (int i = 0; i < bin; i++)
      {
         result += getCategory(i).getNumber();
      }
      return (result);
   }

   /** get bin count / population
    *
    * @param bin
    * @return fraction of one (100%)
    */
   public double getFraction(int bin)
   {
      // The catch covers an index outside -1..size(). An empty histogram gives NaN here, because
      // double division does not throw.
      try
      {
         return ((double) getCategory(bin).getNumber() / (double) getTotal());
      }
      catch (Exception ex)
      {
         return (0.0);
      }
   }

   /** get fraction of cumulative total up to the bin
    *
    * @param bin
    * @return fraction
    */
   public double cumulativeFraction(int bin)
   {
      try
      {
         return ((double) cumulative(bin) / (double) getTotal());
      }
      catch (Exception ex)
      {
         return (0.0);
      }
   }

   /** get percent of a bin (legacy)
    *
    * @param bin
    * @return 0 to 100 (a percent)
    */
   public double getPercent(int bin)
   {
      return (100.0 * getFraction(bin));
   }

   /** Given a percentile (fraction) get its position in this distribution (returns value based on low bounds
    *
    * @param targetFraction fraction
    * @return value
    */
   public double getPercentile(double targetFraction)
   {
      if (getTotal() == 0)
      {
         return (0.0);
      }
      double total = getTotal();
      double currentSum = m_Below.getNumber();
      double leftFrac = 0.0;
      double leftSum = 0.0;
// include 'Below' counts
      try
      {
         double rightFrac = currentSum / total;

         for (int i = 0; i < size(); i++)
         {
            // Once the running fraction passes the target, the target lies in bin i-1 (below when
            // i=0) and is interpolated linearly. For example, with width 10, bins 50 and 50 and
            // target 0.25, the result is 10*0.25/0.5 + 0 = 5.
            if (rightFrac > targetFraction)
            {
               return (getCategory(i).getWidth() * (targetFraction - leftFrac) / (getCategory(i - 1).getNumber() / total) + getCategory(i - 1).getLow());
            }
            leftSum = currentSum;
            leftFrac = leftSum / total;

            currentSum += this.getCategory(i).getNumber();
            rightFrac = currentSum / total;
         }
         // the target lies in the last bin
         if (size() > 0 && rightFrac > targetFraction)
         {
            return (getCategory(size() - 1).getWidth() * (targetFraction - leftFrac) / (getCategory(size() - 1).getNumber() / total) + getCategory(size() - 1).getLow());
         }
         // not found
         return (m_Above.getLow());
      }
      catch (Exception ex)
      {
         return (0.0);
      }
   }

   /**
    * Approximates each bin's values by its midpoint and uses an n-1 divisor; totals of 0 or 1 give
    * 0.
    */
   public double standardDeviation()
   {
      // legacy
      if (getTotal() <= 1)
      {
         return 0.0;
      }
      double avg = getAverage();
      double square_result = 0.0;
      for (int i = 0; i < size(); i++)
      {
         HistogramCategory aCat = getCategory(i);
         // For example, [10, 12) gives 11.
         double value = (aCat.getLow() + aCat.getHigh()) / 2;
         square_result += aCat.getNumber() * Math.pow(value - avg, 2);
      }
      return Math.sqrt(square_result / (getTotal() - 1));
   }

   /** Give a value in the distribution
    *
    * @param fraction
    * @return high bound of the below category
    */
   public double valueOfFraction(int fraction)
   {
      // TODO: incomplete
      return (m_Below.getHigh());
   }

   /** get number of categories
    *
    * @return
    */
   public int size()
   {
      return this.m_Data.size();
   }

   public double getMax()
   {
      return (m_Max);
   }

   public void setMax(double value)
   {
      m_Max = value;
   }

   public double getMin()
   {
      return (m_Min);
   }

   public void setMin(double value)
   {
      m_Min = value;
   }

   public double getSum()
   {
      return (m_Sum);
   }

   public void setSum(double value)
   {
      this.m_Sum = value;
   }

   public double getAverage()
   {
      try
      {
         // Uses the exact sum of added values, not bin midpoints. Empty gives NaN (0/0).
         return (getSum() / (double) getTotal());
      }
      catch (Exception ex)
      {
         return (0.0);
      }
   }

   public void merge(Histogram value)
   {
      if (value.getMax() > this.getMax())
      {
         m_Max = value.getMax();
      }
      if (value.getMin() < this.getMin())
      {
         m_Min = value.getMin();
      }
      m_Sum += value.getSum();
      // Bins are paired by index, not by range, so both histograms need the same start, width and
      // count. For a shorter other, index other.size() reads its above category and later indices
      // throw.
      for (int i = 0; i < numberOfCategories(); i++)
      {
         this.getCategory(i).add(value.getCategory(i).getNumber());
      }
      m_Above.add(value.getAbove().getNumber());
      m_Below.add(value.getBelow().getNumber());
   }

   public HistogramCategory getBelow()
   {
      return (m_Below);
   }

   public HistogramCategory getAbove()
   {
      return (m_Above);
   }

   /**
    * -1 and below map to below, size() maps to above, and larger indices throw from the list.
    */
   public HistogramCategory getCategory(int index)
   {
      HistogramCategory value = null;
      if (index < 0)
      {
         value = m_Below;
      }
      else
      {
         if (index == this.size())
         {
            value = m_Above;
         }
         else
         {
            value = m_Data.get(index);
         }
      }
      return (value);
   }

   public HistogramCategory getCategoryAt(double value)
   {
      // Linear scan. Values at or past the last bin's high, and NaN, fall through to above.
      if (value < getCategory(0).getLow())
      {
         return (m_Below);
      }
      for (int i = 0; i < numberOfCategories(); i++)
      {
         HistogramCategory cat = getCategory(i);
         if (cat.isInside(value))
         {
            return (cat);
         }
      }
      return (m_Above);
   }

   public void add(double value)
   {
      this.add(value, 1);
   }

   /** add a value that has n elements
    *
    * @param value the value to index
    * @param num number of
    */
   public void add(double value, int num)
   {
      if (value > m_Max)
      {
         m_Max = value;
      }
      if (value < m_Min)
      {
         m_Min = value;
      }
      // Weighted by num so getAverage stays a per-element mean. For example, add(2.5, 4) adds 10.
      m_Sum += (value * num);
      getCategoryAt(value).add(num);
   }

   /**
    * Print stats to a stream
    *
    * @param out
    */
   public void print(PrintStream out)
   {
      out.println("Histogram");
      for (int i = 0; i < numberOfCategories(); i++)
      {
         HistogramCategory cat = getCategory(i);
         out.println(cat.getLow() + " " + cat.getNumber());
      }
   }

   public void reshape(int start, int bins, double binwidth)
   {
      int lBinWidth = (int) (1000.0 * binwidth);
      int grain = 100000;
      while (lBinWidth % grain != 0)
      {
         grain = grain / 10;
      }
   }
}
