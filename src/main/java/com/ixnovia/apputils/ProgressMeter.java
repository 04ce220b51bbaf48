package com.ixnovia.apputils;

/**
 * interface to a progress meter
 **/
public interface ProgressMeter {
    void action(String action);

    void progress(long value);

    /**
     * Reports that the named action failed, with its exception.
     */
    void error(String action, Exception ex);
}
