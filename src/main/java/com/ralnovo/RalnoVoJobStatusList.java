/*
 * Job status list with an Id lookup that returns null when absent, and filters that return new
 * lists of undeleted statuses or of statuses with one type value.
 */
package com.ralnovo;

import java.util.ArrayList;

public class RalnoVoJobStatusList extends ArrayList<RalnoVoJobStatus>
{
	private static final long serialVersionUID = 1L;
	public RalnoVoJobStatus getFromID(long ID)
	{
		for (RalnoVoJobStatus s : this) {if (s.Id == ID) {return s;}}
		return null;
	}
	public RalnoVoJobStatusList getNotDeleted()
	{
		RalnoVoJobStatusList result = new RalnoVoJobStatusList();
		for (RalnoVoJobStatus j : this) {if (j.deleted == false) {result.add(j);}}
		return result;
	}
	public RalnoVoJobStatusList getFromType(long typeID)
	{
		RalnoVoJobStatusList result = new RalnoVoJobStatusList();
		for (RalnoVoJobStatus s : this) {if (s.type == typeID) {result.add(s);}}
		return result;
	}
}
