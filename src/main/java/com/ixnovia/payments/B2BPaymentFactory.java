/*
 * Creates, reverses and searches payments; init receives an untyped configuration object, and
 * every operation may throw a checked exception.
 */
package com.ixnovia.payments;

public interface B2BPaymentFactory
{
	String getVersion();

	void init(Object config) throws Exception;

	Payment createPayment(long orgID, String callingProgramID) throws Exception;

	Payment reversePayment(String paymentServiceTxnID, String callingProgramID, PaymentCompleted callback) throws Exception;

	PaymentSearch createSearch() throws Exception;
}
