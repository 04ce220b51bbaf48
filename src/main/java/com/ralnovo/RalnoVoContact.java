/*
 * A contact record with name, company, phone and web fields. Its street and mailing addresses are
 * final objects created with the contact, so they are never null.
 */
package com.ralnovo;

public class RalnoVoContact extends RalnoVoAbstractRecord
{
	@Override
	public String toString()
	{
		return "["+this.Id+"] "+this.First_Name+" "+this.Last_Name+" "+this.Email;
	}
	public RalnoVoContact()
	{
		
	}
	
	public String Code;
	public String First_Name;
	public String Last_Name;
	public String Company;
	public String Business_Type;
	public String Lead_Source;
	public String Email;
	public final RalnoVoJobAddress Address = new RalnoVoJobAddress();
	public String Phone;
	public String Mobile;
	public String Fax;
	public String Website;
	public final RalnoVoJobAddress Mailing = new RalnoVoJobAddress();
	public String Notes;
	public String Billing_Client_Code;
	public String Billing_Client_Name;
	
	/**
	 * These two accessors read the first and second lines of the mailing address.
	 */
	public String Mailing_Address(){return this.Mailing.addressLine1;}
	public String Mailing_Suburb(){return this.Mailing.addressLine2;}

	
}
