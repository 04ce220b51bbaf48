/*
 * A contact list with a linear lookup by Id that returns null when absent.
 */
package com.ralnovo;

import java.util.ArrayList;

public class RalnoVoContactList extends ArrayList<RalnoVoContact>
{
	private static final long serialVersionUID = 1L;
	public RalnoVoContact getFromID(long Id)
	{
		for (RalnoVoContact c : this) {if (c.Id == Id) {return c;}}
		return null;
	}
}
