/*
 * Stand-in for Account Kit's com.facebook.accountkit.AccountKitError.
 */
package com.facebook.accountkit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Pairs an error type, each with a fixed message, with a detail code; toString gives the code then
 * the message, and the parcel keeps the type by name.
 */
public final class AccountKitError implements Parcelable {
    public enum Type {
        NETWORK_CONNECTION_ERROR("No network connection"),
        LOGIN_INVALIDATED("The login was invalidated");

        private final String message;

        Type(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    private final Type errorType;
    private final int detailErrorCode;

    public AccountKitError(Type errorType, int detailErrorCode) {
        this.errorType = errorType;
        this.detailErrorCode = detailErrorCode;
    }

    public Type getErrorType() {
        return errorType;
    }

    public int getDetailErrorCode() {
        return detailErrorCode;
    }

    @Override
    public String toString() {
        return detailErrorCode + ": " + errorType.getMessage();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(errorType.name());
        dest.writeInt(detailErrorCode);
    }

    public static final Creator<AccountKitError> CREATOR = new Creator<AccountKitError>() {
        @Override
        public AccountKitError createFromParcel(Parcel in) {
            return new AccountKitError(Type.valueOf(in.readString()), in.readInt());
        }

        @Override
        public AccountKitError[] newArray(int size) {
            return new AccountKitError[size];
        }
    };
}
