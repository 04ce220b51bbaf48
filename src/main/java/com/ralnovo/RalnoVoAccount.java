/*
 * A record type that adds only a company name to the shared record fields.
 */
package com.ralnovo;

public class RalnoVoAccount extends RalnoVoAbstractRecord
{
	public String companyName;
}
