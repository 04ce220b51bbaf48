/*
 * Maps a coordinate pair, index 0 latitude and index 1 longitude, to the zoom/x/y path of the
 * OpenStreetMap raster tile containing it, and prefixes the tile server to form a PNG URL.
 */
package org.zalralix;

public class OCSMTile
{
    private final String HOME = "https://a.tile.openstreetmap.org";

    public String getAddress(double[] latlon, int zoom)
    {
        // slippy map tile numbers for the given latitude/longitude at this zoom level
        final int shl_zoom = (1 << zoom);
        // For lon 13.4 at zoom 10: (13.4 + 180) / 360 * 1024 = 550.1, floored to x = 550.
        final int xtile = (int) Math.floor((latlon[1] + 180) / 360.0 * shl_zoom);
        final int ytile = (int) Math.floor((1.0 - Math.log(Math.tan(Math.toRadians(latlon[0])) + 1 / Math.cos(Math.toRadians(latlon[0]))) / Math.PI) / 2 * shl_zoom);
        return zoom + "/" + xtile + "/" + ytile;
    }

    public String getURL(double[] latlon, int zoom)
    {
        return this.HOME + "/" + getAddress(latlon, zoom) + ".png";
    }
    
}
