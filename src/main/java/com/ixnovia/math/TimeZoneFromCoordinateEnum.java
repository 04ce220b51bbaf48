package com.ixnovia.math;

import com.google.maps.TimeZoneURL;

import java.util.Map;

public enum TimeZoneFromCoordinateEnum {

    longitude {

        /**
         * Quick and dirty estimate of timezone base on the longitude.
         * Convert the longitude into hours, rounded to whole value.
         * @param otherProperties is a map of other properties
         * @return   timezone
         */
        @Override
        public String getZone(double lat, double lng, long ignored, Map<String, String> otherProperties) throws Exception {
            String result = null;
            // 15 degrees per hour, and rint rounds halves to even, so 22.5 gives 1.5 and then
            // GMT+2. -75 gives GMT-5, with the minus coming from offset itself.
            double hours = lng * 24 / 360;
            int offset = (int) Math.rint(hours);
            if (offset == 0) result="GMT";
            else if (offset < 0) result = "GMT"+offset;
            else result = "GMT+"+offset;
            return result;
        }
    },
    
    
    google {

        /**
         * Retrieve the timezone using google's external API
         * @param otherProperties is a map of other properties
         * @return   timezone
         */
        @Override
        public String getZone(double lat, double lng, long utcTime, Map<String, String> otherProperties)  throws Exception {
            TimeZoneURL tzurl = new TimeZoneURL();

            // The key comes from otherProperties, so a null map throws here. utcTime is passed on
            // to the lookup.
            tzurl.API_KEY = otherProperties.get("google.map.key");
            TimeZoneURL.TimeZoneResponse response = tzurl.getResponse(lat, lng, utcTime);
            return response.timeZoneId;
        }
    };

    public abstract String getZone(double lat, double lng, long utcTime, Map<String, String> otherProperties) throws Exception;

}
