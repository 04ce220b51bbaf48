/*
 * Classifies feed items by a term found in their title; the flag tells HurricaneAdvisoryItem
 * whether getIssued (true) or getGraphicsBlock (false) returns the description.
 */
package gov.priretec.nhc;

public enum HurricaneAdvisoryItemType
{
	TYPE_NA("?", true),
	
	TYPE_NOSTORM("No current", true),
	
	TYPE_PUBLIC_ADVISORY("Public Advisory", false),
	
	TYPE_PUBLIC_ADVISORY_ESP("Aviso Publico", true),
	
	TYPE_FORECAST_ADVISORY("Forecast Advisory", true),

	TYPE_FORECAST_DISCUSSION("Forecast Discussion", true),

	TYPE_WIND_SPEED_PROBABILITIES("Wind Speed Prob", true),

	TYPE_STORM_SURGE_GRAPHICS("Storm Surge Graphics", false),

	TYPE_GRAPHICS("Graphics", false),
	
	TYPE_SHP("(.shp)", true),
	
	TYPE_KMZ("(.kmz)", true),
	
	TYPE_LOCAL_STATEMENT("Local Statement", true);

	private final String termUsed;
	public final boolean descriptionContainsAdvisoryTimeOrHTMLData;
	
	HurricaneAdvisoryItemType(String termUsed, boolean descriptionContainsAdvisoryTimeOrHTMLData)
	{
		this.termUsed = termUsed;
		this.descriptionContainsAdvisoryTimeOrHTMLData = descriptionContainsAdvisoryTimeOrHTMLData;
    }

	public static HurricaneAdvisoryItemType fromTitle(String title)
	{
		// The first constant in declaration order whose term occurs wins, so the order matters:
		// any title containing "?" is TYPE_NA, and Storm Surge Graphics is checked before plain
		// Graphics.
		for (HurricaneAdvisoryItemType t : HurricaneAdvisoryItemType.values())
			if (title.indexOf(t.termUsed) > -1)
				return t;
		return TYPE_NA;
	}
}
