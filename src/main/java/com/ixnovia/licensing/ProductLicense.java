/*
 * Holds one product's properties and licensed modules along with the digest supplied for them.
 * Name lists keep insertion order for index-based access, while a Properties table and a module
 * map answer lookups by name. validate checks for required fields, then the commencement and
 * expiry dates against the current time, then the digest. It throws LicenseException at the first
 * check that fails.
 */
package com.ixnovia.licensing;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

/**
 *  Manages the licence for a particular Vaultage Media product.
 * 
 **/
public class ProductLicense {
    /**
     * SimpleDateFormat is not thread-safe, so each license keeps its own instance.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat(LicenseFile.DATE_FORMAT);
    // Private information contained in a license
    private String name;
    private String digest;
    private Properties properties;
    /**
     * Gives the order used by getPropertyName and therefore by the digest and the written file.
     */
    private List propnames;
    private HashMap modules;
    private List modulenames;

    private static final String CONTACT_PRODUCT_SUPPORT = "contact your product support";

    /**
     * Seeds only companyid and name; no digest is set, so validate fails until one is supplied.
     */
    public ProductLicense(String clientId, String productId) throws Exception {
        properties = new Properties();
        propnames = new ArrayList();
        modules = new HashMap();
        modulenames = new ArrayList();
        properties.put("companyid", clientId);
        properties.put("name", productId);
        propnames.add("companyid");
        propnames.add("name");
    }
	
	// Special constructor for the LicenseFile class
    public ProductLicense(List propnames, List propvalues, List productModules, String digest) throws Exception {
        properties = new Properties();
        modules = new HashMap();
        modulenames = new ArrayList();
        // The caller's list is kept as is, so later changes to it show through getPropertyName.
        this.propnames = propnames;
        this.digest = digest;
        for (int i = 0; i < propnames.size(); i++) {
            // propvalues must be at least as long as propnames. A duplicate name overwrites its
            // value but stays listed twice, so the count and the list can disagree.
            properties.put(propnames.get(i).toString(), propvalues.get(i).toString());
        }
        for (int i = 0; i < productModules.size(); i++) {
            ProductModule m = (ProductModule)productModules.get(i);
            modulenames.add(m.getName());
            // A duplicate module name keeps the last module but is listed twice in modulenames.
            modules.put(m.getName(), m);
        }
    }

    // Property accessors
    public String getName() {return getProperty("name");}
    public String getDescription() {return getProperty("description");}
    public String getOwner() {return getProperty("owner");}
    public String getCompany() {return getProperty("company");}
    public String getCompanyId() {return getProperty("companyid");}
    public String getCompanyRegistrationNumber() {return getProperty("companyreg");}
    public String getCompanyAddress() {return getProperty("companyaddress");}
    public String getCompanyServer() {return getProperty("companyserver");}
    public Date getCommencement() {
        // Returns null when the value is missing or does not match DATE_FORMAT.
        try {return sdf.parse(getProperty("commencement"));}catch(Exception ex){return null;}
    }
    public Date getExpiry() {
        try {return sdf.parse(getProperty("expiry"));}catch(Exception ex){return null;}
    }
    public String getProperty(String name){return properties.getProperty(name);}
    public int numberOfProperties() {return properties.size();}
    public String getPropertyName(int id) {return propnames.get(id).toString();}
    public ProductModule getModule(String name) {return (ProductModule)modules.get(name);}
    public int numberOfModules() {return modules.size();}
    public String getModuleName(int id) {return modulenames.get(id).toString();}

    public void validate() throws LicenseException {
        if (getName() == null || getOwner() == null || getCompany() == null) {
            licenseException("License is missing information - " + CONTACT_PRODUCT_SUPPORT);
        }

        boolean hasNotStarted = true;
        // A missing or unparseable commencement makes getCommencement null; the caught exception
        // leaves hasNotStarted true, so the license is rejected.
        try {hasNotStarted = System.currentTimeMillis() < getCommencement().getTime();}catch(Exception ex){}
        if (hasNotStarted) {
            licenseException("License commences on " + sdf.format(getCommencement()) + " - " + CONTACT_PRODUCT_SUPPORT);
        }

        boolean hasExpired = true;
        // Likewise, a missing or unparseable expiry counts as expired.
        try {hasExpired = System.currentTimeMillis() > getExpiry().getTime();}catch(Exception ex){}
        if (hasExpired) {
            licenseException("License expired on " + sdf.format(getExpiry()) + " - " + CONTACT_PRODUCT_SUPPORT);
        }

        LicenseDigest ld = new LicenseDigest(this);
        // Compares the recomputed digest with the stored one by text, so a null stored digest
        // never matches.
        if (!ld.equals(digest)) {
            licenseException("Incorrect license - " + CONTACT_PRODUCT_SUPPORT);
        }
    }

    /**
     * Always throws; validate uses it to stop at the first failed check.
     */
    private void licenseException(String message) throws LicenseException {
        throw new LicenseException(message);
    }
}
