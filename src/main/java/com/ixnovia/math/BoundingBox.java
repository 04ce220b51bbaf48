/*
 * Tracks the smallest latitude/longitude rectangle holding every added point. The constructor
 * seeds Min with Double.MAX_VALUE and Max with -Double.MAX_VALUE, so the first add sets both
 * corners. isComplete treats the box as usable once Min has left its seed values. The corner
 * getters, copyTo, the center and the GeoJSON array all read the shared Min and Max points. The
 * center returns a freshly constructed point and the GeoJSON method returns zeros until a point
 * has been added.
 */
package com.ixnovia.math;

import com.ixnovia.apputils.LatLngPoint;

public class BoundingBox
{
   public void add(double lat, double lng)
   {
      if (lat < Min.latitude)
      {
         Min.latitude = lat;
      }
      if (lat > Max.latitude)
      {
         Max.latitude = lat;
      }
      if (lng < Min.longitude)
      {
         Min.longitude = lng;
      }
      if (lng > Max.longitude)
      {
         Max.longitude = lng;
      }
   }

   public void add(double[] latLng)
   {
      // Expects latitude at index 0 and longitude at index 1.
      add(latLng[0], latLng[1]);
   }

   public void add(LatLngPoint ll)
   {
      add(ll.latitude, ll.longitude);
   }

   public boolean isComplete()
   {
      // Only Min is checked, since any add also moves Max.
      return Min.latitude != Double.MAX_VALUE && Min.longitude != Double.MAX_VALUE;
   }
   public final LatLngPoint Min = new LatLngPoint();
   public final LatLngPoint Max = new LatLngPoint();

   public BoundingBox()
   {
      Min.latitude = Double.MAX_VALUE;
      Min.longitude = Double.MAX_VALUE;
      Max.latitude = -Double.MAX_VALUE;
      Max.longitude = -Double.MAX_VALUE;
   }

   public LatLngPoint getBottomLeft()
   {
      return new LatLngPoint(Min.getLatitude(), Min.getLongitude());
   }

   public LatLngPoint getBottomRight()
   {
      return new LatLngPoint(Min.getLatitude(), Max.getLongitude());
   }

   public LatLngPoint getTopLeft()
   {
      return new LatLngPoint(Max.getLatitude(), Min.getLongitude());
   }

   public LatLngPoint getTopRight()
   {
      return new LatLngPoint(Max.getLatitude(), Max.getLongitude());
   }

   public void copyTo(BoundingBox dest)
   {
      dest.Min.setFrom(Min);
      dest.Max.setFrom(Max);
   }

   public LatLngPoint getCenterLatLng()
   {
      LatLngPoint result = new LatLngPoint();
      if (isComplete())
      {
         // Midpoint of the extents, for example Min 10 and Max 20 give (20-10)/2+10=15.
         result.latitude = (Max.latitude - Min.latitude) / 2 + Min.latitude;
         result.longitude = (Max.longitude - Min.longitude) / 2 + Min.longitude;
      }
      return result;
   }

   public double[] asGeoJSON()
   {
      if (isComplete())
      {
         // Longitude comes before latitude, min corner first, as in a GeoJSON bbox.
         return new double[]
                 {
                    Min.longitude, Min.latitude, 
                    Max.longitude, Max.latitude
                 };
      }
      return new double[]
                 {
                    0.0,0.0,
                    0.0,0.0
                 };
   }
}
