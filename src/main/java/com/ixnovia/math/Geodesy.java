package com.ixnovia.math;

import com.ixnovia.apputils.LatLngPoint;
import com.ixnovia.apputils.PointXY;
import com.ixnovia.apputils.PointXYMath;

public class Geodesy
{
/** Great Circle Distance
 * for the calculation of distances between points on the earth's surface.
 *
 * @param lat1 first lat
 * @param long1 first long
 * @param lat2 second latitude
 * @param long2 second longitude
 * @return distance in meters
 */
   public static double GreatCircleDistance(double lat1, double long1, double lat2, double long2)
   {
      // Identical points skip acos, whose argument can round just above 1 and give NaN.
      if (lat1 == lat2 && long1 == long2)
      {
         // same place
         return 0.0;
      }
// Convert degrees to radians
      double lat1_radians = Math.toRadians(lat1);
      double lat2_radians = Math.toRadians(lat2);
      double lon1_radians = Math.toRadians(long1);
      double lon2_radians = Math.toRadians(long2);
// Great Circle Distance Formula
      double Distanceradians = Math.acos(Math.sin(lat1_radians) * Math.sin(lat2_radians) + Math.cos(lat1_radians) * Math.cos(lat2_radians) * Math.cos(lon2_radians - lon1_radians));

// 60 nautical miles (1852 m each) per degree
      return (111120.0 * Math.toDegrees(Distanceradians));
   }

/** Find LatLong
 * lat and lng in decimal degree format, W/E in degrees where 0 degrees = north
 * @param lat1
 * @param long1
 * @param bearingDegrees degrees where 0 degrees = north
 * @param distanceM
 * @return
 */
   public static LatLngPoint LatLongFromLength(double lat1, double long1, double bearingDegrees, double distanceM)
   {
// Convert W/E, into South/West axis, distance = hypot lat, lng
      LatLngPoint result = new LatLngPoint();
      // The bearing is clockwise from north, so sin gives the east component and cos gives the
      // north component. For example, 90 degrees is all east.
      double distanceEastWest = distanceM * Math.sin(Math.toRadians(bearingDegrees));
      double distanceNorthSouth = distanceM * Math.cos(Math.toRadians(bearingDegrees));
// multiplier is a factor to make m itself into degrees
      double latInc = 0.000009 * distanceNorthSouth;
      // Degrees of longitude per metre grow with 1/cos(latitude), so the same east distance spans
      // more longitude near the poles.
      double longInc = degreesLongitude(lat1) * distanceEastWest;
// are we rotating more than 90 degrees, then latitude is in two different "quadrants"
      result.latitude = lat1 + latInc;
      // Passing over the north pole reflects latitude back; for example, 91 becomes 89.
      if (result.latitude > 90.0)
      {
         result.latitude = 180.0 - result.latitude;
      }
      result.longitude  = long1 + longInc;
      return result;
   }

/** Get a local approximation of Y distances from Latitude.
 *
 * @param change_in_lat change in latitude
 * @return distance in meters
 */
   public static double getYDistanceLatitude(double change_in_lat)
   {
      // For example, 0.01 degrees of latitude gives 1105.74 m.
      return (change_in_lat * 110574.0);
   }

/** Get a local approximation of X distances from Latitude
 *
 * @param current_latitude
 * @param change_in_lng
 * @return distance in meters
 */
   public static double getXDistanceLongitude(double current_latitude, double change_in_lng)
   {
      // 40075 km is the equatorial circumference. For example, at latitude 60, cos is 0.5, giving
      // about 55.66 km per degree.
      final double longitude_km_per_degree = (40075 * Math.cos(Math.toRadians(current_latitude)) / 360);
      // metres per km
      return (change_in_lng * longitude_km_per_degree * 1000);
   }

/** Get a MetersXY PointXY from given LL
 *
 * @param origin
 * @param destLatLng
 * @return
 */
   public static PointXY LatLongToXY(LatLngPoint origin, LatLngPoint destLatLng)
   {
      // y is metres north and x is metres east of origin. The x scale uses origin's latitude.
      double y = Geodesy.getYDistanceLatitude(destLatLng.getLatitude() - origin.getLatitude());
      double x = Geodesy.getXDistanceLongitude(origin.getLatitude(), destLatLng.getLongitude() - origin.getLongitude());
      return new PointXYMath.SimplePointXY(x, y);
   }

   public static LatLngPoint XYToLatLong(LatLngPoint origin, double X, double Y)
   {
      /* atan2() takes y,x in that order. But we want to do: atan2(x,y)
       which is the same as: pi/2 - atan2(y,x), shifted by a full turn*/
      double bearingRadians = (Math.PI / 2.0) * 5.0 - Math.atan2(Y, X);
      double distanceM = Math.sqrt(X * X + Y * Y);
      return Geodesy.getPointFromBearing(origin,bearingRadians, distanceM);
   }

