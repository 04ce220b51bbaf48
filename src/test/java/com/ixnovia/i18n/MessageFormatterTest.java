/*
 * Writes a message file with a prefixed key MSG7 and a bare numeric key 12. It then checks that
 * formatMessage finds both by number, fills {0} and {1} in order, and answers unknown numbers with
 * MESSAGE UNAVAILABLE followed by the number.
 */
package com.ixnovia.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MessageFormatterTest {

    @Test
    void formatsNumberedMessages(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("messages.txt");
        Files.writeString(file, "MSG7=Hello {0}, you have {1} mail\n12=Plain\n");
        MessageFormatter messages = new MessageFormatter(file.toString());
        assertEquals("Hello Ann, you have 3 mail", messages.formatMessage(7, "Ann", "3"));
        assertEquals("Plain", messages.formatMessage(12));
        assertEquals("MESSAGE UNAVAILABLE: 8", messages.formatMessage(8, "x"));
        assertEquals("MESSAGE UNAVAILABLE: 500", messages.formatMessage(500, "x"));
    }
}
