/*
 * Draws shapefile geometry with AWT Graphics. Each map point passes through AWTShapeTranslator to
 * become a pixel before anything is drawn, and every method uses the one Graphics and translator
 * given at construction.
 */
package com.ixnovia.io.shp.render.awt;

import com.ixnovia.apputils.PointXY;
import com.ixnovia.io.shp.render.Canvas;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

public class AWTCanvas implements Canvas
{
	private AWTShapeTranslator trans;
	private Graphics g;
	public AWTCanvas(AWTShapeTranslator trans, Graphics g)
	{
		this.trans = trans;
		this.g = g;
	}
	@Override
	public void drawPoint(PointXY point)
	{
		Point ap1 = trans.translate(point);
		// A point is drawn as the outline of a 10 by 10 pixel square centred on its pixel. For
		// example, pixel (100, 50) gives a square whose corner is at (95, 45).
		g.drawRect((int)ap1.getX()-5, (int)ap1.getY()-5, 10, 10);
	}
	@Override
	public void drawLine(PointXY start, PointXY end)
	{
		Point ap1 = trans.translate(start);
		Point ap2 = trans.translate(end);
		g.drawLine(ap1.x, ap1.y, ap2.x, ap2.y);
	}
	@Override
	public void fillPolygon(PointXY[] points)
	{
		int[] xPoints = new int[points.length];
		int[] yPoints = new int[points.length];
		for (int i = 0; i < points.length; i++)
		{
			Point p = trans.translate(points[i]);
			xPoints[i] = p.x;
			yPoints[i] = p.y;
		}
		// The fill colour is random on each call: hue from 0 to 1, saturation from 0 to 0.5 and a
		// brightness factor from 0 to 1.5. Repeated renders therefore colour the same polygon
		// differently.
		g.setColor(Color.getHSBColor((float)Math.random(), (float)(Math.random()*0.5), (float)(Math.random()*1.5)));
		g.fillPolygon(xPoints, yPoints, points.length);
		// The outline is drawn in black over the fill. The Graphics is still set to black after
		// the method returns.
		g.setColor(Color.black);
		g.drawPolyline(xPoints, yPoints, points.length);
	}

	@Override
	public void drawPolygon(PointXY[] points)
	{
		// Consecutive points are joined without closing back to the first point. An empty array
		// throws ArrayIndexOutOfBoundsException at points[0].
		Point p1 = trans.translate(points[0]);
		int x1 = (int)p1.getX();
		int y1 = (int)p1.getY();
		for (int i = 1; i < points.length; i++)
		{
			Point p2 = trans.translate(points[i]);
			int x2 = (int)p2.getX();
			int y2 = (int)p2.getY();
			g.drawLine(x1, y1, x2, y2);
			x1 = x2;
			y1 = y2;
		}
	}
}
