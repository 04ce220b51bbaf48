package com.ixnovia.io.json;

import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes GeoJSON features, either as a <code>FeatureCollection</code>
 * or as a single <code>Feature</code>.
 * 
 */
public class GeoJSONWriter implements Closeable{
    
    private final SimpleJSONWriter json;
    private final boolean isCollection;
    
    private boolean doCloseWriter;
    
    private GeoJSONWriter(Writer out,boolean isCollection,
            boolean doCloseWriter){
        // An existing SimpleJSONWriter is reused instead of being wrapped a second time.
        this.json=(out instanceof SimpleJSONWriter?(SimpleJSONWriter)out:
                new SimpleJSONWriter(out));
        this.isCollection=isCollection;
        this.doCloseWriter=doCloseWriter;
        w=out;
    }
    
    private int featuresWritten=0;
    
    private Writer w;
    
    public static GeoJSONWriter initAsFeatureCollection(File f)throws IOException{
        // This instance opened the FileWriter itself, so close() also closes it.
        return _initAsFeatureCollection(new FileWriter(f),true);
    }
    
    /**
     * The caller keeps ownership of out: close() writes the closing brackets and flushes, but
     * leaves out open.
     */
    public static GeoJSONWriter initAsFeatureCollection(Writer out){
        return _initAsFeatureCollection(out,false);
    }
    
    private static GeoJSONWriter _initAsFeatureCollection(Writer out,
            boolean doCloseWriter){
        GeoJSONWriter result=new GeoJSONWriter(out,true,doCloseWriter);
        // This opening bracket is matched only by the "]}" that close() writes, so close() must
        // run exactly once for the output to be valid JSON.
        result.json.println("{\"type\": \"FeatureCollection\", \"features\": [");
        result.json.flush();
        return result;
    }
    
    public static void writeFeature(File f,String ID,GeoJSONGeometryType geometry,
            Map<String,Object> properties)throws IOException{
        PrintWriter out=new PrintWriter(f);
        try{
            writeFeature(out,ID,geometry,properties);
        }finally{
            out.close();
        }
    }
    
    /**
     * 
     * @param out
     * @param ID
     * @param geometry
     * @param properties
     * @throws IOException can be thrown when closing this writer
     */
    public static void writeFeature(Writer out,String ID,GeoJSONGeometryType geometry,
            Map<String,Object> properties)throws IOException{
        // The caller's writer is flushed but not closed, and no collection brackets are written.
        GeoJSONWriter result=new GeoJSONWriter(out,false,false);
        try{
            result.writeFeature(ID,geometry,properties);
        }finally{
            result.close();
        }
    }
    
    public void writeFeatures(Iterable<GeoJSONFeature> features){
        for(GeoJSONFeature f:features){
            this.writeFeature(f);
        }
    }
    
    public void writeFeature(GeoJSONFeature feature){
        this.writeFeature(feature.getID_AsString(),
                feature.geometry,feature.copyProperties(),feature.when);
    }
    
    public void writeFeature(String ID,GeoJSONGeometryType geometry,
            Map<String,Object> properties){
        this.writeFeature(ID,geometry,properties,null);
    }
    
    /**
     * Utility method. Does not check for duplicate IDs.
     * 
     * @param ID
     * @param geometry
     * @param properties must not contain null keys
     */
    public void writeFeature(String ID,GeoJSONGeometryType geometry,
            Map<String,Object> properties,GeoJSONFeature.When when){
        //This uses properties for the format of the key-value pairs
        if(featuresWritten>0){
            //If not the first feature, then need a comma
            this.json.println(",");
        }
        //Now to write a HashMap for this
        HashMap<String,Object> feature=new HashMap<>();
        feature.put("type", GeoJSONParser.GeoJSONTypeEnum.Feature.name());
        if(ID!=null){
            feature.put("id", ID);
        }
        // a feature without geometry is written with "geometry": null
        Map<String,Object> _geometry=null;
        if(geometry!=null){
            _geometry=new HashMap<>();
            _geometry.put("type", geometry.getEnum().name());
            _geometry.put("coordinates", geometry.getCoordinates());
        }
        feature.put("geometry", _geometry);
        // "when" is written only when it is set. "end" is added only for a set end time, so an
        // Instant carries only "start".
        if(when!=null&&when.isSet()){
            Map<String,Object> _when=new HashMap<>();
            _when.put("type", when.type.name());
            _when.put("start", when.start.toString());
            if(when.end.isSet()){
                _when.put("end", when.end.toString());
            }
            feature.put("when", _when);
        }
        feature.put("properties", properties);
        this.json.writeObject(feature);
        this.featuresWritten++;
    }

    @Override
    /**
     * This closes the underlying writer only if it was opened by this class
     */
    public void close()throws IOException{
        // A single-feature writer has no brackets to close.
        if(this.isCollection){
            this.json.print("]}");
        }
        this.json.flush();
        if(doCloseWriter){
            this.w.close();
        }
    }
}
