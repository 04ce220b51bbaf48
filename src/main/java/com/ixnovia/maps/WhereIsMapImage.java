/*
 * Gets map images from the WhereIs mapping service by sending it a form with the position and a
 * zoom level, and saves them to files. getMapUrl converts a scale value into a level from 1 to 7
 * and posts getGeocodeParams to the render end point. It then scrapes the image URL from the HTML
 * that comes back, and saveMap fetches that URL into a file. The service offers no layers and only
 * discrete zoom levels, so the layer methods return empty values.
 */
package com.ixnovia.maps;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class WhereIsMapImage implements MapImage {

	public String getId() {
		return "whereis";
	}

	public int numberOfLayers() {
		return 0;
	}

	public String getLayerName(int layerId) {
		return null;
	}

	public boolean getLayerActive(int layerId) {
		return false;
	}

	public void setLayerActive(int layerId, boolean value) {
	}

	public boolean isContinuousZoom() {
		return false;
	}

	public double[] getDiscreteZoomLevels() {
		return zoomLevels;
	}

	public double[] getContinuousZoomLevels(int levels) {
		return new double[0];
	}

	/**
	 * Scale values ordered from furthest to closest; convertZoom numbers them in reverse, so index
	 * 0 is level 7 and the last entry is level 1.
	 */
	double[] zoomLevels = { 789473, 394736, 157894, 78947, 39473, 18181, 7692 };
	/**
	 * Sent without URL encoding as the state parameter; it is public, so callers set it before
	 * building a request.
	 */
	public String state = "X";
	public String streetName;
	public String streetNumber;
	public String suburb;
	private int bnandId = 1;
	private String navId = "$01$";

	private String getAddressParams(int zoomLevel) {
		StringBuffer result = new StringBuffer();
		result.append("streetName=");
		result.append(URLEncoder.encode(streetName));
		result.append('&');
		result.append("streetNumber=");
		result.append(URLEncoder.encode(streetNumber));
		result.append('&');
		result.append("state=");
		result.append(state);
		result.append('&');
		result.append("locality=");
		result.append(URLEncoder.encode(suburb));
		result.append('&');
		result.append("level=");
		result.append(zoomLevel);
		result.append('&');
		result.append("bnandId=");
		result.append(bnandId);
		return result.toString();
	}

	/**
	 * The name, street and suburb fields are sent empty, so only state and position carry values.
	 * For example, latitude -37.8, longitude 144.9 and level 4 give
	 * ...&latitude=-37.8&longitude=144.9&navId=...&bnandId=1&requiredZoomLevel=4.
	 */
	public String getGeocodeParams(double latitude, double longitude,
			int zoomLevel) {

		StringBuffer result = new StringBuffer();
		result.append("name=");
		result.append('&');
		result.append("streetNumber=");
		result.append('&');
		result.append("street=");
		result.append('&');
		result.append("streetType=");
		result.append('&');
		result.append("suburb=");
		result.append('&');
		result.append("state=");
		result.append(state);
		result.append('&');
		result.append("latitude=");
		result.append(latitude);
		result.append('&');
		result.append("longitude=");
		result.append(longitude);
		result.append('&');
		result.append("navId=");
		result.append(navId);
		result.append('&');
		result.append("bnandId=");
		result.append(bnandId);
		result.append('&');
		result.append("requiredZoomLevel=");
		result.append(zoomLevel);

		return result.toString();
	}

	/**
	 * Uses the same parameters as the POST body, appended instead as a query string to the geocode
	 * address.
	 */
	public String getGeocodeRedirection(double latitude, double longitude,
			int zoomLevel) {
		return "http://www.whereis.com/mapping/geocodeAddress.do?"
				+ getGeocodeParams(latitude, longitude, zoomLevel);
	}

	public String getServerEndPoint() {
		return "http://ww2.whereis.com/mapping/renderMapAddress.do";
	}

	/**
	 * Width, height and info are not used; only the position and the converted level reach the
	 * request.
	 */
	public String getMapUrl(double latitude, double longitude, int width,
			int height, double zoomLevel, String info) throws Exception {
		return getMapUrl(latitude, longitude, convertZoom(zoomLevel));
	}

	/**
	 * The body must be written and its stream closed before getInputStream, which sends the
	 * request and reads the reply, because URLConnection allows no output once input has been
	 * taken. If several lines hold an image URL, the last one wins; if none does, an Exception
	 * carrying the end point URL is thrown.
	 */
	public String getMapUrl(double latitude, double longitude, int zoomLevel)
			throws Exception {
		URL url = new URL(getServerEndPoint());
		URLConnection urlConn = url.openConnection();
		urlConn.setDoInput(true);
		urlConn.setDoOutput(true);
		urlConn.setUseCaches(false);
		urlConn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
		urlConn.setRequestProperty("User-Agent", "MSIE 6.0");
		DataOutputStream printout = new DataOutputStream(
				urlConn.getOutputStream());
		try {
			String content = getGeocodeParams(latitude, longitude, zoomLevel);
			printout.writeBytes(content);
			printout.flush();
		} finally {
			printout.close();
		}
		String result = null;
		BufferedReader input = new BufferedReader(new InputStreamReader(urlConn
				.getInputStream()));
		try {
			String str;
			while (null != ((str = input.readLine()))) {
				String scrapeImg = scrapeImg(str);
				if (scrapeImg != null) {
					result = scrapeImg;
				}
			}
		} finally {
			input.close();
		}
		if (result == null) {
			throw new Exception(url.toString());
		}
		return result;
	}

	// Extracts the map image URL from a line such as
	// <IMG SRC="/mapping/gns/1/00366/0236.gif" BORDER=0>

	private String scrapeImg(String line) {
		if (line == null) {
			return null;
		}

		if (line.indexOf("/gns/") > -1) {
			int pos = line.indexOf("src=\"http://");
			if (pos > -1) {
				int pos2 = line.indexOf("\"", pos + 5);
				return line.substring(pos + 5, pos2);
			}
		}

		return null;
	}

	/**
	 * Converts the scale to a level first, so width, height and info have no effect.
	 */
	public void saveMap(double latitude, double longitude, int width,
			int height, double zoomLevel, String info, String fileName)
			throws Exception {
		saveMap(latitude, longitude, convertZoom(zoomLevel), fileName);
	}

	/**
	 * Each call posts a new request to find the image URL before MapFactory.save fetches the
	 * image.
	 */
	public void saveMap(double latitude, double longitude, int zoomLevel,
			String fileName) throws Exception {
		String url = getMapUrl(latitude, longitude, zoomLevel);
		MapFactory.save(url, null, true, fileName);
	}

	public String getAttribution() {
		return "Map generated by WhereIs: www.whereis.com";
	}

	/**
	 * For example, 100000 first meets 78947 at index 3, which gives 7 - 3 = 4. Values of 789473 or
	 * more give 7, and values below 7692 give 1, the closest.
	 */
	private int convertZoom(double value) {
		for (int i = 0; i < zoomLevels.length; i++) {
			if (value >= zoomLevels[i]) {
				return zoomLevels.length - i;
			}
		}
		return 1;
	}

	public double getZoomLevelClosest() {
		return zoomLevels[zoomLevels.length - 1];
	}

	public double getZoomLevelFurthest() {
		return zoomLevels[0];
	}
}
