/*
 * Tests that a channel written by RSS2Writer is read back by RSS2Reader with the same fields.
 * Markup, ampersands and non-ASCII text must survive the round trip. A second run starts a child
 * JVM with a different platform charset to write the file through main, which checks that the
 * writer does not depend on the platform default.
 */
package com.ixnovia.io.rss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RSS2Test {

    @Test
    void writesAChannelAndReadsItBackEqual(@TempDir Path dir) throws Exception {
        // The title, link and description hold &, < and > and a non-ASCII letter, so they only
        // read back equal if the writer escapes them and the file is read with the charset it was
        // written in.
        Item first = new Item();
        first.title = "Roads & <bridges>";
        first.link = "http://127.0.0.1/a?x=1&y=2";
        first.description = "Über <b>all</b>";
        first.guid = "g1";
        first.author = "ann";
        first.pubDate = 1700000000000L;
        Item second = new Item();
        second.title = "Second";
        File feed = new File(dir.toFile(), "feed.xml");
        try (PrintStream out = new PrintStream(feed, "UTF-8")) {
            // The channel link is null, and the reader later reports it as null, not as an empty
            // string.
            RSS2Writer.writeChannel("Exchange", "group one", null, "Example Inc.", List.of(first, second), out);
        }

        RSS2Reader reader = new RSS2Reader();
        // The reader opens the file through a file URL, the same way it would open a feed over the
        // network.
        reader.openUrl(feed.toURI().toURL());
        Iterator<Channel> channels = reader.getChannels();
        Channel channel = channels.next();
        assertFalse(channels.hasNext());
        assertEquals("Exchange", channel.title);
        assertEquals("group one", channel.description);
        assertNull(channel.link);
        assertEquals(2, channel.size());
        Item read = channel.getItem(0);
        assertEquals(first.title, read.title);
        assertEquals(first.link, read.link);
        assertEquals(first.description, read.description);
        assertEquals("g1", read.guid);
        assertEquals("ann", read.author);
        assertEquals(first.pubDate, read.pubDate);
        assertEquals("Second", channel.getItem(1).title);
        // The second item has no date set, and it reads back as 0.
        assertEquals(0, channel.getItem(1).pubDate);

        // written by a JVM whose platform charset is not UTF-8, the feed still reads back
        Process child = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-Dfile.encoding=windows-1252",
                "-cp", System.getProperty("java.class.path"), RSS2Test.class.getName(), feed.getPath()).inheritIO().start();
        assertEquals(0, child.waitFor());
        reader = new RSS2Reader();
        reader.openUrl(feed.toURI().toURL());
        assertEquals("Z\u00fcrich", reader.getChannels().next().getItem(0).title);
    }

    /** Writes a feed of one item titled Zürich to the file named by the argument. */
    public static void main(String[] args) throws Exception {
        Item item = new Item();
        item.title = "Z\u00fcrich";
        // This PrintStream is created without a charset, so it uses the platform default, which
        // the child JVM sets to windows-1252.
        try (PrintStream out = new PrintStream(args[0])) {
            RSS2Writer.writeChannel("Exchange", null, null, null, List.of(item), out);
        }
    }
}
