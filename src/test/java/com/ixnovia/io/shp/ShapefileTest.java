/*
 * Tests writing shapefiles with their DBF rows and reading them back, the byte layout of measured
 * records, and drawing records with AWT. roundTrip numbers each record from 1, gives it a DBF row,
 * writes all records with ESRIShapefileWriter, reads them again through SHPFileReader and checks
 * the rows. The other tests use its result to check coordinates, bounds, the file header and the
 * drawn pixels.
 */
package com.ixnovia.io.shp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixnovia.apputils.PointXYMath;
import com.ixnovia.io.dbf.DBFField;
import com.ixnovia.io.shp.render.ShapeRenderFactory;
import com.ixnovia.io.shp.render.awt.AWTCanvas;
import com.ixnovia.io.shp.render.awt.AWTShapeTranslator;
import com.ixnovia.io.ByteUtils;
import com.ixnovia.io.shp.shapes.EnumSHPs;
import com.ixnovia.io.shp.shapes.MultiPointM;
import com.ixnovia.io.shp.shapes.Null;
import com.ixnovia.io.shp.shapes.Point;
import com.ixnovia.io.shp.shapes.PointM;
import com.ixnovia.io.shp.shapes.PolyLine;
import com.ixnovia.io.shp.shapes.PolyLineM;
import com.ixnovia.io.shp.shapes.Polygon;

class ShapefileTest {
    @TempDir
    Path dir;

    /**
     * One character, one numeric and one logical column, used for every file written here. The
     * numeric column has width 8 with 2 decimals, and 1.5 * i keeps two or fewer decimals.
     */
    static final DBFField[] FIELDS = {
            new DBFField("NAME", 'C', 12, 0), new DBFField("SIZE", 'N', 8, 2), new DBFField("OK", 'L', 1, 0) };

    /**
     * The record count in the DBF header is checked before any record is read. Reading stops when
     * next() returns null. Each row is checked as an Object array, so the stored types must come
     * back as String, Double and Boolean.
     */
    private List<ShapefileRecord> roundTrip(String name, ShapefileRecord... shapes) throws Exception {
        ShapefileRecordList list = new ShapefileRecordList();
        for (int i = 0; i < shapes.length; i++) {
            // Record numbers start at 1, so the second record read back reports 2.
            shapes[i].setNumber(i + 1);
            shapes[i].setDBFData(new Object[] { name + i, 1.5 * i, i % 2 == 0 });
            list.add(shapes[i]);
        }
        new ESRIShapefileWriter(dir.toString(), name, FIELDS).writeAll(list);
        List<ShapefileRecord> result = new ArrayList<>();
        try (SHPFileReader reader = new SHPFileReader(new File(dir.toFile(), name + ".shp"))) {
            assertEquals(shapes.length, reader.getDBFHeader().recordCount);
            for (ShapefileRecord r = reader.next(); r != null; r = reader.next()) {
                result.add(r);
            }
        }
        assertEquals(shapes.length, result.size());
        for (int i = 0; i < shapes.length; i++) {
            assertArrayEquals(new Object[] { name + i, 1.5 * i, i % 2 == 0 }, result.get(i).getDBFData());
        }
        return result;
    }

    @Test
    void writesAndReadsPointsLinesAndPolygonsWithTheirRows() throws Exception {
        List<ShapefileRecord> points = roundTrip("points",
                ShapeFactory.newPointShape(1, -37.8, 144.9), ShapeFactory.newPointShape(2, -37.9, 145.0));
        assertEquals(145.0, ((Point) points.get(1)).getX());
        assertEquals(-37.9, ((Point) points.get(1)).getY());
        assertEquals(2, points.get(1).getNumber());

        List<ShapefileRecord> lines = roundTrip("lines",
                new PolyLine(new Point[] { new Point(0, 0), new Point(1, 1), new Point(2, 0) }, new int[] { 0 }));
        assertEquals(3, ((PolyLine) lines.get(0)).numPoints);
        assertEquals(2.0, lines.get(0).getXMax());

        List<ShapefileRecord> polygons = roundTrip("polygons", square(0, 0, 10));
        Polygon polygon = (Polygon) polygons.get(0);
        // square gives four corners plus a repeat of the first, so the ring has 5 points. The
        // third point is (10, 10).
        assertEquals(5, polygon.numPoints);
        assertEquals(10.0, polygon.getYMax());
        assertEquals(10.0, polygon.points[2].getX());

        // a Null record among polygons is read as Null and left out of the file's type and box
        List<ShapefileRecord> withNull = roundTrip("nulls", square(5, 5, 10), new Null(), square(20, 20, 5));
        assertEquals(EnumSHPs.NULL_SHAPE.getValue(), withNull.get(1).getShape());
        assertEquals(25.0, withNull.get(2).getXMax());
        try (SHPFileReader reader = new SHPFileReader(new File(dir.toFile(), "nulls.shp"))) {
            // The header's type and minimum X come only from the polygons, so the Null record does
            // not change them.
            assertEquals(EnumSHPs.POLYGON, reader.getHeader().getShapeEnum());
            assertEquals(5.0, reader.getHeader().getXMin());
        }
    }

