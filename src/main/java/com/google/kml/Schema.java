/*
 * A KML schema element that has no members of its own.
 */
package com.google.kml;

public class Schema extends KMLObject
{
}
