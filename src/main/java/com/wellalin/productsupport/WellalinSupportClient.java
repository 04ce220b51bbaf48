/*
 * Builds support-site links for one licensed product and version. Each public method creates a new
 * SupportUrl, fills it from the license, the version and the caller's name, and sets a destination
 * constant. It then returns the result of getUrl, so calls share no state beyond the two fields
 * set at construction.
 */
package com.wellalin.productsupport;

import com.ixnovia.licensing.ProductLicense;

import java.security.Principal;

/**
 * Creates URLs that can be used to access the support site.
 */
public class WellalinSupportClient {
	/** License for the product using the support site */
	private ProductLicense lic;

	/** Product version */
	private String version;

	public WellalinSupportClient(ProductLicense license, String productVersion) {
		this.lic = license;
		this.version = productVersion;
	}

	public String getTechnicalNotes(Principal user) throws Exception {
		SupportUrl url = new SupportUrl();
		url.setAll(lic, version, getUsername(user));
		url.destination = SupportUrl.DEST_TECHNOTES;
		return url.getUrl();
	}

	public String getScreenReference(Principal user, String screenId) throws Exception {
		SupportUrl url = new SupportUrl();
		url.setAll(lic, version, getUsername(user));
		url.destination = SupportUrl.DEST_SCREENREF;
		// The screen id travels as an extra "helpid" query parameter, which getUrl URL-encodes
		// along with the other added pairs.
		url.addParam("helpid", screenId);
		return url.getUrl();
	}

	public String getCustomerHome(Principal user) throws Exception {
		SupportUrl url = new SupportUrl();
		url.setAll(lic, version, getUsername(user));
		url.destination = SupportUrl.DEST_CLIENTHOME;
		return url.getUrl();
	}

	public String getProductHome(Principal user) throws Exception {
		SupportUrl url = new SupportUrl();
		url.setAll(lic, version, getUsername(user));
		url.destination = SupportUrl.DEST_PRODUCTHOME;
		return url.getUrl();
	}

	/**
	 * A null user gives a null name, and getUrl then leaves out the "u" parameter entirely.
	 */
	private String getUsername(Principal user) {
		if (user == null) {
			return null;
		} else {
			return user.toString();
		}
	}
}
