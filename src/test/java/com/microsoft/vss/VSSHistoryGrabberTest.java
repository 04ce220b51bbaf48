/*
 * Builds a small database on disk in which each stored file is a directory of numbered versions,
 * with each version's modification time acting as its check-in time. The grabber then runs in a
 * separate process with a cutoff date and writes each file as it stood at that date. The checks
 * confirm that the latest earlier version is chosen and that a file with no earlier version is
 * left out.
 */
package com.microsoft.vss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.time.Instant;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the grabber as its user does, in its own JVM, against the ss stand-in in stubs/vss. */
class VSSHistoryGrabberTest {

    /**
     * Creates the directory that stands for the file, writes version n into it, and sets the
     * modification time to noon UTC on the given date.
     */
    static void version(Path file, int n, String text, String date) throws Exception {
        Files.createDirectories(file);
        Path v = Files.writeString(file.resolve(Integer.toString(n)), text);
        Files.setLastModifiedTime(v, FileTime.from(Instant.parse(date + "T12:00:00Z")));
    }

    @Test
    void grabsFilesAsTheyStoodBeforeTheDate(@TempDir Path dir) throws Exception {
        Path db = dir.resolve("db"), data = db.resolve("data");
        version(data.resolve("proj/top.txt"), 1, "top 1", "2005-03-01");
        version(data.resolve("proj/top.txt"), 2, "top 2", "2005-03-20");
        version(data.resolve("proj/sub/inner.txt"), 1, "inner 1", "2005-03-05");
        version(data.resolve("proj/sub/later.txt"), 1, "later 1", "2005-04-01");
        // A comment for a version sits beside it, and this one spans several lines and contains a
        // comma.
        Files.writeString(data.resolve("proj/sub/later.txt/1.comment"), "first draft,\nto be checked\nby Ann");
        version(data.resolve("root.txt"), 1, "root 1", "2005-02-01");
        Files.copy(new File("stubs/vss/ss").toPath(), dir.resolve("db\\ss"), java.nio.file.StandardCopyOption.COPY_ATTRIBUTES);
        Path out = dir.resolve("out");

        // The child JVM uses the current Java home and class path. Its arguments are the cutoff in
        // month/day/two-digit-year form, the database directory and the output directory.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                "com.microsoft.vss.VSSHistoryGrabber", "03/10/05", db.toString(), out.toString()).inheritIO().start();
        // A non-zero exit status means the grabber failed, and the file checks below would then be
        // meaningless.
        assertEquals(0, p.waitFor());
        // Version 2 of this file is dated after the cutoff, so version 1 is expected.
        assertEquals("top 1", Files.readString(out.resolve("proj/top.txt")));
        assertEquals("inner 1", Files.readString(out.resolve("proj/sub/inner.txt")));
        assertEquals("root 1", Files.readString(out.resolve("root.txt")));
        // The file's only version is after the cutoff, so it must not be written at all.
        assertFalse(Files.exists(out.resolve("proj/sub/later.txt")));
    }
}
