/*
 * Abstract base for the KML time elements, adding no members.
 */
package com.google.kml;

public abstract class TimePrimitive extends KMLObject
{
}
