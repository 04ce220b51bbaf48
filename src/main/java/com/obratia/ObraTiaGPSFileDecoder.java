/*
 * Reads a GPS export as text, drops the first line as a header, splits each remaining line on
 * commas and maps the fields by position into ObraTiaGPSRecord objects gathered in an
 * ObraTiaGPSFile. load drives the loop and hands each field list to toObraTiaGPSRecord, which
 * turns the creation timestamp into epoch milliseconds through the shared DateTimeParser. Any
 * parse failure or short row throws out of load, so one bad line fails the whole file.
 */
package com.obratia;

import com.ixnovia.apputils.CopyUtils;
import com.ixnovia.apputils.SimpleDateConverters;
import com.ixnovia.io.DelimitedQuotedFieldParser;

import java.io.File;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.function.Function;
import java.util.function.ToLongFunction;

public class ObraTiaGPSFileDecoder {

    public ObraTiaGPSFile load(File f) throws Exception {
        ObraTiaGPSFile result = new ObraTiaGPSFile();
        
        Function<String, List<String>> fieldSplit = new DelimitedQuotedFieldParser(',');// this bit is CSV

        // strings load and field parse
        List<String> lines = CopyUtils.loadStrings(f);

        // parse the records, skipping the header line
        for(int i=1;i<lines.size();i++){
         
            String line_i = lines.get(i);
            // Lines of two characters or fewer, such as blank trailing lines, are skipped rather
            // than parsed.
            if (line_i.length()>2){
                List<String> fields = fieldSplit.apply(line_i);
                
                result.records.add(toObraTiaGPSRecord(fields));
            }
        }
        
        return result;
    }
    
    public ObraTiaGPSRecord toObraTiaGPSRecord(List<String> fields) throws Exception{
//name,created_at_full,updated_at_full,time_delta,lat_lng.0,lat_lng.1,speed,bearing,accuracy,volts,ignition
        ObraTiaGPSRecord result = new ObraTiaGPSRecord();
        // Fields are read strictly in header order; fewer than eleven fields throws
        // IndexOutOfBoundsException, and extra trailing fields are ignored.
        int i=0;
        result.name = fields.get(i++);
        result.created_at_full = dateTimeParser.applyAsLong(fields.get(i++));
        // Only created_at_full, the two coordinates and speed are converted; every other field is
        // kept as its raw text.
        result.updated_at_full = fields.get(i++);
        result.time_delta = fields.get(i++);
        
        result.latLng[0] = Double.parseDouble(fields.get(i++));
        result.latLng[1] = Double.parseDouble(fields.get(i++));
     
        result.speed = Integer.parseInt(fields.get(i++));

        result.bearing = fields.get(i++);
        result.accuracy = fields.get(i++);
        result.volts = fields.get(i++);
        result.ignition = fields.get(i++);
        
        return result;
    }
    // parses values starting with yyyy-MM-dd HH:mm:ss
    public final DateTimeParser dateTimeParser = new DateTimeParser();
    
    /**
     * Reads fixed character positions, so separators are never checked and anything past the 19th
     * character, such as fractional seconds, is ignored; input shorter than 19 characters throws.
     */
    public static class DateTimeParser implements ToLongFunction<String>{
        @Override
        public long applyAsLong(String value) {
            int[] yyyy_MM_dd_HH_mm_ss = new int[6];

            yyyy_MM_dd_HH_mm_ss[0] = Integer.parseInt(value.substring(0, 4));
            yyyy_MM_dd_HH_mm_ss[1] = Integer.parseInt(value.substring(5, 7));
            yyyy_MM_dd_HH_mm_ss[2] = Integer.parseInt(value.substring(8, 10));

            yyyy_MM_dd_HH_mm_ss[3] = Integer.parseInt(value.substring(11, 13));
            yyyy_MM_dd_HH_mm_ss[4] = Integer.parseInt(value.substring(14, 16));
            yyyy_MM_dd_HH_mm_ss[5] = Integer.parseInt(value.substring(17, 19));

            // Month is passed minus one, so text month 07 becomes 6; milliseconds are fixed at 0.
            GregorianCalendar gc = SimpleDateConverters.newCalendar(yyyy_MM_dd_HH_mm_ss[0], yyyy_MM_dd_HH_mm_ss[1]-1, yyyy_MM_dd_HH_mm_ss[2], yyyy_MM_dd_HH_mm_ss[3], yyyy_MM_dd_HH_mm_ss[4], yyyy_MM_dd_HH_mm_ss[5], 0);
            return gc.getTimeInMillis();
        }
    }
}
