/*
 * Runs WFService over an in-memory feature type to check each request kind it answers. exec turns
 * key/value pairs into the servlet-style parameter map and collects the text output. The supplier
 * records every type name it is asked for in asked and reads the cache flag on each call, so a
 * test can change either before calling exec. Responses are parsed with a namespace-aware DOM,
 * checked against an XML Schema, or read as JSON, so escaping and structure are checked rather
 * than just the presence of substrings.
 */
package org.mivera.wfs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

import com.ixnovia.io.json.SimpleJSONParser;

class WFServiceTest {
    @TempDir
    Path cacheDir;
    /**
     * Each getFeature lookup appends its type name here, in call order, including names that are
     * not found.
     */
    final List<String> asked = new ArrayList<>();
    boolean cache;

    /** The caller's data: one feature type "roads" with three features held in memory. */
    final WFSFeatureDataset roads = new WFSFeatureDataset() {
        public String getId() { return "roads"; }
        // The service shows this text as the feature type's Title, so its markup checks XML
        // escaping.
        public String getDescription() { return "Notes <draft> & more"; }
        public String getAbstract() { return "All roads"; }
        public boolean isActive() { return true; }
        public void setBoundingBox(BoundedBy box) { box.setFrom(-37.8, 144.9, 5000); }
        public Collection<DescribeFeatureType_Response.Property> getFields() {
            return List.of(DescribeFeatureType_Response.Property.createString("name", 40), DescribeFeatureType_Response.Property.createInt("lanes"));
        }
        // Three members with ids r0 to r2, lanes 1 to 3, moving 0.01 degrees south each time; the
        // names carry a non-ASCII letter and XML special characters.
        public void getData(List<FeatureCollection.FeatureMember> members) {
            String[] names = { "r1é", "Fish & Chips <Deluxe> \"best\"", "r3" };
            for (int i = 0; i < names.length; i++) {
                FeatureCollection.FeatureMember m = new FeatureCollection.FeatureMember("r" + i);
                m.setString("name", names[i]);
                m.setInt("lanes", i + 1);
                m.point.coordinates.setLatLng(-37.8 - i * 0.01, 144.9);
                members.add(m);
            }
        }
    };

    final ServiceData service = new ServiceData("ns", new WFSDataSupplier() {
        public void init(String id, Object config) { }
        public String getNamespaceID() { return "ns"; }
        public void getFeatureTypeList(Principal user, Collection<WFSFeatureDataset> result) { result.add(roads); }
        public WFSFeatureDataset getFeature(Principal user, String typename) {
            asked.add(typename);
            // Any other name yields null, which the service reports as an unknown type name.
            return typename.equals(roads.getId()) ? roads : null;
        }
        public int getCachingMinutes() { return 5; }
        public boolean useCache() { return cache; }
        public File getCacheDir() { return cacheDir.toFile(); }
    }) {
        // GML output puts feature properties in the namespace of this URL, which is how the
        // assertions below find the name elements.
        public String wfsurl() { return "http://127.0.0.1/wfs"; }
    };

    /** The gml types the described schema refers to, so it compiles without the network. */
    static final String GML = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' xmlns:gml='http://www.opengis.net/gml' targetNamespace='http://www.opengis.net/gml'>"
            + "<xs:complexType name='AbstractFeatureType' abstract='true'/><xs:element name='_Feature' type='gml:AbstractFeatureType' abstract='true'/>"
            + "<xs:complexType name='PointPropertyType'/></xs:schema>";

