/*
 * An address whose toString joins the parts left non-null by Nullifier.nullify.
 */
package com.ralnovo;

import com.ixnovia.apputils.LatLngPoint;
import com.ixnovia.apputils.Nullifier;

public class RalnoVoJobAddress
{
	public String addressLine1;
	public String addressLine2;
	public String city;
	public String state;
	public String postcode;
	public final LatLngPoint latitude_longitude = new LatLngPoint();
	@Override
	public String toString()
	{
		StringBuilder result = new StringBuilder();
		this.append(result, null, this.addressLine1);
		this.append(result, ", ", this.addressLine2);
		this.append(result, ", ", this.city);
		this.append(result, ", ", this.state);
		this.append(result, " ", this.postcode);
		return result.toString();
	}
	/**
	 * Skips a part entirely when nullify returns null, adding the delimiter only before a kept
	 * value; all parts present give "line1, line2, city, state postcode".
	 */
	private void append(StringBuilder result, String delim, String value)
	{
		value = Nullifier.nullify(value);
		if (value == null) {return;}
		if (delim != null) {result.append(delim);}
		result.append(value);
	}
}
