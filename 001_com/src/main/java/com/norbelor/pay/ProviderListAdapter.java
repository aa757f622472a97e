/*
 * Adapter for the provider list in BaseActivity. It reads the activity's providers list directly,
 * so its count and items always match that list. Each row is a CheckedTextView labeled by provider
 * kind and checked when its position equals selectedProviderIndex.
 */
package com.norbelor.pay;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.norbelor.pay.data.Provider;

class ProviderListAdapter extends BaseAdapter {
    final BaseActivity activity;

    ProviderListAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.providers.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.providers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id; onItemClick stores the position as the selected index.
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView textView;
        // Recycles only CheckedTextView rows and inflates a new one otherwise.
        if (convertView instanceof CheckedTextView) {
            textView = (CheckedTextView) convertView;
        } else {
            convertView = LayoutInflater.from(activity).inflate(LayoutIds.hola_pay_provider, parent, false);
            textView = (CheckedTextView) convertView;
        }

        // The check is set on every bind, so recycled rows keep no stale mark.
        textView.setChecked(activity.selectedProviderIndex == position);
        int nameResId;
        // id 0 gets the Google label; every other provider shares one generic label.
        if (((Provider) activity.providers.get(position)).id == 0) {
            nameResId = StringResources.hola_pay_provider_google;
        } else {
            nameResId = StringResources.hola_pay_provider_other;
        }

        textView.setText(nameResId);
        return convertView;
    }
}
