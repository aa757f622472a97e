/*
 * Stand-in for Account Kit's com.facebook.accountkit.PhoneNumber.
 */
package com.facebook.accountkit;

public final class PhoneNumber {
    private final String countryCode;
    private final String phoneNumber;

    public PhoneNumber(String countryCode, String phoneNumber) {
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getRawPhoneNumber() {
        return phoneNumber;
    }
}
