/*
 * Represents an OSM node with its coordinate and a way count, and supplies that coordinate as a
 * LatLngPoint. getDistanceTo measures from this node to another and getDistanceFrom from a given
 * origin to this node, both through OSMBounds.getDistance and Geodesy.LatLongToXY.
 */
package org.zalralix;

import com.ixnovia.apputils.LatLngPoint;
import com.ixnovia.apputils.LatLngPointSupplier;
import com.ixnovia.apputils.PointXY;

public class OSMNode extends OSMRecord implements LatLngPointSupplier
{
    
    protected int ways;
    
    public OSMNode(long id)
    {
        super(id);
    }
    
    public int getNumberOfWays()
    {
        return ways;
    }
    
    public final LatLngPoint coordinate = new LatLngPoint();
    
    public PointXY getDistanceTo(OSMNode dest)
    {
        return OSMBounds.getDistance(this, dest);
    }
    
    public PointXY getDistanceFrom(LatLngPoint origin)
    {
        return OSMBounds.getDistance(origin, this.coordinate);
    }
    
    @Override
    public LatLngPoint getLatLngPoint()
    {
        return coordinate;
    }
    
}
