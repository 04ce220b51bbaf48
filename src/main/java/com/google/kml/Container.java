/*
 * Ordered collection of child features that also keeps side lists of its Placemark and Container
 * children. addFeature fills the ordered list and the matching side list in one step.
 * Document.getAllPlacemarks reads the side lists, while counting, index lookup and iteration use
 * the full ordered list.
 */
package com.google.kml;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class Container extends Feature implements Iterable<Feature>
{
    private final List<Feature> objects = new ArrayList<Feature>();
    protected final List<Placemark> placemarks = new ArrayList<Placemark>();
    protected final List<Container> containers = new ArrayList<Container>();
    
    public Container()
    {
    }

    public int numberOfFeatures()
    {
        return this.objects.size();
    }

    public Feature getFeature(int index)
    {
        return this.objects.get(index);
    }

    /**
     * A feature that is neither a Placemark nor a Container is stored only in the ordered list.
     */
    public void addFeature(Feature object)
    {
        this.objects.add(object);
        if (object instanceof Placemark)
            this.placemarks.add((Placemark) object);
        else if (object instanceof Container)
            this.containers.add((Container) object);
    }

    @Override
    final public Iterator<Feature> iterator()
    {
        return this.objects.iterator();
    }

    /**
     * The container itself is passed to the Placemark constructor, and the placemark is registered
     * through addFeature, so it also lands in the placemark side list.
     */
    public Placemark addPlacemark()
    {
        Placemark result = new Placemark(this);
        this.addFeature(result);
        return result;
    }

    /**
     * When addLookAt is true, the new LookAt gets the same latitude and longitude as the point and
     * keeps defaults for everything else.
     */
    public Placemark addPlacemarkPoint(String ID, double lat, double lng, String name, String desc, String styleUrl, boolean addLookAt)
    {
        Placemark result = this.addPlacemark();
        result.id = ID;
        result.styleUrl = styleUrl;
        result.name = name;
        result.description = desc;
        result.setPoint(lat, lng);
        if (addLookAt)
        {
            result.lookAt = new LookAt();
            result.lookAt.coordinate.latitude = lat;
            result.lookAt.coordinate.longitude = lng;
        }
        return result;
    }
}
