package com.ixnovia.math;

import com.ixnovia.apputils.LatLngPoint;
import com.ixnovia.apputils.PointXY;
import com.ixnovia.apputils.PointXYMath;

/**
 * Maps lat/lng to metres and pixels relative to start_latlng using flat local approximations.
 */
public class LatLngToPixel
{
/** Origin of the mapping
 *
 */
   public final LatLngPoint start_latlng = new LatLngPoint();
   private double meters_per_pixelX;
   private double meters_per_pixelY;

   public void setMetersPerPixel(double X, double Y)
   {
      meters_per_pixelX = X;
      meters_per_pixelY = Y;
   }

   public double getMetersPerPixelX()
   {
      return meters_per_pixelX;
   }

   public double getMetersPerPixelY()
   {
      return meters_per_pixelY;
   }

   public double getPixelsPerMeterX()
   {
      // A zero scale gives Infinity.
      return 1.0 / meters_per_pixelX;
   }

   public double getPixelsPerMeterY()
   {
      return 1.0 / meters_per_pixelY;
   }

   public LatLngToPixel()
   {
      this(0.0, 0.0);
   }

   public LatLngToPixel(double start_lat, double start_lng)
   {
      // Defaults to 1 metre per pixel on both axes.
      meters_per_pixelX = 1.0;
      meters_per_pixelY = 1.0;
      this.start_latlng.setLatLng(start_lat, start_lng);
   }

   public LatLngToPixel(LatLngPoint start)
   {
      meters_per_pixelX = 1.0;
      meters_per_pixelY = 1.0;
      this.start_latlng.setFrom(start);
   }

   public PointXY getMeterXY(LatLngPoint ll)
   {
      return getMeterXY(ll.getLatitude(), ll.getLongitude());
   }

   public PointXY getMeterXY(double lat, double lng)
   {
      // Returns metres east (x) and north (y) of start_latlng.
      return Geodesy.LatLongToXY(start_latlng, new LatLngPoint(lat, lng));
   }

   /** Deduce scale from the area between two corners and its size in pixels
    *
    * @param maxPixelX
    * @param maxPixelY
    * @param bottomLeft
    * @param topRight
    */
   public void setScale(double maxPixelX, double maxPixelY, LatLngPoint bottomLeft, LatLngPoint topRight)
   {
// OK, look at the distance of the LL of the 1st point and the last
// AND the pixel mapping of the this points
      double lng = topRight.getLongitude() - bottomLeft.getLongitude();
      double y = Geodesy.getYDistanceLatitude(topRight.getLatitude() - bottomLeft.getLatitude());
      //..._lng = 1º long= 111.321 * cos (lat) km
      double x = Geodesy.getXDistanceLongitude(start_latlng.getLatitude(), lng);
      // For example, corners 0.01 degrees apart in latitude span 1105.74 m; with 500 pixels, that
      // is about 2.21 m per pixel.
      meters_per_pixelY = y / maxPixelY;
      meters_per_pixelX = x / maxPixelX;
   }

   /** get pixel versions of the same coordinate
    * must erase any pitch or roll before
    *
    * @param ll
    * @return
    */
   public PointXY getPixelXY(LatLngPoint ll)
   {
      PointXY meters_XY = getMeterXY(ll);
      double x = (meters_XY.getX() / meters_per_pixelX);
      // y stays positive north of the origin; no axis flip is applied.
      double y = (meters_XY.getY() / meters_per_pixelY);
      return (PointXYMath.newPointXY(x, y));
   }

   /** Math Drawing get pixel versions of the same coordinate
    * must erase any pitch or roll before
    *
    * @param lat
    * @param lng
    * @return
    */
   public int[] getPixelXY(double lat, double lng)
   {
      PointXY meters_XY = getMeterXY(lat, lng);
      int[] result = new int[2];
      // The int cast truncates toward zero, so -0.7 and 0.7 both become pixel 0.
      result[0] = (int) (meters_XY.getX() / meters_per_pixelX);
      result[1] = (int) (meters_XY.getY() / meters_per_pixelY);
      return result;
   }
}
