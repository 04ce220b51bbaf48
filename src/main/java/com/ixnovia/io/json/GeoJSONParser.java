/*
 * Converts parsed JSON maps into GeoJSON object trees and supplies the geometry classes they
 * produce. Each entry point first gets a Map from SimpleJSONParser, reading from a file, a stream
 * or a char array, and parse(Map) then dispatches on the "type" member to build a Feature or a
 * FeatureCollection. Features are filled by parseFeature, which hands the geometry map to
 * parseGeometry and the "when" map to parseWhen. parseGeometry walks nested coordinate lists
 * through addCoords and toCoords into double arrays ordered longitude, latitude and optional
 * height. The nested geometry classes keep those arrays in public lists and answer size, center
 * and north-east/south-west bound queries, mostly through LatLngPointBoundsComputer.
 */
package com.ixnovia.io.json;

import com.ixnovia.apputils.LatLngPoint;
import com.ixnovia.math.Geodesy;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GeoJSONParser {
    
    /**
     * Returns null, without parsing further, when SimpleJSONParser yields no object for the file.
     */
    public GeoJSONAbstractType parseCheckUTF8(File file)throws Exception{
        Map obj=SimpleJSONParser.parseCheckUTF8(file);
        if(obj==null){
            return null;
        }
        return parse(obj);
    }
    
    public GeoJSONAbstractType parse(char[] src)throws Exception{
        Map o=SimpleJSONParser.parseObject(src);
        return parse(o);
    }
    
    /**
     * Reads with a null charset, leaving the choice of encoding to SimpleJSONParser.parseObject.
     */
    public static GeoJSONAbstractType parse(File f)throws Exception{
        return parse(f,null);
    }
    
    /**
     * A fresh parser instance is used because parse(Map) is an instance method; the parser has no
     * fields, so nothing carries over between calls.
     */
    public static GeoJSONAbstractType parse(File f,String charSet)throws Exception{
        Map o=SimpleJSONParser.parseObject(f,charSet);
        if(o==null){
            return null;
        }
        GeoJSONParser parser=new GeoJSONParser();
        return parser.parse(o);
    }
    
    /**
     * The cast succeeds only when the top-level type is FeatureCollection; a Feature document
     * makes it throw ClassCastException, and a null from parse is returned as null.
     */
    public static GeoJSONFeatureCollection parseFeatureCollection(File f)throws Exception{
        GeoJSONParser parser=new GeoJSONParser();
        return (GeoJSONFeatureCollection)parse(f,null);
    }
    
    /**
     * This method does not close the inputstream at the end
     * 
     */
    public static GeoJSONAbstractType parse(InputStream in)throws Exception{
        GeoJSONParser p=new GeoJSONParser();
        return p.parse(in,null);
    }
    
    /**
     * Returns null when the stream yields no JSON object; the charset is passed through unchanged
     * to SimpleJSONParser.
     */
    public GeoJSONAbstractType parse(InputStream in,String charSet)throws Exception{
        Map o=SimpleJSONParser.parseObject(in,charSet);
        if(o==null){
            return null;
        }
        return parse(o);
    }
    
    /**
     * GeoJSONTypeEnum.fromWord uses Enum.valueOf, so a bare geometry document such as
     * {"type":"Point",...} throws IllegalArgumentException, while a map with no "type" member
     * returns null.
     */
    public GeoJSONAbstractType parse(Map o){
        GeoJSONAbstractType result=null;
        Object _type=o.get("type");
        if(_type==null){
            return null;
        }
        GeoJSONTypeEnum type=GeoJSONTypeEnum.fromWord(_type.toString());
        switch(type){
            case Feature:
                result=new GeoJSONFeature();
                parseFeature(o,(GeoJSONFeature)result);
                break;
            case FeatureCollection:
                result=new GeoJSONFeatureCollection();
                GeoJSONFeatureCollection fc=(GeoJSONFeatureCollection)result;
                // A missing "features" member leaves the collection empty rather than failing.
                parseFeatureCollection((List)o.get("features"), fc);
                // Top-level members other than "type" and "features" are kept only when their
                // value is a JSON object, wrapped in a JSONObjectFacade under the same key;
                // arrays, strings and numbers, such as a "bbox" array, are dropped.
                for(Object fckey:o.keySet()){
                    if(fckey.toString().equals("features")||
                            fckey.toString().equals("type")){
                        continue;
                    }
                    Object value=o.get(fckey);
                    if(value instanceof Map){
                        fc.otherProperties.put(fckey.toString(), new JSONObjectFacade((Map)value));
                    }
                }
                break;
        }
        return result;
    }
    
    private void parseFeatureCollection(List features,GeoJSONFeatureCollection result){
        if(features==null){
            return;
        }
        // Each element must be a map with a "type" member; entries whose type is FeatureCollection
        // are skipped, and an unknown type word throws from Enum.valueOf.
        for(Object fs:features){
            Map feature=(Map)fs;
            GeoJSONTypeEnum type=GeoJSONTypeEnum.fromWord(feature.get("type").toString());
            if(type!=GeoJSONTypeEnum.Feature){
                continue;
            }
            GeoJSONFeature f=new GeoJSONFeature();
            parseFeature(feature,f);
            result.features.add(f);
        }
    }
    
    /**
     * id keeps whatever JSON value was parsed, string or number. A missing geometry gives a null
     * geometry, and a missing "when" leaves result.when untouched because parseWhen returns before
     * using it.
     */
    private void parseFeature(Map obj,GeoJSONFeature result){
        result.id=obj.get("id");
        result.geometry=parseGeometry((Map)obj.get("geometry"));
        parseWhen((Map)obj.get("when"),result.when);
        // properties is wrapped even when the member is absent, so the facade may hold a null map.
        result.properties=new JSONObjectFacade((Map)obj.get("properties"));
    }
    
    /**
     * 
     * @param when Could be an Instant or an Interval. 
     * @param result receives the parsed time information
     * @return true if when and its type were present
     */
    public static boolean parseWhen(Map when,GeoJSONFeature.When result){
        if(when==null){
            return false;
        }
        Object tp=when.get("type");
        if(tp==null){
            return false;
        }
        // The type word must match a WhenEnum constant exactly, including case, or valueOf throws
        // IllegalArgumentException.
        GeoJSONFeature.WhenEnum d=GeoJSONFeature.WhenEnum.valueOf(tp.toString());
        switch (d) {
            case Instant:
                // For an Instant only "start" is read, and any "end" member is ignored; the values
                // must be strings, or the cast throws.
                result.setInstant((String)when.get("start"));
                break;
            case Interval:
                result.setInterval((String)when.get("start"), (String)when.get("end"));
                break;
        }
        return true;
    }
    
    /**
     * 
     * @param geometry the geometry object, may be null
     * @return null if the geometry param was null or had no type
     */
    public static GeoJSONGeometryType parseGeometry(Map geometry){
        if(geometry==null){
            return null;
        }
        Object tp=geometry.get("type");
        if(tp==null){
            return null;
        }
        // create() supplies an empty geometry of the matching class, which each case below casts
        // and fills from "coordinates".
        GeoJSONGeometryTypeEnum kwd=GeoJSONGeometryTypeEnum.fromWord(tp.toString());
        GeoJSONGeometryType _result=kwd.create();
        switch(kwd){
            case Point:
                Point result=(Point)_result;
                // GeoJSON orders a position as longitude then latitude, so [10.5, 51.2] gives
                // longitude 10.5 and latitude 51.2.
                List coords=(List)geometry.get("coordinates");
                if(coords==null){
                    return result;
                }
                // Fewer than two numbers leave the point at the default coordinate of a new
                // LatLngPoint instead of failing.
                if(coords.size()<2){
                    return result;
                }
                Number o0=(Number)coords.get(0);
                result.coordinate.longitude=o0.doubleValue();
                Number o1=(Number)coords.get(1);
                result.coordinate.latitude=o1.doubleValue();
                //I think this is usually the altitude, but geojson.org doesn't
                //clear this up.
                if(coords.size()>2){
                    Number o2=(Number)coords.get(2);
                    result.coordinate.height=o2.doubleValue();
                }
                return result;
            case LineString:
                LineString lineResult=(LineString)_result;
                // As with Point, a missing "coordinates" member returns the empty geometry.
                coords=(List)geometry.get("coordinates");
                if(coords==null){
                    return lineResult;
                }
                // Each position becomes its own double array, so [[0,0],[1,2]] adds {0,0} and then
                // {1,2}.
                addCoords(coords,lineResult.coordinates);
                return lineResult;
            case MultiPoint:                
                MultiPoint mpResult=(MultiPoint)_result;
                coords=(List)geometry.get("coordinates");
                if(coords==null){
                    return mpResult;
                }
                addCoords(coords,mpResult.coordinates);
                return mpResult;
            case MultiLineString:
                MultiLineString mlstr=(MultiLineString)_result;
                List polylinecoords=(List)geometry.get("coordinates");
                if(polylinecoords==null){
                    return mlstr;
                }
                // Each inner list is one line; an empty inner list yields a LineString with no
                // points.
                for(int i=0;i<polylinecoords.size();i++){
                    List o=(List)polylinecoords.get(i);
                    LineString ls=new LineString();
                    addCoords(o,ls.coordinates);
                    mlstr.items.add(ls);
                }
                return mlstr;
            case Polygon:
                Polygon polyresult=(Polygon)_result;
                List polygoncoords=(List)geometry.get("coordinates");
                if(polygoncoords==null){
                    return polyresult;
                }
                // Ring order from the JSON is kept, so lines.get(0) is the first ring listed,
                // treated as the exterior, and later rings are holes.
                for(int i=0;i<polygoncoords.size();i++){
                    List o=(List)polygoncoords.get(i);
                    LineString ls=new LineString();
                    polyresult.lines.add(ls);
                    addCoords(o,ls.coordinates);
                }
                return polyresult;
            case MultiPolygon:
                MultiPolygon multiresult=(MultiPolygon)_result;
                List allcoordinates=(List)geometry.get("coordinates");
                if(allcoordinates==null){
                    return multiresult;
                }
                // Each element is one polygon's list of rings, parsed the same way as in the
                // Polygon case.
                for(Object polygonItem:allcoordinates){
                    List polygoncoords2=(List)polygonItem;
                    Polygon polyresult2=new Polygon();
                    for(int i=0;i<polygoncoords2.size();i++){
                        List o=(List)polygoncoords2.get(i);
                        LineString ls=new LineString();
                        polyresult2.lines.add(ls);
                        addCoords(o,ls.coordinates);
                    }
                    multiresult.items.add(polyresult2);
                }
                return multiresult;
            case GeometryCollection:
                GeometryCollection gcresult=(GeometryCollection)_result;
                return gcresult;
        }
        // Reached only for a geometry type constant that no case above handles.
        return null;
    }
    
    /**
     * coords is a list of positions, each itself a list of numbers; result receives one array per
     * position, in input order.
     */
    private static void addCoords(List coords,List<double[]> result){
        for(int i=0;i<coords.size();i++){
            List o=(List)coords.get(i);
            // The array length follows the position's own size, so [1,2] gives length 2 and
            // [1,2,30] gives length 3; positions in one list may differ in length.
            double[] c=new double[o.size()];
            toCoords(o,c);
            result.add(c);
        }
    }
    
    private static void toCoords(List coords,double[] result){
        for(int i=0;i<result.length;i++){
            // Every member must be a JSON number; a string makes the cast throw
            // ClassCastException.
            Number o=(Number)coords.get(i);
            result[i]=o.doubleValue();
        }
    }
    
    /**
     * Lists only the two container types; geometry type words are handled by
     * GeoJSONGeometryTypeEnum.
     */
    public enum GeoJSONTypeEnum{
        Feature,FeatureCollection;
        /**
         * 
         * @param n
         * @return non-null
         */
        public static GeoJSONTypeEnum fromWord(String n){
            // Enum.valueOf is case-sensitive and throws IllegalArgumentException on an unknown
            // word, which is why the result is never null.
            return GeoJSONTypeEnum.valueOf(n);
        }
    }
    
    public static class Point extends GeoJSONGeometryType{
        public Point(){
            super(GeoJSONGeometryTypeEnum.Point);
        }
        
        /**
         * Arguments are latitude then longitude, the reverse of GeoJSON's position order.
         */
        public Point(double lat,double lng){
            this();
            this.coordinate.latitude=lat;
            this.coordinate.longitude=lng;
        }
        
        public final LatLngPoint coordinate=new LatLngPoint();
        
        @Override
        public Object getCoordinates() {
            return coordinate.toLngLat();
        }

        @Override
        public int size() {
            return 1;
        }
        
        /**
         * A single point is its own center and both corners of its bounds.
         */
        @Override
        public LatLngPoint getCenter(){
            return this.coordinate;
        }

        @Override
        public LatLngPoint getNE() {
            return getCenter();
        }

        @Override
        public LatLngPoint getSW() {
            return getCenter();
        }
    }
    
    /**
     * Holds unconnected positions as longitude-latitude arrays; center and bounds are computed by
     * LatLngPointBoundsComputer over all of them.
     */
    public static class MultiPoint extends GeoJSONGeometryType implements Iterable<double[]>{
        public MultiPoint(){
            super(GeoJSONGeometryTypeEnum.MultiPoint);
        }
        
        public final List<double[]> coordinates=new ArrayList<>();
        
        protected void addCoordinate(double[] longLat){
            this.coordinates.add(longLat);
        }
        
        @Override
        public Object getCoordinates() {
            return coordinates;
        }

        @Override
        public int size() {
            return coordinates.size();
        }

        @Override
        public LatLngPoint getCenter(){
            // The helper's pair is longitude first, so index 1 becomes latitude and index 0
            // longitude.
            double[] longLatCenter=LatLngPointBoundsComputer.getCenter(coordinates);
            LatLngPoint result = new LatLngPoint();
            result.latitude=longLatCenter[1];
            result.longitude=longLatCenter[0];
            return result;
        }

        @Override
        public LatLngPoint getNE() {
            return LatLngPointBoundsComputer.getNE(coordinates);
        }

        @Override
        public LatLngPoint getSW() {
            return LatLngPointBoundsComputer.getSW(coordinates);
        }

        @Override
        public Iterator<double[]> iterator() {
            return coordinates.iterator();
        }
    }
    
    /**
     * An ordered run of positions, also used for each ring of a Polygon.
     */
    public static class LineString extends GeoJSONGeometryType implements Iterable<double[]>{
        public LineString(){
            super(GeoJSONGeometryTypeEnum.LineString);
        }        
        
        public LineString(double[]... lngLats){
            this();
            this.setPoints(lngLats);
        }        
        
        public LineString(Iterable<double[]> lngLats){
            this();
            this.setPoints(lngLats);
        }
        
        @Override
        public int size(){
            return coordinates.size();
        }
        
        /**
         * Both setPoints overloads replace the points rather than append, so calling them on an
         * existing ring discards its earlier coordinates.
         */
        protected void setPoints(double[]... lngLats){
            this.coordinates.clear();
            for(double[] lngLat:lngLats){
                this.addCoordinate(lngLat);
            }
        }
        
        protected void setPoints(Iterable<double[]> lngLats){
            this.coordinates.clear();
            for(double[] lngLat:lngLats){
                this.addCoordinate(lngLat);
            }
        }
        
        /**
         * ArrayList.add stores the caller's arrays by reference, so changing such an array later
         * changes this line.
         */
        public final List<double[]> coordinates=new ArrayList<>();
        
        protected final void addCoordinate(double[] lngLat){
            this.coordinates.add(lngLat);
        }
        
        @Override
        public Object getCoordinates() {
            return coordinates;
        }

        @Override
        public LatLngPoint getCenter(){
            double[] longLat = LatLngPointBoundsComputer.getCenter(coordinates);
            LatLngPoint result=new LatLngPoint();
            // setLatLng takes latitude first, so the longitude-first pair is swapped here.
            result.setLatLng(longLat[1], longLat[0]);
            return result;
        }

        @Override
        public LatLngPoint getNE() {
            return LatLngPointBoundsComputer.getNE(coordinates);
        }

        @Override
        public LatLngPoint getSW() {
            return LatLngPointBoundsComputer.getSW(coordinates);
        }

        @Override
        public Iterator<double[]> iterator() {
            return coordinates.iterator();
        }
    }
    
    /**
     * Holds separate LineStrings; bounds combine all of them through getNEFromGeometryType and
     * getSWFromGeometryType.
     */
    public static class MultiLineString extends GeoJSONGeometryType implements Iterable<LineString>{
        public MultiLineString(){
            super(GeoJSONGeometryTypeEnum.MultiLineString);
        }
        
        public final List<LineString> items=new ArrayList<>();
        
        @Override
        public Object getCoordinates() {
            return items;
        }

        @Override
        public int size() {
            return items.size();
        }

        @Override
        public LatLngPoint getCenter(){
            // With no lines, a new default LatLngPoint is returned.
            if(items.size()==0){
                return new LatLngPoint();
            }
            //Uses the center of the first linestring
            return items.get(0).getCenter();
        }

        @Override
        public LatLngPoint getNE() {
            return LatLngPointBoundsComputer.getNEFromGeometryType(items);
        }

        @Override
        public LatLngPoint getSW() {
            return LatLngPointBoundsComputer.getSWFromGeometryType(items);
        }

        @Override
        public Iterator<LineString> iterator() {
            return items.iterator();
        }
    }
    
    /**
     * Pairs one exterior-ring vertex with its bearing and distance from the polygon center, for
     * use by getEstimatedAreaForComparison; the natural order is by bearing, so sorting arranges
     * the vertices around the center.
     */
    static class PointAndBearing implements Comparable<PointAndBearing>{
        final LatLngPoint point=new LatLngPoint();
        Geodesy.GeodesyAngle bearing;
        /** The great circle distance from the polygon's 'center'*/
        private double metersRadius;
        /**
         * This should ideally return square meteres, but since this is not being
         * used for the goe-spatial computations, but just being used as a 
         * means to sort, I am ignoring the linear unit issues here 
         * @param another
         * @return the area in linear units squared between line segments
         */
        public double getAreaSqM(PointAndBearing another){
            // A slice uses the angle between two bearings and the mean of the two distances;
            // distances of 100 and 300 give a radius of 200 for that slice.
            Geodesy.GeodesyAngle diff=bearing.getDifference(another.bearing);
            double radiusM=(this.metersRadius+another.metersRadius)/2d;
            return diff.getArea(radiusM);
        }

        @Override
        public int compareTo(PointAndBearing o) {
            return this.bearing.compareTo(o.bearing);
        }
    }
    
    public static class Polygon extends GeoJSONGeometryType implements Iterable<LineString>{
        public Polygon(){
            super(GeoJSONGeometryTypeEnum.Polygon);
        }
        
        /** Rough area estimate used for comparing polygon sizes.
         * @return The estimated area.
         */
        private double getEstimatedAreaForComparison(){
            //Rather a very rough estimate of the area used for
            //comparing polygon sizes.
            LatLngPoint c=this.getCenter();
            if(this.getExteriorRing()==null){
                //A polygon with no rings has no area
                return 0;
            }
            // Each vertex is measured from the center by bearing and great-circle distance, so the
            // ring is approximated as a fan of circular slices.
            List<PointAndBearing> points=new ArrayList<>();
            for(double[] lngLat:this.getExteriorRing()){
                PointAndBearing p=new PointAndBearing();
                p.point.setLatLng(lngLat[1], lngLat[0]);
                p.bearing=Geodesy.getBearing(c, p.point);
                //This is correct only if the shape is circular
                //but, since this is being used for comparing areas, I am
                //using this as a very rough measure for that comparison.
                p.metersRadius=Geodesy.GreatCircleDistance(c.latitude,c.longitude,lngLat[1],lngLat[0]);
                points.add(p);
            }
            if(points.size()<3){
                //With fewer than three points the 'polygon' has no area
                return 0;
            }
            //Need to sort the points from the centre by bearing
            Collections.sort(points);
            double areaSqM=0;
            // Sums slices between neighbouring bearings; with bearings 0, 90, 180 and 270 degrees
            // the loop covers three quarter-slices and the wrap-around after it adds the fourth.
            for(int i=1;i<points.size();i++){
                areaSqM+=points.get(i-1).getAreaSqM(points.get(i));
            }
            //And the last segment is not included in the loop above
            double lastSliceSqM=points.get(points.size()-1).getAreaSqM(points.get(0));
            return areaSqM+lastSliceSqM;
        }
        
        /**
         * <p>This array always starts with the exterior ring</p>
         * <p>Internal rings are holes in the Polygon not including
         * the bounds of the polygon.</p>
         */
        public final List<LineString> lines=new ArrayList<>();
        
        /**
         * Returns the first item in the list of lines
         * @return possibly an empty LineString. 
         */
        public LineString getExteriorRing(){
            // null when the polygon has no rings
            return this.lines.isEmpty() ? null : this.lines.get(0);
        }
        
        /**
         * Either sets the first object of the lines list, or adds 
         * it if the list is empty.
         * @param lngLats 
         */
        public void setExteriorRing(Iterable<double[]> lngLats){
            // Replacing the points of an existing first ring leaves any hole rings after it
            // untouched.
            if(this.lines.size()==0){
                this.lines.add(new LineString(lngLats));
            }else{
                this.lines.get(0).setPoints(lngLats);
            }
        }
        
        /**
         * Either sets the first object of the lines list, or adds 
         * it if the list is empty.
         * @param lngLats 
         */
        public void setExteriorRing(double[]... lngLats){
            if(this.lines.size()==0){
                this.lines.add(new LineString(lngLats));
            }else{
                this.lines.get(0).setPoints(lngLats);
            }
        }
        
        @Override
        public Object getCoordinates() {
            return lines;
        }

        @Override
        public int size() {
            return lines.size();
        }

        @Override
        public LatLngPoint getCenter(){
            //The first polygon item is the exterior
            LineString exterior=getExteriorRing();
            // A polygon without rings gives a new default LatLngPoint, and holes never affect the
            // center.
            if(exterior==null){
                return new LatLngPoint();
            }
            return exterior.getCenter();
        }

        @Override
        public LatLngPoint getNE() {
            // Bounds take in every ring, holes as well as the exterior.
            return LatLngPointBoundsComputer.getNEFromGeometryType(lines);
        }

        @Override
        public LatLngPoint getSW() {
            return LatLngPointBoundsComputer.getSWFromGeometryType(lines);
        }

        @Override
        public Iterator<LineString> iterator() {
            return lines.iterator();
        }
    }
    
    public static class MultiPolygon extends GeoJSONGeometryType implements Iterable<Polygon>{
        public MultiPolygon(){
            super(GeoJSONGeometryTypeEnum.MultiPolygon);
        }
        
        public final List<Polygon> items=new ArrayList<>();
        
        @Override
        public Object getCoordinates() {
            return items;
        }

        @Override
        public int size() {
            return items.size();
        }

        /**
         * If there ar multiple polygins, this will return the largest polygon.
         * @return null if there are no polygons
         */
        public Polygon getLargestPolygon(){
            if(items.size()==0){
                return null;
            }
            // The first polygon is the starting best and is measured again in the loop; the strict
            // greater-than keeps the earliest polygon when areas tie.
            Polygon result=items.get(0);
            double maxArea=result.getEstimatedAreaForComparison();
            for(Polygon p:items){
                double nextArea=p.getEstimatedAreaForComparison();
                if(nextArea>maxArea){
                    result=p;
                    maxArea=nextArea;
                }
            }
            return result;
        }
        
        public MultiPoint getCentresOfPolygons(){
            MultiPoint result=new MultiPoint();
            for(Polygon poly:this.items){
                // Each polygon contributes its exterior-ring center, turned back into a
                // longitude-first array to match MultiPoint's storage.
                result.coordinates.add(poly.getCenter().toLngLat());
            }
            return result;
        }

        @Override
        public LatLngPoint getCenter(){
            if(items.size()==0){
                return new LatLngPoint();
            }
            // The result is the center of the per-polygon centers, so each polygon counts equally
            // whatever its size.
            return this.getCentresOfPolygons().getCenter();
        }

        @Override
        public LatLngPoint getNE() {
            return LatLngPointBoundsComputer.getNEFromGeometryType(this.items);
        }

        @Override
        public LatLngPoint getSW() {
            return LatLngPointBoundsComputer.getSWFromGeometryType(this.items);
        }

        @Override
        public Iterator<Polygon> iterator() {
            return items.iterator();
        }
    }
    
    public static class GeometryCollection extends GeoJSONGeometryType{
        public GeometryCollection(){
            super(GeoJSONGeometryTypeEnum.GeometryCollection);
        }
        
        public final List<? extends GeoJSONGeometryType> geometries=new ArrayList<>();

        @Override
        public Object getCoordinates() {
            return geometries;
        }

        @Override
        public int size() {
            return geometries.size();
        }

        @Override
        public int numberOfDimensions() {
            // Returns the largest dimension among the member geometries; an empty collection gives
            // 0.
            int max=0;
            for(GeoJSONGeometryType g:this.geometries){
                if(g.numberOfDimensions()>max){
                    max=g.numberOfDimensions();
                }
            }
            return max;
        }
        
        @Override
        public LatLngPoint getCenter(){
            List<double[]> points=new ArrayList<>();
            double[] lngLat = LatLngPointBoundsComputer.getCenter(points);
            LatLngPoint result=new LatLngPoint();
            result.longitude=lngLat[0];
            result.latitude=lngLat[1];
            return result;
        }

        @Override
        public LatLngPoint getNE() {
            // Bounds combine all member geometries.
            return LatLngPointBoundsComputer.getNEFromGeometryType(this.geometries);
        }

        @Override
        public LatLngPoint getSW() {
            return LatLngPointBoundsComputer.getSWFromGeometryType(this.geometries);
        }
    }
}
