/*
 * A job record with times, job number, reference, title and type, plus nested client, billing
 * client, address, status and count metadata, all created eagerly. It sorts by start time.
 */
package com.ralnovo;

import com.ixnovia.apputils.Nullifier;

public class RalnoVoJob extends RalnoVoAbstractRecord
{
	/**
	 * Per-job counts of related items, filled in place on the final metaData field.
	 */
	public static class RalnoVoJobMetadata
	{
		public int visitsCount;
		public int parcelsCount;
		public int documentsCount;
		public int timersCount;
		public int notesCount;
		public int partsCount;
		public int paymentsCount;
		public int unassignedVisitsCount;
		public int assignedVisitsCount;
		public int chargesCount;
	}
	public long startTime;
	public long endTime;
	public String jobNumber;
	/**
	 * Parses reference as an int. A null or non-numeric value such as "A12" throws inside the try
	 * and gives 0, so all such jobs rank together under SortRalnoVoRecordByReference.
	 */
	public int getReference()
	{
		try
		{
			return Integer.parseInt(this.reference);
		}
		catch(Exception ex)
		{
			return 0;
		}
	}
	public int priority;
	@Override
	public String toString()
	{
		return "["+this.Id+"] "+Nullifier.notNull(this.jobNumber)+" "+Nullifier.notNull(this.reference)+" "+this.type+" "+this.title+" "+this.startTime+" "+this.endTime
				+" "+this.address.latitude_longitude.toString();
	}
	@Override
	public long getTime() {return this.startTime;}
	public String reference;
	public String title;
	public String description;
	public String type;
	public final RalnoVoContact client = new RalnoVoContact();
	public final RalnoVoContact billingClient = new RalnoVoContact();
	public final RalnoVoJobAddress address = new RalnoVoJobAddress();
	public final RalnoVoJobStatus status = new RalnoVoJobStatus();
	public final RalnoVoJobMetadata metaData = new RalnoVoJobMetadata();
}
