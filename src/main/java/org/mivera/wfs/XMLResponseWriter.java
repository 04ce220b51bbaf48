/*
 * Shared base for the versioned XML writers of the service. Subclasses build and print
 * capabilities, feature types, feature collections and exceptions. This class supplies the tag
 * helpers they share: root-element attributes, name/value elements with escaping and number
 * formatting, the XML declaration and the conversion of a dataset into a FeatureType. Every helper
 * writes to the one PrintWriter given at construction.
 */
package org.mivera.wfs;

import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.Map.Entry;

/**
 * Writes out xml responses to relevant messages.
 */
public abstract class XMLResponseWriter {
    protected final PrintWriter out;
    /**
     * DecimalFormat keeps state, so each writer holds its own. It uses the default locale's
     * decimal separator.
     */
    protected final DecimalFormat df2 = new DecimalFormat("0.00");

    XMLResponseWriter(PrintWriter pw) {
        this.out = pw;
    }

    public abstract void printException(Exception ex);

    public abstract WFS_Capabilities_Response GetCapabilities(ServiceData serviceData, WFSRequest gcr) throws Exception;


    public abstract void printCapabilities(ServiceData serviceData, WFS_Capabilities_Response r) throws Exception;

    public abstract DescribeFeatureType_Response DescribeFeatureType(ServiceData serviceData, DescribeFeatureType_Request r) throws Exception;

    public abstract void printFeatureType(ServiceData serviceData, DescribeFeatureType_Response r) throws Exception;

    public abstract FeatureCollection GetFeature(ServiceData serviceData, GetFeature_Request gfr) throws Exception;

    /**
     * @param fc
     * @return Number of features
     * @throws Exception
     */
    public abstract int printFeatureCollection(ServiceData serviceData, FeatureCollection fc) throws Exception;

    /**
     * Prints attributes only, so it must be called while the root start tag is still open. Schema
     * locations are joined by spaces, with one left after the last; for example, a and b give
     * xsi:schemaLocation="a b ".
     */
    protected void printOpeningTagData(WFS_Response response) throws Exception {
        if (response.xsi_schemaLocation.size() > 0) {
            out.print(" xsi:schemaLocation=\"");
            for (String sl : response.xsi_schemaLocation) {
                out.print(sl);
                out.print(' ');
            }
            out.print("\"");
        }
        for (Entry<String, String> e : response.xmlns.entrySet()) {
            out.print(' ');
            out.print("xmlns:" + e.getKey() + "=\"" + e.getValue() + "\"");
        }

    }

    protected void printNameValue(String tagname, Object value) {
        out.println(toNameValue(tagname, value));
    }

    protected String toNameValue(String tagname, Object value) {
        return toNameValue(tagname, value, false);
    }
    /**
     * A null value gives an empty element, e.g. <name />. Any other value is wrapped between start
     * and end tags with toXML.
     */
    protected String toNameValue(String tagname, Object value, boolean formatDouble) {
        StringBuilder result = new StringBuilder("<");
        result.append(tagname);
        if (value == null) {
            result.append(" />");
            return result.toString();
        } else {
            result.append(">");
        }
        result.append(toXML(value, formatDouble));
        result.append("</" + tagname + ">");
        return result.toString();
    }

    private String toXML(Object value, boolean formatDouble) {
        // Only Doubles with formatDouble set are treated as numbers. Above 10 they get two
        // decimals, e.g. 12.5 becomes 12.50, while 3.14159 stays 3.14159 through Double.toString.
        // These bypass escaping; everything else goes through xmlEscape.
        if (value instanceof Double && formatDouble) {
            Double n = (Double) value;
            if (n > 10d)
                return df2.format(n);
            else
                return n.toString();
        } else {
            return xmlEscape(value);
        }
    }
    protected void printXML(String encoding) {
        // The encoding is inserted verbatim into the declaration.
        out.println("<?xml version=\"1.0\" encoding=\""+encoding+"\"?>");
    }


    /**
     * Copies id, description and abstract. The new FeatureType's boundingBox object is handed to
     * the dataset through setBoundingBox.
     */
    public final FeatureType toFeatureType(WFSFeatureDataset f) {
        FeatureType result = new FeatureType();
        result.Name = f.getId();
        result.Title = f.getDescription();
        result.Abstract = f.getAbstract();
        f.setBoundingBox(result.boundingBox);
        return result;
    }

    /**
     * String.valueOf turns null into "null". All five XML special characters are replaced, so the
     * result can go into text or into attributes quoted either way. For example, a<b&"c" becomes
     * a&lt;b&amp;&quot;c&quot;.
     */
    protected static String xmlEscape(Object value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
