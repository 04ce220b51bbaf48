/*
 * Camera view: the shared look-at position and angles plus a roll angle.
 */
package com.google.kml;

public class Camera extends AbstractLookAt {
    
    public double roll;
}
