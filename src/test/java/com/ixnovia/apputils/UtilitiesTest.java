/*
 * Exercises the package's utility classes in three groups. The first covers stack-trace parsing,
 * flattening dotted property keys into nested typed maps, and date helpers. The second covers
 * typed properties, integer ranges, enumerated options and a stepping iterator over several
 * dimensions. The third covers Markdown text, Ed25519 signature checks and bcrypt hashing. Each
 * test builds its inputs in memory and shares no state with the others, so the tests run in any
 * order.
 */
package com.ixnovia.apputils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class UtilitiesTest {

    @Test
    void parsesStackTracesPropertiesAndDates() {
        StackTrace trace = new StackTrace(new IllegalStateException("broken here"));
        assertEquals("java.lang.IllegalStateException", trace.getException());
        // The exception's first trace line reads "type: message", and the expected message keeps
        // the space that follows the colon, so the parser does not trim it.
        assertEquals(" broken here", trace.getMessage());
        StackTraceItem top = trace.getItems().get(0);
        // Item 0 is the innermost frame, the one that constructed the exception, so it names this
        // test method.
        assertEquals("parsesStackTracesPropertiesAndDates", top.getMethod());
        assertTrue(top.getLineNumber() > 0);

        Properties props = new Properties();
        props.setProperty("db.pool.size", "5");
        props.setProperty("db.pool.ratio", "0.5");
        props.setProperty("db.on", "TRUE");
        props.setProperty("db.name", "main");
        props.setProperty("db.empty", "");
        // "db" is both a plain key and a prefix of the other keys; the cast below needs the nested
        // map, not this plain value, to end up under "db".
        props.setProperty("db", "plain");
        Map<String, Object> db = (Map<String, Object>) new PropertiesToMap().apply(props).get("db");
        // Values are typed by their text: "5" becomes a Long, "0.5" a Double and "TRUE"
        // Boolean.TRUE, other text stays a String, and an empty value maps to null.
        assertEquals(5L, ((Map) db.get("pool")).get("size"));
        assertEquals(0.5, ((Map) db.get("pool")).get("ratio"));
        assertEquals(Boolean.TRUE, db.get("on"));
        assertEquals("main", db.get("name"));
        assertNull(db.get("empty"));

        // Months are zero-based as in Calendar, so month 2 is March.
        assertEquals("2024-03-05", SimpleDateConverters.toISODate(2024, 2, 5));
        // Midnight of 1970-01-01 must give exactly zero, so the calendar is built in UTC; a local
        // time zone would shift the result by its offset.
        assertEquals(0L, SimpleDateConverters.newCalendar(1970, 0, 1, 0, 0, 0, 0).getTimeInMillis());
        assertEquals("2024-03-05", SimpleDateConverters.toISODate(SimpleDateConverters.newCalendar(1709596800000L)));
    }

    @Test
    void keepsTypedPropertiesAndStepsThroughDimensions() throws Exception {
        TCompoundIntegerRange range = new TCompoundIntegerRange("r");
        // Parts are separated by commas, and each part is a single value or an inclusive low-high
        // span, expanded in the order given.
        range.setValue("2-4, 10-12, 90");
        assertArrayEquals(new int[] { 2, 3, 4, 10, 11, 12, 90 }, range.asIntArray());
        TEnumeratedType options = TEnumeratedType.createDefault("k", "a|b|c");
        // The value is a one-based index into the |-separated options, so "2" selects "b".
        options.setValue("2");
        assertEquals("b", options.getSelectedOption());

        TProperties all = new TProperties("all");
        // setProperty returns the new property, so its group can be set in the same statement.
        all.setProperty("port", "8080").setGroup("net");
        all.setProperty("name", "x");
        // The second argument is the default and also fixes the result type: an int default reads
        // the stored "8080" as an int, and a missing key gives back 7.
        assertEquals(8080, all.getProperty("port", 1));
        assertEquals(7, all.getProperty("missing", 7));
        // Group lookup ignores case, so "NET" finds the group set as "net".
        assertEquals(1, all.getGroup("NET").values().size());
        all.put(range);
        TProperties copy = all.copyProperties();
        // The copy keeps the concrete TCompoundIntegerRange type together with its value.
        assertArrayEquals(range.asIntArray(), ((TCompoundIntegerRange) copy.getProperty("r")).asIntArray());

        XIterator it = new XIterator();
        // Each dimension is given as start, step and count: (0, 1, 3) yields 0, 1, 2 and (10, 5,
        // 2) yields 10, 15.
        it.addDimension(0, 1, 3);
        it.addDimension(10, 5, 2);
        List<String> seen = new ArrayList<>();
        // The first dimension varies fastest, like an odometer, so each value of dimension 1 is
        // seen with all three values of dimension 0, six calls in all; read returns doubles.
        XIterator.run(it, (o, arg) -> seen.add(it.read(0) + "/" + it.read(1)));
        assertEquals(List.of("0.0/10.0", "1.0/10.0", "2.0/10.0", "0.0/15.0", "1.0/15.0", "2.0/15.0"), seen);

        XIterator days = new XIterator();
        // A calendar dimension starting at epoch 0 steps one day of the month per click, so after
        // one click read gives one day in milliseconds.
        days.addDimension(0L, Calendar.DAY_OF_MONTH, 1, 3);
        days.click();
        assertEquals(86400000.0, days.read(0));
    }

    @Test
    void buildsMarkdownAndChecksSignaturesAndPasswords() throws Exception {
        // Each builder call appends to the same text, and bold wraps its argument in double
        // asterisks.
        assertEquals("**a** b", new MarkdownTextBuilder().bold("a").plain(" b").toString());

        KeyPair keys = KeyPairGenerator.getInstance("Ed25519").generateKeyPair();
        Signature signer = Signature.getInstance("Ed25519");
        signer.initSign(keys.getPrivate());
        signer.update("hi".getBytes(StandardCharsets.UTF_8));
        String sig = Base64.getEncoder().encodeToString(signer.sign());
        String pub = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        // The signature and the X.509-encoded public key travel as Base64 text; the check must
        // fail once the message changes by a single character.
        assertTrue(ValidateSignature.Ed25519(sig, pub).validate("hi"));
        assertFalse(ValidateSignature.Ed25519(sig, pub).validate("hi!"));

        // The constructor argument is the bcrypt cost, which shows up as "04" in the hash prefix
        // after the version "2a".
        PasswordBCryptAuthentication bcrypt = new PasswordBCryptAuthentication(4);
        PasswordBCryptAuthentication.PasswordAndSalt hashed = bcrypt.encode("secret");
        assertTrue(hashed.hashPassword.startsWith("$2a$04$"), hashed.hashPassword);
        assertTrue(bcrypt.matches("secret", hashed.hashPassword));
        assertFalse(bcrypt.matches("Secret", hashed.hashPassword));
        // Every encode draws a fresh salt, so the same password produces a different hash each
        // time.
        assertNotEquals(hashed.hashPassword, bcrypt.encode("secret").hashPassword);
        // Text that is not a bcrypt hash yields false rather than an exception.
        assertFalse(bcrypt.matches("secret", "not a hash"));
    }
}
