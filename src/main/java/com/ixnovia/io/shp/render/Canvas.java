/*
 * Drawing surface that shape renderers call with map coordinates. AWTCanvas turns those
 * coordinates into screen pixels.
 */
package com.ixnovia.io.shp.render;

import com.ixnovia.apputils.PointXY;

public interface Canvas
{
	public void drawPoint(PointXY point);
	public void drawLine(PointXY point1, PointXY point2);
	public void drawPolygon(PointXY[] points);
	public void fillPolygon(PointXY[] points);
}
