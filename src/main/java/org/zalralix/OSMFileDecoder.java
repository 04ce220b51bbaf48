/*
 * Reads an OSM XML document with a DOM parser and turns its bounds, node, way and relation
 * elements into OSMBounds, OSMNode, OSMWay and OSMRelation objects, handing each to a callback in
 * document order. The callback's return value steers the walk: false stops it at once and skips
 * the remaining elements. parse(File) opens and closes the stream around parse(InputStream), which
 * builds the whole document, then parseDoc finds the osm root and parseOSM dispatches on element
 * name. Attribute reads go through getString, with typed variants on top.
 */
package org.zalralix;

import com.ixnovia.apputils.Nullifier;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class OSMFileDecoder
{
    
    /**
     * The stream is closed in finally, so it is released even when parsing or the callback throws.
     */
    public void parse(File f, Predicate<OSMRecord> callback) throws Exception
    {
        final FileInputStream fis = new FileInputStream(f);
        try
        {
            parse(fis, callback);
        }
        finally
        {
            fis.close();
        }
    }
    
    public void parse(InputStream in, Predicate<OSMRecord> callback) throws Exception
    {
        final DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
        try
        {
            // Rejecting DOCTYPE declarations stops the parser from loading DTDs or external
            // entities; a parser without this feature throws ParserConfigurationException, which
            // is caught so parsing still goes ahead.
            docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        }
        catch (ParserConfigurationException e)
        {
            // feature not supported by this parser
        }
        // Leaving entity references unexpanded also applies when the feature above was not
        // supported.
        docBuilderFactory.setExpandEntityReferences(false);
        final DocumentBuilder docBuilder;
        docBuilder = docBuilderFactory.newDocumentBuilder();
        // The whole input becomes a DOM tree before any callback runs, so memory use grows with
        // file size.
        parseDoc(docBuilder.parse(in).getChildNodes(), callback);
    }
    
    private void parseDoc(NodeList children, Predicate<OSMRecord> callback)
    {
        //osm
        for (int i = 0; i < children.getLength(); ++i)
        {
            // Only top-level osm elements are read; whitespace text and any other node, such as a
            // comment, is passed over.
            final Node cn = children.item(i);
            if (cn.getNodeName().equals("#text"))
            {
                continue;
            }
            if (cn.getNodeName().equals("osm"))
            {
                parseOSM(cn.getChildNodes(), callback);
            }
        }
    }
    
    private void parseOSM(NodeList children, Predicate<OSMRecord> callback)
    {
        //bounds,node,way,relation
        for (int i = 0; i < children.getLength(); ++i)
        {
            final Node cn = children.item(i);
            // Starting at true lets elements with other names, such as note or meta, be skipped
            // without ending the loop.
            boolean doContinue = true;
            if (cn.getNodeName().equals("#text"))
            {
                continue;
            }
            
            if (cn.getNodeName().equals("bounds"))
            {
                doContinue = callback.test(parseBounds(cn));
            }
            else if (cn.getNodeName().equals("node"))
            {
                doContinue = callback.test(parseNode(cn));
            }
            else if (cn.getNodeName().equals("way"))
            {
                doContinue = callback.test(parseWay(cn));
            }
            else if (cn.getNodeName().equals("relation"))
            {
                doContinue = callback.test(parseRelation(cn));
            }
            // A false from the callback returns from parseOSM, so no later sibling is parsed or
            // delivered.
            if (!doContinue)
            {
                return;
            }
        }
    }
    
    private boolean getBoolean(final Node node, String name, boolean defaultValue)
    {
        final String value = getString(node, name);
        if (value == null)
        {
            return defaultValue;
        }
        // Boolean.parseBoolean is true only for "true" in any letter case, so "yes" or "1" read as
        // false.
        return Boolean.parseBoolean(value);
    }
    /**
     * An absent attribute passes null to Double.parseDouble, which throws NullPointerException, so
     * lat, lon and all bounds values are required.
     */
    private double getDouble(final Node node, String name)
    {
        return Double.parseDouble(getString(node, name));
    }
    /**
     * Long.parseLong throws NumberFormatException for null or non-numeric text; id and ref have no
     * fallback, while the version reads catch it.
     */
    private long getLong(final Node node, String name)
    {
        return Long.parseLong(getString(node, name));
    }
    private String getString(final Node node, String name)
    {
        // getNamedItem returns null for an absent attribute, which gives null here.
        final Node attribute = node.getAttributes().getNamedItem(name);
        return attribute != null ? Nullifier.nullify(attribute.getNodeValue()) : null;
    }
    
    private OSMBounds parseBounds(final Node node)
    {
        // A missing or non-numeric corner value throws here and ends the whole parse, not just
        // this element.
        final OSMBounds result = new OSMBounds();
        result.min.latitude = getDouble(node, "minlat");
        result.min.longitude = getDouble(node, "minlon");
        result.max.latitude = getDouble(node, "maxlat");
        result.max.longitude = getDouble(node, "maxlon");
        return result;
    }
    
    private OSMNode parseNode(Node node)
    {
        OSMNode result = new OSMNode(getLong(node, "id"));
        result.coordinate.latitude = getDouble(node, "lat");
        result.coordinate.longitude = getDouble(node, "lon");
        // Passing result.visible as the default keeps whatever the OSMNode constructor set when
        // the attribute is absent.
        result.visible = getBoolean(node, "visible", result.visible);
        // The try covers only the version read, so a bad version never stops the node from being
        // delivered.
        try
        {
            result.version = getLong(node, "version");
        }
        catch (Exception e)
        {
            // missing or unparsable version is ignored
        }
        // Only tag children are read for a node.
        final NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); ++i)
        {
            final Node cn = children.item(i);
            if (cn.getNodeName().equals("tag"))
            {
                result.addTag(parseTag(cn));
            }
        }
        return result;
    }
    
    private OSMWay parseWay(Node node)
    {
        OSMWay result = new OSMWay(getLong(node, "id"));
        result.visible = getBoolean(node, "visible", result.visible);
        try
        {
            result.version = getLong(node, "version");
        }
        catch (Exception e)
        {
            // missing or unparsable version is ignored
        }
        final NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); ++i)
        {
            final Node cn = children.item(i);
            // nd children add node IDs in document order; addRef gets only the numeric ref.
            if (cn.getNodeName().equals("nd"))
            {
                result.addRef(getLong(cn, "ref"));
            }
            else if (cn.getNodeName().equals("tag"))
            {
                result.addTag(parseTag(cn));
            }
        }
        return result;
    }
    
    private OSMRelation parseRelation(Node node)
    {
        // Unlike nodes and ways, relations do not read the visible attribute.
        OSMRelation result = new OSMRelation(getLong(node, "id"));
        try
        {
            result.version = getLong(node, "version");
        }
        catch (Exception e)
        {
            // missing or unparsable version is ignored
        }
        final NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); ++i)
        {
            final Node cn = children.item(i);
            if (cn.getNodeName().equals("member"))
            {
                // type and role are null when absent, but ref is required.
                result.addMember(getString(cn, "type"), getLong(cn, "ref"), getString(cn, "role"));
            }
            else if (cn.getNodeName().equals("tag"))
            {
                result.addTag(parseTag(cn));
            }
        }
        return result;
    }
    
    private OSMTag parseTag(Node node)
    {
        // Key and value are each null when their attribute is absent.
        final OSMTag result = new OSMTag(getString(node, "k"));
        result.setValue(getString(node, "v"));
        return result;
    }
    
}
