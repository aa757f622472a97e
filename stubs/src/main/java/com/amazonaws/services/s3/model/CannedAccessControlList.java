/*
 * Stand-in for the AWS SDK's com.amazonaws.services.s3.model.CannedAccessControlList.
 */
package com.amazonaws.services.s3.model;

public enum CannedAccessControlList {
    Private,
    PublicRead
}
