/*
 * A KML line that adds nothing of its own and keeps everything from AbstractLine.
 */
package com.google.kml;

public class LineString extends AbstractLine
{
}
