/*
 * Builds a manifest with a name, landscape orientation and one icon, writes its map out as JSON
 * text and parses that text back, so the checks run against the JSON as actually emitted.
 */
package org.w3c.pwa;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.ixnovia.io.json.SimpleJSONParser;
import com.ixnovia.io.json.SimpleJSONWriter;

class PWAManifestTest {

    @Test
    void buildsAManifestThatGoesOutAsJson() throws Exception {
        PWAManifest manifest = new PWAManifest();
        manifest.setName("Field app");
        manifest.setOrientationLandscape();
        // Only a single size of 192 is given, yet it comes out as "192x192", and with the null
        // third argument the icon's type still comes out as image/png.
        manifest.addIcon("icon.png", 192, null);
        Map json = SimpleJSONParser.parseStringAsObject(SimpleJSONWriter.writeDataObject(manifest.asMap()));
        assertEquals("Field app", json.get("name"));
        assertEquals("landscape", json.get("orientation"));
        Map icon = (Map) ((List) json.get("icons")).get(0);
        assertEquals("icon.png", icon.get("src"));
        assertEquals("192x192", icon.get("sizes"));
        assertEquals("image/png", icon.get("type"));
    }
}
