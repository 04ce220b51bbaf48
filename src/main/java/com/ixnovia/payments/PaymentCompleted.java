package com.ixnovia.payments;

/**
 Callback run for a payment once it has been processed.
 */
public interface PaymentCompleted
{
	/**
	 * The processed payment is passed in, so its transaction ID can be read there.
	 */
	void exec(Payment payment) throws Exception;
}
