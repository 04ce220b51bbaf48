/*
 * Decodes a journey CSV export into ObraTiaJourneyRecord objects: decode loads the lines, skips
 * the header and very short lines, splits each on commas and maps 37 fields by position through
 * toObraTiaJourneyRecord. Timestamps go through the same fixed-position DateTimeParser used for
 * GPS files, and parseCSVAddress pulls the bracketed coordinates and address parts out of the two
 * location columns. matchesHeader lets a caller recognise this format from its first line.
 */
package com.obratia;

import com.ixnovia.apputils.CopyUtils;
import com.ixnovia.io.DelimitedQuotedFieldParser;
import com.ixnovia.io.StringTool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ObraTiaJourneyCSVDecoder {
    /**
     * Holds no state, so one instance serves every row.
     */
    private ObraTiaGPSFileDecoder.DateTimeParser dateTimeParser = new ObraTiaGPSFileDecoder.DateTimeParser();
    
    public ObraTiaJourneyCSVDecoder(){
        
    }
    public List<ObraTiaJourneyRecord> decode(File f) throws Exception{
        DelimitedQuotedFieldParser fieldSplit = new DelimitedQuotedFieldParser(',');
        List<String> lines = CopyUtils.loadStrings(f);    
        List<ObraTiaJourneyRecord> result = new ArrayList<>();
        
        for(int i=1;i<lines.size();i++){
            String line_i = lines.get(i);

            if (line_i.length()>2){
                List<String> fields = fieldSplit.apply(line_i);
                result.add(toObraTiaJourneyRecord(fields));
            }
        }
        
        return result;
    }
    
    public static boolean matchesHeader(String line){
         // True only when the line starts with these three column names in this exact case and
         // order.
         String fc = "unique_id,name,device_unique_id,";
	return line.startsWith(fc);
    }
    
    public ObraTiaJourneyRecord toObraTiaJourneyRecord(List<String> fields) throws Exception{
        ObraTiaJourneyRecord result = new ObraTiaJourneyRecord();
        
        // Columns are consumed strictly in order, so an inserted or dropped column shifts every
        // later value into the wrong field.
        int i=0;
        result.unique_id = fields.get(i++);
        result.name=fields.get(i++);
        result.device_unique_id=fields.get(i++);
        result.device_company_id=fields.get(i++);
        result.rego_num=fields.get(i++);
        result.driver=fields.get(i++);
        result.driver_unique_id=fields.get(i++);
        result.driver_company_id = fields.get(i++);
        
        result.event=fields.get(i++);
        result.start_full=dateTimeParser.applyAsLong(fields.get(i++));
        result.start=dateTimeParser.applyAsLong(fields.get(i++));
        result.start_day=fields.get(i++);
        result.start_week=Integer.parseInt(fields.get(i++));
        // The index is incremented before parseInt runs, so a non-numeric weekend value leaves
        // start_is_weekend false without misaligning the following columns.
        try{
            result.start_is_weekend= Integer.parseInt(fields.get(i++)) == 1;
        }
        catch(java.lang.Exception e){
        }
        
        result.stop=dateTimeParser.applyAsLong(fields.get(i++));
        result.stop_full=dateTimeParser.applyAsLong(fields.get(i++));
        
        parseCSVAddress(fields.get(i++),result.from);
        parseCSVAddress(fields.get(i++),result.to);
        
        // Scaled by 1000 so duration is held in milliseconds, the unit toString divides by 60000
        // to print minutes.
        result.duration=1000L*TMRApi.parseDurationSecs(fields.get(i++));
        result.distance=Double.parseDouble(fields.get(i++));
        result.odometer=Integer.parseInt(fields.get(i++));
        result.speed_avg=Integer.parseInt(fields.get(i++));
        result.speed_top=Integer.parseInt(fields.get(i++));
        
        result.classification=fields.get(i++);
        result.classification_by=fields.get(i++);
        
        result.auto_description=fields.get(i++);
        result.description=fields.get(i++);
        
        result.reservation_id=fields.get(i++);
        result.reservation_title=fields.get(i++);
        result.reservation_info=fields.get(i++);
        result.reservation_driver_id=fields.get(i++);
        result.reservation_start=fields.get(i++);
        
        result.reservation_end=fields.get(i++);
        result.roster_start=fields.get(i++);
        result.roster_end=fields.get(i++);
        result.zone_start=fields.get(i++);
        result.zone_end=fields.get(i++);
        
        return result;
    }
    
    // address text followed by " (lat,lng)"
    private void parseCSVAddress(String address,ObraTiaJourneyRecord.TMRLocation target){
        // Expects text like "A, B, C (lat,lng)": the numbers between the first '(' and the next
        // ')' give latitude then longitude.
        int pos1 = address.indexOf('(');
        int pos2 = address.indexOf(')',pos1+1);
        double[] latlng = StringTool.splitDouble(address.substring(pos1+1, pos2),",");
        target.latLng.latitude=latlng[0];
        target.latLng.longitude=latlng[1];
        
        // pos1-1 drops the space before '('; three comma parts give address, suburb and state, two
        // give suburb and state, and any other count leaves all three unset. Text lacking the
        // bracketed pair, or starting with '(', throws from substring.
        String[] fields = StringTool.split(address.substring(0, pos1-1), ',');
        if (fields.length==3){
            target.address=fields[0].trim();
            target.suburb=fields[1].trim();
            target.state=fields[2].trim();
        }
        else if (fields.length==2){
            target.suburb=fields[0].trim();
            target.state=fields[1].trim();
        }
    }
}
