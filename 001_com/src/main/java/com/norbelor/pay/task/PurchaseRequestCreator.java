/*
 * Parcelable creator, exposed as PurchaseRequest.CREATOR, that rebuilds a PurchaseRequest from a
 * Parcel. The arrays it creates are typed PurchaseRequest[].
 */
package com.norbelor.pay.task;

import android.os.Parcel;
import android.os.Parcelable;

final class PurchaseRequestCreator implements Parcelable.Creator {
    PurchaseRequestCreator() {
    }

    public Object createFromParcel(Parcel parcel) {
        return createRequest(parcel);
    }

    public Object[] newArray(int size) {
        return newRequestArray(size);
    }

    public Request createRequest(Parcel source) {
        return new Request.PurchaseRequest(source);
    }

    public Request[] newRequestArray(int size) {
        return new Request.PurchaseRequest[size];
    }
}
