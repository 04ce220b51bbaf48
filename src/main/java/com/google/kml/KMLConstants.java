/*
 * Allowed string values for the altitudeMode fields (three modes) and the colorMode field (two
 * modes).
 */
package com.google.kml;

public class KMLConstants
{
    public static final String ALTMODE_CLAMP_TO_GROUND = "clampToGround";
    public static final String ALTMODE_RELATIVE_TO_GROUND = "relativeToGround";
    public static final String ALTMODE_ABSOLUTE = "absolute";
   
    public static final String COLORMODE_NORMAL = "normal";
    public static final String COLORMODE_RANDOM = "random";
}
