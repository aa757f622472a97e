/*
 * Binds a list of InviteUser entries to RecyclerView rows, each row showing a nickname and an
 * invite checkbox. Row taps and long presses are forwarded with the row position to an
 * InviteItemListener set through setListener. Rows bound before a listener is set get no click
 * handlers.
 */
package com.norbelor.account.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norbelor.account.InviteUser;
import com.norbelor.account.LayoutIds;

import java.util.ArrayList;

public class InviteAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The adapter keeps the caller's list itself and casts each entry to InviteUser, so the
     * caller's changes appear after notifyDataSetChanged.
     */
    private ArrayList items;

    InviteItemListener listener;

    public InviteAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(this.context);
    }

    public void bindItem(InviteViewHolder viewHolder, int position) {
        viewHolder.nickNameView.setText(((InviteUser) this.items.get(position)).nickName);
        viewHolder.checkBox.setChecked(((InviteUser) this.items.get(position)).checkToInvite);
        if (this.listener != null) {
            // The handlers capture the position at bind time, so they stay correct only while rows
            // are rebound after each list change.
            viewHolder.itemView.setOnClickListener(new InviteItemClickListener(this, position));
            viewHolder.itemView.setOnLongClickListener(new InviteItemLongClickListener(this, position));
        }
    }

    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Every row uses the same layout, and the view type is ignored.
     */
    public InviteViewHolder inflateViewHolder(ViewGroup parent, int type) {
        return new InviteViewHolder(this, this.inflater.inflate(LayoutIds.hola_account_invite_item, parent, false));
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((InviteViewHolder) viewHolder, position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return inflateViewHolder(parent, type);
    }

    public void setListener(InviteItemListener itemListener) {
        this.listener = itemListener;
    }
}
