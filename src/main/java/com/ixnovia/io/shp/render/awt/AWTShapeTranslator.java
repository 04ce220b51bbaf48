/*
 * Converts map coordinates to AWT pixel positions, using one uniform scale for both axes and
 * flipping the y axis.
 */
package com.ixnovia.io.shp.render.awt;

import com.ixnovia.apputils.PointXY;

import java.awt.Point;

public class AWTShapeTranslator
{
	public double xPhase;
    public double yPhase;
    public double scale;
    int height;
    double aspectRatio;
	public AWTShapeTranslator(int width, int height, double xMin, double yMin, double xMax, double yMax)
	{
		this.height = height;
		xPhase = 0 - xMin;
        yPhase = 0 - yMin;
        // 20 pixels of width and 50 of height are kept for margins. The smaller of the two scales
        // keeps the aspect ratio. For example, width 520 over an x span of 100 gives 5, height 450
        // over a y span of 50 gives 8, so the scale is 5.
        double xScale = (width-20)/Math.abs(xMax-xMin);
        double yScale = (height-50)/Math.abs(yMax-yMin);
        scale = xScale > yScale ? yScale : xScale;
	}
	public Point translate(PointXY p)
    {
		Point result = new Point();
        result.x = (int)((p.getX()+xPhase)*scale);
        result.y = (int)((p.getY()+yPhase)*scale);
        result.x += 10;
        // Screen y grows downward, so the map's yMin lands 10 pixels above the bottom edge. After
        // adding 10, x starts 10 pixels from the left edge.
        result.y = height-result.y-10;
        
        return result;
    }

}
