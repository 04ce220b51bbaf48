/*
 * A list of charges with helpers that filter by deletion flag or job, look up by Id and extract
 * IDs. The filters return new lists, while sortByTime reorders this list in place and returns it
 * for chaining.
 */
package com.ralnovo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class RalnoVoChargeList extends ArrayList<RalnoVoCharge>
{
	private static final long serialVersionUID = 1L;
	public RalnoVoChargeList sortByTime()
	{
		this.sort(new SortRalnoVoRecordByTime());
		return this;
	}
	public RalnoVoChargeList getNotDeleted()
	{
		RalnoVoChargeList result = new RalnoVoChargeList();
		for (RalnoVoCharge j : this) {if (j.deleted == false) {result.add(j);}}
		return result;
	}
	public RalnoVoCharge getCharge(long ID)
	{
		// Linear scan that returns the first match, or null when no charge has that Id.
		for (RalnoVoCharge n : this) {if (n.Id == ID) {return n;}}
		return null;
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
	/**
	 * Gathers distinct job IDs in a HashSet, then copies and sorts them ascending, so jobs 7, 3, 7
	 * yield [3, 7].
	 */
	public Collection<Long> getJobIDs()
	{
		Set<Long> result = new HashSet<Long>();
		for (RalnoVoCharge n : this) 
		{
			result.add(n.job_id);
		}
		ArrayList<Long> sorted = new ArrayList<Long>();
		sorted.addAll(result);
		Collections.sort(sorted);
		return sorted;
	}
	public RalnoVoChargeList getForJob(long jobid)
	{
		RalnoVoChargeList result = new RalnoVoChargeList();
		for (RalnoVoCharge n : this) 
		{
			if (n.job_id == jobid) {result.add(n);}
		}
		return result;
	}
}
