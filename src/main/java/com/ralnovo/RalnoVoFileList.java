/*
 * Helpers for a list of files. sortByTime reorders the list in place by modified time, newest
 * first. getForNote and getNotDeleted return new lists filtered by the owning note's Id or by the
 * deletion flag.
 */
package com.ralnovo;

import java.util.ArrayList;

public class RalnoVoFileList extends ArrayList<RalnoVoFile>
{
	private static final long serialVersionUID = 1L;
	public RalnoVoFileList sortByTime()
	{
		this.sort(new SortRalnoVoRecordByTime());
		return this;
	}
	public RalnoVoFileList getForNote(long noteID)
	{
		RalnoVoFileList result = new RalnoVoFileList();
		for (RalnoVoFile d : this) {if (d.note.Id == noteID) {result.add(d);}}
		return result;
	}
	public RalnoVoFileList getNotDeleted()
	{
		RalnoVoFileList result = new RalnoVoFileList();
		for (RalnoVoFile j : this) {if (j.deleted == false) {result.add(j);}}
		return result;
	}
}
