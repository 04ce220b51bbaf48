/*
 * Tests reading and rewriting licence files, checking licences, and working out digests. licence
 * builds the licence XML text with an optional owner and given commencement and expiry. load reads
 * that text through a fresh LicenseFile and returns the licence of the product named demo. The
 * tests cover the command-line rewrite through main, the reasons validate gives for refusing a
 * licence, and digests of a licence built in code.
 */
package com.ixnovia.licensing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LicenseFileTest {

    /**
     * A null owner leaves the owner property out entirely, which is how the missing-information
     * case is made. The digest attribute is always the fixed text "00".
     */
    static String licence(String owner, String commencement, String expiry) {
        return "<vmlicense version=\"1.2\">\n  <vmproduct name=\"demo\" digest=\"00\">\n"
                + "    <property name=\"name\">demo</property>\n"
                + (owner != null ? "    <property name=\"owner\">" + owner + "</property>\n" : "")
                + "    <property name=\"company\">Acme</property>\n"
                + "    <property name=\"commencement\">" + commencement + "</property>\n"
                + "    <property name=\"expiry\">" + expiry + "</property>\n"
                + "    <module name=\"reports\">on</module>\n  </vmproduct>\n</vmlicense>\n";
    }

    private static ProductLicense load(String text) throws Exception {
        LicenseFile f = new LicenseFile();
        f.load(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
        return f.getProductLicense("demo");
    }

    @Test
    void mainRewritesALicenceFileToStdoutAndTheDestination(@TempDir Path dir) throws Exception {
        Path src = dir.resolve("in.lic"), dst = dir.resolve("out.lic");
        // The owner is written with an escaped ampersand, so it reads back as a plain & after
        // parsing.
        Files.writeString(src, licence("Ann &amp; Co", "2020/01/01 00:00", "2020/12/31 00:00"));
        PrintStream out = System.out;
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        // Standard output is redirected so the text main prints can be checked. It is restored in
        // finally even if main throws.
        System.setOut(new PrintStream(text, true));
        try {
            LicenseFile.main(new String[] { src.toString(), dst.toString() });
        } finally {
            System.setOut(out);
        }
        String written = Files.readString(dst);
        assertTrue(text.toString().startsWith("LICENSE FILE SOURCE, LICENSE FILE DESTINATION"), text.toString());
        // main prints the same licence text it writes to the destination file.
        assertTrue(text.toString().contains(written.trim()));
        assertTrue(written.contains("<module name=\"reports\">on</module>"), written);
        ProductLicense again = load(written);
        assertEquals("Ann & Co", again.getProperty("owner"));
        assertEquals("Acme", again.getCompany());
        // the digest is worked out again from the properties, not copied from the source (the licence has expired)
        assertFalse(written.contains("digest=\"00\""), written);
        // The digest in the new file equals one worked out by LicenseDigest from the licence as
        // read back.
        assertTrue(written.contains("digest=\"" + new LicenseDigest(again) + "\""), written);
        assertEquals("on", again.getModule("reports").getValue());
    }

    @Test
    void refusesUnknownProductsAndInvalidLicences() throws Exception {
        LicenseFile f = new LicenseFile();
        f.load(new ByteArrayInputStream(licence("Ann", "2020/01/01 00:00", "2999/01/01 00:00").getBytes(StandardCharsets.UTF_8)));
        // Asking for a product the file does not hold throws right away, before validate is
        // called.
        assertThrows(LicenseException.class, () -> f.getProductLicense("other"));

        // The "00" digest never matches the properties, so this licence is refused for its digest
        // even though its dates are in range.
        LicenseException digest = assertThrows(LicenseException.class, () -> f.getProductLicense("demo").validate());
        assertTrue(digest.getMessage().startsWith("Incorrect license"), digest.getMessage());
        // Each case is refused for its own reason: a missing owner, an expiry in the past, or a
        // commencement in the future. The message starts with that reason.
        LicenseException missing = assertThrows(LicenseException.class,
                () -> load(licence(null, "2020/01/01 00:00", "2999/01/01 00:00")).validate());
        assertTrue(missing.getMessage().startsWith("License is missing information"), missing.getMessage());
        LicenseException expired = assertThrows(LicenseException.class,
                () -> load(licence("Ann", "2020/01/01 00:00", "2021/01/01 00:00")).validate());
        assertTrue(expired.getMessage().startsWith("License expired on 2021/01/01"), expired.getMessage());
        LicenseException early = assertThrows(LicenseException.class,
                () -> load(licence("Ann", "2999/01/01 00:00", "2999/12/01 00:00")).validate());
        assertTrue(early.getMessage().startsWith("License commences on 2999/01/01"), early.getMessage());
    }

    @Test
    void givesADigestForAClientsProduct() throws Exception {
        ProductLicense pl = new ProductLicense("client-7", "demo");
        String digest = new LicenseDigest(pl).toString();
        assertTrue(digest.length() > 0);
        // The digest depends only on the client and product, so two licences built with the same
        // two values give the same text.
        assertEquals(digest, new LicenseDigest(new ProductLicense("client-7", "demo")).toString());
        // A licence built only from a client and a product has no properties, so validate refuses
        // it.
        assertThrows(LicenseException.class, pl::validate);
    }
}
