/*
 * A job list with in-place sorts by start time or numeric reference, an Id lookup, filters into
 * new lists by deletion flag or creation time, and extraction of job and client IDs.
 */
package com.ralnovo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class RalnoVoJobList extends ArrayList<RalnoVoJob>
{
	static class SortRalnoVoRecordByReference implements Comparator<RalnoVoJob>
	{
		@Override
		public int compare(RalnoVoJob o1, RalnoVoJob o2)
		{
			int r1 = o1.getReference();
			int r2 = o2.getReference();
			// Ranks jobs by parsed reference. Unparseable references count as 0, so they come
			// before positive references.
			return r1 - r2;
		}
		
	}
	private static final long serialVersionUID = 1L;
	public RalnoVoJobList sortByTime()
	{
		this.sort(new SortRalnoVoRecordByTime());
		return this;
	}
	public RalnoVoJobList sortByReference()
	{
		this.sort(new SortRalnoVoRecordByReference());
		return this;
	}
	public RalnoVoJob getFromID(long id)
	{
		for (RalnoVoJob job : this)
		{
			if (job.Id == id) {return job;}
		}
		return null;
	}
	public RalnoVoJobList getDeleted()
	{
		RalnoVoJobList result = new RalnoVoJobList();
		for (RalnoVoJob j : this) {if (j.deleted) {result.add(j);}}
		return result;
	}
	public RalnoVoJobList getNotDeleted()
	{
		RalnoVoJobList result = new RalnoVoJobList();
		for (RalnoVoJob j : this) {if (j.deleted == false) {result.add(j);}}
		return result;
	}
	/**
	 * Boxes the IDs into a list first, then unboxes them into an array in list order.
	 */
	public long[] getIDs()
	{
		List<Long> ids = new ArrayList<Long>();
		for (RalnoVoJob j : this) {ids.add(j.Id);}
		long[] result = new long[ids.size()];
		for (int i = 0; i < ids.size(); i++) {result[i] = (long)ids.get(i);}
		return result;
	}
	public RalnoVoJobList getCreatedAfter(long date)
	{
		RalnoVoJobList result = new RalnoVoJobList();
		for (RalnoVoJob j : this)
		{
			// Inclusive bound, so a job created exactly at date is kept.
			if (j.created >= date) {result.add(j);}
		}
		return result;
	}
	/**
	 * Distinct client Ids via a HashSet, so the array has no duplicates and follows no sorted
	 * order. Jobs whose client was never filled all share the default Id of 0.
	 */
	public long[] getClientIDs()
	{
		HashSet<Long> ids = new HashSet<Long>();
		for (RalnoVoJob j : this)
		{
			ids.add(j.client.Id);
		}
		long[] result = new long[ids.size()];
		int i = 0;
		for (long id : ids) {result[i++] = id;}
		return result;
	}
}
