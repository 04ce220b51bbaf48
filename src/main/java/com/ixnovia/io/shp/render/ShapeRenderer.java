/*
 * Draws one decoded shapefile record onto a Canvas. Each implementation casts the record to the
 * one record class it handles.
 */
package com.ixnovia.io.shp.render;

import com.ixnovia.io.shp.ShapefileRecord;

public interface ShapeRenderer
{
	public void render(ShapefileRecord record, Canvas canvas);
}
