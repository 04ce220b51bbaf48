/*
 * Describes one licensed module: a name and value that feed the license digest and file, plus
 * optional commencement and expiry dates parsed from DATE_FORMAT text.
 */
package com.ixnovia.licensing;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Part of a product license, describes a module that has been licenced.
 * 
 **/
public class ProductModule {
    private SimpleDateFormat sdf = new SimpleDateFormat(LicenseFile.DATE_FORMAT);
    private String name;
    private Date expiry;
    private Date commencement;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String newName) {
        name = newName;
    }

    public void setExpiry(String newEndtime) {
        // Text that does not parse is ignored, leaving the previous date, or null if none was set.
        try {expiry = sdf.parse(newEndtime);}catch(Exception ex){}
    }

    public Date getExpiry() {
        return expiry;
    }

    public void setCommencement(String newStarttime) {
        // Same parsing rule as setExpiry.
        try {commencement = sdf.parse(newStarttime);}catch(Exception ex){}
    }

    public Date getCommencement() {
        return commencement;
    }

    public void setValue(String newValue) {
        value = newValue;
    }

    public String getValue() {
        return value;
    }
}
