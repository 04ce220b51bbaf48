/*
 * Holds a two-corner bounding box with a spatial reference name. setFrom fills both corners from a
 * centre point and a radius through Geodesy, passing 225 and 45 as the angle argument.
 * hasCoordinates is true only when both corners are set.
 */
package org.mivera.wfs;

import com.ixnovia.apputils.LatLngPoint;
import com.ixnovia.math.Geodesy;

public class BoundedBy {
  public boolean hasCoordinates() {
    return coordinates_BottomLeft.isSet() && coordinates_TopRight.isSet();
  }

  public void setFrom(double latitude, double longitude, double radiusInMetres) {
    final LatLngPoint coord1 = Geodesy.LatLongFromLength(latitude, longitude, 225, radiusInMetres);
    final LatLngPoint coord2 = Geodesy.LatLongFromLength(latitude, longitude, 45,radiusInMetres);
    coordinates_BottomLeft.setLatLng(coord1.latitude, coord1.longitude);
    coordinates_TopRight.setLatLng(coord2.latitude, coord2.longitude);
  }

  public String srsName = "EPSG:4326";
  public LatLngPoint coordinates_BottomLeft = new LatLngPoint();
  public LatLngPoint coordinates_TopRight = new LatLngPoint();
}
