package com.ralnovo;

import java.util.Map;

/**
 * Statuses are grouped by type, and RalnoVoJobStatusList.getFromType filters on it.
 */
public class RalnoVoJobStatus extends RalnoVoAbstractRecord
/*
"statuses": [
      {
        "label": "to be quoted",
        "type": 1,
        "default": 0,
        "id": 47100691,
        "created": 1537584162000,
        "modified": 1537584162000,
        "account_id": 1496196553,
        "deleted": 0
      },
      
      {
        "label": "New",
        "type": 2,
        "default": 1,
        "id": 1,
        "created": 1520373099000,
        "modified": 1520373099000,
        "account_id": 1496196553,
        "deleted": 0,
        "account": {}
      }
*/
{
	public Map account;
	
	public long type;
	public String label;
	/**
	 * Leading underscore because default is a Java keyword.
	 */
	public boolean _default;

	@Override
	public String toString()
	{
		return this.Id+" "+this.type+" "+this.label+(this.deleted?" DELETED":"");
	}
}
