/*
 * Holds a latitude/longitude bounding box as min (south-west) and max (north-east) corners, stored
 * as an OSM record with ID 0, and offers static distance, centroid and midpoint helpers that
 * delegate to Geodesy and LatLngPointBoundsComputer.
 */
package org.zalralix;

import com.ixnovia.apputils.LatLngPoint;
import com.ixnovia.apputils.PointXY;
import com.ixnovia.io.json.LatLngPointBoundsComputer;
import com.ixnovia.math.Geodesy;

public class OSMBounds extends OSMRecord
{
    
    public OSMBounds()
    {
        super(0);//a bounding box does not have an ID in the OSM protocol
    }
    
    /**
     * Projects the distance from the center north, east, south and west, with bearings in radians,
     * then takes latitudes from the north and south points and longitudes from the east and west
     * points; meters is thus a half-width, and the box spans about twice that each way.
     */
    public void setFrom(LatLngPoint center, double meters)
    {
        final LatLngPoint top = Geodesy.getPointFromBearing(center, 0, meters);
        final LatLngPoint right = Geodesy.getPointFromBearing(center, Math.toRadians(90), meters);
        final LatLngPoint bottom = Geodesy.getPointFromBearing(center, Math.toRadians(180), meters);
        final LatLngPoint left = Geodesy.getPointFromBearing(center, Math.toRadians(270), meters);
        this.min.longitude = left.longitude;
        this.min.latitude = bottom.latitude;
        this.max.longitude = right.longitude;
        this.max.latitude = top.latitude;
    }
    
    public static PointXY getDistance(OSMNode fromOrigin, OSMNode toDestination)
    {
        return getDistance(fromOrigin.coordinate, toDestination.coordinate);
    }
    
    public static PointXY getDistance(LatLngPoint fromOrigin, LatLngPoint toDestination)
    {
        return Geodesy.LatLongToXY(fromOrigin, toDestination);
    }
    
    public static LatLngPoint getCentroid(Iterable<OSMNode> nodes)
    {
        return LatLngPointBoundsComputer.getCentroid(nodes);
    }
    
    public static LatLngPoint getMidpoint(Iterable<OSMNode> nodes)
    {
        return LatLngPointBoundsComputer.getCenter(nodes);
    }
    
    /**
     * Both corners start as fresh LatLngPoint objects; OSMFileEncoder writes a bounds element only
     * when both report isSet.
     */
    public final LatLngPoint min = new LatLngPoint();
    public final LatLngPoint max = new LatLngPoint();
}
