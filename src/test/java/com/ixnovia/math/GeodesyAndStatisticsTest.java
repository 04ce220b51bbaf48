/*
 * Tests distance, bearing and projection on the earth, the mapping of positions to pixels,
 * bounding boxes, grid-to-latitude conversions, and the statistics classes. Each expected value is
 * either worked out by hand here or checked within a tolerance.
 */
package com.ixnovia.math;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.ixnovia.apputils.LatLngPoint;
import com.ixnovia.apputils.PointXY;

class GeodesyAndStatisticsTest {

    @Test
    void measuresPositionsOnTheEarthAndOnAMap() throws Exception {
        // Melbourne to Sydney: the haversine formula on the sphere of 1852 m per minute of arc gives 712946.75 m
        assertEquals(712946.75, Geodesy.GreatCircleDistance(-37.8136, 144.9631, -33.8688, 151.2093), 0.5);
        LatLngPoint origin = new LatLngPoint(-37.8, 145.0);
        // Gives metres east as X and north as Y of the second point from the origin. XYToLatLong
        // reverses it, so the round trip returns within 1e-3 degrees.
        PointXY xy = Geodesy.LatLongToXY(origin, new LatLngPoint(-37.79, 145.01));
        assertEquals(879.6, xy.getX(), 0.1);
        assertEquals(1105.74, xy.getY(), 0.1);
        LatLngPoint back = Geodesy.XYToLatLong(origin, xy.getX(), xy.getY());
        assertEquals(-37.79, back.latitude, 1e-3);
        assertEquals(145.01, back.longitude, 1e-3);
        // Due east along the equator is a bearing of 90 degrees.
        assertEquals(90.0, Geodesy.getBearing(new LatLngPoint(0, 0), new LatLngPoint(0, 1)).toDegrees(), 1e-9);
        LatLngPoint north = Geodesy.getPointFromBearing(origin, 0, 1000);
        // A point 1000 m due north of the origin must measure about 1000 m back, to within 5 m.
        assertEquals(1000, Geodesy.GreatCircleDistance(origin.latitude, origin.longitude, north.latitude, north.longitude), 5);

        LatLngToPixel pixels = new LatLngToPixel(-38, 144);
        // The area from (-38, 144) to (-37, 145) is mapped onto 100 by 100 pixels, so its far
        // corner lands at about pixel (100, 100).
        pixels.setScale(100, 100, new LatLngPoint(-38, 144), new LatLngPoint(-37, 145));
        int[] corner = pixels.getPixelXY(-37, 145);
        assertEquals(100, corner[0], 1);
        assertEquals(100, corner[1], 1);

        BoundingBox box = new BoundingBox();
        // An empty box gives four zeros.
        assertArrayEquals(new double[4], box.asGeoJSON());
        box.add(-37, 145);
        box.add(new double[] { -38, 144 });
        assertTrue(box.isComplete());
        // The GeoJSON order is minimum longitude, minimum latitude, maximum longitude, maximum
        // latitude.
        assertArrayEquals(new double[] { 144, -38, 145, -37 }, box.asGeoJSON());
        assertEquals(-37.5, box.getCenterLatLng().latitude);

        RedfearnTransform utm = new RedfearnTransform();
        utm.params.setToUTM();
        // Zone 31 has its central meridian at 3 degrees, and easting 500000 lies on that meridian,
        // so the longitude comes out as 3.0.
        double[] ll = utm.ConvertToLL(31, 500000, 5540000);
        assertEquals(50.01, ll[0], 0.01);
        assertEquals(3.0, ll[1], 0.01);
        RedfearnTransform amg2 = new RedfearnTransform();
        amg2.params.setToAMG2();
        double[] melbourne = amg2.ConvertToLL(55, 320700, 5812900);
        assertEquals(-37.8137, melbourne[0], 1e-3);
        assertEquals(144.9630, melbourne[1], 1e-3);
        // An easting of 0 is out of the range the conversion accepts, and it throws
        // ArithmeticException.
        assertThrows(ArithmeticException.class, () -> amg2.ConvertToLL(55, 0, 5812900));
    }

    @Test
    void computesStatistics() throws Exception {
        // The deviations from the mean of 4 are -3, -2, -1 and 6. Their squares add up to 50, and
        // 50 / 3 = 16.67, whose square root is 4.082, so the standard deviation divides by n - 1.
        double[] s = GeneralStats.generalStats(new double[] { 1, 2, 3, 10 });
        assertEquals(16, s[GeneralStats.INDEX.SUM.ordinal()]);
        assertEquals(4, s[GeneralStats.INDEX.AVG.ordinal()]);
        assertEquals(4.082, s[GeneralStats.INDEX.STDDEV.ordinal()], 1e-3);
        assertEquals(0.661, s[GeneralStats.INDEX.SKEW.ordinal()], 1e-3);
        assertEquals(1, GeneralStats.nearest(2, 2, new double[] { 0, 2.1, 9 }, new double[] { 0, 2, 9 }, false));
        // Both samples have variance 1 and the means differ by -3, so t = -3 / sqrt(1/3 + 1/3) =
        // -3.674.
        assertEquals(-3.674, TTest.computeTScore(new double[] { 1, 2, 3 }, new double[] { 4, 5, 6 }), 1e-3);
        BinomialDistribution b = new BinomialDistribution(4, 0.5);
        // With 4 trials at 0.5, exactly 2 successes has probability 6/16 = 0.375, and at least 2
        // has (6 + 4 + 1)/16 = 0.6875.
        assertEquals(0.375, b.probabilityOfSuccess(2), 1e-12);
        assertEquals(0.6875, b.probabilityOfSuccessAtLeast(2), 1e-12);
        // A trial count of 101 is refused with ArithmeticException.
        assertThrows(ArithmeticException.class, () -> b.setTrials(101));
    }

    @Test
    void fillsHistogramsAndDailySeries() throws Exception {
        Histogram h = new Histogram(0, 2, 10);
        h.add(5, 50);
        h.add(15, 50);
        // The value -1 is below the range but still counts in the total: 50 + 50 + 1 = 101.
        h.add(-1);
        assertEquals(101, h.getTotal());
        // A fresh histogram without the -1, so the percentiles and average come only from the two
        // groups of 50.
        h = new Histogram(0, 2, 10);
        h.add(5, 50);
        h.add(15, 50);
        // Half the weight is at 5 and half at 15, so the 25th percentile falls at 5, the 75th at
        // 15, and the average is 10.
        assertEquals(5.0, h.getPercentile(0.25), 1e-9);
        assertEquals(15.0, h.getPercentile(0.75), 1e-9);
        assertEquals(10.0, h.getAverage(), 1e-9);

        long day = 86400000L;
        // The series runs from day 10 to day 13 in one-day steps, so it has three categories.
        TimeSeries days = new TimeSeries(10 * day, 13 * day, 1, 0, 10, 1);
        assertEquals(3, days.size());
        days.add(11 * day + 1000, 2.5);
        // Day 20 lies outside the series, so this value is left out of the counts and the average.
        days.add(20 * day, 9);
        assertEquals(1, days.getCategoryAt(11 * day + 5).getTotal());
        assertEquals(2.5, days.getAverage(), 1e-9);
        // Only the one value inside the series is counted, both in its category and in the
        // histogram made from the series.
        assertEquals(1, days.toHistogram().getTotal());
        HistogramList list = new HistogramList();
        list.addAll(days);
        assertEquals(3, list.size());
    }
}