    /**
     * Expects an even number of arguments; each value becomes a one-element array and insertion
     * order is kept. The Principal lambda supplies getName.
     */
    private String exec(String... keyValues) throws Exception {
        Map<String, String[]> params = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], new String[] { keyValues[i + 1] });
        }
        StringWriter out = new StringWriter();
        new WFService().exec(service, params, () -> "ann", out);
        return out.toString();
    }

    private static Document xml(String text) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void answersCapabilitiesDescriptionsAndFeatures() throws Exception {
        // Parameter names are sent in lower, upper and mixed case across these calls, and all are
        // recognised.
        Document caps = xml(exec("request", "GetCapabilities"));
        org.w3c.dom.Element type = (org.w3c.dom.Element) caps.getElementsByTagNameNS("*", "FeatureType").item(0);
        // The bare id gains the service's ns prefix in the capabilities list.
        assertEquals("ns:roads", type.getElementsByTagNameNS("*", "Name").item(0).getTextContent());
        assertEquals("Notes <draft> & more", type.getElementsByTagNameNS("*", "Title").item(0).getTextContent());

        // a bare type name takes the service's prefix; the schema compiles against a local gml stand-in
        String schema = exec("REQUEST", "DescribeFeatureType", "TYPENAME", "roads");
        SchemaFactory sf = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        // An empty ACCESS_EXTERNAL_SCHEMA forbids fetching imports, so compiling succeeds only if
        // the inline GML source covers every referenced type, which is why it is listed first.
        sf.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
        sf.newSchema(new Source[] { new StreamSource(new StringReader(GML)), new StreamSource(new StringReader(schema)) });
        assertTrue(schema.contains("name=\"lanes\" type=\"xs:int\""), schema);
        assertTrue(schema.contains("type=\"gml:PointPropertyType\""), schema);

        // MAXFEATURES caps the output at two of the three members.
        String gml = exec("request", "GetFeature", "typename", "roads", "MAXFEATURES", "2");
        Document doc = xml(gml);
        assertEquals(2, doc.getElementsByTagNameNS("http://www.opengis.net/gml", "featureMember").getLength());
        // Index 1 is the second member, whose markup-laden name must be escaped in the XML and
        // restored by parsing.
        assertEquals("Fish & Chips <Deluxe> \"best\"", doc.getElementsByTagNameNS("http://127.0.0.1/wfs", "name").item(1).getTextContent());
        assertTrue(doc.getDocumentElement().hasAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "schemaLocation"), gml);
        // The accented name appears as a literal character, not as a character reference.
        assertTrue(gml.contains("r1é"), gml);
        // DescribeFeatureType and GetFeature each asked the supplier once; GetCapabilities uses
        // the type list instead.
        assertEquals(List.of("roads", "roads"), asked);

        String report = exec("request", "GetFeature");
        assertTrue(xml(report).getDocumentElement().getLocalName().equals("ExceptionReport"), report);
        assertTrue(report.contains("TYPENAME not specified"), report);
        // The supplier returns null for rivers, which produces this message.
        report = exec("request", "GetFeature", "typename", "rivers");
        assertTrue(report.contains("Unknown TYPENAME rivers"), report);

        // BBOX gives the minimum corner, then the maximum
        Map<String, String[]> params = Map.of("TYPENAME", new String[] { "roads" }, "BBOX", new String[] { "144.9,-37.9,145.0,-37.8" });
        // The request object is built directly from the parameters to inspect the parsed box.
        BoundedBy box = ((GetFeature_Request) RequestType.GetFeature.createRequest(service, params)).bbox;
        assertEquals(-37.9, box.coordinates_BottomLeft.latitude);
        // The four numbers are minimum longitude, minimum latitude, maximum longitude and maximum
        // latitude, so -37.9 is the bottom latitude and 145.0 the right longitude.
        assertEquals(145.0, box.coordinates_TopRight.longitude);

        // the WFS 2 writer reports a failure too
        WFService v2 = new WFService();
        v2.VERSION = 2;
        StringWriter out = new StringWriter();
        // A JSON output format is requested without a type name, yet the failure still comes back
        // as an XML exception report.
        v2.exec(service, Map.of("request", new String[] { "GetFeature" }, "outputformat", new String[] { "json" }), () -> "ann", out);
        assertTrue(out.toString().contains("<ExceptionReport "), out.toString());
    }

    @Test
    void answersGeoJsonAndJsonp() throws Exception {
        // SERVICE JSON returns GeoJSON; the prefixed name ns:roads is accepted and COUNT limits
        // the result to one feature.
        Map json = SimpleJSONParser.parseStringAsObject(exec("SERVICE", "JSON", "TYPENAME", "ns:roads", "COUNT", "1"));
        List features = (List) json.get("features");
        assertEquals(1, features.size());
        assertEquals("r1é", ((Map) ((Map) features.get(0)).get("properties")).get("name"));
        String jsonp = exec("SERVICE", "JSONP", "TYPENAME", "roads", "FORMATOPTIONS", "callback:show");
        assertTrue(jsonp.startsWith("show(") && jsonp.trim().endsWith(");"), jsonp);
        // The substring drops the five characters of show( and the two of ); to leave the bare
        // GeoJSON.
        assertEquals(3, ((List) SimpleJSONParser.parseStringAsObject(jsonp.substring(5, jsonp.trim().length() - 2)).get("features")).size());
    }

    @Test
    void servesGmlFromItsCache() throws Exception {
        // Caching is read from the supplier on each request, so turning it on here affects only
        // the calls that follow.
        cache = true;
        String first = exec("request", "GetFeature", "typename", "ns:roads", "COUNT", "1");
        assertEquals(1, xml(first).getElementsByTagNameNS("http://www.opengis.net/gml", "featureMember").getLength());
        // The cache file name includes the count, so the uncounted request below writes a separate
        // entry and returns all three features.
        assertTrue(cacheDir.resolve("roads_5_1.GML2").toFile().length() > 0);
        first = exec("request", "GetFeature", "typename", "ns:roads");
        assertEquals(3, xml(first).getElementsByTagNameNS("http://www.opengis.net/gml", "featureMember").getLength());
        String second = exec("request", "GetFeature", "typename", "ns:roads");
        assertEquals(3, xml(second).getElementsByTagNameNS("http://www.opengis.net/gml", "featureMember").getLength());
        // The repeated request must reproduce the same document as the first full request.
        assertTrue(first.contains(second.trim()), first);
    }
}
