/*
 * A note list with filters into new lists (not deleted, or time on or after a bound), an Id
 * lookup, an in-place newest-first sort by note time, and extraction of note IDs and distinct job
 * IDs.
 */
package com.ralnovo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class RalnoVoNoteList extends ArrayList<RalnoVoNote>
{
	private static final long serialVersionUID = 1L;
	public RalnoVoNoteList getNotDeleted()
	{
		RalnoVoNoteList result = new RalnoVoNoteList();
		for (RalnoVoNote j : this) {if (j.deleted == false) {result.add(j);}}
		return result;
	}
	public long[] toIDArray()
	{
		long[] noteIDs = new long[this.size()];
		for (int i = 0; i < this.size(); i++) 
		{
			noteIDs[i] = this.get(i).Id;
		}
		return noteIDs;
	}
	public RalnoVoNoteList sortByTime()
	{
		this.sort(new SortRalnoVoRecordByTime());
		return this;
	}
	/**
	 * Inclusive bound on the note's own time field, not its creation time.
	 */
	public RalnoVoNoteList getSince(long time)
	{
		RalnoVoNoteList result = new RalnoVoNoteList();
		for (RalnoVoNote n : this) {if (n.time >= time) {result.add(n);}}
		return result;
	}
	public RalnoVoNote getItem(long ID)
	{
		for (RalnoVoNote n : this) {if (n.Id == ID) {return n;}}
		return null;
	}
	/**
	 * Distinct job IDs, unordered, unlike RalnoVoChargeList.getJobIDs, which sorts them.
	 */
	public Collection<Long> getJobIDs()
	{
		Set<Long> result = new HashSet<Long>();
		for (RalnoVoNote n : this) {result.add(n.job_id);}
		return result;
	}
	/**
	 * Copies the distinct set from getJobIDs, so the array follows HashSet iteration order and is
	 * not sorted.
	 */
	public long[] getJobIDArray()
	{
		Collection<Long> ids = this.getJobIDs();
		long[] result = new long[ids.size()];
		int i = 0;
		for (long l : ids) {result[i++] = l;}
		return result;
	}

}
