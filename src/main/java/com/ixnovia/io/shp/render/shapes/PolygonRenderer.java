/*
 * Fills each ring of a Polygon record as a separate polygon on the canvas.
 */
package com.ixnovia.io.shp.render.shapes;

import com.ixnovia.io.shp.ShapefileRecord;
import com.ixnovia.io.shp.render.Canvas;
import com.ixnovia.io.shp.render.ShapeRenderer;
import com.ixnovia.io.shp.shapes.Point;
import com.ixnovia.io.shp.shapes.Polygon;

public class PolygonRenderer implements ShapeRenderer
{
	@Override
	public void render(ShapefileRecord record, Canvas canvas)
	{
		Polygon polygon = (Polygon)record;
		for (int i = 0; i < polygon.numParts; i++)
		{
			int start = polygon.parts[i];
			// The last part ends at points.length rather than at a stored count. Every other part
			// ends at the next part's start.
			int end = polygon.points.length;
			if (i != polygon.numParts-1)
				end = polygon.parts[i+1];
			// Each ring is copied into its own array, since fillPolygon takes a whole array. For
			// example, parts {0, 5} with 9 points gives rings of 5 and 4 points.
			Point[] part = new Point[end-start];
			System.arraycopy(polygon.points, start, part, 0, part.length);
			canvas.fillPolygon(part);
		}
	}
}
