/*
 * Draws a PolyLine record as connected line segments, with one separate chain for each part.
 */
package com.ixnovia.io.shp.render.shapes;

import com.ixnovia.io.shp.ShapefileRecord;
import com.ixnovia.io.shp.render.Canvas;
import com.ixnovia.io.shp.render.ShapeRenderer;
import com.ixnovia.io.shp.shapes.Point;
import com.ixnovia.io.shp.shapes.PolyLine;

public class LineRenderer implements ShapeRenderer
{
	@Override
	public void render(ShapefileRecord record, Canvas canvas)
	{
		PolyLine line = (PolyLine)record;
		for (int i = 0; i < line.numParts; i++)
		{
			int start = line.parts[i];
			// parts holds the index of each part's first point. A part ends at the next part's
			// start, or at numPoints for the last part. For example, parts {0, 3} with numPoints 5
			// gives points 0 to 2, then points 3 to 4.
			int end = line.numPoints;
			if (i != line.numParts-1)
				end = line.parts[i+1];
			Point p1 = line.points[start];
			// A part with a single point draws no segment.
			for (int j = start+1; j < end; j++)
			{
				Point p2 = line.points[j];
				canvas.drawLine(p1, p2);
				p1 = p2;
			}
		}
	}
}
