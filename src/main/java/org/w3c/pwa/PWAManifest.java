package org.w3c.pwa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * PWA manifest data, held as a map.
 */
public class PWAManifest {
	/**
	 * Keys are web app manifest member names. asMap returns this live map, not a copy, so changes
	 * through it show here.
	 */
	private final Map<String, Object> data = new HashMap<>();

	public Map<String, Object> asMap() {
		return data;
	}

	/**
	 * Builds one square PNG icon entry, e.g. sizePx 192 gives sizes "192x192". purpose is left out
	 * when null.
	 */
	private Map<String, Object> createPng(final int sizePx, final String iconPng, final String purpose) {
		HashMap<String, Object> result = new HashMap<>();
		result.put("src", iconPng);
		result.put("type", "image/png");
		if (purpose != null) {
			result.put("purpose", purpose);
		}
		result.put("sizes", Integer.toString(sizePx) + "x" + Integer.toString(sizePx));
		return result;
	}

	/**
	 * A null icon path is ignored. The icons list is created on first use, and entries keep call
	 * order; the same path may be added twice.
	 */
	public void addIcon(final String iconPng, final int sizePx, final String purpose) {
		if (iconPng == null) {
			return;
		}
		Map<String, Object> icon = createPng(sizePx, iconPng, purpose);
		// This cast holds only while "icons" is written through addIcon.
		List<Map<String, Object>> icons = (List<Map<String, Object>>) data.get("icons");
		if (icons == null) {
			icons = new ArrayList<>();
			data.put("icons", icons);
		}
		icons.add(icon);
	}

	public void setName(String value) {
		data.put("name", value);
	}

	public void setShortName(String value) {
		data.put("short_name", value);
	}

	public void setDescription(String value) {
		data.put("description", value);
	}

	/**
	 * Color value is whatever your browser support, e.g. yellow, #FF0000,
	 * rgb(0,255,0)
	 *
	 * @param value
	 */
	public void setBackgroundColor(String value) {
		data.put("background_color", value);
	}

	/**
	 * Color value is whatever your browser support, e.g. yellow, #FF0000,
	 * rgb(0,255,0)
	 *
	 * @param value
	 */
	public void setThemeColor(String value) {
		data.put("theme_color", value);
	}

	/**
	 * Allowed values: fullscreen, standalone, minimal-ui, browser
	 *
	 * @param value
	 */
	public void setDisplay(String value) {
		data.put("display", value);
	}

	public void setDisplayStandalone() {
		setDisplay("standalone");
	}

	public void setStartUrl(String value) {
		// Note relative URL, e.g. "/"
		data.put("start_url", value);
	}

	public void setScope(String value) {
		data.put("scope", value);
	}

	/**
	 * Stores the hyphenated text form, e.g. portrait_primary becomes "portrait-primary". A null
	 * value throws NullPointerException.
	 */
	public void setOrientation(PWAOrientation value) {
		data.put("orientation", value.toString());
	}

	public void setOrientationLandscape() {
		setOrientation(PWAOrientation.landscape);
	}

	public void setServiceWorker(String value) {
		data.put("serviceworker", value);
	}

	public enum PWAOrientation {
		/**
		 * fixed screen orientation, which may be one of the following values:
		 * any, natural, landscape, portrait, portrait-primary,
		 * portrait-secondary, or landscape-primary etc
		 */
		landscape, portrait_primary;

		@Override
		public String toString() {
			// Java names cannot hold hyphens, so underscores stand in and are swapped back here.
			return name().replace('_', '-');
		}
	}
}
