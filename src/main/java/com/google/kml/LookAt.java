/*
 * A KML view that adds only a public range field to AbstractLookAt.
 */
package com.google.kml;

public class LookAt extends AbstractLookAt
{
    /**
     * Distance in metres from the point given by the coordinate.
     */
    public double range;
}
