/*
 * Draws each point of a MultiPoint record as its own marker on the canvas.
 */
package com.ixnovia.io.shp.render.shapes;

import com.ixnovia.io.shp.ShapefileRecord;
import com.ixnovia.io.shp.render.Canvas;
import com.ixnovia.io.shp.render.ShapeRenderer;
import com.ixnovia.io.shp.shapes.MultiPoint;

public class MultiPointRenderer implements ShapeRenderer
{
	@Override
	public void render(ShapefileRecord record, Canvas canvas)
	{
		MultiPoint mp = (MultiPoint)record;
		// An empty points array draws nothing.
		for (int i = 0; i < mp.points.length; i++)
			canvas.drawPoint(mp.points[i]);
	}
}
