package com.ixnovia.payments;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class Payment
{
	private final long orgID;
	private final String callingProgramID;
	protected String paymentServiceTxnID;

	public Payment(long orgID, String callingProgramID)
	{
		this.orgID = orgID;
		// Lowercased with spaces turned into underscores, so "Task Runner" becomes "task_runner".
		// A null ID throws.
		this.callingProgramID = callingProgramID.toLowerCase().replace(' ', '_');
	}

	public long getOrgID()
	{
		return orgID;
	}

	public String getCallingProgram()
	{
		return callingProgramID;
	}

	// TODO: validation that user objects exist too
	private final Map<String, Payable> payables = new HashMap<>();

	public Payable addPayable(long userID, String objectType, String objectID, int valueCents) throws Exception
	{
		// The check runs first, so a payable for a user who fails it is never added.
		assertUserInOrganization(userID);
		Payable result = new Payable(this, userID, objectType, objectID, valueCents);
		// Keyed by user, object type (in any case) and object ID, so adding the same object for
		// the same user again replaces the earlier payable.
		payables.put(userID + "/" + objectType.toLowerCase() + "/" + objectID, result);
		return result;
	}

	public Collection<Payable> getPayables()
	{
		// This is a view of the map and not a copy, and its order is not defined.
		return payables.values();
	}

	/**
	 This has to be implemented by the child class, and will execute based on the type
	 (i.e. task execution, credit card, etc).
	 @param callback Optional code to run within the service executor.
	 @return The internal payment web service transaction ID (for storage by the requestor -
	 obtainable via {@link #getPaymentServiceTxnID()}).
	 */
	public abstract String execute(PaymentCompleted callback) throws Exception;

	protected abstract void assertUserInOrganization(long userID) throws Exception;

	public String getPaymentServiceTxnID()
	{
		return paymentServiceTxnID;
	}
}
