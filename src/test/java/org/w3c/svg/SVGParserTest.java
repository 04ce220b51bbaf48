/*
 * Writes one SVG file holding most element kinds to a temporary folder and parses it. It then
 * checks that each element becomes the matching typed object, with its numeric attributes read as
 * numbers.
 */
package org.w3c.svg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SVGParserTest {

    @Test
    void parsesElementsIntoObjects(@TempDir Path dir) throws Exception {
        File f = dir.resolve("a.svg").toFile();
        Files.writeString(f.toPath(), "<svg width='100' height='50' viewBox='0 0 100 50'>"
                + "<metadata><item name='x'/></metadata>"
                + "<rect x='1' y='2' width='3' height='4' fill='red' stroke-width='2'/>"
                + "<circle cx='5' cy='6' r='7'/>"
                + "<line x1='0' y1='0' x2='9' y2='9'/>"
                + "<g id='g1'><text x='1' y='2'>Hello</text><image xlink:href='b.png'/></g>"
                + "<polyline points='0,0 10,10'/><polygon points='0,0 5,5 0,5'/>"
                + "<image x='1' y='1' width='2' height='2' href='a.png'/>"
                + "<path d='M0 0 L5 5'/>"
                + "<defs><marker id='m' viewBox='0 0 10 10' refX='1' refY='2'/></defs></svg>");
        SVG svg = SVGParser.parseSVG(f);
        assertEquals(100, svg.width);
        assertEquals(50.0, svg.viewBox.height);
        assertEquals(1, svg.metadata.size());
        // There are nine top-level items: rect, circle, line, g, polyline, polygon, image, path
        // and defs. Metadata is kept apart, and the text and image inside g belong to the group,
        // not to body.
        assertEquals(9, svg.body.size());

        SVGRectangle rect = (SVGRectangle) svg.body.get(0);
        assertEquals(2.0, rect.XY.getY());
        assertEquals(3.0, rect.width);
        assertEquals("red", rect.fill);
        assertEquals(2.0, rect.stroke_width);
        // No fill-opacity attribute was written, so this field stays null instead of taking a
        // default.
        assertNull(rect.fill_opacity);
        assertEquals(7.0, ((SVGCircle) svg.body.get(1)).r);
        SVGText text = (SVGText) ((SVGGroup) svg.body.get(3)).items.get(0);
        assertEquals("Hello", text.label);
        assertEquals(1.0, text.XY.getX());
        // The nested image names its file with xlink:href, yet the value still arrives in the same
        // href field that a plain href fills.
        assertEquals("b.png", ((SVGImage) ((SVGGroup) svg.body.get(3)).items.get(1)).href);
        // The points "0,0 10,10" split at spaces and commas, so the second point's x is 10.
        assertEquals(10.0, ((SVGPolyline) svg.body.get(4)).points.get(1).getX());
        assertEquals("M0 0 L5 5", ((SVGPath) svg.body.get(7)).d);
        SVGMarker marker = (SVGMarker) ((SVGDefs) svg.body.get(8)).items.get(0);
        assertEquals(2.0, marker.refXY.getY());
        assertEquals(10.0, marker.viewBox.width);
    }
}
