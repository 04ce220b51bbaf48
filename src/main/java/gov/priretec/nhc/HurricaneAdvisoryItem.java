/*
 * One entry of an advisory feed. Its type is inferred from its title, and that type decides
 * whether the description is returned as issue text or as a graphics block.
 */
package gov.priretec.nhc;

public class HurricaneAdvisoryItem
{
    private HurricaneAdvisoryItemType itemType = HurricaneAdvisoryItemType.TYPE_NA;
    private String id;
    private String title;
    private String link;
    private String description;

    public void setAll(String title, String link, String desc)
    {
        this.title = title;
        this.link = link;
        this.description = desc;

        itemType = HurricaneAdvisoryItemType.fromTitle(title);

        try
        {
            // The ID is whatever follows "Number" and one more character, so "Advisory Number 12"
            // gives "12"; if the title ends too early, the exception is swallowed and the ID stays
            // null.
            int d = title.indexOf("Number");
            if (d > -1)
                id = title.substring(d + 7);
        }
        catch (Exception e)
        {
        }
    }

    public String getTitle()
    {
        return title;
    }

    public String getAdvisoryId()
    {
        return id;
    }

    public String getLink()
    {
        return link;
    }

    public String getIssued()
    {
        return itemType.descriptionContainsAdvisoryTimeOrHTMLData ? description : null;
    }

    public String getGraphicsBlock()
    {
        return itemType.descriptionContainsAdvisoryTimeOrHTMLData ? null : description;
    }

    public HurricaneAdvisoryItemType getItemType()
    {
        return itemType;
    }

    @Override
    public String toString()
    {
        return itemType + " " + getTitle();
    }
}
