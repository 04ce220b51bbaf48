package com.ixnovia.payments;

/**
 A single item of a payment. This includes the organization id, the user id (who the money is
 for), the object that the user actually paid for (hence, the caller) defined by the program name,
 the object type that the user paid for, and the object id. And the value.
 */
public class Payable
{
	private final Payment parent;
	private final long userID;
	private final String callingProgramObjectTypeID;
	private final String callingProgramObjectID;
	private final int valueCents;

	/**
	 * Org ID and calling program come from the parent, so they always match it. The type ID is
	 * lowercased, so "Task" and "task" are stored the same way. A null type throws.
	 */
	@SuppressWarnings("ConstructorWithTooManyParameters")
	protected Payable(Payment parent, long userID, String programObjectType, String callerObjID, int valueCents)
	{
		this.parent = parent;
		this.userID = userID;
		this.callingProgramObjectTypeID = programObjectType.toLowerCase();
		this.callingProgramObjectID = callerObjID;
		this.valueCents = valueCents;
	}

	public long getOrgID()
	{
		return parent.getOrgID();
	}

	public long getUserID()
	{
		return userID;
	}

	public String getCallingProgram()
	{
		return parent.getCallingProgram();
	}

	public String getCallingProgramObjectID()
	{
		return callingProgramObjectID;
	}

	public String getCallingProgramTypeID()
	{
		return callingProgramObjectTypeID;
	}

	/**
	 * Whole cents, so 1250 means 12.50.
	 */
	public int getCallerValueCents()
	{
		return valueCents;
	}

	/**
	 Returns the (optional) payment service transaction ID of the parent payment. It may be null.
	 */
	public String getPaymentServiceTxnID()
	{
		return parent.getPaymentServiceTxnID();
	}
}
