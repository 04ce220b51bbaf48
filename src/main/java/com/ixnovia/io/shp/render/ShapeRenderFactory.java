/*
 * Chooses the ShapeRenderer that draws a given numeric shapefile shape-type code.
 */
package com.ixnovia.io.shp.render;

import com.ixnovia.io.shp.render.shapes.LineRenderer;
import com.ixnovia.io.shp.render.shapes.MultiPointRenderer;
import com.ixnovia.io.shp.render.shapes.PointRenderer;
import com.ixnovia.io.shp.render.shapes.PolyLineZRenderer;
import com.ixnovia.io.shp.render.shapes.PolygonRenderer;

public class ShapeRenderFactory
{
	public static ShapeRenderer getRenderer(int shape)
	{
		ShapeRenderer renderer = null;
		// The codes match EnumSHPs values: 1 point, 3 polyline, 5 polygon, 8 multipoint, 13
		// polyline Z. Any other code, including 0 for a null shape, matches no case and returns
		// null, so callers must check the result before calling render.
		switch (shape)
		{
			case 1:		renderer = new PointRenderer();	break;  
			case 3:		renderer = new LineRenderer();	break;
			case 5:		renderer = new PolygonRenderer();	break;
			case 8:		renderer = new MultiPointRenderer();	break;
			case 13:	renderer = new PolyLineZRenderer();	break;
		}
		return renderer;
	}
}
