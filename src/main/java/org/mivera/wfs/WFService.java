/*
 * Serves requests to a feature service and writes the reply to the caller's Writer. exec reads the
 * request type from the parameters, builds a request and branches on its SERVICE. The WFS branch
 * hands GetCapabilities, DescribeFeatureType and GetFeature to an XML writer picked by VERSION.
 * The JSON and JSONP branches load the first type name's data straight from the supplier and print
 * it as GeoJSON. GetFeature may go through a WFServiceCache, which either replays a fresh file or
 * records the new output and then copies it to the caller.
 */
package org.mivera.wfs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.io.Writer;
import java.security.Principal;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TimeZone;

/** "Web Feature Service". */
public class WFService {
    /**
     * Picks the XML writer: 1 gives XMLResponseWriter_V1 and 2 gives XMLResponseWriter_V2.
     */
    public int VERSION = 1;

    protected XMLResponseWriter newXMLResponseWriter(PrintWriter out) {
        // Any other VERSION returns null, so the WFS branch of exec needs 1 or 2.
        if (VERSION == 1)
            return new XMLResponseWriter_V1(out);
        else if (VERSION == 2)
            return new XMLResponseWriter_V2(out);
        else
            return null;
    }

    public void exec(ServiceData serviceData, Map<String, String[]> params,Principal user, Writer writer) throws Exception {
        // A PrintWriter that is passed in is used as it is, so whatever it has buffered stays with
        // the caller.
        PrintWriter out = (writer instanceof PrintWriter) ? (PrintWriter) writer : new PrintWriter(writer);
        RequestType rt = getRequestType(params);
        // The casts in the WFS branch depend on createRequest returning the request subtype that
        // matches rt.
        WFSRequest req = rt.createRequest(serviceData, params);
		req.user=user;
        if (req.debug)
            debug(params);
        switch (req.SERVICE) {

            case WFS: {
                XMLResponseWriter p = newXMLResponseWriter(out);
                // Any exception thrown inside this branch is written as an XML exception report,
                // not rethrown; the JSON branches let exceptions reach the caller.
                try {
                    switch (rt) {
                        case GetCapabilities: {

                            WFS_Capabilities_Response resp = p.GetCapabilities(serviceData, req);
                            p.printCapabilities(serviceData, resp);
                            break;
                        }
                        case DescribeFeatureType:
                            DescribeFeatureType_Request dftr = (DescribeFeatureType_Request) req;
                            DescribeFeatureType_Response resp = p.DescribeFeatureType(serviceData, dftr);
                            p.printFeatureType(serviceData, resp);
                            break;
                        case GetFeature: {
                            getFeature(serviceData, (GetFeature_Request) req, rt, params, p, out);
                            break;
                        }
                    }
                } catch (Exception ex) {
                    p.printException(ex);
                }
                break;
            }
            case JSON: {
                // The request is always rebuilt as GetFeature, whatever REQUEST said. Only the
                // first type name is served, and the cache is never used here.
                GetFeature_Request fr = (GetFeature_Request) RequestType.GetFeature.createRequest(serviceData, params);
				fr.user=user;
                FeatureCollection fc = new FeatureCollection();
				
                serviceData.supplier.getFeature(fr.user,fr.TYPENAME.getFirst(false)).getData(fc.featureMembers);
                printFeatureCollection_AsGEOJSON(fc, fr.count, null, printZeroCoords(fr), out);
                break;
            }
            case JSONP: {
                GetFeature_Request fr = (GetFeature_Request) RequestType.GetFeature.createRequest(serviceData, params);
				fr.user=user;
                FeatureCollection fc = new FeatureCollection();
				
                serviceData.supplier.getFeature(fr.user,fr.TYPENAME.getFirst(false)).getData(fc.featureMembers);
                String callback = fr.formatOptions.get("callback");
                // With no "callback" format option the GeoJSON is wrapped in parseResponse(...).
                if (callback == null)
                    callback = "parseResponse";
                printFeatureCollection_AsGEOJSON(fc, fr.count, callback, printZeroCoords(fr), out);
                break;
            }
        }
    }

    /**
     * Boolean.parseBoolean is true only for "true" in any case, so printcoordzero=yes turns zero
     * coordinates off. A missing option keeps them on.
     */
    private boolean printZeroCoords(GetFeature_Request fr) {
        String printZeroCoordsParam = fr.formatOptions.get("printcoordzero");
        if (printZeroCoordsParam != null)
            return Boolean.parseBoolean(printZeroCoordsParam);
        else
            return true;
    }

