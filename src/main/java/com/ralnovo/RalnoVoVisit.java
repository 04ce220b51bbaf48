/*
 * A visit record spanning startTime to endTime and sorted by start time. Its toString shows the
 * span in whole minutes.
 */
package com.ralnovo;

public class RalnoVoVisit extends RalnoVoAbstractRecord
/*	"id": 24426626,
      "created": 1516671177000,
      "modified": 1516671187000,
      "account_id": 991,
      "Job_OID": 25448988,
      "deleted": 0,
      "label": "Test Red Note",
      "details": null,
      "startTime": 1516671049000,
      "endTime": 1516671105000,
      "user": null
      */
{
	@Override
	public String toString()
	{
		return this.Id+" "+this.job_id+" ["+this.getDurationMinutes()+" mins] "+this.label+(this.details != null ? (": "+this.details) : "");
	}
	@Override
	public long getTime() {return this.startTime;}
	/**
	 * Negative if endTime precedes startTime.
	 */
	public long getDuration() {return this.endTime - this.startTime;}
	public long job_id;
	public long startTime;
	public long endTime;
	public String label;
	public String details;
	public long user_id;
	/**
	 * Integer division truncates: 59,999 ms gives 0 minutes and 90,000 ms gives 1.
	 */
	public long getDurationMinutes() {return this.getDuration() / 60000;}
}
