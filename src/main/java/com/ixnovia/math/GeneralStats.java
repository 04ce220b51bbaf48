package com.ixnovia.math;

/** Holds summary stats for a data sequence.
 * 
 */
public class GeneralStats
{
/** Given an X and Y coordinate, find the "closest" of the points
 * in the two arrays.
 * @param x desired x
 * @param y desired y
 * @param x_coordinates array of available x values
 * @param y_coordinates array of available y values
 * @param oneLocalMinima should computation stop at local minima, assuming the function is convex?
 * @return index of a near minima point (if one is found)
 * @throws IllegalArgumentException if datasets are different sizes (or both empty).
 */
   public static int nearest(double x, double y, double[] x_coordinates, double[] y_coordinates, boolean oneLocalMinima) throws IllegalArgumentException
   {
// check sizes
      if (x_coordinates.length != y_coordinates.length)
      {
         throw new IllegalArgumentException();
      }
      if (x_coordinates.length == 0)
      {
         throw new IllegalArgumentException();
      }
// loop thru all points
      double minDist = Double.MAX_VALUE;
      int result = -1;
      for (int i = 0; i < x_coordinates.length; i++)
      {
// distance
         final double squares=(x_coordinates[i] - x) * (x_coordinates[i] - x) + (y_coordinates[i] - y) * (y_coordinates[i] - y);
         double compareDist = Math.sqrt(squares);
         // The strict < keeps the earlier index on ties.
         if (compareDist < minDist)
         {
// found real minima so far
            result = i;
            minDist = compareDist;
         }
         else
         {
            // Returns at the first point that does not improve on the best so far, so only leading
            // points up to that one are searched.
            if( oneLocalMinima )
            {
               // This check is true whenever a finite distance was seen. It stays -1 only if no
               // distance fell below Double.MAX_VALUE, for example with NaN input.
               if (result>-1)
               {
// numerical analysis says we've found one minima, so break
                  return result;
               }
            }
         }
      }
      return result;
   }

   /**
    * Ordinals are positions in the array returned by generalStats, so reordering these values
    * changes that array's layout for every caller.
    */
   public static enum INDEX
   {
      SUM, AVG, STDDEV, SUMSQR, MIN, MAX, COUNT, VARIANCE, SKEW;
   };

   public static double average(double[] values)
   {
      if (values == null)
      {
         // Null and empty input both give 0.0.
         return 0.0;
      }
      if (values.length == 0)
      {
         return 0.0;
      }
      double sum = 0.0;
      for (int i = 0; i < values.length; i++)
      {
         sum += values[i];
      }
      return sum / values.length;
   }

/**
 * calculate general stats
 * @param values
 * @return
 */
   public static double[] generalStats(double[] values)
   {
      // All slots start at 0, so empty input returns COUNT=0 with every other stat 0.
      double[] result = new double[INDEX.values().length];
      result[INDEX.COUNT.ordinal()] = values.length;
      if (values.length == 0)
      {
         return result;
      }
      result[INDEX.MIN.ordinal()] = Double.MAX_VALUE;
      result[INDEX.MAX.ordinal()] = -Double.MAX_VALUE;
      for (int i = 0; i < values.length; i++)
      {
         if (values[i] < result[INDEX.MIN.ordinal()])
         {
            result[INDEX.MIN.ordinal()] = values[i];
         }
         if (values[i] > result[INDEX.MAX.ordinal()])
         {
            result[INDEX.MAX.ordinal()] = values[i];
         }
         // TODO more efficient?
         result[INDEX.SUM.ordinal()] += values[i];
      }
      // The slot is still 0 here, so += acts as assignment.
      result[INDEX.AVG.ordinal()] += result[INDEX.SUM.ordinal()] / values.length;
// calc sum squares
      for (int i = 0; i < values.length; i++)
      {
         // SUMSQR is the sum of squared deviations from the mean, not of squared values.
         result[INDEX.SUMSQR.ordinal()] += ((values[i] - result[INDEX.AVG.ordinal()]) * (values[i] - result[INDEX.AVG.ordinal()]));
      }
      // With one value, VARIANCE, STDDEV and SKEW stay 0.
      if (values.length == 1)
      {
// protect against divide by zero errors
         return result;
      }
      // Sample variance with an n-1 divisor. For example, {1,2,3} gives AVG 2, SUMSQR 2, VARIANCE
      // 1 and STDDEV 1.
      result[INDEX.VARIANCE.ordinal()] = result[INDEX.SUMSQR.ordinal()] / (values.length - 1);
      result[INDEX.STDDEV.ordinal()] = Math.sqrt(result[INDEX.VARIANCE.ordinal()]);
      double total_skew_numerator = 0.0;
      for (int i = 0; i < values.length; i++)
      {
         double numerator = Math.pow(values[i] - result[INDEX.AVG.ordinal()], 3);
         total_skew_numerator = total_skew_numerator + numerator;
      }
      // Mean cubed deviation over sample STDDEV cubed. If all values are equal, STDDEV is 0 and
      // SKEW is NaN (0/0).
      result[INDEX.SKEW.ordinal()] = ((total_skew_numerator / values.length) / Math.pow(result[INDEX.STDDEV.ordinal()], 3));
      return result;
   }
}
