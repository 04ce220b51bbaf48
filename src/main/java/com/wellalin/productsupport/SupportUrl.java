package com.wellalin.productsupport;

import com.ixnovia.licensing.ProductLicense;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Allows URLs to be created and parsed to access the support site.
 */
public class SupportUrl {
	/**
	 * Not final, so the gateway base can be reassigned at run time.
	 */
	public static String HELP_GATEWAY_PAGE = "http://support.vendor.example/jsp/gateway.jsp";

	/** Client home destination */
	public static final String DEST_CLIENTHOME = "chome";

	/** Product home destination */
	public static final String DEST_PRODUCTHOME = "phome";

	/** Destination for the screen reference */
	public static final String DEST_SCREENREF = "help";

	/** Destination for the technical notes */
	public static final String DEST_TECHNOTES = "technotes";

	/** Other (more details using the Other custom property) */
	public static final String DEST_OTHER = "other";

	/** Client id */
	public String clientId;

	/** Product name */
	public String productId;

	/** Client version */
	public String productVersion;

	/** Destination */
	public String destination;

	/** User name */
	public String userName;
	public String otherFile;

	/**
	 * Additional key / value pairs to add to the query.
	 */
	private final Map<String, String> map = new HashMap<>();

	public SupportUrl() {
		/* Do nothing */
	}

	public void setAll(ProductLicense lic, String version, String userName) {
		clientId = lic.getCompanyId();
		productId = lic.getName();
		productVersion = version;
		this.userName = userName;
	}

	/**
	 * Used when parsing requests from the client.
	 */
	public void setAll(Map<String, String> map) {

		try {
			productId = getFromMap(map, "s");
		} catch (Exception ex) {
		}

		try {
			clientId = getFromMap(map, "cid");
		} catch (Exception ex) {
		}

		try {
			productVersion = getFromMap(map, "vn");
		} catch (Exception ex) {
		}

		try {
			destination = getFromMap(map, "d");
		} catch (Exception ex) {
		}

		try {
			userName = getFromMap(map, "u");
		} catch (Exception ex) {
		}

		try {
			otherFile = getFromMap(map, "i");
		} catch (Exception ex) {
		}
	}

	private String getFromMap(Map<String, String> map, String key) {
		// Raw maps may hold String[] values, as request parameter maps do. Only the first element
		// is used, and any other type gives null.
		Object r = map.get(key);

		if (r == null) {
			return null;
		}

		if (r instanceof String) {
			return (String)r;
		}

		if (r instanceof String[]) {
			return ((String[])r)[0];
		}

		/* Default is null */
		return null;
	}

	public void addParam(String name, String value) {
		map.put(name, value);
	}

	public void addParams(String[] names, String[] values) {
		// values must be at least as long as names, or this throws.
		for (int i=0; i<names.length; i++) {
			addParam(names[i], values[i]);
		}
	}

	public String getUrl() {
		StringBuffer sb = new StringBuffer();
		sb.append(HELP_GATEWAY_PAGE);
		sb.append("?actionid=support");

		// Values are URL-encoded, so '&', '=', '#' and spaces stay inside their parameter.
		if (productId != null) {
			sb.append("&s=" + encode(productId));
		}
		if (clientId != null) {
			sb.append("&cid=" + encode(clientId));
		}
		// Always appended, so a null version produces "vn=null".
		sb.append("&vn=" + encode(productVersion));
		if (destination != null) {
			sb.append("&d=" + encode(destination));
		}
		if (userName != null) {
			sb.append("&u=" + encode(userName));
		}

		// Extra parameters follow HashMap order. A repeated name keeps only the last value.
		Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> e = it.next();
			sb.append('&');
			sb.append(e.getKey());
			sb.append('=');
			sb.append(encode(e.getValue()));
		}

		return sb.toString();
	}

	private static String encode(String value) {
		return URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8);
	}

	public String getRequestedProductId() {
		return productId;
	}

	public String getProductId() {
		// Maps aliases to their parent product, for example "wn3" to "traffic4".
		return SupportedProducts.getProductParentName(productId);
	}

	public String getClientId() {
		return clientId;
	}

	public String getUsername() {
		return userName;
	}

	public String getDestination() {
		if (destination != null) {
			return destination;
		} else {
			// A missing destination is treated as "other".
			return DEST_OTHER;
		}
	}

	public String getOther() {
		return otherFile;
	}
}
