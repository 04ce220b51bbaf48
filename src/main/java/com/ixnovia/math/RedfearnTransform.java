/*
 * Converts grid easting and northing to latitude and longitude in degrees on the GRS 1980
 * ellipsoid using Redfearn's series. The static fields derive ellipsoid quantities from the
 * semi-major axis and inverse flattening once, at class initialization, so assigning the public
 * fields later does not change the derived values. Each instance carries a PARAMETERS set (false
 * easting, false northing, central scale factor) that starts as the AMG values. ConvertToLL first
 * recovers the footpoint latitude from the northing, then adds correction terms for latitude and
 * longitude using those parameters; AMGToLL wraps this for the AMG set.
 */
package com.ixnovia.math;

public class RedfearnTransform {

    public static double GRS_1980_SEMI_MAJOR_AXIS = 6378137.0;
    public static double GRS_1980_INVERSE_FLATTENING = 298.257222101; // inversed value of GRS - 80 - ellipsoid

    private static double FLATTENING_INFEET   =  1.0 / GRS_1980_INVERSE_FLATTENING;
    private static double SEMI_MINOR_AXIS     =  GRS_1980_SEMI_MAJOR_AXIS*(1.0 - FLATTENING_INFEET);
    private static double ECCENTRICITY_2      =  2.0 * FLATTENING_INFEET - FLATTENING_INFEET*FLATTENING_INFEET;
    private static double SECOND_ECCENTRICITY =  ECCENTRICITY_2 / (1.0 - ECCENTRICITY_2);
    
    /**
     * Third flattening (a - b) / (a + b); its powers drive every series coefficient below.
     */
    private static double N = (GRS_1980_SEMI_MAJOR_AXIS - SEMI_MINOR_AXIS) / (GRS_1980_SEMI_MAJOR_AXIS + SEMI_MINOR_AXIS);

    private static double N_2 = N*N;
    private static double N_3 = N*N*N;
    private static double N_4 = N_2*N_2;

    /**
     * Meridian arc length per degree of rectifying latitude, so dividing a meridian distance in
     * metres by G yields degrees.
     */
    private static double G = GRS_1980_SEMI_MAJOR_AXIS*(1 - N)*(1 - N_2)*(1 + 9.0*N_2/4.0 + 225.0*N_4 / 64.0)*Math.PI / 180.0;

	public PARAMETERS params = new PARAMETERS();
	

	
	public static class PARAMETERS {
		public double FALSE_EASTING;
		public double FALSE_NORTHING;
		public double CENTRAL_SCALE_FACTOR;
		
		/**
		 * Private, so only RedfearnTransform creates parameter sets; each starts with the AMG
		 * values.
		 */
		private PARAMETERS() {
			setToAMG();
		}
		
	    public void setToAMG() {
	    	this.FALSE_EASTING       =  549878.0;
	    	this.FALSE_NORTHING      =  9999800.0;
	    	this.CENTRAL_SCALE_FACTOR=  0.9996;
	    }
	    
		public void setToAMG2() {
	    	this.FALSE_EASTING       =  500000.0;
	    	this.FALSE_NORTHING      =  10000000.0;
	    	this.CENTRAL_SCALE_FACTOR=  0.9996;
	    }
	    
	    public void setToUTM() {
	    	this.FALSE_EASTING       =  500000.0;
	    	this.FALSE_NORTHING      =  0.0;
	    	this.CENTRAL_SCALE_FACTOR=  0.9996;
	    }
	}
    
    
    /**
     * Builds a fresh transform per call and returns {latitude, longitude} in degrees.
     */
    public static double[] AMGToLL(int UTMZone, double easting, double northing) throws Exception {
    	RedfearnTransform rt = new RedfearnTransform();
    	rt.params.setToAMG();
    	return rt.ConvertToLL(UTMZone, easting, northing);
    }
    
