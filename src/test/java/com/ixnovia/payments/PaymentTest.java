/*
 * Checks how a payment keeps payables per user, kind and reference, using a subclass whose execute
 * does nothing and whose organisation check accepts any user.
 */
package com.ixnovia.payments;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PaymentTest {

    @Test
    void keepsEachUsersPayables() throws Exception {
        Payment payment = new Payment(1, "Task Runner") {
            public String execute(PaymentCompleted callback) {
                return null;
            }

            protected void assertUserInOrganization(long userID) {
            }
        };
        payment.addPayable(7, "task", "42", 500);
        payment.addPayable(8, "task", "42", 300);
        payment.addPayable(7, "invoice", "42", 200);
        // This matches the first entry apart from the case of "task". A count of three and a total
        // of 600 + 300 + 200 = 1100 show that it replaces the 500 entry rather than being added to
        // it.
        payment.addPayable(7, "Task", "42", 600);
        assertEquals(3, payment.getPayables().size());
        assertEquals(1100, payment.getPayables().stream().mapToInt(p -> p.getCallerValueCents()).sum());
    }
}
