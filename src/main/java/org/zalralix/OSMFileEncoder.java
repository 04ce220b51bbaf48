/*
 * Writes OSM XML through a PrintWriter: the constructor emits the XML declaration, the opening osm
 * element and, when both corners are set, a bounds element; each print method then appends one
 * node, way or relation, and close writes the closing osm tag. All records must be printed between
 * construction and close, and close is needed for a well-formed document. When built from a File
 * the encoder owns and closes the writer; when handed a PrintWriter it only flushes it.
 */
package org.zalralix;

import com.ixnovia.io.XMLWriter;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;

public class OSMFileEncoder implements Closeable
{
    private final PrintWriter out;
    /**
     * Non-null only after the File constructor; close uses it to decide whether to close the
     * writer.
     */
    private File f;
    
    public OSMFileEncoder(File f, OSMBounds bounds, String generator) throws FileNotFoundException
    {
        this(new PrintWriter(f), bounds, generator);
        this.f = f;
    }
    
    public OSMFileEncoder(PrintWriter pw, OSMBounds bounds, String generator)
    {
        this.out = pw;
        out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        out.println("<osm version=\"0.6\" generator=\"" + generator + "\">");
        if (bounds != null && bounds.min.isSet() && bounds.max.isSet())
        {
            out.println(toString(bounds));
        }
        out.flush();
    }
    
    private String toString(final OSMBounds bounds)
    {
        final StringBuilder result = new StringBuilder("<bounds");
        append(result, "minlat", Double.toString(bounds.min.getLatitude()));
        append(result, "minlon", Double.toString(bounds.min.getLongitude()));
        append(result, "maxlat", Double.toString(bounds.max.getLatitude()));
        append(result, "maxlon", Double.toString(bounds.max.getLongitude()));
        result.append(" />");
        return result.toString();
    }
    
    /**
     * Writes name="value" after a leading space; a null value leaves empty quotes. printTag cleans
     * tag values first, and every other value is inserted as given.
     */
    private void append(StringBuilder target, String name, String value)
    {
        target.append(' ');
        target.append(name);
        target.append('=');
        target.append('"');
        if (value != null)
        {
            target.append(value);
        }
        target.append('"');
    }
    
    public void printNode(OSMNode n)
    {
        final StringBuilder sb = new StringBuilder("<node");
        append(sb, "id", Long.toString(n.ID));
        append(sb, "lat", Double.toString(n.coordinate.getLatitude()));
        append(sb, "lon", Double.toString(n.coordinate.getLongitude()));
        append(sb, "visible", Boolean.toString(n.visible));
        append(sb, "version", Long.toString(n.version));
        // A node without tags is one self-closing element; with tags it gets an opening tag, one
        // tag line each and a closing node tag.
        if (n.getTags().size() == 0)
        {
            sb.append(" />");
            out.println(sb.toString());
        }
        else
        {
            sb.append('>');
            out.println(sb.toString());
            //TAGS
            for (OSMTag tag : n.getTags())
            {
                printTag(tag);
            }
            out.println("</node>");
        }
    }
    
    private XMLWriter.XMLTagCleaner tagcleaner = new XMLWriter.XMLTagCleaner();

    private void printTag(OSMTag tag)
    {
        final StringBuilder sb = new StringBuilder("<tag");
        append(sb, "k", tag.getKey());
        // Only the value passes through the cleaner; the key is written unchanged.
        append(sb, "v", tagcleaner.apply(tag.getValue()));
        sb.append(" />");
        out.println(sb.toString());
    }
    
    /**
     * A way always gets an opening and a closing element, even with no nodes or tags; nd refs come
     * first in the way's iteration order, then tags.
     */
    public void printWay(OSMWay w)
    {
        final StringBuilder sb = new StringBuilder("<way");
        append(sb, "id", Long.toString(w.ID));
        append(sb, "visible", Boolean.toString(w.visible));
        append(sb, "version", Long.toString(w.version));
        sb.append('>');
        out.println(sb.toString());
        // Iterating the way yields OSMNode objects, and only their IDs are written.
        for (OSMNode n : w)
        {
            final StringBuilder sbN = new StringBuilder("<nd");
            append(sbN, "ref", Long.toString(n.ID));
            sbN.append(" />");
            out.println(sbN.toString());
        }
        for (OSMTag tag : w.getTags())
        {
            printTag(tag);
        }
        out.println("</way>");
    }
    
    private void printMember(final OSMRelation.OSMRelationMember member)
    {
        final StringBuilder sbM = new StringBuilder("<member");
        append(sbM, "type", member.type);
        append(sbM, "ref", Long.toString(member.ref));
        append(sbM, "role", member.role);
        sbM.append(" />");
        out.println(sbM.toString());
    }
    
    /**
     * A relation is written with its id only, without visible or version, followed by its members
     * and then its tags.
     */
    public void printRelation(OSMRelation r)
    {
        final StringBuilder sb = new StringBuilder("<relation");
        append(sb, "id", Long.toString(r.ID));
        sb.append('>');
        out.println(sb.toString());
        for (OSMRelation.OSMRelationMember member : r)
        {
            printMember(member);
        }
        for (OSMTag tag : r.getTags())
        {
            printTag(tag);
        }
        out.println("</relation>");
    }
    
    @Override
    public void close()
    {
        // The closing osm tag is printed even if no record was, so constructor plus close yields
        // an empty osm element with optional bounds.
        out.println("</osm>");
        out.flush();
        // only close writers this encoder opened itself
        if (f != null)
        {
            out.close();
        }
    }
}
