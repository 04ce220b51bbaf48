/*
 * Opens an AWT Frame of the given pixel size and builds an AWTCanvas on it. The canvas maps the
 * stored map bounds onto the frame.
 */
package com.ixnovia.io.shp.render.awt;

import com.ixnovia.io.shp.render.Canvas;
import com.ixnovia.io.shp.render.Renderer;

import java.awt.Frame;

public class AWTRenderer extends Renderer
{
	private Frame frame;
	private int height;
	private int width;
	private double xMin;
	private double yMin;
	private double xMax;
	private double yMax;
	private AWTCanvas canvas;
	public AWTRenderer(int width, int height)
	{
		this.width = width;
		this.height = height;
	}
	@Override
	public void setBounds(double xMin, double yMin, double xMax, double yMax)
	{
		this.xMin = xMin;
		this.yMin = yMin;
		this.xMax = xMax;
		this.yMax = yMax;
	}
	@Override
	public void doInit()
	{
		// setBounds must be called before this method, because the translator reads the bounds
		// only here. Later setBounds calls do not change a canvas that already exists.
		frame = new Frame();

		frame.setBounds(0, 0, width, height);
		frame.setVisible(true);

		AWTShapeTranslator trans = new AWTShapeTranslator(width,
				height,
				xMin,
				yMin,
				xMax,
				yMax);
		// The Graphics is taken from the frame right after the frame is shown. getCanvas returns
		// null until doInit has run.
		canvas = new AWTCanvas(trans, frame.getGraphics());
	}
	@Override
	public Canvas getCanvas()
	{
		return canvas;
	}
	
	
}
