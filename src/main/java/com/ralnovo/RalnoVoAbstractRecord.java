package com.ralnovo;

public abstract class RalnoVoAbstractRecord
{
	public long Id; 
	public long created;
	public long modified; 
	public boolean deleted;
	
	/**
	 * This is the sort key for SortRalnoVoRecordByTime; subclasses override it to use their own
	 * timestamp.
	 */
	public long getTime()
	{
		return this.created;
	}
	
}
