/*
 * openUrl downloads and parses a feed into a DOM, then copies each channel element and its direct
 * item children into Channel and Item objects. Channels from every openUrl call build up in one
 * list, which getChannels reads back. Text fields go through text, and dates go through parseDate,
 * which uses the same pattern RSS2Writer writes.
 */
package com.ixnovia.io.rss;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the channels and items of an RSS 2.0 feed.
 */
public class RSS2Reader {
    private final List<Channel> channels = new ArrayList<>();

    public void openUrl(URL url) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // A document with a DOCTYPE declaration is rejected, external DTDs are not fetched, and
        // entity references are not expanded.
        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        dbf.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        dbf.setExpandEntityReferences(false);
        Document doc;
        try (InputStream in = url.openStream()) {
            doc = dbf.newDocumentBuilder().parse(in);
        }
        // Matches channel elements at any depth, in document order.
        NodeList list = doc.getElementsByTagName("channel");
        for (int c = 0; c < list.getLength(); c++) {
            Element ce = (Element) list.item(c);
            Channel channel = new Channel();
            channel.title = text(ce, "title");
            channel.link = text(ce, "link");
            channel.description = text(ce, "description");
            // Only items that are direct children of the channel are read.
            for (Node n = ce.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && "item".equals(n.getNodeName())) {
                    Element ie = (Element) n;
                    Item item = new Item();
                    item.title = text(ie, "title");
                    item.link = text(ie, "link");
                    item.description = text(ie, "description");
                    item.guid = text(ie, "guid");
                    item.author = text(ie, "author");
                    item.pubDate = parseDate(text(ie, "pubDate"));
                    channel.items.add(item);
                }
            }
            channels.add(channel);
        }
    }

    /** The text of the element's first direct child of that name, or null. */
    private static String text(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(n.getNodeName())) {
                // getTextContent also includes the text of nested elements; leading and trailing
                // whitespace is removed.
                return n.getTextContent().trim();
            }
        }
        return null;
    }

    static long parseDate(String text) {
        if (text == null) {
            return 0;
        }
        try {
            // Locale.US lets English day and month names parse; a missing or unreadable date gives
            // 0, which is the Item value for unknown.
            return new SimpleDateFormat(RSS2Writer.RFC822, Locale.US).parse(text).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    public Iterator<Channel> getChannels() {
        // ArrayList's iterator is fail-fast, so calling openUrl while iterating throws
        // ConcurrentModificationException on the next step.
        return channels.iterator();
    }
}
