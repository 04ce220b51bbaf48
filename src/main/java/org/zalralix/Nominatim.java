/*
 * Turns a NominatimQuery or a coordinate pair into a Nominatim request URL, hands that URL to the
 * injected loader, which returns a local File holding the reply, and parses the file as JSON into
 * NominatimResultItem objects. getSearchUrl and getReverseUrl only build strings, while query and
 * reverse chain URL building, loading and parseFile, and parseFile calls toItem once per JSON
 * object. Apart from the loader and the two fixed base addresses no state is kept between calls,
 * so one instance can serve repeated queries.
 */
package org.zalralix;

import com.ixnovia.io.json.GeoJSONParser;
import com.ixnovia.io.json.SimpleJSONParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Builds Nominatim search and reverse URLs, fetches each through the supplied loader and parses
 * the reply (a JSON array of result items, or one item for reverse) into result items.
 */
public class Nominatim
{
    private final String SEARCH = "https://nominatim.openstreetmap.org/search.php";
    private final String REVERSE = "https://nominatim.openstreetmap.org/reverse";
    
    /**
     * Given a request URL, returns the file the reply was saved to; reverse and query open that
     * file right away, so the loader must have finished writing it before it returns.
     */
    private final Function<String, File> webLoader;
    
    public Nominatim(Function<String, File> wl)
    {
        this.webLoader = wl;
    }
    
    /**
     * For example, lat 52.5 and lng 13.4 give ".../reverse?lat=52.5&lon=13.4&format=jsonv2", using
     * Java's default double formatting.
     */
    public String getReverseUrl(double lat, double lng)
    {
        final StringBuilder url = new StringBuilder(REVERSE);
        url.append('?');
        url.append("lat=");
        url.append(lat);
        url.append("&lon=");
        url.append(lng);
        // Only format goes through append, so it is prefixed with '&' and URL-encoded, while lat
        // and lon are written raw.
        append(url, "format", NominatimQuery.NominatimQueryOutputFormat.jsonv2.name());
        return url.toString();
    }
    
    /**
     * The reply goes through parseFile: one JSON object, or an array of them.
     */
    public List<NominatimResultItem> reverse(double lat, double lng) throws Exception
    {
        final String url = getReverseUrl(lat, lng);
        final File saveToFilename = webLoader.apply(url);
        return parseFile(saveToFilename);
    }
    
    /**
     * Free text wins over a structured address: when qText is set the address fields are ignored.
     * For example, text "Unter den Linden" gives "search.php?q=Unter+den+Linden&format=jsonv2",
     * while an address with only street "Main St" gives
     * "search.php?&street=Main+St&format=jsonv2", since every append starts with '&'.
     */
    public String getSearchUrl(NominatimQuery q)
    {
        final StringBuilder url = new StringBuilder(SEARCH);
        url.append('?');
        if (q.qText != null)
        {
            url.append("q=");
            url.append(URLEncoder.encode(q.qText, StandardCharsets.UTF_8));
        }
        else if (q.qAddress != null)
        {
            // street() joins house number and street name; a null streetname yields null, which
            // append skips, so a house number is never sent on its own.
            append(url, "street", q.qAddress.street());
            append(url, "city", q.qAddress.city);
            append(url, "county", q.qAddress.county);
            append(url, "state", q.qAddress.state);
            append(url, "country", q.qAddress.country);
            append(url, "postalcode", q.qAddress.postalcode);
        }
        //BOUNDING BOX
        if (q.isBounded())
        {
            // The viewbox lists lon,lat of the top-left corner then lon,lat of the bottom-right,
            // longitude first in each pair, and these numbers are not URL-encoded.
            append(url, "bounded", 1);
            url.append('&');
            url.append("viewbox=");
            url.append(q.boundTopLeft.longitude);
            url.append(',');
            url.append(q.boundTopLeft.latitude);
            url.append(',');
            url.append(q.boundBottomRight.longitude);
            url.append(',');
            url.append(q.boundBottomRight.latitude);
        }
        // A limit of zero or below sends no limit parameter at all.
        if (q.limit > 0)
        {
            append(url, "limit", q.limit);
        }
        if (q.polygon_geojson)
        {
            append(url, "polygon_geojson", 1);
        }
        if (q.addressdetails)
        {
            append(url, "addressdetails", 1);
        }
        // format is always sent; email and json_callback are dropped when null or empty.
        append(url, "format", q.format.name());
        append(url, "email", q.email);
        append(url, "json_callback", q.json_callback);
        return url.toString();
    }
    
