/*
 * Scrapes one community's discussion list from a local exchange server through the JVM's http
 * proxy properties. It then prints the items as plain text and as an RSS feed, and parses that
 * feed back with RSS2Reader. The proxy properties are global, so they are cleared in finally.
 */
package org.selvovan.communityexchange;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.junit.jupiter.api.Test;

import com.ixnovia.io.rss.Channel;
import com.ixnovia.io.rss.RSS2Reader;

import standin.CommunityExchangeStandIn;

/** The exchange's fixed http URL reaches the stand-in through the JVM's proxy settings. */
class CommunityExchangeScraperTest {

    @Test
    void scrapesTheDiscussionListAndPrintsItAsTextAndRss() throws Exception {
        try (CommunityExchangeStandIn server = new CommunityExchangeStandIn(0)) {
            // The ampersand in the title comes back as the word "and".
            server.addDiscussion("Travel Monitoring", "ABC123", "Counts & Speeds", 5, "3/15/2012", "John Smith");
            server.addDiscussion("Travel Monitoring", "DEF456", "Loops", 1, "1/02/2012", "Ann Lee");
            // This discussion belongs to another community and must not be returned.
            server.addDiscussion("Other", "XYZ", "Elsewhere", 0, "1/01/2012", "Bob");
            // the page's discussions come after a pause
            server.pauseMillis = 1500;
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", Integer.toString(server.port()));
            CommunityExchangeScraper scraper = new CommunityExchangeScraper();
            DiscussionItemList items = scraper.getAllDiscussionItems("Travel Monitoring");
            assertEquals(2, items.size());
            DiscussionItem first = items.getItem(0);
            assertEquals("Counts and Speeds", first.title);
            assertEquals(5, first.responses);
            assertEquals("John Smith", first.author);
            // Each item's link is built from its discussion id.
            assertTrue(first.getLink().contains("discussionDisplay?Open&id=ABC123"), first.getLink());
            // After sortByDate the item posted earlier comes first, so the order is ascending.
            assertEquals("DEF456", items.sortByDate().getItem(0).guid);

            ByteArrayOutputStream text = new ByteArrayOutputStream();
            scraper.printItems(items, new PrintStream(text, true, StandardCharsets.UTF_8));
            // Text output gives one line per item, with fields separated by " : " and ending in
            // the response count.
            assertTrue(text.toString(StandardCharsets.UTF_8).contains(" : Ann Lee : Loops : 1"), text.toString(StandardCharsets.UTF_8));

            ByteArrayOutputStream rss = new ByteArrayOutputStream();
            scraper.printRSS("Travel Monitoring", items, new PrintStream(rss, true, StandardCharsets.UTF_8));
            // RSS2Reader opens a URL, so the feed is written to a temporary file and read through
            // its file URL.
            java.io.File feed = java.io.File.createTempFile("feed", ".xml");
            java.nio.file.Files.write(feed.toPath(), rss.toByteArray());
            RSS2Reader reader = new RSS2Reader();
            reader.openUrl(feed.toURI().toURL());
            Channel channel = reader.getChannels().next();
            // The channel description is the community name passed to printRSS.
            assertEquals("Travel Monitoring", channel.description);
            assertEquals("Counts and Speeds", channel.getItem(1).title);
            feed.delete();
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }
}
