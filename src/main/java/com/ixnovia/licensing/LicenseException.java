/*
 * Checked exception whose message describes a license lookup or validation failure.
 */
package com.ixnovia.licensing;

public class LicenseException extends Exception {
    public LicenseException(String message) {
        super(message);
    }
}
