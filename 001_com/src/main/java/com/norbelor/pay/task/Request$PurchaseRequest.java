package com.norbelor.pay.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbelor.pay.PayActivity;

public class Request$PurchaseRequest extends Request
{

	public int price;
	public String group;
	public String extras;
	public String name;
	public String orderId;

	protected Request$PurchaseRequest(Activity activity)
	{
		super(activity);
	}

	/**
	 * The base fields come first, then group, name, price, extras, orderId, the same order
	 * writeToParcel uses.
	 */
	protected Request$PurchaseRequest(Parcel parcel)
	{
		super(parcel);
		this.group = parcel.readString();
		this.name = parcel.readString();
		this.price = parcel.readInt();
		this.extras = parcel.readString();
		this.orderId = parcel.readString();
	}

	/**
	 * The parameters take orderId before extras, but the fields are parceled with extras before
	 * orderId.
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
		// If the activity has been collected, the resulting exception is caught and the launch
		// silently does nothing.
		try
		{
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
