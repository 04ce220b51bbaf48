/*
 * Top-level container that also holds the style and schema lists; folders and placemarks go
 * through Container's feature lists.
 */
package com.google.kml;

import java.util.ArrayList;
import java.util.List;

public class Document extends Container
{
    // The style collection
    public final List<Style> styles = new ArrayList<Style>();

    public int numberOfStyles()
    {
        return this.styles.size();
    }

    public Style getStyle(int index)
    {
        return this.styles.get(index);
    }

    public void addStyle(Style object)
    {
        this.styles.add(object);
    }

    // The schema collection
    public final List<Schema> schema = new ArrayList<Schema>();

    public Folder addFolder(String name)
    {
        Folder result = new Folder();
        result.name = name;
        super.addFeature(result);
        return result;
    }

    /**
     * Copies this document's own placemarks, then those of each direct child container in
     * insertion order. Containers nested inside those children are not visited, so a Folder inside
     * a Folder contributes nothing.
     */
    public List<Placemark> getAllPlacemarks()
    {
        ArrayList<Placemark> result = new ArrayList<Placemark>();
        result.addAll(this.placemarks);
        for (Container c : this.containers)
        {
            result.addAll(c.placemarks);
        }
        return result;
    }
}
