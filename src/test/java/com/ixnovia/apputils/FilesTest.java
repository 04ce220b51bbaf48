/*
 * Checks CopyUtils helpers for copying, reading and storing text and properties, and TreeCopy
 * copying, measuring and deleting a directory tree with a progress meter. It also checks
 * FileTemplateParser filling property and include tags from a properties file, and ExecUtils.exec
 * matching a command's output.
 */
package com.ixnovia.apputils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FilesTest {
    @TempDir
    Path dir;

    @Test
    void copiesAndLoadsFilesTextAndProperties() throws Exception {
        File a = dir.resolve("a.txt").toFile();
        CopyUtils.copyStringToFile("  one \n\ntwo\n", a);
        // Each line is trimmed and joined with the given separator, keeping the empty line: "  one
        // " becomes "one".
        assertEquals("one\n\ntwo\n", CopyUtils.copyToString(a, "\n"));
        // The list holds two entries, so the blank line is not among them.
        assertEquals(List.of("one", "two"), CopyUtils.loadStrings(a, false).stream().map(String::trim).toList());
        File b = dir.resolve("b.txt").toFile();
        // The return value is the number of bytes copied, equal to the source length.
        assertEquals(a.length(), CopyUtils.copy(a, b));
        // The bytes are decoded as UTF-8, so the two-byte character comes back as one.
        assertEquals("ü", CopyUtils.copyToUTF8String(new ByteArrayInputStream("ü".getBytes(StandardCharsets.UTF_8))));
        Properties props = new Properties();
        props.setProperty("k", "v");
        File p = dir.resolve("p.properties").toFile();
        CopyUtils.storeProperties(props, p, "title");
        assertEquals("v", CopyUtils.loadProperties(p).getProperty("k"));
        // Counts lines the predicate accepts: "one" and "two", not the empty line.
        assertEquals(2, CopyUtils.parseStrings(a, line -> !line.isBlank()));
    }

    @Test
    void copiesMeasuresAndDeletesATreeWithProgress() throws Exception {
        Files.createDirectories(dir.resolve("src/sub"));
        Files.writeString(dir.resolve("src/x.txt"), "12345");
        Files.writeString(dir.resolve("src/sub/y.txt"), "123");
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        TreeCopy tree = new TreeCopy();
        tree.setMeter(new ProgressMeterSimpleImpl(new PrintStream(log, true), "> ", null));
        tree.copy(dir.resolve("src").toString(), dir.resolve("dst").toString());
        assertEquals("123", Files.readString(dir.resolve("dst/sub/y.txt")));
        // Total size is 5 + 3 = 8 bytes, and countFiles counts only the two files, not the sub
        // directory.
        assertEquals(8, tree.getSize(dir.resolve("dst").toString()));
        assertEquals(2, tree.countFiles(dir.resolve("dst").toFile()));
        // The meter writes lines starting with its "> " prefix, one of them followed by 5.
        assertTrue(log.toString().contains("> 5"), log.toString());
        // The returned count covers at least the two files.
        assertTrue(TreeCopy.deleteTree(dir.resolve("dst").toFile()) >= 2);
        assertFalse(dir.resolve("dst").toFile().exists());
    }

    @Test
    void fillsATemplateWithPropertiesAndIncludes() throws Exception {
        Path conf = Files.createDirectories(dir.resolve("conf"));
        Files.writeString(conf.resolve("inc.txt"), "included ü");
        Files.writeString(conf.resolve("p.properties"), "db.host=localhost\ninc=inc.txt\n");
        // The property tag inserts db.host. The include tag names the property inc, whose value is
        // a file name found beside the properties file; its text is inserted, umlaut intact.
        Files.writeString(dir.resolve("in.txt"), "host=<vminstall:property \"db.host\"> [<vminstall:include \"inc\">]");
        new FileTemplateParser().createTemplate(dir.resolve("in.txt").toString(), dir.resolve("out.txt").toString(),
                conf.resolve("p.properties").toString());
        assertEquals("host=localhost [included ü]", Files.readString(dir.resolve("out.txt")));
    }

    @Test
    void runsACommandAndWaitsForItsOutput() throws Exception {
        // A local subclass gives the test a way to call exec.
        class Runner extends ExecUtils {
            boolean run(String cmd, String look) throws Exception {
                return exec(cmd, look, 10000);
            }
        }
        assertTrue(new Runner().run("echo hello-from-script", "hello-from-script"));
        // Output without the looked-for text gives false.
        assertFalse(new Runner().run("echo other", "hello-from-script"));
        // with nothing to look for, a clean exit is success
        assertTrue(new Runner().run("true", null));
        // A nonzero exit with nothing to look for gives false.
        assertFalse(new Runner().run("false", null));
    }
}
