/*
 * A visit list with an in-place newest-first sort by start time, a filter into a new list of
 * undeleted visits, and an array of Ids in list order.
 */
package com.ralnovo;

import java.util.ArrayList;

public class RalnoVoVisitList extends ArrayList<RalnoVoVisit>
{
	private static final long serialVersionUID = 1L;
	public RalnoVoVisitList sortByTime()
	{
		this.sort(new SortRalnoVoRecordByTime());
		return this;
	}
	public RalnoVoVisitList getNotDeleted()
	{
		RalnoVoVisitList result = new RalnoVoVisitList();
		for (RalnoVoVisit j : this) {if (j.deleted == false) {result.add(j);}}
		return result;
	}
	public long[] toIDArray()
	{
		long[] result = new long[this.size()];
		for (int i = 0; i < this.size(); i++) 
		{
			result[i] = this.get(i).Id;
		}
		return result;
	}
}
