/*
 * Runs ExampleConsoleApplication.main with typed commands on System.in and its output captured
 * from System.out. It checks the banner, help, a quoted argument, a missing parameter, an unknown
 * command, the license text and the message at end of input.
 */
package com.ixnovia.apputils;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class ExampleConsoleApplicationTest {

    @Test
    void answersTypedCommandsUntilEndOfInput() throws Exception {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // The quoted "hello world" stays one argument, bare echo lacks its parameter, foo is
        // unknown, and input ends after license.
        System.setIn(new ByteArrayInputStream("help\necho \"hello world\" x\necho\nfoo\nlicense\n".getBytes(StandardCharsets.UTF_8)));
        System.setOut(new PrintStream(buffer, true, "UTF-8"));
        try {
            // main returns once input runs out; the end of input is reported as a 'Null' command,
            // asserted last.
            ExampleConsoleApplication.main(new String[0]);
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        String text = buffer.toString("UTF-8");
        assertTrue(text.contains("Wellalin Test Console Application"), text);
        assertTrue(text.contains("echo          - Echoes your command"), text);
        assertTrue(text.contains("\nhello world"), text);
        assertTrue(text.contains("A parameter was not passed properly. For help, type 'help echo'"), text);
        assertTrue(text.contains("Command not available: foo"), text);
        assertTrue(text.contains("ACMESOFT software license agreement"), text);
        assertTrue(text.contains("A 'Null' was passed on the command line - program will terminate"), text);
    }
}
