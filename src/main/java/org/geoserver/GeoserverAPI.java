/*
 * Builds GeoServer REST URLs and sends requests to them through one HttpUtils instance held by the
 * nested address object. GeoserverAPI creates the address from a base path. Its layers, namespaces
 * and workspaces helpers keep a reference back to it, and when used they read parent.address and
 * call get or post. Call setAuth before any request that needs credentials, since it sets them on
 * the HttpUtils default values that get and post share.
 */
package org.geoserver;

import com.ixnovia.apputils.CopyUtils;
import com.ixnovia.io.HttpUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.function.Function;

public class GeoserverAPI {
	
	public static class GeoserverAddress {	// 	http://localhost:8080/geoserver

		private HttpUtils httpUtils; // injected in from top
		
		public final String rest;	// http://localhost:8080/geoserver/rest
		
		GeoserverAddress(String offset) {
			// Appends "/rest" to the base exactly as given, e.g. "/geoserver" gives
			// "/geoserver/rest"; every URL builder below starts from this.
			this.rest = offset + "/rest";
		}
		
		public void setAuth(String userName, String password) {
			
			// Needs httpUtils, which only the GeoserverAPI constructor assigns; a GeoserverAddress
			// built on its own still has it null here.
			this.httpUtils.defaultValues.Authorization.setBasic(userName, password);
		}

		public String getLayers() {
			
			return rest + "/layers.json";
		}
		public String getLayer(String name) {
			
			// Names are concatenated with no URL encoding, so callers pass path-safe names, e.g.
			// "roads" gives rest + "/layers/roads.json".
			return rest + "/layers/"+name+".json";
		}

		public String getWorkspaces() {
			
			return rest + "/workspaces.json";
		}
		public String getWorkspace(String workspacename) {
			
			return rest + "/workspaces/"+workspacename+".json";
		}
		public String getWorkspaceDatastores(String workspacename) {
			
			return rest + "/workspaces/"+workspacename+"/datastores.json";
		}
		public String getWorkspaceDatastore(String workspacename, String datastorename) {
			
			return rest + "/workspaces/"+workspacename+"/datastores/"+datastorename +".json";
		}

		public String getWorkspaceFeatureTypes(String workspacename, String datastorename) {
			
			return rest + "/workspaces/"+workspacename+"/datastores/"+datastorename+"/featuretypes.json";
		}
		public String getWorkspaceFeatureType(String workspacename, String datastorename, String layername) {
			
			return rest + "/workspaces/"+workspacename+"/datastores/"+datastorename+"/featuretypes/"+layername+".json";
		}
		public String getWorkspaceFeatureTypesForPost(String workspacename, String datastorename) {
			
			// Unlike the getters, has no .json suffix; post sends its XML body to this collection
			// URL.
			return rest + "/workspaces/"+workspacename+"/datastores/"+datastorename+"/featuretypes";
		}

	}

	public final GeoserverAddress address;
	
	public GeoserverAPI(String serverOffset) {
		
		this.address = new GeoserverAddress(serverOffset);
		// Field initializers for layers, namespaces and workspaces run before this body, so those
		// helpers must not read parent.address in their constructors.
		address.httpUtils = new HttpUtils();
		
	}
	
	public final GeoserverLayersAPI layers = new GeoserverLayersAPI(this);
	public final GeoserverNamespacesAPI namespaces = new GeoserverNamespacesAPI(this);
	public final GeoserverWorkspacesAPI workspaces = new GeoserverWorkspacesAPI(this);
	
	protected InputStream get(String url) throws Exception {
		
		// The caller owns the returned stream; each helper closes it in a finally block.
		return this.address.httpUtils.get(url, null);
	}
	
	protected void post(String url, String data) throws Exception {
		// responses with a status code of 300 or above are turned into an exception
		final HandleErrorFromGeoserver err = new HandleErrorFromGeoserver();

		address.httpUtils.postBlob(null, "text/xml", data, url, null, err);
	}
	
	static class HandleErrorFromGeoserver implements Function<Object, /*@Nullable*/ Exception> {
		public HandleErrorFromGeoserver() {}

		@Override
		public /*@Nullable*/ Exception apply(Object t) {
			HttpURLConnection httpConn = (HttpURLConnection) t;
			try {
				// Statuses below 300, e.g. 201, give null (no error). Otherwise the error body,
				// read as UTF-8, becomes the Exception message. Any failure while reading is
				// returned in its place.
				if (httpConn.getResponseCode() < 300) return null;

				String value = CopyUtils.copyToUTF8String(httpConn.getErrorStream());
				return new Exception(value);
			} catch (Exception e) {
				return e;
			}
		}

	}
}
