/*
 * Looks up the census block, county and state that contain a latitude and longitude by calling a
 * JSON web service over HTTP. The get overloads all end in the four-argument form. That form
 * builds the request URL, opens the connection and hands its stream to parse. parse fills a fresh
 * CBResponse and uses parseFIPS for the FIPS code that block, county and state share.
 */
package gov.elvano.api;

import com.ixnovia.apputils.SimpleDateConverters;
import com.ixnovia.io.json.SimpleJSONParser;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * <b>Usage</b> - To get a response, use {@link #get(double, double)}.
 */
public class CensusBlock
{
    public abstract class FIPSData
    {
        public String FIPS;
    }

    public class Block extends FIPSData
    {
        /**
         * Only the top-level block of a response fills this list; the blocks read into it keep
         * their own lists empty.
         */
        public List<Block> intersection = new ArrayList<Block>();
    }

    public class County extends FIPSData
    {
        public String name;
    }

    public class State extends FIPSData
    {
        public String name;
        public String code;
    }

    public class CBResponse
    {
        public final Block block = new Block();
        public final County county = new County();
        public final State state = new State();
        public String status;
        public int executionTime;
        public final List<String> messages = new ArrayList<String>();

        @Override
        public String toString()
        {
            return state.name + " [" + state.FIPS + "], " + county.name + " [" + county.FIPS + "]";
        }
    }

    public CBResponse get(double lat, double lng) throws Exception
    {
        return get(lat, lng, 0L);
    }

    public CBResponse get(double lat, double lng, long time) throws Exception
    {
        // A time of zero or less means no year, which leaves the year segment out of the URL;
        // otherwise the year is taken from the calendar built for the time.
        if (time <= 0L)
            return get(lat, lng, 0, true);
        int year = SimpleDateConverters.newCalendar(time).get(Calendar.YEAR);
        return get(lat, lng, year, true);
    }

    public CBResponse get(double lat, double lng, int year, boolean showAll) throws Exception
    {
        // Example: lat 30.5, lng -90.1, year 2010 and showAll true put 2010/ before find in the
        // path, and the query ends latitude=30.5&longitude=-90.1&showall=true; a year of 0 or less
        // drops the 2010/ segment.
        StringBuilder _url = new StringBuilder("http://data.elvano.gov/api/block/");
        if (year > 0)
            _url.append(year).append('/');
        _url.append("find?format=json&latitude=").append(lat).append("&longitude=").append(lng);
        _url.append("&showall=").append(showAll);
        URL url = new URL(_url.toString());
        CBResponse result = new CBResponse();
        
        URLConnection urlconnection = url.openConnection();
        
        // send an empty User-Agent header
        urlconnection.setRequestProperty("User-Agent", "");
        
        parse(urlconnection.getInputStream(), result);
        return result;
    }

    @SuppressWarnings("unchecked")
    private void parse(InputStream in, CBResponse result) throws Exception
    {
        // Messages and the block's intersection list are optional, but the executionTime, Block,
        // County and State entries must be present: if one is missing, a NullPointerException is
        // thrown.
        Map<String, Object> json = (Map<String, Object>) SimpleJSONParser.parseObject(in, null);
        result.status = (String) json.get("status");
        // Going through toString lets parseInt read the value from whatever object the parser
        // produced, provided its text is a plain integer.
        result.executionTime = Integer.parseInt(json.get("executionTime").toString());
        List<Object> messages = (List<Object>) json.get("messages");
        
        if (messages != null)
            for (int i = 0; i < messages.size(); i++)
                result.messages.add(messages.get(i).toString());

        Map<String, Object> blockMap = (Map<String, Object>) json.get("Block");
        parseFIPS(blockMap, result.block);
        List<Object> intersection = (List<Object>) blockMap.get("intersection");
        if (intersection != null)
        {
            for (int i = 0; i < intersection.size(); i++)
            {
                Block _block = new Block();
                parseFIPS((Map<String, Object>) intersection.get(i), _block);
                result.block.intersection.add(_block);
            }
        }

        Map<String, Object> countyMap = (Map<String, Object>) json.get("County");
        parseFIPS(countyMap, result.county);
        result.county.name = (String) countyMap.get("name");

        Map<String, Object> stateMap = (Map<String, Object>) json.get("State");
        parseFIPS(stateMap, result.state);
        result.state.name = (String) stateMap.get("name");
        result.state.code = (String) stateMap.get("code");
    }

    private void parseFIPS(Map<String, Object> map, FIPSData result)
    {
        result.FIPS = (String) map.get("FIPS");
    }
}
