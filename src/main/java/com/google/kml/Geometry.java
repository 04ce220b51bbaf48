/*
 * Empty base type for shapes; AbstractLine extends it.
 */
package com.google.kml;

public abstract class Geometry extends KMLObject
{
}
