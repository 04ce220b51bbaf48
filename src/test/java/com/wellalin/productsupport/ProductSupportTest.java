/*
 * Exercises the support client and server end to end. The client turns a license and a version
 * into gateway query strings. The server reads structure.properties for the tree of areas, screen
 * groups and screens, and strings.properties for their titles, then resolves query parameters to a
 * screen and lists release archives. The files and the releases folder must exist before the
 * server is constructed.
 */
package com.wellalin.productsupport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixnovia.licensing.ProductLicense;

class ProductSupportTest {

    @Test
    void buildsGatewayLinksForAClient() throws Exception {
        WellalinSupportClient client = new WellalinSupportClient(new ProductLicense("acme", "wn3"), "4.11");
        // The query carries the license's product code as s, its customer id as cid, the version
        // as vn and the page as d; with a null first argument no user parameter appears.
        assertEquals("http://support.vendor.example/jsp/gateway.jsp?actionid=support&s=wn3&cid=acme&vn=4.11&d=help&helpid=s1",
                client.getScreenReference(null, "s1"));
        java.security.Principal ann = new com.sun.security.auth.UserPrincipal("ann");
        assertTrue(client.getProductHome(ann).contains("&d=phome&u=ann"), client.getProductHome(ann));
        java.security.Principal annAndBo = new com.sun.security.auth.UserPrincipal("Ann & Bo #2");
        // The user name is form-encoded: each space becomes a plus sign, the ampersand becomes %26
        // and the hash becomes %23, so the name cannot split or cut off the query.
        assertTrue(client.getProductHome(annAndBo).endsWith("&u=Ann+%26+Bo+%232"), client.getProductHome(annAndBo));
        assertTrue(client.getCustomerHome(null).contains("d=chome"));
        assertTrue(client.getTechnicalNotes(null).contains("d=technotes"));
    }

    @Test
    void picksScreensAndListsReleases(@TempDir Path home) throws Exception {
        // Titles are numbers that point at title.N entries in strings.properties, so
        // screen.traffic4, with title 4, reads as Traffic.
        Files.writeString(home.resolve("structure.properties"), String.join("\n",
                "area.main.title=1", "area.main.order=1",
                "screengroup.docs.title=2", "screengroup.docs.area=main", "screengroup.docs.order=1",
                "screen.welcome.title=3", "screen.welcome.screengroup=docs", "screen.welcome.order=1",
                "screen.traffic4.title=4", "screen.traffic4.screengroup=docs", "screen.traffic4.order=2",
                "screen.acme.title=5", "screen.acme.screengroup=docs", "screen.acme.order=3", "screen.loose.title=6",
                "default.screen=welcome", ""));
        Files.writeString(home.resolve("strings.properties"), "title.1=Main\ntitle.2=Documents\ntitle.3=Welcome\ntitle.4=Traffic\ntitle.5=Acme home\n");
        Path releases = Files.createDirectories(home.resolve("releases"));
        for (String f : new String[] { "traffic4_4.11.62.zip", "wimnet3_4.11.70.zip", "connector_api_2.1.zip" }) {
            Files.writeString(releases.resolve(f), "x");
        }
        WellalinSupportServer server = new WellalinSupportServer(home.toString());

        assertEquals("Traffic", server.getScreenToLoad(Map.of("s", "wn3", "d", "phome")).getTitle());
        assertEquals("Acme home", server.getScreenToLoad(Map.of("cid", "acme", "d", "chome")).getTitle());
        // An unknown page value falls back to default.screen, checked here by id.
        assertEquals("welcome", server.getScreenToLoad(Map.of("d", "nowhere")).id);
        StringWriter text = new StringWriter();
        // debug prints the tree with its titles resolved, so the group's title 2 must show up as
        // Documents.
        ScreenStructure.debug(home.resolve("structure.properties").toFile(), home.resolve("strings.properties").toFile(), new PrintWriter(text));
        assertTrue(text.toString().contains("Documents"), text.toString());

        assertEquals(2, server.getProductReleases(Map.of("s", "wn3")).size());
        // The release is chosen by version across these archives, so wimnet3 at 4.11.70 beats
        // traffic4 at 4.11.62 even when traffic4 is asked for.
        assertEquals("wimnet3_4.11.70.zip", server.getLatestRelease("traffic4").getFileName());
        // versions compare as numbers, major release first, however many parts they have
        Files.writeString(releases.resolve("traffic4_4.9.80.zip"), "x");
        Files.writeString(releases.resolve("traffic4_4.10.1.2.3.zip"), "x");
        // 4.9.80 stays below 4.11.70 because 9 is less than 11 as a number, though it would sort
        // higher as text; 4.10.1.2.3 loses at 10 before its extra parts are compared.
        assertEquals("wimnet3_4.11.70.zip", server.getLatestRelease("traffic4").getFileName());
    }
}
