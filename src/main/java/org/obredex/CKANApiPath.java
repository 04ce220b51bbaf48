/*
 * toString gives host + "/api/action/" + actionID; apiKey is not part of it.
 */
package org.obredex;

public class CKANApiPath
{
	public String apiKey=null;
	public String host="http://yourhost";
	public String actionID="resource_update";
	
	@Override
	public String toString()
	{	return(host + "/api/action/" + actionID);
	}
}
