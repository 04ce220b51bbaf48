/*
 * Builds street-directory.com.au map image URLs and grid search URLs for a subclass that supplies
 * the image base URL and the book name, and turns grid references into coordinates. getMapUrl maps
 * a scale value onto one of seven discrete levels and adds the image size, the position and the
 * marker settings. A grid reference goes from text through decodeGridReference into
 * SD_GridReference, then to getMapUrlFromGrid. gridToLatLon fetches that search page and scrapes
 * the hidden y and x inputs into a latitude and longitude.
 */
package com.ixnovia.maps;

import com.ixnovia.io.HttpUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public abstract class SDMapImage implements MapImage {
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
	
	public abstract String getUrlHome();

	public String getMapSearch() {
		return "http://www.street-directory.com.au/sd_new/mapsearch.cgi";
	}
	
	/**
	 * Scale values ordered from furthest (index 0) to closest; the first and last entries bound
	 * the zoom range, and convertZoom turns a position in this array into a 1-based level.
	 */
	double[] zoomLevels = {6235294, 1117647, 470588, 117647,
			17647, 8823, 4411};  
	/**
	 * Sent as the star parameter of each map URL; it is public, so callers can change it before
	 * building a URL.
	 */
	public int star = 8;
	private int circle = 0;
	

	/**
	 * Longitude goes into x and latitude into y, and info is not used; for example, a zoom of
	 * 500000 is sent as level=3.
	 */
	public String getMapUrl(double latitude, double longitude, int sizex,
			int sizey, double level, String info) throws Exception {
		StringBuffer result = new StringBuffer();
		result.append(getUrlHome());
		result.append('?');
		result.append("sizex=");
		result.append(sizex);
		result.append("&sizey=");
		result.append(sizey);
		result.append("&x=");
		result.append(longitude);
		result.append("&y=");
		result.append(latitude);
		result.append("&level=");
		result.append(convertZoom(level));
		result.append("&star=");
		result.append(star);
		result.append("&circle=");
		result.append(circle);
		
		return result.toString();
	}

	public String getServerEndPoint() {
		return "#";
	}

	/**
	 * info is not passed on; MapFactory.save fetches the image from the built URL and writes it to
	 * fileName.
	 */
	public void saveMap(double latitude, double longitude, int width,
			int height, double zoomLevel, String info, String fileName)
			throws Exception {
		String url = getMapUrl(latitude, longitude, width, height,
				zoomLevel, null);
		MapFactory.save(url, null, true, fileName);
	}

	/**
	 * Returns the 1-based index of the first level that value meets or exceeds. For example,
	 * 500000 is below 1117647 but at least 470588, so it gives 3. Any value below 4411 gives 7, the
	 * closest.
	 */
	private int convertZoom(double value) {
		for (int i = 0; i < zoomLevels.length; i++) {
			if (value >= zoomLevels[i]) {
				return i + 1;
			}
		}
		return zoomLevels.length;
	}

	public double getZoomLevelClosest() {
		return zoomLevels[zoomLevels.length - 1];
	}

	public double getZoomLevelFurthest() {
		return zoomLevels[0];
	}

	/**
	 * Holds a page number, an optional inset character and a grid column and row, as filled in by
	 * the decode methods or by gridToLatLon.
	 */
	public static class SD_GridReference {
		private int pageNumber;

		public void setPageNumber(String intValue) {
			pageNumber = Integer.parseInt(intValue);
		}

		public int getPageNumberIntPortion() {
			return pageNumber;
		}

		private char insetPage = 0;
		public char gridCol;
		public int gridRow;

		public void setInsetPageChar(char insetPageValue) {
			insetPage = insetPageValue;
		}

		public void setPageNumber(int intValue) {
			pageNumber = intValue;
		}

		/**
		 * The inset character follows the digits only when it is nonzero, so page 2 with inset 'A'
		 * gives "2A", and toString then gives "Page 2A, C 5" for column C, row 5.
		 */
		public String getPage() {
			StringBuilder result = new StringBuilder();
			result.append(pageNumber);
			if (insetPage > 0) {
				result.append(insetPage);
			}
			return result.toString();
		}

		public String toString() {
			return "Page " + getPage() + ", " + gridCol + " " + gridRow;
		}
	}
	
	public abstract String getBook() ;

	private int MELBOURNE_INNER_CITY_INSET_MAP = 2;

	/**
	 * Input is trimmed and upper-cased first; a length of nine or more with a dot after the first
	 * character selects the VicRoads form. Otherwise, tracing "mel 2a c5": the page digit "2"
	 * starts at index 4, page 2 takes 'A' as its inset, the space is skipped to reach column 'C',
	 * and the row is parsed from "5".
	 */
	public SD_GridReference decodeGridReference(String mapRef) throws Exception {
		mapRef = mapRef.trim().toUpperCase();
		if (mapRef.length() >= 9 && mapRef.indexOf('.') > 0) {
			return decodeVicRoadsGridRef(mapRef);
		}

		SD_GridReference result = new SD_GridReference();
		int pageStart = 0;
		// A string with no digits runs off the end here, and charAt throws
		// StringIndexOutOfBoundsException.
		while (!Character.isDigit(mapRef.charAt(pageStart))) {
			pageStart++;
		}
		// The first digit is already known, so the scan starts one place past it.
		int pageEnd = pageStart + 1;
		while (Character.isDigit(mapRef.charAt(pageEnd))) {
			pageEnd++;
		}
		result.setPageNumber(mapRef.substring(pageStart, pageEnd));
		// Only page 2 takes the character right after its digits as the inset; at the end of the
		// string charAt throws and the inset stays unset.
		try {
			if (result.getPageNumberIntPortion() == MELBOURNE_INNER_CITY_INSET_MAP) {
				result.setInsetPageChar(mapRef.charAt(pageEnd++));
			}
		} catch (Exception e) {
			// not a problem - inset map was not specified
		}
		while (!Character.isLetterOrDigit(mapRef.charAt(pageEnd))) {
			pageEnd++;
		}
		result.gridCol = mapRef.charAt(pageEnd);

		while (!Character.isDigit(mapRef.charAt(pageEnd))) {
			pageEnd++;
		}
		// The row is everything from the first digit after the column to the end, so trailing
		// non-digits make parseInt throw NumberFormatException.
		result.gridRow = Integer.parseInt(mapRef.substring(pageEnd).trim());

		return result;
	}

	/**
	 * "MAP 12.C5" gives page 12, column C and row 5: the page, a dot, then the column letter and
	 * the row.
	 */
	private SD_GridReference decodeVicRoadsGridRef(String mapRef) {
		if (mapRef.startsWith("MAP")) {
			mapRef = mapRef.substring(3).trim();
		}
		SD_GridReference result = new SD_GridReference();
		int dot = mapRef.indexOf('.');
		result.setPageNumber(mapRef.substring(0, dot).trim());
		String grid = mapRef.substring(dot + 1).trim();
		result.gridCol = grid.charAt(0);
		result.gridRow = Integer.parseInt(grid.substring(1).trim());
		return result;
	}

	/**
	 * The grid value joins column and row, so column C and row 5 give MRGrid=C5, and the page
	 * includes any inset character.
	 */
	public String getMapUrlFromGrid(SD_GridReference ref) throws Exception {
		StringBuffer result = new StringBuffer();
		result.append(getMapSearch());
		result.append('?');
		result.append("MRBook=");
		result.append(getBook());
		result.append("&MRPage=");
		result.append(ref.getPage());
		result.append("&MRGrid=");
		result.append(ref.gridCol);
		result.append(ref.gridRow);

		return result.toString();
	}

	/**
	 * Builds a reference with no inset page and resolves it through the same page lookup.
	 */
	public double[] gridToLatLon(int MRPage, char gridCol, int gridRow)
			throws Exception {
		SD_GridReference ref = new SD_GridReference();
		ref.setPageNumber(MRPage);
		ref.gridRow = gridRow;
		ref.gridCol = gridCol;
		return gridToLatLon(ref);
	}

	/**
	 * Reads the search page line by line; a y value fills index 0 (latitude) and an x value fills
	 * index 1 (longitude). It returns once both are nonzero, so a coordinate of exactly 0 counts
	 * as not found, and it throws if the page ends first. The finally block closes the reader on
	 * both paths.
	 */
	public double[] gridToLatLon(SD_GridReference ref) throws Exception {
		String url = getMapUrlFromGrid(ref);
		HttpUtils http = new HttpUtils();
		InputStream in = http.get(url, null);
		BufferedReader input = new BufferedReader(new InputStreamReader(in));
		try {
			String str;
			double[] LAT_LON = new double[2];
			while (null != ((str = input.readLine()))) {
				String scrapeImg = scrapeLL(str, true);
				if (scrapeImg != null) {
					LAT_LON[0] = Double.parseDouble(scrapeImg);
				} else {
					scrapeImg = scrapeLL(str, false);
					if (scrapeImg != null) {
						LAT_LON[1] = Double.parseDouble(scrapeImg);
					}
				}
				if (LAT_LON[0] != 0 && LAT_LON[1] != 0) {
					return LAT_LON;
				}
			}
		} finally {
			input.close();
		}
		throw new Exception("Cannot get coordinates from grid reference");

	}

	/**
	 * LAT_or_LON true looks for the hidden input named y and false looks for x; the value runs
	 * from just after the matched prefix to the next double quote, and a line without the prefix
	 * gives null.
	 */
	private String scrapeLL(String line, boolean LAT_or_LON) {
		if (line == null) {
			return null;
		}
		String searchStr = "<input type=\"hidden\" name=\""
				+ (LAT_or_LON ? "y" : "x") + "\" value=\"";
		int pos = line.indexOf(searchStr);
		if (pos > -1) {
			int pos2 = line.indexOf('"', pos + searchStr.length() + 1);
			return line.substring(pos + searchStr.length(), pos2);
		} else {
			return null;
		}
	}
}
