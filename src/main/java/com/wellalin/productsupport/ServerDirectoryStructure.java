package com.wellalin.productsupport;

import java.io.File;

/**
 * Defines the directory structure inside the the support
 * application home directory.
 */
public class ServerDirectoryStructure {
	/**
	 * Home directory of the support application
	 */
	private File supportHome;

	public ServerDirectoryStructure() {
		// Uses a fixed default home directory.
		this(new File("/export/spare/bias2/vendor.example/www/support"));
	}

	public ServerDirectoryStructure(File homeDir) {
		supportHome = homeDir;
	}

	/**
	 * Returns the directory that contains all product releases
	 */
	public File getProductReleases() {
		return new File(supportHome, "releases");
	}

	/**
	 * Returns the client-specific home directory for the client ID supplied
	 */
	public File getCustomerHome(String custId) {
		// The client id is used unchanged as a directory name under the home directory.
		return new File(supportHome, custId);
	}

	public File getTechnicalNotes() {
		return new File(supportHome, "technotes");
	}
}
