/*
 * Reads a KML stream into a DOM tree, with external entity and DTD loading switched off, then
 * walks it into a Document model and returns that model's placemarks. parseContainer recurses
 * through elements, creating folders and placemarks. parsePlaceMark hands each child to the
 * readers for views, geometry and extended data. Coordinate text is written as lon,lat[,alt] and
 * is stored in lat/lon/height order. A malformed number or a missing child throws out of
 * readPlacemarks, since nothing in the call chain catches it.
 */
package com.google.kml;

import com.ixnovia.io.StringTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class KMLDecoder {
    /**
     * Walks only the direct children of the Placemark element. Each geometry element overwrites
     * result.object, so when several appear only the last one is kept.
     */
    public void parsePlaceMark(Node node, Placemark result)
    {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            Node nd = children.item(i);
            // "#text" is the DOM node name for text nodes, such as the whitespace between
            // elements.
            if (nd.getNodeName().equals("#text"))
                continue;

            // The name is the element's whole text content, while the description below takes only
            // its first child's text, which is how a CDATA section gets read.
            if (nd.getNodeName().equalsIgnoreCase("name"))
                result.name = nd.getTextContent();
            else if (nd.getNodeName().equalsIgnoreCase("description"))
            {
                try
                {
                    // An empty description has no first child; the resulting exception is
                    // swallowed and leaves the description unchanged.
                    result.description = nd.getFirstChild().getTextContent();
                }
                catch (Exception ex)
                {
                }
            }
            else if (nd.getNodeName().equalsIgnoreCase("LookAt"))
                result.lookAt = this.readLookAt(nd);
            else if (nd.getNodeName().equalsIgnoreCase("Camera"))
                result.camera = this.readCamera(nd);
            else if (nd.getNodeName().equalsIgnoreCase("Point"))
                result.object = this.readPoint(nd);
            else if (nd.getNodeName().equalsIgnoreCase("LineString"))
                result.object = this.readLineString(nd);
            else if (nd.getNodeName().equalsIgnoreCase("LinearRing"))
                result.object = this.readLinearRing(nd);
            else if (nd.getNodeName().equalsIgnoreCase("Polygon"))
                result.object = this.readPolygon(nd);
            else if (nd.getNodeName().equalsIgnoreCase("MultiGeometry"))
                result.object = this.readMultiGeometry(nd);
            else if (nd.getNodeName().equalsIgnoreCase("ExtendedData"))
                this.readExtendedData(nd, result.extendedData);
        }
    }

    /**
     * Shared by LookAt and Camera to fill the coordinate, angles and altitude mode. Unknown
     * children are ignored. Each recognised element must contain text, because an empty one has a
     * null first child and throws; non-numeric text throws NumberFormatException.
     */
    private void readLookAt(NodeList children, AbstractLookAt result)
    {
        for (int i = 0; i < children.getLength(); i++)
        {
            Node nd = children.item(i);
            if (nd.getNodeName().equals("#text"))
                continue;

            if (nd.getNodeName().equalsIgnoreCase("longitude"))
                result.coordinate.longitude = Double.parseDouble(nd.getFirstChild().getTextContent());
            else if (nd.getNodeName().equalsIgnoreCase("latitude"))
                result.coordinate.latitude = Double.parseDouble(nd.getFirstChild().getTextContent());
            else if (nd.getNodeName().equalsIgnoreCase("heading"))
                result.heading = Double.parseDouble(nd.getFirstChild().getTextContent());
            else if (nd.getNodeName().equalsIgnoreCase("tilt"))
                result.tilt = Double.parseDouble(nd.getFirstChild().getTextContent());
            else if (nd.getNodeName().equalsIgnoreCase("altitude"))
                result.coordinate.height = Double.parseDouble(nd.getFirstChild().getTextContent());
            else if (nd.getNodeName().equalsIgnoreCase("altitudemode"))
                result.altitudeMode = nd.getFirstChild().getTextContent();
        }
    }

    /**
     * Reuses the shared reader, then makes a second pass over the same children for range, which
     * only LookAt has. That pass needs no "#text" skip because text nodes never match "range".
     */
    public LookAt readLookAt(Node node)
    {
        LookAt result = new LookAt();
        NodeList children = node.getChildNodes();
        this.readLookAt(children, result);
        for (int i = 0; i < children.getLength(); i++)
        {
            Node nd = children.item(i);
            if (nd.getNodeName().equalsIgnoreCase("range"))
                result.range = Double.parseDouble(nd.getFirstChild().getTextContent());
        }
        return result;
    }

    /**
     * Same pattern as readLookAt(Node), with the second pass reading roll instead of range.
     */
    private Camera readCamera(Node node)
    {
        Camera result = new Camera();
        NodeList children = node.getChildNodes();
        this.readLookAt(children, result);
        for (int i = 0; i < children.getLength(); i++)
        {
            Node nd = children.item(i);
            if (nd.getNodeName().equalsIgnoreCase("roll"))
                result.roll = Double.parseDouble(nd.getFirstChild().getTextContent());
        }
        return result;
    }

    /**
     * Reads a single point whose tuple is written longitude first. For example, "10.5,47.2,300"
     * gives longitude 10.5, latitude 47.2 and height 300, and the height stays at its default when
     * no third value is present.
     */
    public Point readPoint(Node node)
    {
        Point result = new Point();
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            Node nd = children.item(i);
            if (nd.getNodeName().equals("#text"))
                continue;

            if (nd.getNodeName().equalsIgnoreCase("coordinates"))
            {
                String c = nd.getFirstChild().getTextContent().trim();
                String[] pt = StringTool.split(c, ',');
                if (pt.length > 0)
                {
                    result.coordinate.longitude = Double.parseDouble(pt[0]);
                    result.coordinate.latitude = Double.parseDouble(pt[1]);
                    if (pt.length > 2)
                    {
                        result.coordinate.height = Double.parseDouble(pt[2]);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Builds a new LineString and fills its points through the shared linear reader.
     */
    private LineString readLineString(Node node)
    {
        LineString result = new LineString();
        this.readLinearElement(node, result);
        return result;
    }

    /**
     * Fills a ring object that already exists; readPolygon uses it for the outer boundary held by
     * the Polygon.
     */
    private void readLinearRing(Node node, LinearRing result)
    {
        this.readLinearElement(node, result);
    }

    /**
     * Builds a new ring; readPolygon uses it for inner boundaries and readMultiGeometry for
     * standalone rings.
     */
    private LinearRing readLinearRing(Node node)
    {
        LinearRing result = new LinearRing();
        this.readLinearElement(node, result);
        return result;
    }

    /**
     * Parses all tuples into a list first, because setNumberOfPoint must know the count before it
     * allocates the arrays. For example, "10,47,5 11,48" gives lat {47, 48}, lon {10, 11} and
     * height {5, 0}, since an unset altitude is left as 0.0 in the new array.
     */
    private void readLinearElement(Node node, AbstractLine result)
    {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            Node nd = children.item(i);
            if (nd.getNodeName().equals("#text"))
                continue;

            if (nd.getNodeName().equalsIgnoreCase("coordinates"))
            {
                String c = nd.getFirstChild().getTextContent().trim();
                // Tuples are split on any run of white space (spaces, tabs, line breaks). Each
                // "lon,lat[,alt]" tuple is swapped into lat, lon, height order.
                String[] pts = c.split("\\s+");
                ArrayList<double[]> points = new ArrayList<double[]>();
                for (int s = 0; s < pts.length; s ++)
                {
                    if (pts[s] == null) continue;

                    String[] pt = StringTool.split(pts[s].trim(), ',');

                    double[] llh = new double[3];
                    points.add(llh);

                    llh[0] = Double.parseDouble(pt[1]);
                    llh[1] = Double.parseDouble(pt[0]);
                    if (pt.length > 2)
                        llh[2] = Double.parseDouble(pt[2]);
                }

                // setNumberOfPoint replaces the arrays, so a second coordinates element discards
                // the points of the first.
                result.setNumberOfPoint(points.size());

                for (int s = 0; s < points.size(); s++)
                {
                    double[] llh = points.get(s);
                    result.lat[s] = llh[0];
                    result.lon[s] = llh[1];
                    if (llh.length > 2)
                        result.height[s] = llh[2];
                }
            }
        }
    }

    /**
     * Only LinearRing children inside the boundary elements are read. The outer ring is filled in
     * place into the object held in outerBoundaryIs, so that field must be non-null when a ring
     * with coordinates is present.
     */
    private Polygon readPolygon(Node node)
    {
        Polygon result = new Polygon();
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            Node nd = children.item(i);
            if (nd.getNodeName().equals("#text"))
                continue;
            if (nd.getNodeName().equalsIgnoreCase("outerBoundaryIs"))
            {
                NodeList children1 = nd.getChildNodes();
                for (int j = 0; j < children1.getLength(); j++)
                {
                    Node nd1 = children1.item(j);
                    if (nd1.getNodeName().equalsIgnoreCase("LinearRing"))
                        this.readLinearRing(nd1, result.outerBoundaryIs);
                }
            }
            else if (nd.getNodeName().equalsIgnoreCase("innerBoundaryIs"))
            {
                NodeList children1 = nd.getChildNodes();
                for (int j = 0; j < children1.getLength(); j++)
                {
                    Node nd1 = children1.item(j);
                    if (nd1.getNodeName().equalsIgnoreCase("LinearRing"))
                        result.innerBoundaryIs = this.readLinearRing(nd1);
                }
            }
        }
        return result;
    }

    /**
     * Adds Point, LineString, LinearRing and Polygon children in document order. Any other child
     * element, including a nested MultiGeometry, is skipped.
     */
    private MultiGeometry readMultiGeometry(Node node)
    {
        MultiGeometry result = new MultiGeometry();
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            Node nd = children.item(i);
            if (nd.getNodeName().equals("#text"))
                continue;
            if (nd.getNodeName().equalsIgnoreCase("Point"))
            {
                Point p = this.readPoint(nd);
                result.addGeometry(p);
            }
            else if (nd.getNodeName().equalsIgnoreCase("LineString"))
            {
                LineString l = this.readLineString(nd);
                result.addGeometry(l);
            }
            else if (nd.getNodeName().equalsIgnoreCase("LinearRing"))
            {
                LinearRing l = this.readLinearRing(nd);
                result.addGeometry(l);
            }
            else if (nd.getNodeName().equalsIgnoreCase("Polygon"))
            {
                Polygon l = this.readPolygon(nd);
                result.addGeometry(l);
            }
        }
        return result;
    }

    /**
     * Data and SchemaData children are dispatched by name; text nodes need no skip because they
     * match neither name.
     */
    private void readExtendedData(Node node, ExtendedData result)
    {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            Node nd = children.item(i);
            if (nd.getNodeName().equalsIgnoreCase("SchemaData"))
                this.readSchemaData(nd, result.schemaData);
            else if (nd.getNodeName().equalsIgnoreCase("Data"))
                this.readDataItem(nd, result);
        }
    }

    /**
     * The name attribute is required, because a missing one makes getNamedItem return null and the
     * call throws. Only the first value element is examined, thanks to the break. Its text is
     * trimmed, and empty or whitespace-only values are not added at all.
     */
    private void readDataItem(Node node, ExtendedData result)
    {
        String name = node.getAttributes().getNamedItem("name").getNodeValue();
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            Node nd = children.item(i);
            if (nd.getNodeName().equalsIgnoreCase("value"))
            {
                nd = nd.getFirstChild();
                if (nd != null)
                {
                    String value = nd.getTextContent().trim();
                    if (value.length() > 0)
                        result.addDataItem(name, value);
                }
                break;
            }
        }
    }

    /**
     * Unlike Data items, every SimpleData is added, even an empty one. For an empty element the
     * first-child lookup throws, the exception is swallowed, and the value stays null.
     */
    private void readSchemaData(Node node, SchemaData result)
    {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            Node nd = children.item(i);
            if (nd.getNodeName().equalsIgnoreCase("SimpleData"))
            {
                String name = nd.getAttributes().getNamedItem("name").getNodeValue();
                String value = null;
                try { value = nd.getFirstChild().getTextContent(); } catch (Exception ex) {}
                result.add(name, value);
            }
        }
    }

    /**
     * The stream is closed in the finally block, even when parsing throws.
     */
    public static List<Placemark> readPlacemarks(File file) throws Exception
    {
        FileInputStream fis = new FileInputStream(file);
        try
        {
            return KMLDecoder.readPlacemarks(fis);
        }
        finally
        {
            fis.close();
        }
    }

    /**
     * Each call uses a fresh decoder; the decoder holds no state between calls.
     */
    public static List<Placemark> readPlacemarks(InputStream in) throws Exception
    {
        KMLDecoder decoder = new KMLDecoder();
        return decoder._readPlacemarks(in);
    }

    /**
     * The features are switched off before newDocumentBuilder, because factory settings only apply
     * to builders created afterwards. The children of the parsed DOM document are passed on, so
     * the root kml element takes parseContainer's fallback branch and is recursed into with the
     * same Document.
     */
    private List<Placemark> _readPlacemarks(InputStream in) throws Exception
    {
        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
        // Keep the parser from resolving external entities and DTDs
        disableFeature(docBuilderFactory, "http://xml.org/sax/features/external-general-entities");
        disableFeature(docBuilderFactory, "http://xml.org/sax/features/external-parameter-entities");
        disableFeature(docBuilderFactory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
        DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
        Document result = new Document();
        this.parseContainer(docBuilder.parse(in).getChildNodes(), result);
        return result.getAllPlacemarks();
    }

    /**
     * Each feature is set in its own try, so one name the parser rejects leaves the other settings
     * in effect and parsing goes ahead.
     */
    private static void disableFeature(DocumentBuilderFactory factory, String feature)
    {
        try
        {
            factory.setFeature(feature, false);
        }
        catch (Exception ex)
        {
            // feature not supported by this parser
        }
    }

    /**
     * Style and StyleMap subtrees are skipped without descending into them. The id, name and
     * description checks are case-sensitive and use the first child's text. Any other element is
     * recursed into with the same container, so the children of kml and Document merge into the
     * container passed in; for example, the name inside kml > Document becomes the top Document's
     * name.
     */
    private void parseContainer(NodeList children, Container result)
    {
        for (int i = 0; i < children.getLength(); i++)
        {
            Node cn = children.item(i);

            if (cn.getNodeName().equals("#text"))
                continue;
            else if (cn.getNodeName().equals("Style"))
                continue;
            else if (cn.getNodeName().equals("StyleMap"))
                continue;
            else if (cn.getNodeName().equals("id"))
            {
                if (cn.getFirstChild()!=null)
                    result.id = cn.getFirstChild().getTextContent();
            }
            else if (cn.getNodeName().equals("name"))
            {
                if (cn.getFirstChild()!=null)
                    result.name = cn.getFirstChild().getTextContent();
            }
            else if (cn.getNodeName().equals("description"))
            {
                if (cn.getFirstChild()!=null)
                    result.description = cn.getFirstChild().getTextContent();
            }
            else if (cn.getNodeName().equalsIgnoreCase("Folder"))
            {
                // The folder is attached before its children are parsed, so its contents are read
                // straight into an object the tree already holds.
                Folder folder=new Folder();
                result.addFeature(folder);
                this.parseContainer(cn.getChildNodes(), folder);
            }
            else if (cn.getNodeName().equalsIgnoreCase("Placemark"))
            {
                // addPlacemark registers the placemark in the container's side list before it is
                // filled, which is what lets getAllPlacemarks return it.
                Placemark pm = result.addPlacemark();
                this.parsePlaceMark(cn, pm);
            }
            else if (cn.getNodeName().equalsIgnoreCase("Camera"))
            {
                result.camera = this.readCamera(cn);
            }
            else
                this.parseContainer(cn.getChildNodes(), result);
        }
    }

}
