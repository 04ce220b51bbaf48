package com.ixnovia.math;

import com.ixnovia.apputils.SimpleDateConverters;

import java.io.PrintStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * Buckets are Histograms in ascending time order. Times before the first bucket go to m_Below, and
 * times at or after the end go to m_Above.
 */
public class TimeSeries {

    /**
     * Base class for a series of histograms indexed by date/time.
     */

    /**
     * Categories for this serie.
     */
    protected Vector    m_Data = new Vector();

    /**
     * Date/time below @ First Date/Time.
     */
    private Histogram m_Below;

    /**
     * Date/time above @ Last Date/Time.
     */
    private Histogram m_Above;

    /**
     * What is the Data/Time interval between the categories.
     */
    private long  m_BinWidth = 0;

    /**
     * Temporary calendar
     */
    private GregorianCalendar   m_Cal = SimpleDateConverters.newCalendar();

    /**
     * what is the period between successive buckets
     */
    private int m_Period = Calendar.DATE;

    /**
     * Number of msecs in a day
     */
    private long MSECS_IN_DAY = 24*60*60*1000;

    /**
     * Maximum number of time series to prevent runaways.
     */
    private int MAX_TIME_SERIES     = 370;

    /**
     * Create a series of categories as specified.
     * @param   previousdays how many days cover the graph.
     * @param   elementstart histogram element starting value
     * @param   elementbins histogram elements # bins
     * @param   elementbinwidth histogram element bin width
     */
    public TimeSeries(
                      int previousdays, 
                      double elementstart, 
                      int elementbins, 
                      double elementbinwidth) throws Exception {

        // Runs from previousdays calendar days ago to now. This gives previousdays buckets, one
        // more if the clock moved since startCal was read, and none if previousdays is 0 and it
        // did not.
        GregorianCalendar startCal = SimpleDateConverters.newCalendar();
        startCal.add(Calendar.DATE, -previousdays);

        m_Below = new Histogram(elementstart, elementbins, elementbinwidth);
	m_Above = new Histogram(elementstart, elementbins, elementbinwidth);		
        setup(startCal.getTimeInMillis(), 
              System.currentTimeMillis(), 
              1,
              elementstart,
              elementbins, 
              elementbinwidth);

    }

    /**
     * Create a series of categories as specified.
     *
     * @param   start   start of the first category.
     * @param   end     end the last category.
     * @param   days    Number of days between the categories.
     * @param   elementstart histogram element starting value
     * @param   elementbins histogram elements # bins
     * @param   elementbinwidth histogram element bin width
     */
    public TimeSeries(long start, long end, int days,
                      double elementstart, 
                      int elementbins, double elementbinwidth) 
        throws Exception {

        // Forces at least one bucket, so getTime(0) later finds an element.
        if (end <= start)
            end = start + MSECS_IN_DAY;

        // Both must exist before setup, which sets the period of m_Above.
        m_Below = new Histogram(elementstart, elementbins, elementbinwidth);        
        m_Above = new Histogram(elementstart, elementbins, elementbinwidth);
        setup(start, end, days, elementstart, elementbins, elementbinwidth);

    }


  /**
   * Create a series of categories as specified.
   *
   * @param   start   start of the first item.
   * @param   end     end the last item.
   * @param   days  number of days per category
   * @param   elementstart histogram element starting value
   * @param   elementbins histogram elements # bins
   * @param   elementbinwidth histogram element bin width
   */

    protected void setup(long start, long end, int days, 
                         double elementstart,
                         int elementbins, 
                         double elementbinwidth) throws Exception  {

        m_Data.removeAllElements();

        int i = 0;
        for (m_Cal.setTimeInMillis(start);
             m_Cal.getTimeInMillis() < end; ) {
            Histogram cat = new Histogram(elementstart, 
                                          elementbins, elementbinwidth);
            // The recorded period is one day even when days is larger, but lookups use the next
            // bucket's start, so the gap is still covered.
            cat.setPeriodReferredTo(m_Cal.getTimeInMillis(), 
                                    m_Cal.getTimeInMillis() + MSECS_IN_DAY);
            m_Data.addElement(cat);
            // Calendar arithmetic keeps buckets at the same local time across daylight-saving
            // changes, so steps are not always exactly MSECS_IN_DAY.
            m_Cal.add(m_Period, days);

            // Checked after adding, so up to MAX_TIME_SERIES buckets are allowed and the next one
            // throws.
            if (++i > MAX_TIME_SERIES)
                throw new Exception("TimeSeries too large: max="
                                    +MAX_TIME_SERIES);
        }
        // The overflow bucket begins exactly at end, which is also what getLastTime reports.
        m_Above.setPeriodReferredTo(end, -1);
    }

