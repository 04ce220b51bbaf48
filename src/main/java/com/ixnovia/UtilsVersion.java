/*
 * Holds the library version string and build number as constants.
 */
package com.ixnovia;

public class UtilsVersion {

	private UtilsVersion() {
	}

	public final static String VERSION = "3.263";
	public final static int BUILD = 263;
}
