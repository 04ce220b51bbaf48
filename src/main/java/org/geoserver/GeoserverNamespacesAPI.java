/*
 * Keeps a reference to the parent GeoserverAPI but offers no calls.
 */
package org.geoserver;

public class GeoserverNamespacesAPI {
	private final GeoserverAPI parent;
		
	protected GeoserverNamespacesAPI(GeoserverAPI p) {
		this.parent = p;
	}

}