    @Test
    void keepsTheMeasuresOfMeasuredRecords() throws Exception {
        // Each PointM holds X, Y and then the measure, so the measures are 5 and 7.
        MultiPointM points = new MultiPointM(new PointM[] { new PointM(1, 2, 5), new PointM(3, 4, 7) });
        byte[] bytes = points.toBytes();
        // The length is 40 bytes for the type, box and point count, 16 for each point, 16 for the
        // measure range and 8 for each measure: 40 + 32 + 16 + 16 = 104.
        assertEquals(40 + 2 * 16 + 16 + 2 * 8, bytes.length);
        assertEquals(bytes.length, points.getLength());
        MultiPointM back = new MultiPointM(bytes);
        assertEquals(5.0, back.getMMin());
        assertEquals(7.0, back.getMMax());

        byte[] line = new PolyLine(new Point[] { new Point(0, 0), new Point(1, 1) }, new int[] { 0 }).toBytes();
        // Builds a measured record from a plain PolyLine: its bytes are copied and space is added
        // for a measure range and two measures.
        byte[] record = Arrays.copyOf(line, line.length + 16 + 2 * 8);
        // The shape type in the first four bytes is changed to the measured line type, so
        // PolyLineM accepts the record.
        ByteUtils.longToBytesLittleEndian(EnumSHPs.POLY_LINEM.getValue(), 0, 4, record);
        for (int i = 0; i < 4; i++) {
            // The appended values are the range 2 to 9 and then the measures 2 and 9, so MArray[1]
            // is 9 and the minimum is 2.
            ByteUtils.doubleToBytesLittleEndian(new double[] { 2, 9, 2, 9 }[i], line.length + 8 * i, 8, record);
        }
        PolyLineM measured = new PolyLineM(record);
        assertEquals(9.0, measured.MArray[1]);
        assertEquals(2.0, measured.getMMin());
        // Writing the record again must give the same bytes back exactly.
        assertArrayEquals(record, measured.toBytes());
    }

    private static Polygon square(double x, double y, double side) {
        // The ring goes from (x, y) up, across, down and back to (x, y), so it is closed and has
        // five points.
        return new Polygon(new PointXYMath.PointXYArray[] { new PointXYMath.PointXYArray(
                PointXYMath.newPointXY(x, y), PointXYMath.newPointXY(x, y + side), PointXYMath.newPointXY(x + side, y + side),
                PointXYMath.newPointXY(x + side, y), PointXYMath.newPointXY(x, y)) });
    }

    @Test
    void drawsRecordsOnAnImageWithClosedOutlines() throws Exception {
        // 120x150 pixels over 0..100 gives scale 1: (x,y) lands on pixel (x+10, 140-y)
        BufferedImage image = new BufferedImage(120, 150, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(java.awt.Color.GREEN);
        g.fillRect(0, 0, 120, 150);
        // The translator maps the area 0..100 onto the image as described above, and the canvas
        // draws through the image's Graphics.
        AWTCanvas canvas = new AWTCanvas(new AWTShapeTranslator(120, 150, 0, 0, 100, 100), g);
        // The first square covers pixels x 20..50 and y 100..130, and the second covers x 70..100
        // and y 50..80.
        for (ShapefileRecord r : roundTrip("draw", square(10, 10, 30), square(60, 60, 30))) {
            ShapeRenderFactory.getRenderer(r.getShape()).render(r, canvas);
        }
        int green = java.awt.Color.GREEN.getRGB();
        int black = java.awt.Color.BLACK.getRGB();
        // (35, 115) lies inside the first square and (85, 65) inside the second, so the fill must
        // have covered both.
        assertNotEquals(green, image.getRGB(35, 115));
        assertNotEquals(green, image.getRGB(85, 65));
        // The corner pixel lies outside both squares and keeps the background.
        assertEquals(green, image.getRGB(5, 5));
        // the closing edge (from the last corner back to the first) of the last ring is drawn
        assertEquals(black, image.getRGB(85, 80));
        // Shape type 0 has no renderer, so the factory gives null.
        assertNull(ShapeRenderFactory.getRenderer(0));
    }
}
