/*
 * Builds a text digest of a product license and checks whether another object's text equals it.
 * Each property, then each module, gets its own hash. The hash is seeded from the total of
 * properties plus modules, and every character of name plus value is folded into it. The hashes
 * are concatenated and upper-cased.
 */
package com.ixnovia.licensing;

/**
 * Generates a string that should match the digest included with a
 *  product license file. The digest is built from simple hex sums
 *  over every property and module of the license.
 * 
 **/
public class LicenseDigest {
    private ProductLicense pl;

    public LicenseDigest(ProductLicense license) {
        pl = license;
    }

    public String toString() {
        String propertyhashtotal = "";
        for (int i = 0; i < pl.numberOfProperties(); i++) {
            String name = pl.getPropertyName(i);
            String text = name + pl.getProperty(name);
            // Seed example: 2 properties and 1 module give "3", whose char code 51 becomes hex
            // "33".
            String propertyhash = hash(Integer.toString(
                    pl.numberOfProperties() + pl.numberOfModules())
            );
            for (int j = 0; j < text.length(); j++) {
                // Each step sums the char codes of the current hex string and appends the char's
                // numeric value in hex. From "33" and 'a', 51+51=102 gives "66" and 10 gives "a",
                // so the result is "66a". A char with no numeric value gives -1, which appends
                // "ffffffff".
                propertyhash = hash(propertyhash, text.charAt(j));
            }
            propertyhashtotal += propertyhash;
        }
        for (int i = 0; i < pl.numberOfModules(); i++) {
            String name = pl.getModuleName(i);
            String text = name + pl.getModule(name).getValue();
            String propertyhash = hash(Integer.toString(
                    pl.numberOfProperties() + pl.numberOfModules())
            );
            for (int j = 0; j < text.length(); j++) {
                propertyhash = hash(propertyhash, text.charAt(j));
            }
            propertyhashtotal += propertyhash;
        }
        String result = propertyhashtotal.toUpperCase();
        return result;
    }

    private String hash(char c) {
        return Integer.toHexString(Character.getNumericValue(c));
    }

    private String hash(String value) {
        int result = 0;
        for (int i = 0; i < value.length(); i++) {
            result += value.charAt(i);
        }
        return Integer.toHexString(result);
    }

    private String hash(String value, char c) {
        return hash(value) + hash(c);
    }

    public boolean equals(Object obj) {
        // The comparison is by text, so a plain digest String can match; null never matches.
        return obj != null && obj.toString().equals(toString());
    }
}
