/*
 * MapImage with no layers, no zoom levels and no real map. It returns a configurable image path as
 * its URL and a configurable message as its attribution. Both are empty strings unless the
 * two-argument constructor sets them.
 */
package com.ixnovia.maps;

/**
 * Basic implementation of the MapImage interface
 * 	so that there is at least one default implementation
 * 	available to client.
 * 
 **/
public class NoMapImage implements MapImage {
	private String defaultImage = "";
	private String defaultMessage = "";
	
	public NoMapImage() {}
	
	/**
	 * 
	 * @param defaultImage - path for default image
	 * @param defaultMessage - message to display
	 */
	public NoMapImage (String defaultImage, String defaultMessage) {
		this.defaultImage = defaultImage;
		this.defaultMessage = defaultMessage;
	}
	
	public String getId() {
		return "nomap";
	}

    /**
     * With zero layers, the layer methods ignore the index and report nothing active.
     */
    public int numberOfLayers() {
        return 0;
    }

    public String getLayerName(int layerId) {
        return null;
    }

    public boolean getLayerActive(int layerId) {
        return false;
    }

    public void setLayerActive(int layerId, boolean value) {}

    public boolean isContinuousZoom() {
        return false;
    }

    public double[] getDiscreteZoomLevels() {
        // Empty arrays are returned rather than null, so callers can loop without a check.
        return new double[0];
    }

    public double[] getContinuousZoomLevels(int levels) {
        return new double[0];
    }

	/**
	 * Every argument is ignored; the same default image is always returned.
	 */
	public String getMapUrl(
			double latitude, double longitude, 
			int width, int height, 
			double zoomLevel, String info)
			throws Exception {
		return defaultImage;
	}

	/**
	 * Writes nothing, so no file is created.
	 */
	public void saveMap(
            double latitude, double longitude, 
            int width, int height, 
            double zoomLevel, String info,
            String fileName) throws Exception {}
	
	public String getAttribution() {
		return defaultMessage;
	}

	/**
	 * Fixed bounds of 0 and 1, whatever zoom is requested elsewhere.
	 */
	public double getZoomLevelClosest() {
		return 0;
	}

	public double getZoomLevelFurthest() {
		return 1;
	}
}