    private void append(final StringBuilder url, String name, int value)
    {
        append(url, name, Integer.toString(value));
    }
    
    /**
     * Adds "&name=value" with the value URL-encoded as UTF-8; null and empty values add nothing,
     * so optional fields can be passed in unchecked.
     */
    private void append(final StringBuilder url, String name, String value)
    {
        if (value == null)
        {
            return;
        }
        if (value.length() == 0)
        {
            return;
        }
        url.append('&');
        url.append(name);
        url.append('=');
        url.append(URLEncoder.encode(value, StandardCharsets.UTF_8));
    }
    
    public List<NominatimResultItem> query(NominatimQuery queryParams) throws Exception
    {
        final String url = getSearchUrl(queryParams);
        final File saveToFilename = webLoader.apply(url);
        return parseFile(saveToFilename);
    }
    
    /**
     * Builds a text query with the default jsonv2 format and the given limit; whether a viewbox is
     * sent depends on both corners reporting isSet after setLatLng.
     */
    public List<NominatimResultItem> query(String q, double[] boundTopLeft_LatLong, double[] boundBottomRight_LatLong, int limit) throws Exception
    {
        final NominatimQuery query = new NominatimQuery();
        query.qText = q;
        query.boundTopLeft.setLatLng(boundTopLeft_LatLong);
        query.boundBottomRight.setLatLng(boundBottomRight_LatLong);
        query.limit = limit;
        return query(query);
    }
    
    /**
     * Each array element must be a JSON object, or the cast to Map throws. A single object (the
     * reverse reply) counts as an array of one.
     */
    private List<NominatimResultItem> parseFile(File saveToFilename) throws Exception
    {
        List<NominatimResultItem> result = new ArrayList<>();
        final Object reply;
        try (Reader in = new InputStreamReader(new FileInputStream(saveToFilename), StandardCharsets.UTF_8))
        {
            // The whole reply is parsed before the reader closes; the result is either a Map for
            // one object or a List for an array.
            reply = SimpleJSONParser.createParser().apply(in);
        }
        // a point with no data is answered with {"error": "..."}, which gives no result
        if (reply instanceof Map && ((Map) reply).containsKey("error"))
        {
            return result;
        }
        // A reverse reply is one object and becomes a list of one; a search reply is an array
        // whose order is kept in the result list.
        final List results = reply instanceof Map ? Collections.singletonList(reply) : (List) reply;
        for (Object r : results)
        {
            final NominatimResultItem item = toItem((Map) r);
            result.add(item);
        }
        return result;
    }
    
    /**
     * place_id and osm_id are read through Number so any integral JSON number type works; lat and
     * lon go through toString and parseDouble, so both string and numeric JSON values parse.
     */
    private NominatimResultItem toItem(final Map m)
    {
        final NominatimResultItem result = new NominatimResultItem();
        result.place_id = ((Number) m.get("place_id")).longValue();
        result.osm_type = (String) m.get("osm_type");
        result.osm_id = ((Number) m.get("osm_id")).longValue();
        result.point.latitude = Double.parseDouble(m.get("lat").toString());
        result.point.longitude = Double.parseDouble(m.get("lon").toString());
        result.display_name = (String) m.get("display_name");
        result.category = (String) m.get("category");
        result.type = (String) m.get("type");
        result.importance = (Double) m.get("importance");
        if (m.containsKey("geojson"))
        {
            // Without a geojson key the geometry field stays null.
            result.geojson = GeoJSONParser.parseGeometry((Map) m.get("geojson"));
        }
        if (m.containsKey("address"))
        {
            // An address key creates a NominatimAddress even when its value is not an object; then
            // every field stays null because the empty map is read.
            result.address = new NominatimAddress();
            // address details are nested in their own object
            final Map addressMap = m.get("address") instanceof Map ? (Map) m.get("address") : Collections.emptyMap();
            result.address.city = (String) addressMap.get("city");
            result.address.city_district = (String) addressMap.get("city_district");
            result.address.house_number = (String) addressMap.get("house_number");
            result.address.road = (String) addressMap.get("road");
            result.address.village = (String) addressMap.get("village");
            result.address.state_district = (String) addressMap.get("state_district");
            result.address.state = (String) addressMap.get("state");
            result.address.suburb = (String) addressMap.get("suburb");
            result.address.postcode = (String) addressMap.get("postcode");
            result.address.country = (String) addressMap.get("country");
            result.address.country_code = (String) addressMap.get("country_code");
        }
        return result;
    }
}
