/*
 * A counter that steps through a fixed number of positions and maps each to the value from +
 * position * step. Like one wheel of an odometer, it wraps to 0 and calls the inherited clocked()
 * each time it completes a cycle.
 */
package com.ixnovia.apputils;

class NumericIteratorDimension extends IteratorDimension{

    //------------------------------------------------------------
    private double from;
    private double step;
    private int steps;
    private int currentstep;

    //------------------------------------------------------------
    public NumericIteratorDimension(int steps){
        this(0, 1, steps);
    }

    //------------------------------------------------------------
    public NumericIteratorDimension(double step, int steps){
        this(0, step, steps);
    }

    //------------------------------------------------------------
    public NumericIteratorDimension(double from, double step, int steps){
        this.from = from;
        this.step = step;
        this.steps = steps;
    }

    //------------------------------------------------------------
    public void click(){
        // With steps = 3 the position goes 1, 2, then back to 0 with clocked() called; with steps
        // of 0 or less it never wraps.
        currentstep++;
        if(currentstep == steps){
            currentstep = 0;
            clocked();
        }
    }

    //------------------------------------------------------------
    public void reset(){
        currentstep = 0;
    }

    //------------------------------------------------------------
    public int position(){
        return currentstep;
    }

    //------------------------------------------------------------
    public double getValue(){
        // For from 0.5 and step 0.25, positions 0 to 3 give 0.5, 0.75, 1.0 and 1.25.
        return from + currentstep * step;
    }

    //------------------------------------------------------------
}
