/*
 * Writes WFS responses through the out writer inherited from XMLResponseWriter and hands exception
 * reports to a V1 writer wrapped around that same PrintWriter. Its private member builder shapes a
 * feature as a wfs:member that holds the type element with a gml:id, one prefixed element per
 * field, and an lrs_geom element wrapping a gml:LineString.
 */
package org.mivera.wfs;

import java.util.Map;

public class XMLResponseWriter_V2 extends XMLResponseWriter {

    public XMLResponseWriter_V2(java.io.PrintWriter pw) {
        super(pw);
    }

    /**
     * The report takes the OWS 1.1 ExceptionReport layout that the V1 writer prints.
     */
    @Override
    public void printException(Exception ex) {
        // Wrapping out puts the report on the same writer as any output this writer has already
        // produced.
        new XMLResponseWriter_V1(out).printException(ex);
    }

    @Override
    public WFS_Capabilities_Response GetCapabilities(ServiceData serviceData, WFSRequest req) throws Exception {
        return null;
    }

    @Override
    public void printCapabilities(ServiceData serviceData, WFS_Capabilities_Response response) throws Exception {
    }

    @Override
    public DescribeFeatureType_Response DescribeFeatureType(ServiceData serviceData, DescribeFeatureType_Request req) throws Exception {
        return null;
    }

    @Override
    public FeatureCollection GetFeature(ServiceData serviceData, GetFeature_Request req) throws Exception {
        return null;
    }

    @Override
    public void printFeatureType(ServiceData serviceData, DescribeFeatureType_Response response) throws Exception {
    }

    @Override
    public int printFeatureCollection(ServiceData serviceData, FeatureCollection fc) throws Exception {
        return 0;
    }

    private String toWFSFeatureMember(ServiceData serviceData, FeatureCollection fc, FeatureCollection.FeatureMember fm) {
        String itemID = fc.NS_TYPENAME[0] + ":" + fc.NS_TYPENAME[1];
        StringBuilder result = new StringBuilder();
        result.append("<wfs:member>");

        // The feature id is used twice, as this gml:id and with .lrs_geom appended as the
        // LineString's gml:id, so id 42 also gives 42.lrs_geom.
        result.append("<" + itemID + " gml:id=\"" + fm.getID() + "\">");
        for (Map.Entry<String, Object> e : fm) {
            // Fields are qualified with the type's prefix, e.g. key name under prefix ns gives
            // ns:name.
            result.append(toNameValue(fc.NS_TYPENAME[0] + ":" + e.getKey(), e.getValue()));
        }

        {
            result.append("<" + fc.NS_TYPENAME[0] + ":lrs_geom>");
            // The SRS is given in its URN form for EPSG 4326, with two dimensions per position.
            result.append("<gml:LineString srsName=\"urn:ogc:def:crs:EPSG::4326\" srsDimension=\"2\" gml:id=\"" + fm.getID() + ".lrs_geom\">");
            {
                result.append("<gml:posList>");
                result.append("</gml:posList>");
            }
            result.append("</gml:LineString>");
            result.append("</" + fc.NS_TYPENAME[0] + ":lrs_geom>");
        }
        result.append("</" + itemID + ">");
        result.append("</wfs:member>");
        return result.toString();
    }
}
