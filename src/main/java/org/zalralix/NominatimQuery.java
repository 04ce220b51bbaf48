/*
 * Collects the parameters for a Nominatim search, read by Nominatim.getSearchUrl: either free text
 * or a structured address, an optional bounding box, a result limit, the output format and flags.
 * setQueryText and createAddress each clear the other form, so only one is active; if both are set
 * directly, getSearchUrl prefers the text.
 */
package org.zalralix;

import com.ixnovia.apputils.LatLngPoint;

public class NominatimQuery
{
    
    protected String qText;
    public NominatimQueryAddress qAddress;
    
    public void setQueryText(String text)
    {
        // A null text is ignored and leaves any address in place.
        if (text != null)
        {
            this.qText = text;
            this.qAddress = null;
        }
    }
    
    public NominatimQueryAddress createAddress(String streetname)
    {
        this.qText = null;
        this.qAddress = new NominatimQueryAddress();
        this.qAddress.streetname = streetname;
        return this.qAddress;
    }
    
    public static class NominatimQueryAddress
    {
        
        public String housenumber;
        public String streetname;
        public String city;
        public String county;
        public String state;
        public String country;
        public String postalcode;
        
        /**
         * Joins house number and street name with a space, e.g. "12" and "Main St" give "12 Main
         * St"; without a street name it returns null even when a house number is set.
         */
        public String street()
        {
            if (streetname == null)
            {
                return null;
            }
            final StringBuilder result = new StringBuilder();
            if (housenumber != null)
            {
                result.append(housenumber);
                result.append(' ');
            }
            result.append(streetname);
            return result.toString();
        }
    }
    
    public final LatLngPoint boundTopLeft = new LatLngPoint();
    public final LatLngPoint boundBottomRight = new LatLngPoint();
    
    /**
     * The box counts only when both corners report isSet.
     */
    public boolean isBounded()
    {
        return boundTopLeft.isSet() && boundBottomRight.isSet();
    }
    
    public NominatimQueryOutputFormat format = NominatimQueryOutputFormat.jsonv2;
    /**
     * Zero, the default, means no limit parameter is sent.
     */
    public int limit;
    public boolean polygon_geojson = false;
    public boolean addressdetails = false;
    public String email;
    public String json_callback;
    
    public static enum NominatimQueryOutputFormat
    {
        xml, json, jsonv2, geojson, geocodejson
    };
}
