/*
 * Answers WFS 1.0.0-style requests in two phases. The capital-named methods (GetCapabilities,
 * DescribeFeatureType, GetFeature) build response objects from ServiceData and its supplier, and
 * the matching print methods write those objects as XML to the shared out writer. Each print
 * method writes its root start tag and then the body section by section, flushing between sections
 * so earlier parts reach the underlying stream before later ones are written. The service's
 * wfs_namespaceid ties the phases together: it is bound to wfsurl() while building, then used to
 * qualify type names, fields and the Coordinate element while printing. Failures are written as an
 * OWS ExceptionReport.
 */
package org.mivera.wfs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class XMLResponseWriter_V1 extends XMLResponseWriter {

    public XMLResponseWriter_V1(java.io.PrintWriter pw) {
        super(pw);
    }

    @Override
    public void printException(Exception ex) {
        printXML("UTF-8");
        out.print("<ExceptionReport ");
        out.print("version=\"1.0.0\" ");
        out.print("xmlns=\"http://www.opengis.net/ows/1.1\" ");
        out.print("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ");
        out.print("xsi:schemaLocation=\"http://www.opengis.net/ows/1.1 http://schemas.opengis.net/ows/1.1.0/owsAll.xsd\" ");
        out.println(">");
        out.print("<Exception ");
        // The exception's fully qualified class name becomes the code, e.g.
        // java.lang.IllegalStateException, and the locator is always the fixed text
        // FeatureInPolygon.
        out.print("exceptionCode=\"" + ex.getClass().getName() + "\" ");
        out.println("locator=\"FeatureInPolygon\">");
        out.print("<ExceptionText>");
        // The message is escaped because it can hold <, & or quotes that would break the
        // ExceptionText element.
        out.print(xmlEscape(ex.getMessage()));
        out.println("</ExceptionText>");
        out.println("</Exception>");
        out.println("</ExceptionReport>");
    }

    @Override
    public WFS_Capabilities_Response GetCapabilities(ServiceData serviceData, WFSRequest req) throws Exception {
        WFS_Capabilities_Response result = new WFS_Capabilities_Response();
        result.xmlns.put("gml", "http://www.opengis.net/gml");
        result.xmlns.put("wfs", "http://www.opengis.net/wfs");
        result.xmlns.put("xlink", "http://www.w3.org/1999/xlink");
        result.xmlns.put("xsi", "http://www.w3.org/2001/XMLSchema-instance");
        result.xmlns.put("ogc", "http://www.opengis.net/ogc");
        // Binds the service's own prefix to its URL, the same prefix printCapabilities puts before
        // every feature type name.
        result.xmlns.put(serviceData.wfs_namespaceid, serviceData.wfsurl());

        // xsi:schemaLocation is read as namespace/location pairs, so each namespace URI here must
        // stay directly followed by its schema file.
        result.xsi_schemaLocation.add("http://www.opengis.net/gml");
        result.xsi_schemaLocation.add("http://schemas.opengis.net/gml/2.1.2.1/feature.xsd");
        result.xsi_schemaLocation.add("http://www.opengis.net/ogc");
        result.xsi_schemaLocation.add("http://schemas.opengis.net/filter/1.0.0/filter.xsd");
        result.xsi_schemaLocation.add("http://www.opengis.net/wfs");
        result.xsi_schemaLocation.add("http://schemas.opengis.net/wfs/1.0.0/WFS-capabilities.xsd");

        result.serviceIdentification.Name = serviceData.Name;
        result.serviceIdentification.Title = serviceData.Title;
        result.serviceIdentification.Abstract = serviceData.Abstract;
        result.serviceIdentification.OnlineResource = serviceData.wfsurl();

        List<WFSFeatureDataset> WFSFeatureDatasetList = new ArrayList<>();
        // The supplier fills the list for the requesting user, and each dataset is converted to a
        // FeatureType in the order supplied.
        serviceData.supplier.getFeatureTypeList(req.user, WFSFeatureDatasetList);
        for (WFSFeatureDataset f : WFSFeatureDatasetList) {
            result.FeatureTypeList.add(toFeatureType(f));
        }
        return result;
    }

    @Override
    public void printCapabilities(ServiceData serviceData, WFS_Capabilities_Response response) throws Exception {
        // The null check runs before anything is printed, so a null service fails without starting
        // a partial document.
        Objects.requireNonNull(serviceData);
        printXML("UTF-8");
        out.print("<wfs:WFS_Capabilities");
        out.print(" version=\"" + serviceData.version + "\"");
        // Runs between the version attribute and the closing '>', so whatever it writes lands
        // inside the root start tag.
        printOpeningTagData(response);
        out.println(">");
        out.flush();
        {
            out.println("<wfs:Service>");
            printNameValue("wfs:Name", response.serviceIdentification.Name);
            printNameValue("wfs:Title", response.serviceIdentification.Title);
            printNameValue("wfs:Abstract", response.serviceIdentification.Abstract);
            // Keywords gets null rather than a value taken from the service data.
            printNameValue("wfs:Keywords", null);
            printNameValue("wfs:OnlineResource", response.serviceIdentification.OnlineResource);
            printNameValue("wfs:Fees", response.serviceIdentification.Fees);
            printNameValue("wfs:AccessConstraints", response.serviceIdentification.AccessConstraints);
            out.println("</wfs:Service>");
        }
        out.flush();
        {
            out.println("<wfs:Capability>");

            {
                out.println("<wfs:Request>");
                out.println("<wfs:GetCapabilities>");
                out.println("<wfs:DCPType>");
                out.print("<wfs:HTTP>");
                // Each operation advertises the same wfsurl() with a REQUEST parameter naming it,
                // e.g. the service URL followed by ?REQUEST=GetFeature.
                out.print("<wfs:Get onlineResource=\"" + serviceData.wfsurl() + "?REQUEST=GetCapabilities\"/>");
                out.println("</wfs:HTTP>");
                out.println("</wfs:DCPType>");
                out.println("</wfs:GetCapabilities>");
                out.println("<wfs:DescribeFeatureType>");
                out.println("<wfs:SchemaDescriptionLanguage>");
                out.println("<wfs:XMLSCHEMA/>");
                out.println("</wfs:SchemaDescriptionLanguage>");
                out.println("<wfs:DCPType>");
                out.print("<wfs:HTTP>");
                out.print("<wfs:Get onlineResource=\"" + serviceData.wfsurl() + "?REQUEST=DescribeFeatureType\"/>");
                out.println("</wfs:HTTP>");
                out.println("</wfs:DCPType>");
                out.println("</wfs:DescribeFeatureType>");
                out.println("<wfs:GetFeature>");
                out.println("<wfs:ResultFormat>");
                out.println("<wfs:GML2/>");
                out.println("</wfs:ResultFormat>");
                out.println("<wfs:DCPType>");
                out.print("<wfs:HTTP>");
                out.print("<wfs:Get onlineResource=\"" + serviceData.wfsurl() + "?REQUEST=GetFeature\"/>");
                out.println("</wfs:HTTP>");
                out.println("</wfs:DCPType>");
                out.println("</wfs:GetFeature>");
                out.println("</wfs:Request>");
            }

            {
                // Capability closes right after Request, so FeatureTypeList and
                // Filter_Capabilities follow as its siblings inside the root element.
                out.println("</wfs:Capability>");
            }

            {
                out.println("<wfs:FeatureTypeList>");
                // A single Operations block with Query covers the whole list rather than each
                // feature type.
                out.println("<wfs:Operations>");
                out.println("<wfs:Query/>");
                out.println("</wfs:Operations>");

                for (FeatureType ft : response.FeatureTypeList) {
                    out.println("<wfs:FeatureType>");
                    // With prefix ns and a type Name of roads this prints ns:roads, matching the
                    // xmlns binding made in GetCapabilities.
                    printNameValue("wfs:Name", serviceData.wfs_namespaceid + ":" + ft.Name);
                    printNameValue("wfs:Title", ft.Title);
                    printNameValue("wfs:Abstract", ft.Abstract);
                    String s;
                    // A type without its own DefaultSRS is advertised in EPSG:4326.
                    if (ft.DefaultSRS != null) {
                        s = ft.DefaultSRS;
                    } else {
                        s = "EPSG:4326";
                    }
                    printNameValue("wfs:SRS", s);
                    // The box is written only when coordinates exist; minx and maxx take
                    // longitudes and miny and maxy take latitudes, from the bottom-left and
                    // top-right corners.
                    if (ft.boundingBox.hasCoordinates()) {
                        out.println("<wfs:LatLongBoundingBox minx=\"" + ft.boundingBox.coordinates_BottomLeft.longitude + "\" miny=\"" + ft.boundingBox.coordinates_BottomLeft.latitude + "\" maxx=\"" + ft.boundingBox.coordinates_TopRight.longitude + "\" maxy=\"" + ft.boundingBox.coordinates_TopRight.latitude + "\"/>");
                    }
                    out.println("</wfs:FeatureType>");
                }
                out.println("</wfs:FeatureTypeList>");
            }
            out.flush();
            {
                out.println("<ogc:Filter_Capabilities>");
                out.println("<ogc:Spatial_Capabilities>");
                out.println("<ogc:Spatial_Operators>");
                // Each operator element comes from the response's filterCapabilities, so what is
                // advertised depends on how that object was filled.
                printNameValue("ogc:BBOX", response.filterCapabilities.spatial_Operators.BBOX);
                printNameValue("ogc:Equals", response.filterCapabilities.spatial_Operators.Equals);
                printNameValue("ogc:Disjoint", response.filterCapabilities.spatial_Operators.Disjoint);
                printNameValue("ogc:Intersect", response.filterCapabilities.spatial_Operators.Intersect);
                printNameValue("ogc:Touches", response.filterCapabilities.spatial_Operators.Touches);
                printNameValue("ogc:Crosses", response.filterCapabilities.spatial_Operators.Crosses);
                printNameValue("ogc:Within", response.filterCapabilities.spatial_Operators.Within);
                printNameValue("ogc:Contains", response.filterCapabilities.spatial_Operators.Contains);
                printNameValue("ogc:Overlaps", response.filterCapabilities.spatial_Operators.Overlaps);
                out.println("</ogc:Spatial_Operators>");
                out.println("</ogc:Spatial_Capabilities>");
                out.println("<ogc:Scalar_Capabilities>");
                printNameValue("ogc:Logical_Operators", response.filterCapabilities.Logical_Operators);
                {
                    out.println("<ogc:Comparison_Operators>");
                    printNameValue("ogc:Simple_Comparisons", response.filterCapabilities.comparison_Operators.Simple_Comparisons);
                    printNameValue("ogc:Like", response.filterCapabilities.comparison_Operators.Like);
                    printNameValue("ogc:Between", response.filterCapabilities.comparison_Operators.Between);
                    printNameValue("ogc:NullCheck", response.filterCapabilities.comparison_Operators.NullCheck);
                    out.println("</ogc:Comparison_Operators>");
                }
                out.println("<ogc:Arithmetic_Operators>");
                out.println("<ogc:Simple_Arithmetic/>");
                out.println("</ogc:Arithmetic_Operators>");
                out.println("</ogc:Scalar_Capabilities>");
                out.println("</ogc:Filter_Capabilities>");
            }
        }
        out.flush();
        out.println("</wfs:WFS_Capabilities>");
        out.flush();
    }

    @Override
    public DescribeFeatureType_Response DescribeFeatureType(ServiceData serviceData, DescribeFeatureType_Request req) throws Exception {
        DescribeFeatureType_Response result = new DescribeFeatureType_Response();
        result.targetNamespace = serviceData.wfsurl();
        result.xmlns.put("xs", "http://www.w3.org/2001/XMLSchema");
        result.xmlns.put("gml", "http://www.opengis.net/gml");
        // Only the first requested type names the schema element, and a bare name gets the service
        // prefix through withNamespace.
        result.setNameType(withNamespace(serviceData, req.TYPENAME.getItem(0)));
        WFSFeatureDataset f = serviceData.supplier.getFeature(req.user, req.TYPENAME.getFirst(false));

        // A null dataset leaves the response with its name set but no properties, so the printed
        // schema still holds the Coordinate element.
        if (f != null) {
            for (DescribeFeatureType_Response.Property p : f.getFields()) {
                result.addProperty(p);
            }
        }
        return result;
    }

    @Override
    public FeatureCollection GetFeature(ServiceData serviceData, GetFeature_Request req) throws Exception {

        // A request with no type names is rejected before a response is built or the supplier is
        // queried.
        if (req.TYPENAME.numberOfTypeNames() == 0) {
            throw new Exception("TYPENAME not specified");
        }

        FeatureCollection result = new FeatureCollection();
        // The first schemaLocation pair maps the service URL to a DescribeFeatureType call for the
        // first requested type.
        result.xsi_schemaLocation.add(serviceData.wfsurl());
        // The query separators are pre-escaped as &amp; because this text lands inside an
        // attribute. For example, VERSION "1.0.0" and type "ns:roads" give
        // "?request=DescribeFeatureType&amp;version=1.0.0&amp;typename=ns:roads".
        result.xsi_schemaLocation.add(serviceData.wfsurl() + "?request=DescribeFeatureType&amp;version=" + xmlEscape(req.VERSION) + "&amp;typename=" + xmlEscape(req.TYPENAME.getFirst(true)));
        result.xsi_schemaLocation.add("http://www.opengis.net/wfs");
        // The WFS schema path takes the requested VERSION, so VERSION 1.0.0 gives
        // .../wfs/1.0.0/WFS-basic.xsd.
        result.xsi_schemaLocation.add("http://schemas.opengis.net/wfs/" + xmlEscape(req.VERSION) + "/WFS-basic.xsd");
        // Only the first type name is used here and for the supplier lookup, even when more were
        // requested.
        result.setNS_TypeName(withNamespace(serviceData, req.TYPENAME.getItem(0)));
        result.NS_URL = serviceData.wfsurl();
        result.xmlns.put("gml", "http://www.opengis.net/gml");
        result.xmlns.put("wfs", "http://www.opengis.net/wfs");
        result.xmlns.put("xlink", "http://www.w3.org/1999/xlink");
        result.xmlns.put("xsi", "http://www.w3.org/2001/XMLSchema-instance");
        result.xmlns.put(serviceData.wfs_namespaceid, serviceData.wfsurl());
        // The bounding box SRS is fixed at EPSG:4326, the same SRS each member's gml:Point names
        // when printed.
        result.boundedBy.srsName = "EPSG:4326";

        WFSFeatureDataset f = serviceData.supplier.getFeature(req.user, req.TYPENAME.getFirst(false));
        // An unknown type ends the request with an exception naming it, so getData is only reached
        // for a dataset the supplier returned.
        if (f == null) {
            throw new Exception("Unknown TYPENAME " + req.TYPENAME.getFirst(false));
        }
        f.getData(result.featureMembers);
        // COUNT (or MAXFEATURES) keeps only that many members
        while (req.count > 0 && result.featureMembers.size() > req.count) {
            // Trimming from the end keeps the first count members in the order getData produced
            // them, so 10 members with count 3 leave members 0 to 2; count 0 or below keeps all.
            result.featureMembers.remove(result.featureMembers.size() - 1);
        }
        return result;
    }

    @Override
    public void printFeatureType(ServiceData serviceData, DescribeFeatureType_Response response) throws Exception {
        Objects.requireNonNull(serviceData);
        printXML("UTF-8");
        out.print("<xs:schema");
        out.print(" version=\"" + serviceData.version + "\"");
        out.print(" elementFormDefault=\"qualified\"");
        // The target namespace and the service prefix point at the same URL, so types written as
        // prefix:name resolve into this schema.
        out.print(" targetNamespace=\"" + response.targetNamespace + "\"");
        out.print(" xmlns:" + serviceData.wfs_namespaceid + "=\"" + response.targetNamespace + "\"");
        printOpeningTagData(response);
        out.println(">");
        // The GML 3.1.1 base schema supplies gml:_Feature and gml:AbstractFeatureType, which the
        // element and type below refer to.
        out.println("<xs:import namespace=\"http://www.opengis.net/gml\" schemaLocation=\"http://schemas.opengis.net/gml/3.1.1/base/gml.xsd\" />");
        out.println("<xs:element name=\"" + xmlEscape(response.getName()) + "\" substitutionGroup=\"gml:_Feature\" type=\"" + xmlEscape(response.targetTypeWithNS()) + "\" />");
        out.println("<xs:complexType name=\"" + xmlEscape(response.targetTypeNoNS()) + "\">");
        out.println("<xs:complexContent>");
        out.println("<xs:extension base=\"gml:AbstractFeatureType\">");
        out.flush();
        out.println("<xs:sequence>");
        for (DescribeFeatureType_Response.Property prop : response.Properties) {
            // String fields get an inline restriction carrying their maxLength instead of a named
            // type.
            if (prop.isString()) {
                out.println("<xs:element name=\"" + prop.Name + "\">");
                out.println("<xs:simpleType>");
                out.println("<xs:restriction base=\"xs:string\">");
                out.println("<xs:maxLength value=\"" + prop.maxLength + "\"/>");
                out.println("</xs:restriction>");
                out.println("</xs:simpleType>");
                out.println("</xs:element>");
            } else {
                // The type name comes from the enum constant with each '_' turned into ':', so a
                // constant named xs_int would print as xs:int.
                out.println("<xs:element name=\"" + prop.Name + "\" type=\"" + prop.type.name().replace('_', ':') + "\" />");
            }
            out.flush();
        }
        // Every schema ends with an optional Coordinate element of gml:PointPropertyType, matching
        // the Coordinate element toWFSFeatureMember writes for each member.
        out.println("<xs:element maxOccurs=\"1\" minOccurs=\"0\" name=\"Coordinate\" nillable=\"true\" type=\"gml:PointPropertyType\"/>");
        out.println("</xs:sequence>");
        out.println("</xs:extension>");
        out.println("</xs:complexContent>");
        out.println("</xs:complexType>");
        out.println("</xs:schema>");
        out.flush();
    }

    @Override
    public int printFeatureCollection(ServiceData serviceData, FeatureCollection fc) throws Exception {
        Objects.requireNonNull(serviceData);
        printXML("UTF-8");
        out.print("<wfs:FeatureCollection");
        printOpeningTagData(fc);
        out.println(">");
        out.flush();
        // Each member is built as one complete string and then printed and flushed, so the stream
        // only ever receives whole featureMember elements.
        for (FeatureCollection.FeatureMember fm : fc.featureMembers) {
            String feature = toWFSFeatureMember(serviceData, fc, fm);
            out.println(feature);
            out.flush();
        }
        out.println("</wfs:FeatureCollection>");
        out.flush();
        // Returns the number of members written, which after GetFeature's trimming is at most a
        // positive count.
        return fc.featureMembers.size();
    }

    private String toWFSFeatureMember(ServiceData serviceData, FeatureCollection fc, FeatureCollection.FeatureMember fm) {
        // Both parts of NS_TYPENAME are escaped; the prefix alone also qualifies each field
        // element and the Coordinate element.
        String prefix = xmlEscape(fc.NS_TYPENAME[0]);
        String itemID = prefix + ":" + xmlEscape(fc.NS_TYPENAME[1]);
        StringBuilder result = new StringBuilder();
        result.append("<gml:featureMember>");

        result.append("<" + itemID + " fid=\"" + xmlEscape(fm.getID()) + "\">");
        // Each field becomes an element named prefix:key in the member's iteration order, e.g. key
        // name under prefix ns gives ns:name.
        for (Map.Entry<String, Object> field : fm) {
            result.append(toNameValue(prefix + ":" + field.getKey(), field.getValue()));
        }
        {
            result.append("<" + prefix + ":Coordinate>");
            result.append("<gml:Point srsDimension=\"2\" srsName=\"" + "EPSG:4326" + "\">");
            // Coordinates are written longitude first, so longitude 13.4 and latitude 52.5 give
            // "13.4,52.5".
            result.append(toNameValue("gml:coordinates", fm.point.coordinates.longitude + "," + fm.point.coordinates.latitude));
            result.append("</gml:Point>");
            // When the service flag is set, plain latitude and longitude elements follow the
            // gml:Point inside Coordinate.
            if(serviceData.addLatLngToFeatureCooordinate) {
                result.append(toNameValue("latitude", fm.point.coordinates.latitude, false));
                result.append(toNameValue("longitude", fm.point.coordinates.longitude, false));
            }
            result.append("</" + prefix + ":Coordinate>");
        }

        result.append("</" + itemID + ">");
        result.append("</gml:featureMember>");
        return result.toString();
    }

    /** A bare type name ({null, "places"}) takes the service's own namespace prefix. */
    private static String[] withNamespace(ServiceData serviceData, String[] nsName) {
        // A prefixed name such as {"ns", "roads"} comes back as the same array; only a null prefix
        // builds a new two-element array.
        return nsName[0] != null ? nsName : new String[] { serviceData.wfs_namespaceid, nsName[1] };
    }
}
