/*
 * Serialises a REQUEST object tree as ArcXML text through an XMLWriter. The constructor writes the
 * opening ARCXML root, and write(REQUEST) emits one REQUEST element with its nested children.
 * close writes the closing root tag and then closes the underlying writer, so it must be called
 * once, after all writes. Each container element closes its tag and flushes in a finally block, so
 * an exception thrown inside still leaves the tags balanced.
 */
package com.esri;

import com.ixnovia.io.XMLWriter;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

public class EsriArcXMLWriter implements Closeable {
    public EsriArcXMLWriter(OutputStream outputStream) {
        this.out = new XMLWriter(outputStream); // <ARCXML version="1.1">
        this.out.setAddLineBehavior(false, false, false, false);
        this.out.writeOpenTag("ARCXML", "version", "1.1");
    }
    public EsriArcXMLWriter(Writer writer) {
        this.out = new XMLWriter(writer); // <ARCXML version="1.1">
        this.out.setAddLineBehavior(false, false, false, false);
        this.out.writeOpenTag("ARCXML", "version", "1.1");
    }
    private XMLWriter out;
    
    public static class REQUEST {
        public GET_FEATURES getFeatures;
        public GET_SERVICE_INFO getServiceInfo;
    }
    public static class GET_FEATURES {
        public String outputmode;
        public boolean geometry, envelope, checkesc;
        public int featurelimit, beginrecord;
        public LAYER layer;
        public SPATIALQUERY spatialQuery;
    }
    public static class GET_SERVICE_INFO {
        public boolean fields, envelope, renderer, extensions, acetateinfo;
    }
    public static class LAYER {
        public String id;
    }
    public static class SPATIALQUERY {
        public String subfields;
        public String where;
        public FEATURECOORDSYS featureCoordSys;
    }
    public static class FEATURECOORDSYS {
        public String id;
    }
    
    /**
     * close runs in finally before the buffer is read, which makes sure the closing ARCXML tag is
     * part of the returned string.
     */
    public static String toString(REQUEST request) throws Exception {
        StringWriter stringWriter = new StringWriter();
        EsriArcXMLWriter arcWriter = new EsriArcXMLWriter(stringWriter);
        try {
            arcWriter.write(request);
        } finally {
            arcWriter.close();
        }
        return stringWriter.toString();
    }
    
    @Override
    public void close() throws IOException {
        this.out.writeCloseTag("ARCXML");
        this.out.close();
    }
    
    /**
     * Emits GET_FEATURES before GET_SERVICE_INFO when both are set. When both are null, it writes
     * an empty REQUEST element.
     */
    public void write(REQUEST request) {
        out.writeOpenTag("REQUEST");
        try {
            if (request.getFeatures != null) {
                write(request.getFeatures);
            }
            if (request.getServiceInfo != null) {
                write(request.getServiceInfo);
            }
        } finally {
            out.writeCloseTag("REQUEST");
            out.flush();
        }
    }
    
    private void write(GET_FEATURES getFeatures) {
        Map<String, String> props = new HashMap<>();
        if (getFeatures.outputmode != null) {
            props.put("outputmode", getFeatures.outputmode);
        }
        // These three flags are always written, as "true" or "false", whatever their values.
        props.put("geometry", Boolean.toString(getFeatures.geometry));
        props.put("envelope", Boolean.toString(getFeatures.envelope));
        props.put("checkesc", Boolean.toString(getFeatures.checkesc));
        // A zero or negative limit leaves the attribute out. The same goes for beginrecord below.
        if (getFeatures.featurelimit > 0) {
            props.put("featurelimit", Integer.toString(getFeatures.featurelimit));
        }
        if (getFeatures.beginrecord > 0) {
            props.put("beginrecord", Integer.toString(getFeatures.beginrecord));
        }
        out.writeOpenTag("GET_FEATURES", props, false);
        try {
            if (getFeatures.layer != null) {
                write(getFeatures.layer);
            }
            if (getFeatures.spatialQuery != null) {
                write(getFeatures.spatialQuery);
            }
        } finally {
            out.writeCloseTag("GET_FEATURES");
            out.flush();
        }
    }
    private void write(GET_SERVICE_INFO getServiceInfo) {
        Map<String, String> props = new HashMap<>();
        props.put("fields", Boolean.toString(getServiceInfo.fields));
        props.put("envelope", Boolean.toString(getServiceInfo.envelope));
        props.put("renderer", Boolean.toString(getServiceInfo.renderer));
        props.put("extensions", Boolean.toString(getServiceInfo.extensions));
        props.put("acetateinfo", Boolean.toString(getServiceInfo.acetateinfo));        
        // Leaf elements here pass true and get no writeCloseTag, while containers pass false and
        // are closed explicitly.
        out.writeOpenTag("GET_SERVICE_INFO", props, true);
        
    }
    private void write(LAYER layer) {
        Map<String, String> props = new HashMap<>();
        // The id is put into the map even when it is null.
        props.put("id", layer.id);
        
        out.writeOpenTag("LAYER", props, true);
    }
    private void write(SPATIALQUERY spatialQuery) {
        Map<String, String> props = new HashMap<>();
        if (spatialQuery.subfields != null) {
            props.put("subfields", spatialQuery.subfields);
        }
        if (spatialQuery.where != null) {
            props.put("where", spatialQuery.where);
        }
        // Uses the two-argument overload and closes the element in the finally block below.
        out.writeOpenTag("SPATIALQUERY", props);
        try {
            if (spatialQuery.featureCoordSys != null) {
                write(spatialQuery.featureCoordSys);
            }
        } finally {
            out.writeCloseTag("SPATIALQUERY");
            out.flush();
        }       
    }
    private void write(FEATURECOORDSYS featureCoordSys) {
        Map<String, String> props = new HashMap<>();
        props.put("id", featureCoordSys.id);
        out.writeOpenTag("FEATURECOORDSYS", props, true);        
    }
}
