/*
 * Holds one calendar moment; setDate replaces it with a new GregorianCalendar at midnight of that
 * day in the default time zone.
 */
package com.google.kml;

import java.util.GregorianCalendar;

public class TimeStamp extends TimePrimitive
{
    public GregorianCalendar when;

    /**
     * @param monthJanEq0 month, January being 0
     */
    public void setDate(int year, int monthJanEq0, int day)
    {
        this.when = new GregorianCalendar(year, monthJanEq0, day);
    }
}
