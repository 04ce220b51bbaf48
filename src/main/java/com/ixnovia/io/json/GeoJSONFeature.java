package com.ixnovia.io.json;

import com.ixnovia.apputils.LatLngPoint;
import com.ixnovia.apputils.SimpleDateConverters;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

/**
* A class to represent a GeoJSON Feature
*
* A Simple morphology for properties in a Feature for setting
* and reading them as a simple map of name/value pairs.
*
*/
public class GeoJSONFeature extends GeoJSONAbstractType implements Comparable<GeoJSONFeature>
{
    // ID (tag "id" from GeoJSON Feature object)
    public Object id ;

    /**
    * @return The ID as a String (if it is set); null if ID is not set
    */
    public String getID_AsString()
    {
        if (id==null) return null;
        return id.toString();
    }

    /**
    * @return The ID as a long (if it is set); 0 if ID is not set
    */
    public long getID_AsLong()
    {
        // An id that really is 0 also gives 0, so the result cannot tell an unset id from a zero
        // id.
        if (id==null) return 0;
        if (id instanceof Long) return ((Long)id).longValue();
        // Any id that is not a Long goes through its text. "42" parses, but text such as "12.0" or
        // "abc" throws NumberFormatException.
        return Long.parseLong(id.toString());
    }

    public GeoJSONGeometryType geometry;

    public final Object getCoordinates()
    {
        return geometry!=null ? geometry.getCoordinates() : null;
    }

    /**
    * @return True because this is a Feature
    */
    @Override //GeoJSONAbstractType
    public boolean featureOrCollection()
    {
        return true;
    }


    /**
    *
    * @return Return the center of the features.
    */
    @Override //GeoJSONAbstractType
    public LatLngPoint getCenter()
    {
        return geometry!=null ? geometry.getCenter() : null;
    }

    /**
    *
    * @return Return the most north/east point; null if none found
    */
    @Override //GeoJSONAbstractType
    public LatLngPoint getNE()
    {
        return geometry!=null ? geometry.getNE() : null;
    }

    /**
    *
    * @return Return the most south/west point; null if none found
    */
    @Override //GeoJSONAbstractType
    public LatLngPoint getSW()
    {
        return geometry!=null ? geometry.getSW() : null;
    }

    /**
    * General properties (tag "properties" from GeoJSON Feature object)
    * Use a simple morphology for setting and reading them
    */
    public JSONObjectFacade properties ;

    /**
    * @param name: In `properties`
    * @param value: In `properties`
    */
    public void setProperty(String name, String value)
    {
        // The properties object is created on first use, backed by a HashMap, so the first call
        // works on a feature read without properties.
        if (this.properties==null) this.properties = new JSONObjectFacade(new HashMap<String,Object>());
        properties.root.put(name, value);
    }

    /**
    *
    * @return A new Map comprising extracted `properties`
    */
    public Map<String,Object> copyProperties()
    {
        Map<String,Object> result = new HashMap<String,Object>();
        _copyProperties(result);
        return result;
    }

    private void _copyProperties(Map<String,Object> result)
    {
        if (this.properties==null) return;
        if (this.properties.root==null) return;
        // Each entry goes through the static three-argument setProperty into the given map, not
        // the instance method that writes into properties.
        for (String name: this.properties.keySet())
            setProperty(name, this.properties.getAny(name), result);
    }


    /**
     * Only enum values are converted, to their toString text. Every other value, nested objects
     * included, is stored as the same reference, so the copy is shallow.
     */
    private static void setProperty(String name, Object value, Map<String,Object> result)
    {
        if (value==null)
            result.put(name, null);
        else if (value instanceof Number)
            result.put(name, value);
        else if (value instanceof String)
            result.put(name, value);
        else if (value instanceof Boolean)
            result.put(name, value);
        else if (value instanceof Enum<?>)
            result.put(name, value.toString());
        else
            result.put(name, value);
    }


    @Override // Object
    public String toString()
    {
        // Gives null when the id is unset.
        return getID_AsString();
    }

    @Override // Comparable
    public int compareTo(GeoJSONFeature o)
    {
        // Unset ids compare as the empty string and so sort before every set id. Ids are compared
        // as text, so "10" sorts before "9".
        String id1 = this.getID_AsString();
        if (id1==null) id1 = "";
        String id2 = o.getID_AsString();
        if (id2==null) id2 = "";
        return id1.compareTo(id2);
    }


    /**
    * Support class for ISO 8601 date-time
    *
    * Limited in precision to second
    */
    public static class WhenDateTime implements Comparable<WhenDateTime>
    {
        /**
         * monthJanEq0 is 0-based, like GregorianCalendar.MONTH. A year of 0 marks the whole value
         * as unset.
         */
        public int year, monthJanEq0, day, hour, minute, second;

        public boolean isSet()
        {
            return this.year != 0;
        }

