/*
 * Builds map image URLs for the US Census Bureau TIGER map generator and saves the images, with a
 * continuous zoom range and six switchable layers. layerIds, layerNames and layerActive are
 * parallel arrays indexed by layer id. The flags set through setLayerActive are carried into each
 * URL that getNewStyleMapURL builds. The zoom value is a scale that is divided by SCALE_FACTOR to
 * give the width and height of the map area in degrees.
 */
package com.ixnovia.maps;

public class TigerMapImage implements MapImage {

	public String getId() {
		return "tiger";
	}
	
	/**
	 * Server layer ids; the same position in layerNames and layerActive describes the same layer,
	 * and switchOnLayers appends the ids in this order.
	 */
	private String[] layerIds = {
			 "ushwy" // US Highways 
			 ,"interstate" // Interstate 
			 ,"statehwy" // Interstate Highways 
			 , "majroads" // Major Roads 
			 ,"streets" //  Streets 
			 ,"street_names"  //  Street names 
			};

	
	private String[] layerNames = {
			"US Highways",  "Interstate",  "Interstate Highways",  "Major Roads",  "Streets",  "Street names",  
			};
	

	
	/**
	 * At first the four highway and road layers are on and streets and street names are off; an
	 * index outside 0 to 5 makes the accessors throw ArrayIndexOutOfBoundsException.
	 */
	private boolean[] layerActive = {
			true,  true,  true,  true,  false,  false, 
			};
	
	
	public int numberOfLayers() {
		return layerIds.length;
	}

	public String getLayerName(int layerId) {
		return layerNames[layerId];
	}

	public boolean getLayerActive(int layerId) {
		return layerActive[layerId];
	}

	public void setLayerActive(int layerId, boolean value) {
		layerActive[layerId] = value;
	}

	public boolean isContinuousZoom() {
		return true;
	}

	public double[] getDiscreteZoomLevels() {
		return new double[0];
	}

	/**
	 * Gives levels + 1 values in a geometric series from furthest to closest. With levels 2 the
	 * ratio is the square root of 30000, about 173.2, so the result is about 18750000, 108253 and
	 * 625. With levels 0 the ratio is infinite but the loop does not run, which leaves only the
	 * closest value.
	 */
	public double[] getContinuousZoomLevels(int levels) {
		double max = getZoomLevelFurthest();
		double min = getZoomLevelClosest();
		double ratio = Math.exp(Math.log(max/min) / levels); 
		double[] result = new double[levels+1];
		result[levels] = min;
		for (int i = levels-1; i > -1; i--) {
			result[i] = ratio * result[i+1];
		}
		return result;
	}

	private String getOldStyleMapURL(double lat, double lon,
			int xPixels, int yPixels, double zoomLevel, String info) {
		double wid_ht = convertLatitudeDegrees(zoomLevel, yPixels);
		StringBuffer result = new StringBuffer();
		result.append("http://tiger.census.gov/cgi-bin/mapgen?lon=");
		result.append(lon);
		result.append("&lat=");
		result.append(lat);
		result.append("&wid=");
		result.append(wid_ht);
		result.append("&ht=");
		result.append(wid_ht);
		result.append("&iht=");
		result.append(yPixels);
		result.append("&iwd=");
		result.append(xPixels);
		result.append("&mark=");
		result.append(lon);
		result.append(",");
		result.append(lat);

		result.append(",redball,");
		if (info != null) {
			result.append(info.replace(' ', '+'));
		}
		result.append(";");
		return result.toString();
	}
	
	/**
	 * Appends one on= parameter for each true flag, in the order of layerIds.
	 */
	private void switchOnLayers(StringBuffer result, boolean USHighways,
			boolean interstate, boolean stateHighways, boolean majorRoads,
			boolean streets, boolean streetNames) {
		if (USHighways) {
			result.append("&on=ushwy");
		}
		if (interstate) {
			result.append("&on=interstate");
		}
		if (stateHighways) {
			result.append("&on=statehwy");
		}
		if (majorRoads) {
			result.append("&on=majroads");
		}
		if (streets) {
			result.append("&on=streets");
		}
		if (streetNames) {
			result.append("&on=street_names");
		}
	}
	
	private String getNewStyleMapURL(double lat, double lon,
			int xPixels, int yPixels, double zoomLevel, String info) {
		double wid_ht = convertLatitudeDegrees(zoomLevel, yPixels);
		StringBuffer result = new StringBuffer();
		result.append("http://tiger.census.gov/cgi-bin/mapper/map.gif?lon=");
		result.append(lon);
		result.append("&lat=");
		result.append(lat);
		result.append("&wid=");
		result.append(wid_ht);
		result.append("&ht=");
		result.append(wid_ht);
		result.append("&iht=");
		result.append(yPixels);
		result.append("&iwd=");
		result.append(xPixels);
		// The layers switched on are those that setLayerActive chose.
		switchOnLayers(result, layerActive[0], layerActive[1], layerActive[2], layerActive[3], layerActive[4], layerActive[5]);
		// The marker is a red pin at the map centre; a non-null info becomes its label, with
		// spaces turned into plus signs.
		result.append("&tmeth=i");
		result.append("&mlat=");
		result.append(lat);
		result.append("&mlon=");
		result.append(lon);
		result.append("&msym=redpin");
		if (info != null) {
			result.append("&mlabel=");
			result.append(info.replace(' ', '+'));
		}


		return result.toString();
	}

	
	public String getMapUrl(double lat, double lon,
			int xPixels, int yPixels, double zoomLevel, String info)
			throws Exception {
		return getNewStyleMapURL(lat, lon,
				xPixels, yPixels, zoomLevel, info);
	}

	public void saveMap(double latitude, double longitude, int width,
			int height, double zoomLevel, String info, String fileName)
			throws Exception {
		String url = getMapUrl(latitude, longitude, width, height,
				zoomLevel, info);
		MapFactory.save(url, null, true, fileName);
	}

	public String getAttribution() {
		return "Map provided by the United States Census Bureau";
	}

	/**
	 * Scale units per degree: a zoom of 625000 covers one degree, so the zoom range from 625 to
	 * 18750000 spans 0.001 to 30 degrees.
	 */
	private double SCALE_FACTOR = 625000.0;

	/**
	 * The image height is not used, and callers send the same degree span as both width and
	 * height.
	 */
	private double convertLatitudeDegrees(double zoomLevel, double imageHeightPx) {
		return zoomLevel / SCALE_FACTOR;
	}

	public double getZoomLevelClosest() {
		return 0.001* SCALE_FACTOR;
	}

	public double getZoomLevelFurthest() {
		return 30.0* SCALE_FACTOR;
	}
}
