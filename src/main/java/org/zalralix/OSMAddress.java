/*
 * Reads the addr:* tags of a wrapped OSMRecord as street, house number, city, suburb, state and
 * postcode; each getter queries the record's tags on every call and nothing is cached.
 */
package org.zalralix;

public class OSMAddress
{

    private final OSMRecord osmrecord;

    public OSMAddress(OSMRecord r)
    {
        this.osmrecord = r;
    }

    public String getStreet()
    {
        return this.osmrecord.getTags().getValue("addr:street");
    }

    public String getHouseNumber()
    {
        return this.osmrecord.getTags().getValue("addr:housenumber");
    }

    public String getCity()
    {
        return this.osmrecord.getTags().getValue("addr:city");
    }

    public String getSuburb()
    {
        return this.osmrecord.getTags().getValue("addr:suburb");
    }

    public String getState()
    {
        return this.osmrecord.getTags().getValue("addr:state");
    }

    public String getPostCode()
    {
        return this.osmrecord.getTags().getValue("addr:postcode");
    }

}