    /**
     * How many categories in this serie
     * @return categories size
     */
    public int numberOfCategories() {
        return size();
    }

    /**
     * Size of the serie
     * @return categories size
     */
    public int size() {
        return m_Data.size();
    }

    /**
     * overall average
     * @return average across all categories
     */
    public double getAverage() {

        double total = 0;
        long count = 0;

        // Weighted by count as the total of sums over the total of counts. m_Below and m_Above are
        // left out, and an empty series gives 0.
        for (int i = 0; i < numberOfCategories(); i++) {
            total += getCategory(i).getSum();
	        count += getCategory(i).getTotal();
        }
        if (count > 0)
            return total/count;
        else
            return 0;
    }

    /**
     * Get a specific category
     * @param bin the bin to get
     * @return histogram instance
     */
    public Histogram getCategory(int bin) {
        return (Histogram) m_Data.elementAt(bin);
    }

    /**
     * From when is the category valid?
     * @param bin to get
     * @return time from which data is referred to.
     */
    public long getTime(int bin) {
        return getCategory(bin).getPeriodFrom();
    }

    /**
     * From when is category 0 valid?
     * @return time from which data is first referred to.
     */
    public long getFirstTime() {
        return getTime(0);
    }

    /**
     * From when is category last valid?
     * @return time from which data is last referred to.
     */
    public long getLastTime() {
        return m_Above.getPeriodFrom();
    }

    /**
     * Get the category at the time specified
     * @param   value
     * @return Histogram instance
     */
    public Histogram getCategoryAt(long value) {

        // Throws an index exception on an empty series, since bucket 0 is read first.
        if (value < getTime(0))
            return m_Below;
        else if (value >= m_Above.getPeriodFrom())
            return m_Above;

        /**
         * If there is only 1 bucket then return it.
         */
        if (numberOfCategories() == 1)
            return getCategory(0);

        /**
         * Loop through the categories.
         */
        for (int i = 1; i < size(); i++) {
            // The value belongs to the last bucket whose start does not exceed it.
            if (value < getTime(i))
                return getCategory(i-1);
        }

        /**
         * If not in range, then return the last.
         */
        return getCategory(size()-1);
    }

    /**
     * Add to the correct category specified by the value.
     * @param   value
     * @param   data add this data to the historgram
     */
    public void add(long value, double data) {
        getCategoryAt(value).add(data);
    }

    /**
     * Add to the correct category specified by the value.
     * @param   value the time to use to determine the histogram
     * @param   data add this data to the historgram
     * @param   number the number of times to add this data
     */
    public void add(long value, double data, int number) {
        getCategoryAt(value).add(data, number);
    }

    /**
     * Convert the timeseries to a simple histogram, by summing totals
     * @return histogram instance
     */
    public Histogram toHistogram() {

        // One bin per bucket, each one day wide whatever step the series used, filled from bucket
        // totals.
        Histogram result = new Histogram(getFirstTime(),
                                         numberOfCategories(),
                                         MSECS_IN_DAY);
        for (int i = 0; i < numberOfCategories(); i++)
            result.getCategory(i).add(getCategory(i).getTotal());

        return result;
    }

    /**
     * Print the data
     * @param out print to this stream
     */
    public void print(PrintStream out) {
        out.println("TimeSeries");
        for (int i = 0; i < numberOfCategories(); i++) {
            out.println(getCategory(i).getPeriodFrom()
                        +" "+getCategory(i).getTotal());
        }
    }


}
