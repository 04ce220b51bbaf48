package com.ralnovo;

/**
 * Its getTime returns modified, so time sorts order files by last change.
 */
public class RalnoVoFile extends RalnoVoAbstractRecord
{
	@Override
	public String toString()
	{
		return this.name+" "+this.byteCount;
	}
/*			"note": {
      "Id": 2460041,
      "created": 1506493086000,
      "modified": 1506493110000,
      "deleted": 0,
      "account_id": 991,
      "time": 1506493077000,
      "description": "Endpoint A",
      "visit": 30507443,
      "job_id": 27639572,
      "user_id": 766774
}*/
	@Override
	public long getTime() {return this.modified;}
	public String name;
	public long type;
	public int byteCount;
	public String url;
	/**
	 * The owning note is held inline; RalnoVoFileList.getForNote matches on its Id.
	 */
	public final RalnoVoNote note = new RalnoVoNote();

}
