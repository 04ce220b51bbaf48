/*
 * Draws a single Point record as one marker. The record is passed as the PointXY directly, since
 * Point implements that interface.
 */
package com.ixnovia.io.shp.render.shapes;

import com.ixnovia.io.shp.ShapefileRecord;
import com.ixnovia.io.shp.render.Canvas;
import com.ixnovia.io.shp.render.ShapeRenderer;
import com.ixnovia.io.shp.shapes.Point;

public class PointRenderer implements ShapeRenderer
{
	@Override
	public void render(ShapefileRecord record, Canvas canvas)
	{
		Point point = (Point)record;
		canvas.drawPoint(point);
	}
}
