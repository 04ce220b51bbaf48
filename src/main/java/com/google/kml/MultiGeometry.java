/*
 * Groups several geometries as one; addGeometry appends in call order and also accepts duplicates
 * or nulls.
 */
package com.google.kml;

import java.util.ArrayList;
import java.util.List;

public class MultiGeometry extends Geometry
{
    public final List<Geometry> geometries = new ArrayList<Geometry>();

    public void addGeometry(Geometry geometry)
    {
        this.geometries.add(geometry);
    }
}
