/*
 * A KML style element that has no members of its own.
 */
package com.google.kml;

public class Style extends KMLObject
{
}
