/*
 * Round-trips an iCalendar event through ICalendarWriter and ICalendarReader with the JVM default
 * zone set to Melbourne, so times must be written and read as absolute instants in UTC. It also
 * reads a hand-written event that has a zoned local time and a parameter without a value, and
 * checks the basic shape of VCardWriter output.
 */
package org.ietf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ICalendarTest {

    @Test
    void writesAndReadsAnEventInUtc(@TempDir Path dir) throws Exception {
        TimeZone before = TimeZone.getDefault();
        // A non-UTC default zone catches any step that formats or parses in local time.
        TimeZone.setDefault(TimeZone.getTimeZone("Australia/Melbourne"));
        try {
            VCALENDAR cal = new VCALENDAR();
            cal.PRODID.organization = "org";
            cal.PRODID.product = "product";
            cal.PRODID.language = "en";
            VEVENT event = cal.addEvent();
            event.UID = "u1";
            // The semicolon, the comma and the newline must be escaped as \; \, and \n on output
            // and restored on reading.
            event.SUMMARY = "Meeting; room 1, level 2\nBring notes";
            event.DTSTART = 1276721986000L; // 2010-06-16T20:59:46Z
            event.DTEND = event.DTSTART + 3600000;
            File f = dir.resolve("a.ics").toFile();
            // The file is written as UTF-8 and closed before reading, so all output is flushed.
            try (PrintWriter out = new PrintWriter(f, "UTF-8")) {
                new ICalendarWriter(out).print(cal);
            }
            assertTrue(Files.readString(f.toPath()).contains("DTSTART:20100616T205946Z"));
            assertTrue(Files.readString(f.toPath()).contains("SUMMARY:Meeting\\; room 1\\, level 2\\nBring notes"));

            VCALENDAR read = new ICalendarReader().readAll(f);
            assertEquals(1, read.events.size());
            VEVENT back = read.events.get(0);
            assertEquals("u1", back.UID);
            assertEquals(event.SUMMARY, back.SUMMARY);
            // Equal milliseconds prove the trailing Z was read as UTC rather than as local time.
            assertEquals(event.DTSTART, back.DTSTART);
            assertEquals(event.DTEND, back.DTEND);

            // a local time in its zone, and a parameter without a value
            Files.writeString(f.toPath(), "BEGIN:VCALENDAR\nBEGIN:VEVENT\nDTSTART;TZID=Australia/Melbourne:20100617T065946\n"
                    + "SUMMARY;X-FLAG:Local\nEND:VEVENT\nEND:VCALENDAR\n");
            VEVENT local = new ICalendarReader().readAll(f).events.get(0);
            // 06:59:46 in Melbourne in June is UTC+10, which is 20:59:46 UTC the previous day, the
            // same instant as DTSTART above.
            assertEquals(event.DTSTART, local.DTSTART);
            // X-FLAG has no = value, and the property value after the colon must still be read.
            assertEquals("Local", local.SUMMARY);
        } finally {
            TimeZone.setDefault(before);
        }
    }

    @Test
    void writesVCards() {
        VCARD card = new VCARD();
        // A null middle part of N becomes an empty field, giving two adjacent semicolons.
        card.N = new String[] { "Ann", null, "Lee" };
        card.FN = "Ann Lee";
        card.EMAIL = "ann@example.org";
        StringWriter text = new StringWriter();
        new VCardWriter(new PrintWriter(text)).print(card);
        String out = text.toString();
        assertTrue(out.startsWith("BEGIN:VCARD"), out);
        assertTrue(out.contains("FN:Ann Lee"), out);
        assertTrue(out.contains("N:Ann;;Lee"), out);
        assertTrue(out.contains("ann@example.org"), out);
        assertTrue(out.trim().endsWith("END:VCARD"), out);
    }
}