    /**
     * Returns -1 when a fresh cache file was replayed, otherwise the count from the chosen
     * printer. The collection is built before the cache is checked.
     */
    private  int getFeature(ServiceData serviceData, GetFeature_Request fr, RequestType rt, Map<String, String[]> params, XMLResponseWriter xmlWriter, PrintWriter out) throws Exception {
        WFServiceCache cache = null;
        FeatureCollection fc = xmlWriter.GetFeature(serviceData, fr);

        PrintWriter pw = out;
        if (serviceData.supplier.useCache()) {
            cache = new WFServiceCache(serviceData.supplier.getCacheDir(), serviceData.supplier.getCachingMinutes(), fr);
            // A fresh file is copied to out as it is and nothing else is written. A stale or
            // missing one makes cache.out the target for the new output.
            if (cache.fresh()) {
                cache.readAll(out);
                return -1;
            } else
                pw = cache.out;
        }
        int features = 0;
        try {
            switch (fr.outputFormat) {
                case GML2:
                    // with a cache, the collection is written to the cache file, then copied out
                    features = (pw == out ? xmlWriter : newXMLResponseWriter(pw)).printFeatureCollection(serviceData, fc);
                    break;
                case JSON:
                    features = printFeatureCollection_AsGEOJSON(fc, fr.count, null, true, pw);
                    break;
                case JSONP:
                    String callback = fr.formatOptions.get("callback");
                    if (callback == null)
                        callback = "parseResponse";
                    features = printFeatureCollection_AsGEOJSON(fc, fr.count, callback, true, pw);
                    break;
            }
            if (cache != null) {
                cache.readAll(out);
                // the comment follows the document it marks
                if ((fr.outputFormat == GetFeature_Request.WFSOutputFormat.GML2) && (cache.getID() != null)) {
                    // Stamps the copy with the current UTC time, e.g. 2000-01-02 03:04:05, and the
                    // cache file's directory/name.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    out.println("<!-- CACHED AT UTC " + sdf.format(System.currentTimeMillis()) + " " + cache.getID() + " -->");
                }
            }
        } finally {
            // Closing here releases the cache file's writer even when printing throws.
            if (cache != null)
                cache.close();
        }
        return features;
    }


    private void debug(Map<String, String[]> params) {
        System.out.println("=====================");
        // Only the first value of each parameter is printed.
        for (Entry<String, String[]> e : params.entrySet()) {
            System.out.println(e.getKey() + " = " + e.getValue()[0]);
        }
    }

    private RequestType getRequestType(Map<String, String[]> params) {
        for (Entry<String, String[]> e : params.entrySet()) {
            // The key is matched in any case and only its first value is used. For example,
            // request=getfeature gives GetFeature, while an unknown value keeps the search going.
            if (e.getKey().toLowerCase().equals("request")) {
                String value = e.getValue()[0].toLowerCase();
                for (RequestType rt : RequestType.values()) {
                    if (value.equalsIgnoreCase(rt.name()))
                        return rt;
                }
            }
        }
        // With no recognised REQUEST parameter the service answers GetCapabilities.
        return RequestType.GetCapabilities;
    }


    private void loadFile(String address, PrintWriter out) throws Exception {
        BufferedReader br = new BufferedReader(new FileReader(new File(address)));
        try {
            while (br.ready()) {
                out.println(br.readLine());
            }
        } finally {
            br.close();
        }
    }


    /**
     * maxPoints and callBack go to GeoJSONResponseWriter. The return value is the size of the
     * whole collection, even when printPoint stopped the loop early.
     */
    private int printFeatureCollection_AsGEOJSON(FeatureCollection fc, int maxPoints, String callBack, boolean printZeroCoords, PrintWriter pw) {
        GeoJSONResponseWriter writer = new GeoJSONResponseWriter(pw, maxPoints, callBack);
        writer.printPointsWithNoCoordinate = printZeroCoords;
        try {
            for (FeatureCollection.FeatureMember fm : fc.featureMembers) {
                // printPoint answers false once the limit is reached
                if (!writer.printPoint(fm.getID(), fm.point.coordinates.toLatLngHeight(), fm))
                    break;
            }
        } finally {
            writer.close();
        }
        return fc.featureMembers.size();
    }

}
