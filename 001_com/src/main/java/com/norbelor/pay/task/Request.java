package com.norbelor.pay.task;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbelor.pay.PayCallback;
import com.norbelor.pay.PaySdk;

import java.lang.ref.WeakReference;

/**
 * Base of the request builders. user, token, account, gUser and gToken travel through a Parcel.
 */
public abstract class Request implements Parcelable {
    public static final int TYPE_PURCHASE = 1;
    public static final int TYPE_CHARGE = 2;
    public static boolean IS_COINS_SUPPORTED = true;
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;
    public static String GP_PUBLIC_KEY;
    public String gToken;
    public String gUser;
    public String token;
    public String user;
    public String account;
    /**
     * Static, so every new request replaces it. BaseTask.getActivity falls back to it, giving the
     * activity of the most recently constructed request.
     */
    static WeakReference activityRef;

    protected Request(Activity activity) {
        activityRef = new WeakReference(activity);
    }

    /**
     * Read order must match writeToParcel: user, token, account, gUser, gToken.
     */
    protected Request(Parcel parcel) {
        this.user = parcel.readString();
        this.token = parcel.readString();
        this.account = parcel.readString();
        this.gUser = parcel.readString();
        this.gToken = parcel.readString();
    }

    public Request user(String user, String token, String account) {
        this.user = user;
        this.token = token;
        this.account = account;
        return this;
    }

    public Request user(String user, String token, String account, String gUser, String gToken) {
        this.user(user, token, account);
        this.gToken = gToken;
        this.gUser = gUser;
        return this;
    }

    /**
     * Does nothing here; only the purchase request stores item data.
     */
    public Request item(String group, String name, int price, String orderId, String extras) {
        return this;
    }

    /**
     * The callback is stored globally, not on this request, so a later call on any request
     * replaces it.
     */
    public Request callback(final PayCallback callback) {
        PaySdk.pendingCallback = callback;
        return this;
    }

    public Request execute() {
        this.launch();
        return this;
    }

    public int describeContents() {
        return 0;
    }

    protected abstract void launch();

    /**
     * Any type other than 1 gives a charge request.
     */
    public static Request with(Activity activity, int type) {
        return (1 == type) ? new Request$PurchaseRequest(activity) : new Request$ChargeRequest(activity);
    }

    /**
     * Subclasses call this first and append their own fields after these five.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.user);
        parcel.writeString(this.token);
        parcel.writeString(this.account);
        parcel.writeString(this.gUser);
        parcel.writeString(this.gToken);
    }
}
