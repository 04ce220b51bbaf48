/*
 * Computes an unpooled two-sample t statistic: the difference of the two means divided by
 * sqrt(s1²/n1 + s2²/n2). Means and standard deviations come from GeneralStats.generalStats, read
 * by the ordinal of the INDEX enum. If both deviations are zero, the denominator is zero and the
 * double division gives an infinite or NaN result.
 */
package com.ixnovia.math;

/**
 * Compute the T Test Score between two arrays
 */

public class TTest {

    public static double computeTScore(double[] arr1, double[] arr2) {
        double TScore = 0;
        double[] GENERAL_VALUES_1 = GeneralStats.generalStats(arr1);
        double[] GENERAL_VALUES_2 = GeneralStats.generalStats(arr2);
        double x1 = GENERAL_VALUES_1[GeneralStats.INDEX.AVG.ordinal()];
        double x2 = GENERAL_VALUES_2[GeneralStats.INDEX.AVG.ordinal()];
        double s1 = GENERAL_VALUES_1[GeneralStats.INDEX.STDDEV.ordinal()];
        double s2 = GENERAL_VALUES_2[GeneralStats.INDEX.STDDEV.ordinal()];

        TScore = (x1 - x2) / (Math.sqrt((s1 * s1) / arr1.length + (s2 * s2) / arr2.length));

        return TScore;
    }
}
