/*
 * Checks two builders. EsriArcXMLWriter serialises a GET_FEATURES request into ARCXML, and
 * EsriStGeometry turns a circle or a polygon into an ST_INTERSECTS where-operand for the given
 * shape column and SRID.
 */
package com.esri;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class EsriTest {

    @Test
    void writesAnArcXmlRequest() throws Exception {
        EsriArcXMLWriter.REQUEST request = new EsriArcXMLWriter.REQUEST();
        request.getFeatures = new EsriArcXMLWriter.GET_FEATURES();
        request.getFeatures.outputmode = "XML";
        request.getFeatures.featurelimit = 25;
        request.getFeatures.layer = new EsriArcXMLWriter.LAYER();
        request.getFeatures.layer.id = "37";
        request.getFeatures.spatialQuery = new EsriArcXMLWriter.SPATIALQUERY();
        request.getFeatures.spatialQuery.where = "MAPREF = '12C5'";
        // Fields set on the objects appear as XML attributes, the layer as a self-closed LAYER
        // element, and the single quotes in where are written as given.
        String xml = EsriArcXMLWriter.toString(request);
        assertTrue(xml.startsWith("<ARCXML version=\"1.1\"><REQUEST><GET_FEATURES"), xml);
        assertTrue(xml.contains("featurelimit=\"25\""), xml);
        assertTrue(xml.contains("<LAYER id=\"37\" />"), xml);
        assertTrue(xml.contains("where=\"MAPREF = '12C5'\""), xml);
        assertTrue(xml.endsWith("</GET_FEATURES></REQUEST></ARCXML>"), xml);
    }

    @Test
    void givesStGeometrySql() throws Exception {
        EsriStGeometry st = new EsriStGeometry();
        st.setSRID(4326);
        // The call takes latitude -37 then longitude 145, but ST_POINT receives longitude first.
        // The radius 2 appears as 2 / 111.12, computed the same way here so the double's text
        // matches exactly.
        assertEquals("SDE.ST_INTERSECTS(SHAPE, SDE.ST_BUFFER(SDE.ST_POINT(145.0, -37.0, 4326), " + (2 / 111.12) + ")) = 1",
                st.getInsideCircle_SQLWhereOperand(new String[] { "SHAPE" }, -37.0, 145.0, 2));
        // Each {lat, lon} pair is written "lon lat" in list order, and the ring is not closed by
        // repeating the first point. SRID 4326 comes from setSRID.
        assertEquals("SDE.ST_INTERSECTS(SHAPE, SDE.ST_POLYGON('polygon ((145.0 -37.0, 146.0 -37.0, 145.0 -38.0))', 4326)) = 1",
                st.getInsidePolygon_SQLWhereOperand(new String[] { "SHAPE" },
                        List.of(new double[] { -37, 145 }, new double[] { -37, 146 }, new double[] { -38, 145 })));
    }
}
