/*
 * Checked exception that carries the BillingResult of a failed billing step.
 */
package com.norbelor.pay.iab.billing;

public class BillingException extends Exception {

    BillingResult result;

    public BillingException(int response, String message) {
        this(new BillingResult(response, message));
    }

    public BillingException(BillingResult r) {
        this(r, null);
    }

    /**
     * Every constructor ends here, so the result's message becomes the exception message, and a
     * null result fails before result is set.
     */
    public BillingException(BillingResult r, Exception cause) {
        super(r.getMessage(), cause);
        result = r;
    }

    public BillingException(int response, String message, Exception cause) {
        this(new BillingResult(response, message), cause);
    }

    public BillingResult getResult() {
        return this.result;
    }
}
