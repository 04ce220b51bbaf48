/*
 * Names the two supported ocean basins; id is the short code put into feed file names.
 */
package gov.priretec.nhc;

public enum HurricaneAdvisoryBasin
{
    ATLANTIC("Atlantic", "at"), EASTERN_PACIFIC("Eastern Pacific", "ep");

    public final String name;
    public final String id;

    HurricaneAdvisoryBasin(String name, String id)
    {
        this.name = name;
        this.id = id;
    }
}
