/*
 * Computes bounding corners, bounding-box centres and mean centroids for geographic points given
 * as LatLngPoint objects, geometries, features or [longitude, latitude] arrays. Each SW or NE
 * method starts from the opposite extreme corner and tightens it point by point, so empty input
 * returns that extreme corner unchanged. The geometry-based methods first collect each item's own
 * corner and then reduce those points with the point-based methods. CenterComputer tracks the
 * minimum and maximum at each index and returns the midpoint of that box.
 */
package com.ixnovia.io.json;

import com.ixnovia.apputils.LatLngPoint;
import com.ixnovia.apputils.LatLngPointSupplier;

public class LatLngPointBoundsComputer {

	/**
	 * true yields latitude 90 and longitude 180 as the start for a minimum search; false yields
	 * -90 and -180 as the start for a maximum search.
	 */
	static LatLngPoint createExtremePoint(boolean atNE_or_SW) {
		LatLngPoint result = new LatLngPoint();
		
		if (atNE_or_SW) {
			result.longitude = 180.0; result.latitude = 90.0;
		} else {
			result.longitude = -180.0; result.latitude = -90.0;
		}
		
		return result;
	}
	
	public static LatLngPoint getSWFromGeometryType(Iterable<? extends GeoJSONGeometryType> items) {
		java.util.List<LatLngPoint> points = new java.util.ArrayList<>();
		for (GeoJSONGeometryType ls:items) 
			points.add(ls.getSW());
		return getSWFromPoints(points);
	}
	
	public static LatLngPoint getSWFromPoints(Iterable<LatLngPoint> points) {
		LatLngPoint result = createExtremePoint(true);
	
		for (LatLngPoint p:points) {
			if (p.longitude<result.longitude) result.longitude = p.longitude;
			if (p.latitude<result.latitude) result.latitude = p.latitude;
		}
		
		return result;
	}

	/**
	 * Features whose SW corner is null are skipped, so they cannot pull the result.
	 */
	public static LatLngPoint getSW(Iterable<GeoJSONFeature> features) {
		LatLngPoint result = createExtremePoint(true);
	
		LatLngPoint p;
		
		for (GeoJSONFeature f:features) {
			p = f.getSW();
			
			if (p!=null) {
				if (p.longitude<result.longitude) result.longitude = p.longitude;
				if (p.latitude<result.latitude) result.latitude = p.latitude;
			}
		}
		
		return result;
	}

	/**
	 * Each array holds longitude at index 0 and latitude at index 1.
	 */
	public static LatLngPoint getSW(java.util.List<double[]> lngLatCoordinates) {
		LatLngPoint result = createExtremePoint(true);
		
		for (double[] lngLat:lngLatCoordinates) {
			if (lngLat[0]<result.longitude) result.longitude = lngLat[0];
			if (lngLat[1]<result.latitude) result.latitude = lngLat[1];
		}
		
		return result;
	}

	public static LatLngPoint getNEFromGeometryType(Iterable<? extends GeoJSONGeometryType> items) {
		java.util.List<LatLngPoint> points = new java.util.ArrayList<>();
		for (GeoJSONGeometryType ls:items) 
			points.add(ls.getNE());
		return getNEFromPoints(points);
	}
	
	public static LatLngPoint getNEFromPoints(Iterable<LatLngPoint> points) {
		LatLngPoint result = createExtremePoint(false);
	
		for (LatLngPoint p:points) {
			if (p.longitude>result.longitude) result.longitude = p.longitude;
			if (p.latitude>result.latitude) result.latitude = p.latitude;
		}
		
		return result;
	}

	/**
	 * Features whose NE corner is null are skipped, mirroring getSW.
	 */
	public static LatLngPoint getNE(Iterable<GeoJSONFeature> features) {
		LatLngPoint result = createExtremePoint(false);
	
		LatLngPoint p;
		
		for (GeoJSONFeature f:features) {
			p = f.getNE();
			
			if (p!=null) {
				if (p.longitude>result.longitude) result.longitude = p.longitude;
				if (p.latitude>result.latitude) result.latitude = p.latitude;
			}
		}
		
		return result;
	}

	public static LatLngPoint getNE(java.util.List<double[]> lngLatCoordinates) {
		LatLngPoint result = createExtremePoint(false);
		
		for (double[] lngLat:lngLatCoordinates) {
			if (lngLat[0]>result.longitude) result.longitude = lngLat[0];
			if (lngLat[1]>result.latitude) result.latitude = lngLat[1];
		}
		
		return result;
	}


	/**
	 * The midpoint is taken separately for each array index, so the result keeps the input's index
	 * order; points {0,10} and {4,2} give {2,6}.
	 */
	public static double[] getCenter(java.util.List<double[]> coordinates) { 
		CenterComputer c = new CenterComputer();
		for (double[] p:coordinates)  c.addPoint(p); 
		
		return c.asLatLng();
	}

	public static LatLngPoint getCenter(Iterable<? extends LatLngPointSupplier> points) { 
		CenterComputer c = new CenterComputer();
		for (LatLngPointSupplier p:points)  c.addPoint(p.getLatLngPoint()); 
		
		return c.asLatLngPoint();
	}

	/**
	 * Arithmetic mean, unlike getCenter's box midpoint: (1,1) and (3,5) give (2,3). With no points
	 * the result stays as the no-argument constructor made it. With one point the division is
	 * skipped because the sum already equals that point.
	 */
	public static LatLngPoint getCentroid(Iterable<? extends LatLngPointSupplier> points) { 
		LatLngPoint result = new LatLngPoint();
		LatLngPoint coordinate;
		int count = 0;
		
		for (LatLngPointSupplier node:points) {
			coordinate = node.getLatLngPoint();
					
			result.latitude += coordinate.latitude;
			result.longitude += coordinate.longitude;
			
			count++;
		}
		
		if (count>1) {
			result.latitude /= (double)count;
			result.longitude /= (double)count;
		}
		
		return result;
	}

	static class CenterComputer {
		double[] minLatLng;
		double[] maxLatLng;

		{
			// Extreme sentinels make the first added point set both the minimum and the maximum.
			minLatLng = new double[]{Double.MAX_VALUE, 
					Double.MAX_VALUE};
			maxLatLng = new double[]{-Double.MAX_VALUE, 
					-Double.MAX_VALUE};
		}

		public void addPoint(double lat, double lng) {
			if (lat>maxLatLng[0]) maxLatLng[0] = lat;
			if (lng>maxLatLng[1]) maxLatLng[1] = lng;
			if (lat<minLatLng[0]) minLatLng[0] = lat;
			if (lng<minLatLng[1]) minLatLng[1] = lng;
		}

		public void addPoint(double[] c) {
			addPoint(c[0], c[1]);
		}
		
		public void addPoint(LatLngPoint p) {
			addPoint(p.getLatitude() ,p.getLongitude());
		}
	
		public double[] asLatLng() {
			// no points added yet
			if (minLatLng[0]==Double.MAX_VALUE) return new double[2];
			
			// Halfway between the minimum and the maximum: a minimum of 2 and a maximum of 10 give
			// (10-2)/2+2 = 6.
			double lat = ((maxLatLng[0] - minLatLng[0])/2)+minLatLng[0];
			double lng = ((maxLatLng[1] - minLatLng[1])/2)+minLatLng[1];
			
			return new double[]{lat, lng};
		}
		
		public LatLngPoint asLatLngPoint() {
			double[] latLng = this.asLatLng();
			return new LatLngPoint(latLng[0], latLng[1]);
		}
	}

	
}
