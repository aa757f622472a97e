/*
 * Stand-in for the AWS SDK's com.amazonaws.auth.BasicSessionCredentials: the temporary key, secret
 * and session token an upload is signed with.
 */
package com.amazonaws.auth;

public class BasicSessionCredentials {
    private final String accessKeyId;
    private final String secretKey;
    private final String sessionToken;

    public BasicSessionCredentials(String accessKeyId, String secretKey, String sessionToken) {
        this.accessKeyId = accessKeyId;
        this.secretKey = secretKey;
        this.sessionToken = sessionToken;
    }

    public String getAWSAccessKeyId() {
        return accessKeyId;
    }

    public String getAWSSecretKey() {
        return secretKey;
    }

    public String getSessionToken() {
        return sessionToken;
    }
}