   /**
    * Bearing is in radians clockwise from north; the same steps as LatLongFromLength.
    */
   public static LatLngPoint getPointFromBearing(LatLngPoint origin, double bearingRadians, double distanceM)
   {
      double distanceEastWest = distanceM * Math.sin(bearingRadians);
      double distanceNorthSouth = distanceM * Math.cos(bearingRadians);
// convert M to degrees, by multiplying it with a factor
      double latInc = 0.000009 * distanceNorthSouth;
      double longInc = degreesLongitude(origin.getLatitude()) * distanceEastWest;
      double lat = origin.getLatitude() + latInc;
      if (lat > 90.0)
      {
         lat = 180.0 - lat;
      }
      double lng = origin.getLongitude() + longInc;
      return new LatLngPoint(lat, lng);
   }

   private static double degreesLongitude(double degreesLatitude)
   {
      final double degrees_per_meter_at_equator = 0.000009;
      // For example, at latitude 60 the factor is 2, giving 0.000018 degrees per metre. The factor
      // grows without bound toward ±90.
      double factor = 1.0 / Math.cos(GeodesyAngle.toRadians(degreesLatitude));
      return (Math.abs(degrees_per_meter_at_equator * factor));
   }

/** A bearing angle, stored in radians
 */
   public static class GeodesyAngle implements Comparable<GeodesyAngle>
   {
// angle in radians,"direction"
// assume due North is 0 (zero) radians
// Y vector is COS angle
// X vector is SIN angle
      private double radians;

      public static double toRadians(double degrees)
      {
         return (Math.toRadians(degrees));
      }

      private double toDegrees(double radians)
      {
         return (Math.toDegrees(radians));
      }

      public GeodesyAngle(double r)
      {
         this.radians = r;
      }

      public static GeodesyAngle createFromDegrees(double degrees)
      {
         return new GeodesyAngle(toRadians(degrees));
      }

      /** get area of a circle slice, centered at a point
       * @param radius
       * @return
       */
      public double getArea(double radius)
      {
         double totalArea = Math.PI * radius * radius;
         // For example, a 90 degree angle gives a quarter of πr².
         return (toFraction() * totalArea);
      }

      /** Calculates the angle from start to dest
       * @param start start
       * @param dest destination
       * @return
       */
      public static GeodesyAngle create(LatLngPoint start, LatLngPoint dest)
      {
         double startLat = toRadians(start.latitude);
         double startLng = toRadians(start.longitude);
         double destLat = toRadians(dest.latitude);
         double destLng = toRadians(dest.longitude);
         double y = Math.sin(destLng - startLng) * Math.cos(destLat);
         double x = Math.cos(startLat) * Math.sin(destLat) - Math.sin(startLat) * Math.cos(destLat) * Math.cos(destLng - startLng);
         // Westward bearings come out negative; toDegrees() maps them into 0..360.
         double brngRad = Math.atan2(y, x);
         return new GeodesyAngle(brngRad);
      }

      public double getRadians()
      {
         return radians;
      }

      /** Returns 0 (inclusive) to 360 (exclusive)
       * @return
       */
      public double toDegrees()
      {
         double brngDeg = toDegrees(radians);
         // For example, -90 degrees becomes 270.
         return ((brngDeg + 360.0) % 360.0);
      }

      public double toFraction()
      {
         return (Math.abs(((this.toDegrees()) / 360.0)));
      }

      /** add to current angle
       * @param radsCW
       */
      public void addRadians(double radsCW)
      {
         radians += radsCW;
         // Wraps by one turn at 2π only; negative results from counter-clockwise turns are kept as
         // they are.
         if (radians >= Math.PI * 2.0)
         {
            radians -= Math.PI * 2.0;
         }
      }

      /**Add quarter turns (pi/2=90 degrees) clockwise
       * @param countClockwise if negative, will add counter clockwise quarters
       */
      public void addQuarterTurns(int countClockwise)
      {
         this.addRadians((((double) countClockwise) * Math.PI / 2.0));
      }

      /** Turn 90 degrees Clockwise
       *
       */
      public void addClockwiseQuarterTurn()
      {
         this.addQuarterTurns(1);
      }

      public LatLngPoint getPoint(LatLngPoint startPoint, double distanceM)
      {
         // Passes 0..360 degrees clockwise from north, as LatLongFromLength expects.
         return Geodesy.LatLongFromLength(startPoint.latitude, startPoint.longitude, this.toDegrees(), distanceM);
      }

      @Override
      public int compareTo(GeodesyAngle other)
      {
         // Compares raw stored radians, so -π/2 and 3π/2 order differently although they point the
         // same way.
         return Double.compare(radians, other.radians);
      }

      /** get the angle from this angle to another
       * @param another the other angle
       * @return another minus this, in radians
       */
      public GeodesyAngle getDifference(GeodesyAngle another)
      {
         // Not wrapped, so the result can fall outside ±π.
         return new GeodesyAngle(another.radians - this.radians);
      }
   }

   public static GeodesyAngle getBearing(LatLngPoint start, LatLngPoint dest)
   {
      return GeodesyAngle.create(start, dest);
   }
}
