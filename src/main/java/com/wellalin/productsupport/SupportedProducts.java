/*
 * Maps product aliases to the parent product names that the support site uses, returning null for
 * a null alias.
 */
package com.wellalin.productsupport;

/**
 * Defines a list of supported product names.
 */
public class SupportedProducts {
	public static String PRODUCT_WIMSHOT = "wimshot";
	public static String PRODUCT_TRAFFIC = "traffic4";
	public static String PRODUCT_CONNECTORAPI = "connapi";
	public static String PRODUCT_UTC = "utc";
	public static String PRODUCT_TWRGBUILDER = "twrgbuilder";
	public static String PRODUCT_CULIBRATOR = "culibrator";
	public static String PRODUCT_POLLINGSYSTEM = "pollingsystem";

	public static String getProductParentName(String alias) {
		if (alias == null) {
			return null;
		} else {
			// Lower-casing first makes every match case-insensitive. For example, "WN3" becomes
			// "wn3" and maps to "traffic4", while an alias such as "Utc" with no special case is
			// returned as "utc".
			alias = alias.toLowerCase();
			if (alias.equals("wimnet3") || alias.equals("wn3") || alias.equals("wn_hotfix")) {
				return PRODUCT_TRAFFIC;
			} else if (alias.equals("connector_api")) {
				return PRODUCT_CONNECTORAPI;
			} else if (alias.equals("twrgbuilder")) {
				return PRODUCT_TWRGBUILDER;
			} else if (alias.equals("culibrator")) {
				return PRODUCT_CULIBRATOR;
			} else if (alias.equals("tps")) {
				return PRODUCT_POLLINGSYSTEM;
			} else {
				return alias;
			}
		}
	}
}
