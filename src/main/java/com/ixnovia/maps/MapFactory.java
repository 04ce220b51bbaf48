/*
 * Maps a map id, ignoring case, to a new MapImage implementation, and throws for any id it does
 * not know. It also lists the accepted ids. It saves a remote resource to a file by handing the
 * request to HttpUtils.
 */
package com.ixnovia.maps;

import com.ixnovia.io.HttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Generates MapImage objects and saves map images fetched
 *  over HTTP from the map servers.
 *
 **/
public class MapFactory {
    /**
     * Returns a new instance on every call; nothing is cached.
     */
    public static MapImage create(String mapid) throws Exception {
        if (mapid.equalsIgnoreCase("melway")) {
            return new MelwayMapImage();
        }
        if (mapid.equalsIgnoreCase("vicroads")) {
            return new VicroadsMapImage();
        }
        if (mapid.equalsIgnoreCase("nomap")) {
            return new NoMapImage();
        }
        if (mapid.equalsIgnoreCase("nowwhere")) {
            return new NowWhereMapImage();
        }
        if (mapid.equalsIgnoreCase("sapox")) {
        	return new SAPoxMapImage();
        }
        if (mapid.equalsIgnoreCase("sdindonesia")) {
            return new SDIndonesiaMapImage();
        }
        if (mapid.equalsIgnoreCase("tiger")) {
            return new TigerMapImage();
        }
        if (mapid.equalsIgnoreCase("whereis")) {
            return new WhereIsMapImage();
        }
        throw new Exception("Map not found: " + mapid);
    }

    /**
     * Lists the same ids, in the same order, that create accepts.
     */
    public List<String> getIds() {
    	List<String> result = new ArrayList<String>();
    	result.add("melway");
    	result.add("vicroads");
    	result.add("nomap");
    	result.add("nowwhere");
    	result.add("sapox");
    	result.add("sdindonesia");
    	result.add("tiger");
    	result.add("whereis");
    	return result;
    }

    /**
     * All four arguments are passed to HttpUtils.save unchanged.
     */
    public static void save(String urlAddress, Map params, boolean getOrPost, String saveFile) throws Exception {
        HttpUtils http = new HttpUtils();
        http.save(urlAddress, params, getOrPost, saveFile);
    }
}
