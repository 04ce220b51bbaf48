/*
 * Color style that adds an icon reference, a scale and a heading.
 */
package com.google.kml;

public class IconStyle extends ColorStyle
{
    public String href;
    public double scale;
    public double heading;

    public IconStyle()
    {
    }
}
