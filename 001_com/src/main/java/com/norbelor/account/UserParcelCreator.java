/*
 * Parcelable creator for User; it rebuilds a user from a Parcel through its Parcel constructor and
 * allocates User arrays.
 */
package com.norbelor.account;

import android.os.Parcel;
import android.os.Parcelable;

final class UserParcelCreator implements Parcelable.Creator<User> {
    @Override
    public User createFromParcel(Parcel source) {
        return readUser(source);
    }

    @Override
    public User[] newArray(int size) {
        return newUserArray(size);
    }

    public User readUser(Parcel source) {
        return new User(source);
    }

    public User[] newUserArray(int size) {
        return new User[size];
    }
}
