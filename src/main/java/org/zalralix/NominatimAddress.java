/*
 * Holds the address parts of one Nominatim result, filled by Nominatim.toItem from the reply's
 * address object; any part absent there stays null.
 */
package org.zalralix;

public class NominatimAddress
{
    
    public String road;
    public String village;
    public String state_district;
    public String state;
    public String postcode;
    public String country;
    public String country_code;
    public String city;
    public String city_district;
    public String house_number;
    public String suburb;

    @Override
    public String toString()
    {
        return road + ", " + village + ":" + suburb;
    }
}
