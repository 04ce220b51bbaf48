package com.ralnovo;

public class RalnoVoNote extends RalnoVoAbstractRecord
/*{
      "Id": 26125354,
      "created": 1516671082000,
      "modified": 1516671082000,
      "deleted": 0,
      "account_id": 991,
      "time": 1516671042000,
      "description": "Test Red Note",
      "visit": 24312309,
      "job_id": 25448988,
      "user_id": 0
}*/
{
	@Override
	public String toString()
	{
		return this.Id +" "+this.time+" "+this.visit+" "+this.job_id+" "+this.user_id+" "+this.description;
	}
	
	/**
	 * Notes sort by their own time field, not by created.
	 */
	@Override
	public long getTime() {return this.time;}
	public long time;
	public String description;
	public String visit;
	public long job_id;
	public long user_id;
	
}
