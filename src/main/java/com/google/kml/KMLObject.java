package com.google.kml;

/**
 * Base class for all KML Objects.
 */
public class KMLObject
{
    /**
     * Identifier of this object.
     */
    public String id;
}
