package com.norbelor.pay.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbelor.pay.ChargeActivity;

public class Request$ChargeRequest extends Request
{

	protected Request$ChargeRequest(Activity activity)
	{
		super(activity);
	}

	protected Request$ChargeRequest(Parcel parcel)
	{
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
		// 0x10000000 is Intent.FLAG_ACTIVITY_NEW_TASK.
		intent.setFlags(0x10000000);
		intent.putExtra("com.norbelor.pay.extra_REQUEST", this);
		// A failed start is swallowed; no callback is told.
		try
		{
			context.startActivity(intent);
		}
		catch (Throwable throwable)
		{
			return;
		}
	}

	public static final Parcelable.Creator CREATOR = new ChargeRequestCreator();

}
