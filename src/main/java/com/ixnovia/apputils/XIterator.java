package com.ixnovia.apputils;

import java.util.ArrayList;
import java.util.Observer;

/**
 * XIterator can iterate over several dimensions which are
 * associated with generic, measured values.
 */

public class XIterator
{
    private int clicks = 0;
    private int timesClocked = 0;


    private IteratorDimension getDimension(int index) {
        // The list is untyped, so every element must be an IteratorDimension or this cast throws.
        return (IteratorDimension) dimensions.get(index);
    }

    private ArrayList dimensions = new ArrayList();

    // smallest dimension that incremented in last pulse.
    // overflow occurred to get to this dimension.
    protected int currentDim;

    // externalised advance.
    public void click()
    {
        int internalDim = 0;

        // Every pulse starts at dimension 0, the fastest-changing one.
        currentDim = 0;
        clicks++;

        for (int i = 0; i < size(); i++)
        {
            // A dimension that overflows must raise currentDim during its click. Otherwise the
            // pulse ends at the return below.
            getDimension(currentDim).click();
            // With two dimensions, a carry from dimension 0 clicks dimension 1. timesClocked rises
            // only when the last dimension also carries.
            if (currentDim > internalDim) {
                // currentDim overflowed
                internalDim++;
            } else {
                // value incremented OK
                return;
            }
        }
        // all dimensions have progressed, we
        // have a complete click.
        timesClocked++;
    }

    /**
     * Return the number of click events. This is
     * the number of times the clock function has been invoked.
     */

    public int clicks()
    {
        return clicks;
    }

    /**
     * Returns the current position within the iterator.
     * The position is the number of events into the current
     * progression that have occurred.
     */

    public int position(int dimension)
    {
        return getDimension(dimension).position();
    }

    /**
     * Returns true if the currentPos dimension is at
     * its start
     */

    public boolean atStart(int dimension)
    {
        return getDimension(dimension).atStart();
    }

    /**
     * Returns the value represented by the currentPos
     * progressor. It is up to sub-classes to represent
     * values for this progressor.
     */

    public double read(int dimension)
    {
        return getDimension(dimension).getValue();
    }

    /**
     * Returns the number of dimensions in the
     * progression engine.
     */

    public int size()
    {
        return dimensions.size();
    }

    /**
     * Clears all progressors.
     */

    public void clear()
    {
        // Counters and currentDim are left as they are; only the dimensions are dropped.
        dimensions.clear();
    }

    /**
     * Add a dimension that contains a Calendar based
     * pulsar.
     * @param startTime progression from time.
     * @param calIncrementType Calendar increment type from Calendar.XXX enumeration add(Sampler.minute, 1)
     * @param increment each calIncrementType for each click
     * @param steps where 0 means go forever.
     */

    public void addDimension(long startTime, int calIncrementType, int increment, int steps)
    {
      CalendarIteratorDimension dimension = new CalendarIteratorDimension( startTime, calIncrementType, increment, steps );
      dimensions.add(dimension);
      dimension.setIterator( this ); 
      // Adding a dimension resets clicks, timesClocked and every existing dimension to its start.
      reset();
    }

    /**
     * Add a dimension that contains a numeric range
     * positioner.
     */

    public void addDimension(double from, double step, int steps)
    {
        NumericIteratorDimension dimension = new NumericIteratorDimension(from, step, steps);
        dimensions.add(dimension);
        dimension.setIterator( this ); 
        reset();
    }

    /**
     * Resets the current as absolute zero.
     * Essentially all progressors are set to their start points.
     */

    public void reset()
    {
        timesClocked = 0;
        clicks  =  0;
        for (int i = 0; i < size(); i++)
        {
            getDimension(i).reset();
        }
    }

    /**
     * Returns the number of times the clock function has returned
     * to the 0 position.
     */

    public int timesClocked()
    {
      return timesClocked;
    }
    
    /**
     * Returns true if timesClocked() > 0
     */
    
    public boolean hasClocked(){
    	return timesClocked > 0;
    }
  
   /**
    *
    * Runs iterator, notifying the observer on each click
    * until the iterator has clocked once.
    *
    */

    public static void run( XIterator progress, Observer observer )
    {
      // Notifies the observer until the first overflow.
      while (progress.timesClocked() < 1)
      {
          // The observer sees each position before it is clicked, including the start. It never
          // sees the position reached by the overflowing click, and this call only returns once
          // timesClocked becomes nonzero.
          observer.update(null, progress);
          progress.click();
      }
    }

    public String toString()
    {
      StringBuffer result = new StringBuffer();
      for (int i = 0; i < size(); i++)
      {
          result.append(getDimension(i));
          // Each dimension's text is followed by a space, including the last one.
          result.append(' ');
      }
      return result.toString();
    }

}
