/*
 * Fluent builder that collects user credentials and item data and then starts the payment screen.
 * with picks the subclass, user, item and callback fill it in, and execute calls launch.
 * PurchaseRequest opens PayActivity and ChargeRequest opens ChargeActivity, and each passes itself
 * as a Parcelable extra. The launching activity is kept in one static weak reference shared by all
 * requests, and BaseTask.getActivity also falls back to it.
 */
package com.norbelor.pay.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbelor.pay.ChargeActivity;
import com.norbelor.pay.PayActivity;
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
     * Static, so each new Request replaces the activity for all earlier ones. It is not written to
     * the Parcel, so an unparceled request sees whatever was stored last.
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
     * The base version ignores its arguments, so on a ChargeRequest item has no effect.
     */
    public Request item(String group, String name, int price, String orderId, String extras) {
        return this;
    }

    public Request callback(final PayCallback callback) {
        // Stored in a static PaySdk field rather than on the request, so it is not parceled and a
        // later call overwrites it.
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

    public static Request with(Activity activity, int type) {
        // Only type 1 (TYPE_PURCHASE) gives a PurchaseRequest; TYPE_CHARGE or any other value
        // gives a ChargeRequest.
        return (1 == type) ? new PurchaseRequest(activity) : new ChargeRequest(activity);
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

    public static class PurchaseRequest extends Request
    {

        public int price;
        public String group;
        public String extras;
        public String name;
        public String orderId;

        protected PurchaseRequest(Activity activity)
        {
            super(activity);
        }

        /**
         * Reads its five own fields after the base ones, in the same order that writeToParcel
         * appends them.
         */
        protected PurchaseRequest(Parcel parcel)
        {
            super(parcel);
            this.group = parcel.readString();
            this.name = parcel.readString();
            this.price = parcel.readInt();
            this.extras = parcel.readString();
            this.orderId = parcel.readString();
        }

        /**
         * The fields are parceled in the order group, name, price, extras, orderId, which differs
         * from this parameter order.
         */
        public Request item(String group, String name, int price, String orderId, String extras)
        {
            this.group = group;
            this.name = name;
            this.price = price;
            this.extras = extras;
            this.orderId = orderId;
            return this;
        }

        public int describeContents()
        {
            return 0;
        }

        public void writeToParcel(Parcel parcel, int i)
        {
            super.writeToParcel(parcel, i);
            parcel.writeString(this.group);
            parcel.writeString(this.name);
            parcel.writeInt(this.price);
            parcel.writeString(this.extras);
            parcel.writeString(this.orderId);
        }

        protected void launch()
        {
            try
            {
                // A collected activity makes the next line throw; the Throwable is swallowed, so
                // execute returns without starting anything.
                Activity activity = (Activity)activityRef.get();
                activity.startActivity((new Intent(activity, PayActivity.class)).putExtra("com.norbelor.pay.extra_REQUEST", this));
            }
            catch (Throwable throwable)
            {
                return;
            }
        }

        public static final Parcelable.Creator CREATOR = new PurchaseRequestCreator();

    }

    public static class ChargeRequest extends Request
    {

        protected ChargeRequest(Activity activity)
        {
            super(activity);
        }

        protected ChargeRequest(Parcel parcel)
        {
            // ChargeRequest adds no fields, so only the five base values cross a Parcel.
            super(parcel);
        }

        public int describeContents()
        {
            return 0;
        }

        protected void launch()
        {
            Context context = (Context)activityRef.get();
            Intent intent = new Intent(context, ChargeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("com.norbelor.pay.extra_REQUEST", this);
            try
            {
                // Errors from startActivity are swallowed, and execute still returns normally.
                context.startActivity(intent);
            }
            catch (Throwable throwable)
            {
                return;
            }
        }

        public static final Parcelable.Creator CREATOR = new ChargeRequestCreator();

    }
}
