/*
 * Reads a CSV contacts file character by character into RalnoVoContact objects. load feeds each
 * character to ReceiveByte, a small state machine that tracks quoting, splits fields on commas and
 * emits each row of 25 fields to ConvertLineToContact. That consumer keeps the first row as the
 * header and maps each later row by position onto contact fields, passing each value through
 * Nullifier.nullify. Rows are delivered synchronously during accept, so the consumer's contacts
 * list is complete when load returns it.
 */
package com.ralnovo;

import com.ixnovia.apputils.Nullifier;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

public class RalnoVoContactsDecoder
{
	public List<RalnoVoContact> load(File f) throws Exception
	{
		ConvertLineToContact toContacts = new ConvertLineToContact();
		// Twenty-five fields per row matches the 25 columns ConvertLineToContact reads, with Id
		// last.
		ReceiveByte receiver = new ReceiveByte(toContacts, 25);
	    // FileReader decodes with the platform default charset, so each read yields one char
	    // rather than a raw byte.
	    FileReader fr = new FileReader(f);
	    try
	    {
		    // Read characters one at a time and feed them to the CSV state machine
	    	for (int b = fr.read(); b != -1; b = fr.read())
		    {
		    	receiver.accept(b);
		    }
		    // Ends a last row that has no newline of its own.
		    receiver.accept('\n');
	    }
	    finally
	    {
	      fr.close();
	    }
	    return toContacts.contacts;
	}
	
	static class ConvertLineToContact implements Consumer<List<String>>
	{
		public final List<RalnoVoContact> contacts = new ArrayList<RalnoVoContact>();
		private List<String> header = null;
		
		@Override
		public void accept(List<String> t)
		{
			// The first complete row is taken as the header and is not used for mapping, because
			// column order is fixed by position, not by header names.
			if (this.header == null)
			{
				this.header = t;
			}
			else
			{
				// A row with fewer than 25 values makes t.get throw, which ends load with no
				// result.
				int i = 0;
				RalnoVoContact contact = new RalnoVoContact();
				contact.Code = Nullifier.nullify(t.get(i++));
				contact.First_Name = Nullifier.nullify(t.get(i++));
				contact.Last_Name = Nullifier.nullify(t.get(i++));
				contact.Company = Nullifier.nullify(t.get(i++));
				contact.Business_Type = Nullifier.nullify(t.get(i++));
				contact.Lead_Source = Nullifier.nullify(t.get(i++));
				contact.Email = Nullifier.nullify(t.get(i++));
				contact.Address.addressLine1 = Nullifier.nullify(t.get(i++));
				contact.Address.addressLine2 = Nullifier.nullify(t.get(i++));
				contact.Address.city = Nullifier.nullify(t.get(i++));
				contact.Address.state = Nullifier.nullify(t.get(i++));
				contact.Address.postcode = Nullifier.nullify(t.get(i++));
				contact.Phone = Nullifier.nullify(t.get(i++));
				contact.Mobile = Nullifier.nullify(t.get(i++));
				contact.Fax = Nullifier.nullify(t.get(i++));
				contact.Website = Nullifier.nullify(t.get(i++));
				contact.Mailing.addressLine1 = Nullifier.nullify(t.get(i++));
				contact.Mailing.addressLine2 = Nullifier.nullify(t.get(i++));
				contact.Mailing.city = Nullifier.nullify(t.get(i++));
				contact.Mailing.state = Nullifier.nullify(t.get(i++));
				contact.Mailing.postcode = Nullifier.nullify(t.get(i++));
				contact.Notes = Nullifier.nullify(t.get(i++));
				contact.Billing_Client_Code = Nullifier.nullify(t.get(i++));
				contact.Billing_Client_Name = Nullifier.nullify(t.get(i++));
				// Id is the 25th column and must parse as a long, once the carriage return of a
				// CRLF line end is trimmed; otherwise the exception ends load with no result.
				contact.Id = Long.parseLong(t.get(i++).trim());
				this.contacts.add(contact);
			}
		}
	}
	
	enum CurrentFieldStateEnum {none, openfield}
	/**
	 * Buffers one field's characters as ints, and toString casts each one back to char.
	 */
	static class DelimitedField
	{
		List<Integer> bytes = new ArrayList<Integer>();
		public void clear()
		{
			this.bytes.clear();
		}
		@Override
		public String toString()
		{
			StringBuilder result = new StringBuilder();
			for (int i : this.bytes) {result.append((char)i);}
			return result.toString();
		}
	}
	static class ReceiveByte implements IntConsumer
	{
		/**
		 * none means outside quotes, and openfield means inside a quoted field, where commas are
		 * kept as data.
		 */
		private CurrentFieldStateEnum currentState = CurrentFieldStateEnum.none;
		DelimitedField currentField = new DelimitedField();
		/**
		 * The same list object is passed to the receiver on every emission and is cleared right
		 * after, so a receiver sees its contents only during its accept call.
		 */
		List<String> currentLine = new ArrayList<String>();
		final Consumer<List<String>> receiver;
		public final int fields_per_line;
		ReceiveByte(Consumer<List<String>> r, int fields_per_line)
		{
			this.receiver = r;
			this.fields_per_line = fields_per_line;
		}
		@Override
		public void accept(int value)
		{
			switch (value)
			{
			// Quotes toggle the state and are dropped, so a doubled quote inside a quoted field
			// vanishes: "a""b" gives ab.
			case 34: // quote
				if (this.currentState == CurrentFieldStateEnum.none) {this.currentState = CurrentFieldStateEnum.openfield;}
				else if (this.currentState == CurrentFieldStateEnum.openfield) {this.currentState = CurrentFieldStateEnum.none;}
				break;
			// An unquoted comma closes the field, and if that makes 25 fields the row is emitted
			// at once.
			case 44: // comma
				if (this.currentState == CurrentFieldStateEnum.none)
				{
					this.currentLine.add(this.currentField.toString());
					this.currentField.clear();
					if (this.currentLine.size() == this.fields_per_line) {this.receiver.accept(this.currentLine);this.currentLine.clear();}
				}
				else {this.currentField.bytes.add(value);}
				break;
			// A newline ends the row only when exactly 24 fields are already closed, whatever the
			// quote state. Any other newline becomes field data, so a short row runs on into the
			// next.
			case 10: // newline
				if (this.currentLine.size() == this.fields_per_line - 1)
				{
					this.currentLine.add(this.currentField.toString());
					this.currentField.clear();
					this.receiver.accept(this.currentLine);
					this.currentLine.clear();
				}
				else {this.currentField.bytes.add(value);}
				break;
			default:
				this.currentField.bytes.add(value);
				break;
			}
		}
		
	}
}