	public double[] ConvertToLL(   int    UTMZone,
							        double easting,
							        double northing )  throws Exception  {

       /******************************************************************************/
       /*
       /*      The function  ConvertToLL  converts UTM projection
       /*      ( easting and northing ) coordinates to Latitude and Longitude
       /*      for the GRS 1980 Spheroid, using The Redfearn formulas.
       /*
       /*      Input: UTMZone   :     UTM zone.
       /*             easting   :     Easting  ( meters ).
       /*             northing  :     Northing ( meters ).
       /*
       /*      Output: Latitude and Longitude in Degrees
       /*
       /******************************************************************************/



       final double  LONGITUDE_OF_THE_CENTRAL_MERIDIAN_OF_ZONE_1  =  -177;     // degrees
       final double  ZONE_WIDTH_DEGREES                            =  6.0;



       // Easting measured from the central meridian, still carrying the scale factor.
       double E = easting  - params.FALSE_EASTING;
       
   	   // An exactly zero easting or northing aborts the conversion before any series is evaluated.
   	   if (easting==0.0 || northing==0) 
   		   throw new ArithmeticException("value cannot = 0");   	   


       // %%%%%% compute_footpoint_latitude   %%%%%%%%%%%%%%%%
	       double m  =  (northing - params.FALSE_NORTHING) / params.CENTRAL_SCALE_FACTOR; // in meters %%%%
	       // Converts the unscaled meridian distance to rectifying latitude in radians; π/(G·180)
	       // is the reciprocal of metres per radian.
	       double SIGMA  =  m * Math.PI / (G * 180.0);
	
	
	       double s2 = 2 * SIGMA;
	       double s4 = 4 * SIGMA;
	       double s6 = 6 * SIGMA;
	       double s8 = 8 * SIGMA;
	
	       double term1 =  SIGMA;
	       // Series in N mapping rectifying latitude to footpoint latitude; each higher multiple
	       // of SIGMA adds a smaller correction.
	       double term2 =  (3.0 * N / 2.0 - 27.0 * N_3 / 32.0)*Math.sin(s2);
	       double term3 =  (21.0 * N_2 / 16.0 - 55.0 * N_4 / 32.0)*Math.sin(s4);
	       double term4 =  151.0 * N_3*Math.sin(s6) / 96.0;
	       double term5 =  1097.0 * N_4*Math.sin(s8) / 512.0;
	
	       // Footpoint latitude in radians, the latitude on the central meridian with the same
	       // northing; both curvature radii and t use it.
	       double Foot_point_latitude =  term1 + term2 + term3 + term4 + term5;

       // end compute_footpoint_latitude %%%%%%%%%%%%%%%%%%%%%%




       // %%%%% compute_lat_long %%%%%%%%%%%%%%%%%%%%%%%%%%%%%%

	       double Rho =  GRS_1980_SEMI_MAJOR_AXIS*(1 - ECCENTRICITY_2) / Math.pow((1 - ECCENTRICITY_2*Math.sin(Foot_point_latitude)*Math.sin(Foot_point_latitude)), 1.5);

	

	       // Prime-vertical radius of curvature at the footpoint; Rho above is the meridian
	       // radius.
	       double Nu =  GRS_1980_SEMI_MAJOR_AXIS / Math.pow((1 - ECCENTRICITY_2*Math.sin(Foot_point_latitude)*Math.sin(Foot_point_latitude)), .5);
	
	       // Unscaled easting as a fraction of Nu; the odd powers of x set the size of each
	       // correction term.
	       double x =  E / params.CENTRAL_SCALE_FACTOR / Nu;
	
	
	       double t =  Math.tan(Foot_point_latitude);
	
	       // Ratio of the two curvature radii, used through the higher-order terms.
	       double phi =  Nu / Rho;

	
	       double lat_term_1_rad =  -( Math.tan(Foot_point_latitude) / (params.CENTRAL_SCALE_FACTOR*Rho)*x*E / 2.0);
	 
	       double lat_term_2_rad =  ( t / (params.CENTRAL_SCALE_FACTOR*Rho)*(Math.pow(x,3) * E / 24.0)*(-4.0*Math.pow(phi,2) + 9.0*phi*(1.0 - Math.pow(t,2)) + 12.0*Math.pow(t,2)));	

	
	       double lat_term_3_rad =  -(t / (params.CENTRAL_SCALE_FACTOR*Rho) * Math.pow(x,5) * E / 720.0  *  (8.0*Math.pow(phi,4)*(11.0 - 24.0*Math.pow(t,2)) 
	                    - 12.0*Math.pow(phi,3)*(21.0 - 71.0*Math.pow(t,2)) + 15*Math.pow(phi,2)*(15.0 - 98.0*Math.pow(t,2) + 15*Math.pow(t,4))
	                    + 180.0*phi*(5.0*Math.pow(t,2) - 3.0*Math.pow(t,4)) + 360.0*Math.pow(t,4)));

	
	
	       double lat_term_4_rad =  ( t / (params.CENTRAL_SCALE_FACTOR*Rho) * Math.pow(x,7) * E / 40320.0
	                    * ( 1385.0 + 3633.0 * Math.pow(t,2) + 4095.0 * Math.pow(t,4) + 1575.0 * Math.pow(t,6)));

	
	       // Latitude correction terms alternate in sign and fall off with x squared, so the
	       // footpoint latitude dominates near the central meridian.
	       double latitude_rad =  Foot_point_latitude + lat_term_1_rad + lat_term_2_rad + lat_term_3_rad + lat_term_4_rad;
	
	
	       double latitude_degrees =  (latitude_rad / Math.PI) * 180.0;
	
	
	
	
	       // Central meridian is 6·zone − 183 degrees; for zone 55 that is 330 − 183 = 147°.
	       double Central_meridian_degrees =  (UTMZone*ZONE_WIDTH_DEGREES) + LONGITUDE_OF_THE_CENTRAL_MERIDIAN_OF_ZONE_1 - ZONE_WIDTH_DEGREES;
	
	       double Central_meridian =  Central_meridian_degrees / 180.0*Math.PI;
	 
	
	       double E_unscaled =  E / params.CENTRAL_SCALE_FACTOR;
	
	       // sec(Foot_point_latitude) grows without bound near the poles, where cos(Foot_point_latitude) approaches zero.
	       double lon_term_1_rad =  (1.0 / Math.cos(Foot_point_latitude))*E_unscaled / Nu;
	
	       // Longitude terms are offsets in radians from the central meridian, alternating in sign
	       // like the latitude terms.
	       double lon_term_2_rad =  (-1.0 / Math.cos(Foot_point_latitude)*(Math.pow(x,3) / 6.0)*(phi + 2.0*Math.pow(t,2)));
	
	       double lon_term_3_rad =  (1.0 / Math.cos(Foot_point_latitude)*(Math.pow(x,5) / 120.0) *
	                    (-4.0*Math.pow(phi,3)*(1.0 - 6.0*Math.pow(t,2)) + Math.pow(phi,2)*(9.0 - 68.0*Math.pow(t,2)) + 72.0*phi*Math.pow(t,2) +  24.0*Math.pow(t,4)));
	
	
	       double lon_term_4_rad =  (-1.0 / Math.cos(Foot_point_latitude)*(Math.pow(x,7) / 5040 *
	                    (61.0 + 662.0*Math.pow(t,2) + 1320.0*Math.pow(t,4) +  720.0*Math.pow(t,6))));
	
	       double longitude_rad =  Central_meridian + lon_term_1_rad + lon_term_2_rad + lon_term_3_rad + lon_term_4_rad;
	
	       double longitude_degrees =  (longitude_rad / Math.PI) * 180.0;

	       // Latitude comes first in the returned pair.
	       return new double[]{latitude_degrees, longitude_degrees};

       // end compute_lat_long

}

}
