/*
 * Checked exception that pairs a numeric error code with its message. toString shows both,
 * printing an empty message when it is null.
 */
package com.norbelor.pay;

public class PaySdkException extends Exception {
    private int code;

    public PaySdkException(int i, String s) {
        super(s);
        code = i;
    }

    @Override
    public String toString() {
        String s = getMessage();
        if (s == null)
            s = "";
        return (new StringBuilder()).append("PaySdkException{Code=").append(code).append(";Message=").append(s).append("}").toString();
    }

    public int getCode() {
        return code;
    }
}
