/*
 * Talks to a Bugzilla XML-RPC endpoint hosted locally that checks an API key. The test lists bugs
 * by product name and by product id, lists product ids, creates a bug and then sees it in later
 * searches. A second test decodes a bug export, converting timestamps with an offset to UTC
 * milliseconds and mapping custom fields and comments.
 */
package org.mozilla.bugzilla;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import standin.BugzillaStandIn;

class BugzillaTest {

    @Test
    void searchesListsAndCreatesBugs() throws Exception {
        try (BugzillaStandIn server = new BugzillaStandIn(0, "k1")) {
            // Product ids 3 and 4 are returned in this order by getProductIDs.
            server.addProduct("Traffic", 3);
            server.addProduct("Other", 4);
            // The umlaut checks that non-ASCII text survives XML-RPC.
            server.addBug(Map.of("summary", "Crash on Zürich data", "product", "Traffic", "component", "core", "status", "NEW"));
            server.addBug(Map.of("summary", "Elsewhere", "product", "Other", "component", "ui", "status", "NEW"));
            BugzillaAPI api = new BugzillaAPI("k1");
            api.bugzillaUrl = server.url() + "/xmlrpc.cgi";

            List<BugzillaBug> bugs = api.getBugsInProduct("Traffic", 0);
            assertEquals(1, bugs.size());
            assertEquals("Crash on Zürich data", bugs.get(0).short_desc);
            assertEquals("core", bugs.get(0).component);
            assertEquals(List.of(3, 4), api.getProductIDs());

            BugzillaBug bug = new BugzillaBug();
            bug.product = "Traffic";
            bug.component = "core";
            bug.short_desc = "Crash — it’s “bad” & new";
            bug.version = "1.0";
            bug.addLongDesc("Steps <1>");
            // Two bugs already exist, so the new one gets id 3 and sits at index 2 of the server's
            // list.
            assertEquals(3, api.createBug(bug));
            assertEquals("Crash — it’s “bad” & new", server.bugs().get(2).get("summary"));
            // The text added with addLongDesc is sent as the bug's description.
            assertEquals("Steps <1>", server.bugs().get(2).get("description"));
            // Looking up by the numeric product id 3 now finds the earlier bug plus the new one.
            assertEquals(2, api.getBugsInProduct(3, 0).size());

            // The instance initializer sets bugzillaUrl before the call, and the wrong key makes
            // the call throw.
            assertThrows(Exception.class, () -> new BugzillaAPI("wrong") {{ bugzillaUrl = server.url() + "/xmlrpc.cgi"; }}.getProductIDs());
        }
    }

    @Test
    void decodesABugExportInUtc() throws Exception {
        String xml = "<bugzilla><bug><bug_id>42</bug_id><creation_ts>2010-03-05 14:07:09 -0800</creation_ts>"
                + "<short_desc>Broken</short_desc><product>Traffic</product><reporter name=\"Ann\">ann@example.org</reporter>"
                + "<cf_region>North</cf_region>"
                + "<long_desc isprivate=\"0\"><commentid>1</commentid><who name=\"Ann\">ann@example.org</who>"
                + "<bug_when>2010-03-05 14:07:09 -0800</bug_when><thetext>First</thetext></long_desc></bug></bugzilla>";
        List<BugzillaBug> bugs = new BugXMLDecoder().readBugs(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        BugzillaBug bug = bugs.get(0);
        assertEquals(42, bug.bug_id);
        // 14:07:09 at -0800 is 22:07:09 UTC, and getGMTTime returns that instant in milliseconds.
        assertEquals(java.time.Instant.parse("2010-03-05T22:07:09Z").toEpochMilli(), bug.creation_ts.getGMTTime());
        assertEquals("Ann", bug.reporter.name);
        // The cf_ prefix is stripped from custom field names.
        assertEquals("North", bug.cf.get("region"));
        // long_desc returns the comment's thetext.
        assertEquals("First", bug.long_desc());
    }
}
