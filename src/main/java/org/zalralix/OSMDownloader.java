/*
 * Forms OpenStreetMap API 0.6 request URLs for a bounding box, a full relation or a full way, and
 * delegates fetching to the injected function, which gets the URL and a file type hint and returns
 * the stored file.
 */
package org.zalralix;

import java.io.File;
import java.util.function.BiFunction;

public class OSMDownloader
{
    private final BiFunction<String, String, File> downloader;
    
    public OSMDownloader(BiFunction < String, String, File > downloader)
    {
        this.downloader = downloader;
    }
    
    /**
     * Base of every request; being protected and not final, a subclass can point it elsewhere.
     */
    protected String offset = "https://api.openstreetmap.org/api/0.6";
    
    /**
     * The bbox lists min longitude, min latitude, max longitude, max latitude, e.g.
     * 13.3,52.5,13.4,52.6; the type hint is "osm" here and "xml" for ways and relations.
     */
    public File getMap(OSMBounds bounds)
    {
        //https://api.openstreetmap.org/api/0.6/map?bbox=LONG_MIN,LAT_MIN,LONG_MAX,LAT_MAX
        final String params = "bbox=" + bounds.min.longitude + "," + bounds.min.latitude + "," + bounds.max.longitude + "," + bounds.max.latitude;
        final File result = downloader.apply(this.offset + "/map?" + params.toString(), "osm");
        return result;
    }
    
    public File getRelation(long ID)
    {
        final String path = "/relation/" + ID + "/full";
        final File result = downloader.apply(this.offset + path, "xml");
        return result;
    }
    
    public File getWay(long ID)
    {
        final String path = "/way/" + ID + "/full";
        final File result = downloader.apply(this.offset + path, "xml");
        return result;
    }
}
