/*
 * writeChannel streams one rss/channel document through XMLWriter: the channel fields first, then
 * one item element per Item in iteration order, leaving out null fields. The PrintStream is only
 * flushed, not closed, so the caller keeps it.
 */
package com.ixnovia.io.rss;

import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import com.ixnovia.io.XMLWriter;

/**
 * Writes one RSS 2.0 channel.
 */
public class RSS2Writer {
    /**
     * Package-private, so RSS2Reader parses with the same pattern; zzz prints a zone name such as
     * GMT.
     */
    static final String RFC822 = "EEE, dd MMM yyyy HH:mm:ss zzz";

    public static void writeChannel(String title, String description, String link, String copyright,
            Iterable<? extends Item> items, PrintStream out) {
        SimpleDateFormat sdf = new SimpleDateFormat(RFC822, Locale.US);
        // GMT makes every pubDate print in one zone, whatever the machine's default is.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        // the bytes are UTF-8, as declared, whatever the platform charset
        XMLWriter xml = new XMLWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
        xml.writeXMLDescriptor("1.0", "UTF-8");
        xml.writeOpenTag("rss", "version", "2.0");
        xml.writeOpenTag("channel");
        optional(xml, "title", title);
        optional(xml, "link", link);
        optional(xml, "description", description);
        optional(xml, "copyright", copyright);
        for (Item item : items) {
            xml.writeOpenTag("item");
            optional(xml, "title", item.title);
            optional(xml, "link", item.link);
            optional(xml, "description", item.description);
            optional(xml, "author", item.author);
            optional(xml, "guid", item.guid);
            // Zero means unknown, which matches what RSS2Reader stores for a missing date, so such
            // items get no pubDate.
            if (item.pubDate != 0) {
                xml.writeTag("pubDate", sdf.format(new Date(item.pubDate)));
            }
            xml.writeCloseTag("item");
        }
        xml.writeCloseTag("channel");
        xml.writeCloseTag("rss");
        xml.flush();
    }

    private static void optional(XMLWriter xml, String tag, String value) {
        if (value != null) {
            xml.writeTag(tag, value);
        }
    }
}
