/*
 * Parcelable creator for UserExtras; it rebuilds one object from a Parcel through the
 * UserExtras(Parcel) constructor and allocates typed arrays of the requested size.
 */
package com.norbelor.account;

import android.os.Parcel;
import android.os.Parcelable;

final class UserExtrasParcelCreator implements Parcelable.Creator<UserExtras> {
    @Override
    public UserExtras createFromParcel(Parcel source) {
        return readUserExtras(source);
    }

    @Override
    public UserExtras[] newArray(int size) {
        return newUserExtrasArray(size);
    }

    public UserExtras readUserExtras(Parcel source) {
        return new UserExtras(source);
    }

    public UserExtras[] newUserExtrasArray(int size) {
        return new UserExtras[size];
    }
}
