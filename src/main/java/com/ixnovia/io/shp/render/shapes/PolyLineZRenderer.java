/*
 * Draws a PolyLineZ record part by part, reading it through getters. Only x and y reach the
 * canvas.
 */
package com.ixnovia.io.shp.render.shapes;

import com.ixnovia.io.shp.ShapefileRecord;
import com.ixnovia.io.shp.render.Canvas;
import com.ixnovia.io.shp.render.ShapeRenderer;
import com.ixnovia.io.shp.shapes.Point;
import com.ixnovia.io.shp.shapes.PolyLineZ;

public class PolyLineZRenderer implements ShapeRenderer
{
	@Override
	public void render(ShapefileRecord record, Canvas canvas)
	{
		PolyLineZ linez = (PolyLineZ)record;
		for (int i = 0; i < linez.getNumParts(); i++)
		{
			int start = linez.getParts()[i];
			// The parts are split the same way as in LineRenderer: the last part runs up to
			// getNumPoints.
			int end = linez.getNumPoints();
			if (i != linez.getNumParts()-1)
				end = linez.getParts()[i+1];
			Point p1 = linez.getPoints()[start];
			for (int j = start+1; j < end; j++)
			{
				Point p2 = linez.getPoints()[j];
				canvas.drawLine(p1, p2);
				p1 = p2;
			}
		}
	}
}
