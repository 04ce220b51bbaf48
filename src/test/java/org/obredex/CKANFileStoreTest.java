/*
 * Uploads a CSV as a new resource through CKANFileStore and then replaces its content, checking
 * the server's record after each step. The server keeps each resource as an array of package name,
 * file name and content under the id it returned. An unknown resource id or a wrong API key must
 * both make the call throw.
 */
package org.obredex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixnovia.io.HttpUtils;

import standin.CKANStandIn;

class CKANFileStoreTest {

    @Test
    void uploadsAndReplacesAResourceFile(@TempDir Path dir) throws Exception {
        try (CKANStandIn server = new CKANStandIn(0, "k")) {
            File f = dir.resolve("counts.csv").toFile();
            Files.writeString(f.toPath(), "a,b\n1,2\n");
            CKANFileStore store = new CKANFileStore(server.url(), "k", new HttpUtils());
            // The returned id is the key later used for replacing the file.
            String id = store.postNewFile("traffic-counts", f);
            assertArrayEquals(new String[] { "traffic-counts", "counts.csv", "a,b\n1,2\n" }, server.resources.get(id));

            Files.writeString(f.toPath(), "a,b\n3,4\n");
            store.replaceFile(id, f);
            // Replacing keeps the package and the file name and changes only the content.
            assertArrayEquals(new String[] { "traffic-counts", "counts.csv", "a,b\n3,4\n" }, server.resources.get(id));
            assertThrows(Exception.class, () -> store.replaceFile("res-99", f));
            assertThrows(Exception.class, () -> new CKANFileStore(server.url(), "wrong", new HttpUtils()).postNewFile("p", f));
        }
    }
}
