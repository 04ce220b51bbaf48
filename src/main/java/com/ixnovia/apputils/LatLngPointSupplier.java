package com.ixnovia.apputils;

/**
 * It's a supplier that generates a {@link LatLngPoint}
 */
public interface LatLngPointSupplier {
    /**
     * This is the only abstract method, so a lambda or method reference can implement the
     * interface.
     */
    public LatLngPoint getLatLngPoint();
}
