/*
 * Creates calendars and date formats fixed to UTC, and formats dates and times as zero-padded
 * text. Every calendar and format it returns is a new object set to the UTC zone, so results do
 * not depend on the machine's default time zone.
 */
package com.ixnovia.apputils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;

public class SimpleDateConverters
{
    /**
     * Zero offset from GMT, with no daylight-saving rules.
     */
    public static final SimpleTimeZone UTC = new SimpleTimeZone(0, "GMT+00:00");

    //------------------------------------------------------------------
    public static GregorianCalendar newCalendar(long time)
    {
        GregorianCalendar result = new GregorianCalendar(UTC);
        // The argument is milliseconds since the epoch; fields are read in UTC, so 0 gives
        // midnight at the epoch.
        result.setTimeInMillis(time);
        return result;
    }

    //------------------------------------------------------------------
    public static SimpleDateFormat newSimpleDateFormat(String format )
    {
        SimpleDateFormat result = new SimpleDateFormat(format);
        // Each call returns a fresh instance; SimpleDateFormat is not thread-safe, so one instance
        // must not be shared across threads without locking.
        result.setTimeZone(UTC);
        return result;
    }

    //------------------------------------------------------------------
    public static GregorianCalendar newCalendar()
    {
        return newCalendar( System.currentTimeMillis() );
    }

    //------------------------------------------------------------------
    public static GregorianCalendar newCalendarStartMidnight()
    {
        GregorianCalendar result = newCalendar();
        // Clears the time of day, giving 00:00:00.000 of the current UTC day.
        result.set(Calendar.HOUR_OF_DAY, 0);
        result.set(Calendar.MINUTE, 0);
        result.set(Calendar.SECOND, 0);
        result.set(Calendar.MILLISECOND, 0);

        return result;

    }

    //------------------------------------------------------------------
    public static GregorianCalendar newCalendar(int year, int monthJanEq0, int day, int hour, int minute, int second, int msec)
    {
        // The calendar starts at the current time and each field is then overwritten. Month is
        // zero-based, so 2 means March, and the lenient default rolls overflowing values over: day
        // 32 of month 0 becomes day 1 of month 1.
        GregorianCalendar result = new GregorianCalendar( UTC );
        result.set( Calendar.YEAR, year );
        result.set( Calendar.MONTH, monthJanEq0);
        result.set( Calendar.DAY_OF_MONTH, day);
        result.set( Calendar.HOUR_OF_DAY, hour);
        result.set( Calendar.MINUTE, minute);
        result.set( Calendar.SECOND, second);
        result.set( Calendar.MILLISECOND, msec);
        return result;
    }

    //------------------------------------------------------------------
    public static String toISODate(GregorianCalendar gc)
    {
        return toISODate( gc.get(Calendar.YEAR), gc.get(Calendar.MONTH), gc.get(Calendar.DAY_OF_MONTH));
    }

    //------------------------------------------------------------------
    public static String toISODate(int year, int monthJanEq0, int day)
    {
        StringBuilder result = new StringBuilder();
        appendTwoDigitZeroPadded(result, year);
        result.append('-');
        // The month is stored zero-based, so 1 is added and month 2 prints as "03".
        appendTwoDigitZeroPadded(result, monthJanEq0 + 1);
        result.append('-');
        appendTwoDigitZeroPadded(result, day);

        return result.toString();
    }

    //------------------------------------------------------------------
    public static String toISOTimeNoMSecs(int hour, int minute, int second)
    {
        StringBuilder result = new StringBuilder();
        appendTwoDigitZeroPadded(result, hour);
        result.append(':');
        appendTwoDigitZeroPadded(result, minute);
        result.append(':');
        appendTwoDigitZeroPadded(result, second);
        return result.toString();
    }

    //------------------------------------------------------------------
    private static void appendTwoDigitZeroPadded(StringBuilder result, int positiveValue)
    {
        // Expects a value of zero or more: 0 to 9 get one leading zero and 10 and up are appended
        // as they are, so 7 gives "07" and a four-digit year stays four digits.
        if( positiveValue < 10 )
            result.append('0');
        result.append( positiveValue);
    }
}
