package com.ixnovia.apputils;

/**
 * interface to represent position
 **/
public interface PointXY {

    double getX();

    double getY();

    /**
     * Updates both coordinates together in one call.
     */
    void set(double x, double y);
}
