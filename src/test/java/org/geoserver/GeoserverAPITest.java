/*
 * Publishes a layer backed by an SQL view through GeoserverAPI against a local GeoServer, then
 * reads it back as parsed JSON maps. The checks cover text escaping, the SRS, the virtual-table
 * metadata, and the layer and workspace listings. Credentials set on api.address apply to every
 * later call, so changing them at the end makes the listing fail with an HTTP 401.
 */
package org.geoserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.ixnovia.io.HttpUtils;

import standin.GeoServerStandIn;

class GeoserverAPITest {

    @Test
    void publishesAnSqlViewLayerAndReadsItBack() throws Exception {
        try (GeoServerStandIn server = new GeoServerStandIn(0, "admin", "secret")) {
            server.addWorkspace("topp");
            GeoserverAPI api = new GeoserverAPI(server.url() + "/geoserver");
            api.address.setAuth("admin", "secret");

            GeoserverFeatureType view = new GeoserverFeatureType("nearby");
            // Curly quotes, a dash, an ampersand, angle brackets and straight quotes must all
            // survive the round trip unchanged.
            view.title = "Bob’s bar — “open” & <near> \"us\"";
            view.setEPSG(4326);
            GeoserverVirtualTable table = view.setAsVirtualTable();
            // The %radius% view parameter and the <> operator have to reach the server unescaped,
            // since the SQL is compared back exactly.
            table.sql = "SELECT * FROM places WHERE distance < %radius% AND kind <> 'x'";
            table.keyColumn = "id";
            table.geometry.name = "location";
            table.geometry.type = "Point";
            table.geometry.srid = 4326;
            // The layer is created in workspace topp under store pg, the same pair the feature
            // type is read back from.
            api.workspaces.createLayer("topp", "pg", view);

            Map ft = (Map) api.workspaces.getFeatureType("topp", "pg", "nearby").get("featureType");
            assertEquals("Bob’s bar — “open” & <near> \"us\"", ft.get("title"));
            assertEquals("EPSG:4326", ft.get("srs"));
            // The virtual table is nested as metadata, then JDBC_VIRTUAL_TABLE, then virtualTable.
            Map virtual = (Map) ((Map) ((Map) ft.get("metadata")).get("JDBC_VIRTUAL_TABLE")).get("virtualTable");
            assertEquals(table.sql, virtual.get("sql"));
            // The srid comes back as the string 4326, not a number.
            assertEquals("4326", ((Map) virtual.get("geometry")).get("srid"));

            List layers = (List) ((Map) api.layers.getAll().get("layers")).get("layer");
            assertEquals("topp:nearby", ((Map) layers.get(0)).get("name"));
            assertEquals("VECTOR", ((Map) api.layers.getLayer("topp:nearby").get("layer")).get("type"));
            List workspaces = (List) ((Map) api.workspaces.getAll().get("workspaces")).get("workspace");
            assertEquals("topp", ((Map) workspaces.get(0)).get("name"));

            // A missing layer surfaces as the typed 404 exception rather than a null result.
            assertThrows(HttpUtils.Exception404.class, () -> api.layers.getLayer("topp:missing"));
            api.address.setAuth("admin", "wrong");
            assertTrue(assertThrows(Exception.class, () -> api.layers.getAll()).getMessage().contains("401"));
        }
    }
}
