/*
 * Holds one invite row's nickname text and checkbox. It looks them up once in the constructor, so
 * later binding doesn't search the view tree again, and it keeps a reference to the adapter.
 */
package com.norbelor.account.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norbelor.account.ViewIds;

class InviteViewHolder extends RecyclerView.ViewHolder {
    final InviteAdapter adapter;
    CheckBox checkBox;
    TextView nickNameView;

    public InviteViewHolder(InviteAdapter adapter, View container) {
        super(container);
        this.adapter = adapter;
        this.nickNameView = (TextView) container.findViewById(ViewIds.tvNickName);
        this.checkBox = (CheckBox) container.findViewById(ViewIds.checkbox);
    }
}
