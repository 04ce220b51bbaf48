/*
 * Loads a properties file through Configuration and checks PropertyNavigator's filters by key
 * depth, prefix, suffix and last segment. It then checks FileLog appending lines with a sender,
 * without one and with an exception, and SystemLog printing to System.out, which is swapped and
 * restored.
 */
package com.ixnovia.apputils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixnovia.apputils.config.Configuration;
import com.ixnovia.apputils.config.PropertyNavigator;
import com.ixnovia.apputils.logging.FileLog;
import com.ixnovia.apputils.logging.SystemLog;

class ConfigurationAndLoggingTest {
    @TempDir
    Path dir;

    @Test
    void loadsAndFiltersAConfigurationFile() throws Exception {
        Path file = dir.resolve("app.properties");
        // Key depths by dot-separated parts: name 1, db.host and web.port 2, db.pool.size 3.
        Files.writeString(file, "db.host=h\ndb.pool.size=5\nname=app\nweb.port=80\n");
        Configuration.load(file.toString());
        PropertyNavigator nav = Configuration.navigator();
        assertEquals(keys("db.host", "web.port"), nav.contextDepthEqualTo(2).keySet());
        assertEquals(keys("db.pool.size"), nav.contextDepthGreaterThan(2).keySet());
        assertEquals(keys("name"), nav.contextDepthLessThan(2).keySet());
        // Only keys whose leading segment is db match; name is left out.
        assertEquals(keys("db.host", "db.pool.size"), nav.startingWith("db").keySet());
        assertEquals(keys("name", "web.port"), nav.notStartingWith("db").keySet());
        assertEquals(keys("db.host"), nav.endingWith("host").keySet());
        // The last context is the segment after the final dot.
        assertEquals("size", nav.getLastContext("db.pool.size"));
    }

    /**
     * Set.of gives an order-free set to compare with keySet; it throws IllegalArgumentException if
     * a key is repeated.
     */
    private static java.util.Set<Object> keys(Object... keys) {
        return java.util.Set.of(keys);
    }

    @Test
    void logsToAFileAndTheConsole() throws Exception {
        Path file = dir.resolve("app.log");
        FileLog log = new FileLog(file.toString());
        log.log("sender", "first");
        // A second FileLog on the same path appends, since the first line is still there
        // afterwards.
        new FileLog(file.toString()).log("second");
        List<String> lines = Files.readAllLines(file);
        // A line with a sender starts with a yyyy/MM/dd HH:mm:ss stamp followed by "sender:
        // message", while a line without one is written bare.
        assertTrue(lines.get(0).matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d sender: first"), lines.get(0));
        assertEquals("second", lines.get(1));
        log.log("sender", new IllegalStateException("broken"));
        // An exception is written as its toString on the next line.
        assertEquals("java.lang.IllegalStateException: broken", Files.readAllLines(file).get(2));

        // System.out is saved and restored in finally so later output reaches the console again.
        PrintStream out = System.out;
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        System.setOut(new PrintStream(text, true));
        try {
            new SystemLog().log("me", "hello");
        } finally {
            System.setOut(out);
        }
        assertTrue(text.toString().contains("hello"), text.toString());
    }
}
