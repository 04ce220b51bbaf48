/*
 * Derives a storm's category from its advisory title. fromTitle returns the first constant whose
 * term the title contains, so Major Hurricane is matched before Hurricane; it returns TYPE_NA when
 * no term occurs.
 */
package gov.priretec.nhc;

public enum HurricaneAdvisoryType
{
	TYPE_NA("?"),
	TYPE_MAJOR_HURRICANE("Major Hurricane"),
	TYPE_HURRICANE("Hurricane"),
	TYPE_TROPICAL_STORM("Tropical Storm"),
	TYPE_TROPICAL_DEPRESSION("Tropical Depression");

	private final String termUsed;

	HurricaneAdvisoryType(String termUsed)
	{
		this.termUsed = termUsed;
	}

	public static HurricaneAdvisoryType fromTitle(String title)
	{
		for (HurricaneAdvisoryType t : HurricaneAdvisoryType.values())
			if (title.indexOf(t.termUsed) > -1)
				return t;
		return TYPE_NA;
	}
	
	public String getName()
	{
		return termUsed;
	}
	
	public int getIndex()
	{
		return ordinal();
	}
}
