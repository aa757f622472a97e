/*
 * Parcelable creator that rebuilds a ChargeRequest from a Parcel. The arrays it creates are typed
 * as the base Request[], unlike those of PurchaseRequestCreator.
 */
package com.norbelor.pay.task;

import android.os.Parcel;
import android.os.Parcelable;

final class ChargeRequestCreator implements Parcelable.Creator {
    ChargeRequestCreator() {
    }

    public Object createFromParcel(Parcel parcel) {
        return createRequest(parcel);
    }

    public Object[] newArray(int size) {
        return newRequestArray(size);
    }

    public Request createRequest(Parcel source) {
        return new Request.ChargeRequest(source);
    }

    public Request[] newRequestArray(int size) {
        return new Request[size];
    }
}
