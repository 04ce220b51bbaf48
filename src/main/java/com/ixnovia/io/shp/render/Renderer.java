/*
 * Abstract drawing target that supplies a Canvas. AWTRenderer reads its bounds when doInit runs,
 * so the bounds must be set first.
 */
package com.ixnovia.io.shp.render;

public abstract class Renderer
{
	public abstract void setBounds(double xMin, double yMin, double xMax, double yMax);
	public abstract Canvas getCanvas();
	public abstract void doInit();
}
