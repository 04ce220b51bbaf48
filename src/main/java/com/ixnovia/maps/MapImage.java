/*
 * Contract for a map source. It reports layers, which can be switched on and off by index, and
 * zoom levels, either discrete or continuous. Given a centre, size in pixels, zoom and extra info,
 * it builds an image URL or saves the map to a file.
 */
package com.ixnovia.maps;

/**
 *
 * Interface defines the public API needed by
 *  our location code to manipulate online
 *  maps.
 *
 **/
public interface MapImage {
	/**
	 * Implementations return the id that MapFactory.create uses to build them.
	 */
	public String getId();
	
	public int numberOfLayers();
    public String getLayerName(int layerId);
    public boolean getLayerActive(int layerId);
    public void setLayerActive(int layerId, boolean value);
    public boolean isContinuousZoom();
    public double[] getDiscreteZoomLevels();
    public double[] getContinuousZoomLevels(int levels);

    public String getMapUrl(
    		double latitude, double longitude, 
    		int width, int height, 
    		double zoomLevel, String info) throws Exception;
    
    /**
     * Takes the same view parameters as getMapUrl, plus the destination file.
     */
    public void saveMap(
            double latitude, double longitude, 
            int width, int height, 
            double zoomLevel, String info,
            String fileName) throws Exception;
    
    public String getAttribution();
    
    public double getZoomLevelClosest();
    public double getZoomLevelFurthest();
}
