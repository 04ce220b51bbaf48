/*
 * Finds payments made to an organization within a time range, or by transaction ID.
 */
package com.ixnovia.payments;

import java.util.Collection;

public interface PaymentSearch
{
	Collection<Payment> getPaymentsMadeToOrganization(long orgID, long minTime, long maxTime) throws Exception;

	Payment getPaymentFromTxnID(String txnID) throws Exception;
}