        public void set(long value)
        {
            GregorianCalendar gc = SimpleDateConverters.newCalendar(value);
            this.year = gc.get(GregorianCalendar.YEAR);
            this.monthJanEq0 = gc.get(GregorianCalendar.MONTH);
            this.day = gc.get(GregorianCalendar.DAY_OF_MONTH);
            this.hour = gc.get(GregorianCalendar.HOUR_OF_DAY);
            this.minute = gc.get(GregorianCalendar.MINUTE);
            this.second = gc.get(GregorianCalendar.SECOND);
        }


        public boolean isTimeSet()
        {
            // A time of exactly 00:00:00 counts as no time, so toString writes only the date part.
            return this.hour>0 || this.minute>0 || this.second>0;
        }

        public void reset()
        {
            this.year = 0;
            this.monthJanEq0 = 0;
            this.day = 0;
            this.hour  = 0;
            this.minute = 0;
            this.second = 0;
        }
        public String toString()
        {
            final StringBuilder result = new StringBuilder();

            result.append(SimpleDateConverters.toISODate(this.year, this.monthJanEq0, this.day));

            if (this.isTimeSet())
            {
                result.append('T');
                result.append(SimpleDateConverters.toISOTimeNoMSecs(this.hour, this.minute, this.second));
            }
            return result.toString();
        }


        /**
        * Set an "ISO8601 date-time" to this object
        *
        * @param value format `YYYY-MM-DD` or `YYYY-MM-DDThh:mm:ss`
        */
        public void set(String value)
        {
            // Reset first, so a date-only string leaves the time at zero instead of keeping the
            // previous time.
            this.reset();
            // Fields are read at fixed positions and the separators are never checked. Month text
            // "03" becomes monthJanEq0 2. Text shorter than 10 characters throws
            // StringIndexOutOfBoundsException.
            this.year = Integer.parseInt(value.substring(0,  4));

            this.monthJanEq0 = Integer.parseInt(value.substring(5,  7)) -1;

            this.day = Integer.parseInt(value.substring(8,  10));

            // The time is read only when at least 19 characters are present. Anything after
            // position 19 is ignored.
            if (value.length()>=19)
            {
                this.hour = Integer.parseInt(value.substring(11,  13));
                this.minute = Integer.parseInt(value.substring(14,  16));
                this.second = Integer.parseInt(value.substring(17,  19));
            }
        }

        public long getIndex()
        {
            // Packs the fields as base-100 digits, so order follows year, then month, and so on.
            // Year 5, month index 2, day 15, 08:05:09 gives 50215080509.
            long result = this.year;
            result = result*100 + this.monthJanEq0;
            result = result*100 + this.day;
            result = result*100 + this.hour;
            result = result*100 + this.minute;
            result = result*100 + this.second;
            return result;
        }


        @Override // Comparable
        public int compareTo(WhenDateTime o)
        {
            return Long.compare(this.getIndex(), o.getIndex());
        }
    }


    /**
    * When element
    */
    public static class When implements Comparable<When>
    {
        public WhenEnum type;

        /**
        * The instant, or the beginning of the interval.
        */
        public final WhenDateTime start;
        /**
        * The end of the interval; not set for an instant.
        */
        public final WhenDateTime end;


        public When()
        {
            this.type = WhenEnum.Instant;
            this.start = new WhenDateTime();
            this.end = new WhenDateTime();
        }

        public void setInstant(long time)
        {
            this.type = WhenEnum.Instant;
            this.start.set(time);
            this.end.reset();
        }

        public void setInstant(String time)
        {
            this.type = WhenEnum.Instant;
            this.start.set(time);
            this.end.reset();
        }

        public void setInterval(String start, String end)
        {
            this.type = WhenEnum.Interval;
            this.start.set(start);
            // Unlike the long version, the two strings are not reordered. A null end leaves the
            // end fields as they were.
            if (end!=null) this.end.set(end);
        }


        public void setInterval(long start, long end)
        {
            // Start always precedes end. Equal times become an instant with the end reset.
            if (end>start)
            {
                this.type = WhenEnum.Interval;
                this.start.set(start);
                this.end.set(end);
            }
            else if (end<start)
            {
                this.type = WhenEnum.Interval;
                this.start.set(end);
                this.end.set(start);
            }
            else if (end==start)
                this.setInstant(start);
        }


        public boolean isSet()
        {
            return this.start.isSet();
        }

        @Override // Comparable
        public int compareTo(When o)
        {
            // Compares start first, then end. An unset end has index 0, so an instant sorts before
            // an interval with the same start.
            int result = this.start.compareTo(o.start);
            if (result!=0) return result;
            return this.end.compareTo(o.end);
        }
    }


    public static enum WhenEnum
    {
        Instant, Interval;
    }

    /**
     * Always present and never replaced. Use isSet() to learn whether a time was given.
     */
    public final When when = new When();

}
