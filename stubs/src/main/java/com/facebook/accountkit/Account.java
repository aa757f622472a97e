/*
 * Stand-in for Account Kit's com.facebook.accountkit.Account: a verified email or phone number.
 */
package com.facebook.accountkit;

/**
 * Holds an account id with its phone number or email.
 */
public final class Account {
    private final String id;
    private final PhoneNumber phoneNumber;
    private final String email;

    public Account(String id, PhoneNumber phoneNumber, String email) {
        this.id = id;
        this.phoneNumber = phoneNumber;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }

    public String getEmail() {
        return email;
    }
}
