/*
 * Friend picker for invitations. onCreateView builds a vertical list whose adapter is given the
 * friends list, and hands the select-all, clear, invite and row listeners a reference to this
 * fragment. It then shows the progress bar and asks FriendInviter to load the friends into
 * InviteDataListener. The checkToInvite flag on each InviteUser holds the selection, and
 * InviteActivity.onListLoaded() sends the request to the users with that flag set. inviteListener
 * is set from outside by InviteActivity and is the route back to it.
 */
package com.norbelor.account.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbelor.account.FriendInviter;
import com.norbelor.account.InviteUser;
import com.norbelor.account.LayoutIds;
import com.norbelor.account.ViewIds;

import java.util.ArrayList;
import java.util.Iterator;

public class InviteFragment extends Fragment {

    InviteAdapter adapter;

    RecyclerView recyclerView;
    TextView emptyView;
    ProgressBar progressBar;

    ImageButton cleanButton;
    CheckBox selectAllCheckbox;
    Button inviteButton;

    /**
     * Raw list of InviteUser items, passed to the adapter in onCreateView and walked by
     * setAllSelected().
     */
    ArrayList friends = new ArrayList();

    InviteListCallback inviteListener;

    public void setInviteListener(InviteListCallback inviteListener) {
        this.inviteListener = inviteListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.hola_account_invite_fragment, container, false);

        cleanButton = (ImageButton) root.findViewById(ViewIds.icon_clean);
        inviteButton = (Button) root.findViewById(ViewIds.invite_button);
        selectAllCheckbox = (CheckBox) root.findViewById(ViewIds.all_checkbox);

        recyclerView = (RecyclerView) root.findViewById(ViewIds.recycler_view);
        emptyView = (TextView) root.findViewById(ViewIds.empty_view);
        progressBar = (ProgressBar) root.findViewById(ViewIds.progress_bar);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new InviteAdapter(getActivity(), friends);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        selectAllCheckbox.setOnCheckedChangeListener(new InviteCheckedListener(this));
        cleanButton.setOnClickListener(new InviteCloseListener(this));
        inviteButton.setOnClickListener(new InviteSendListener(this));
        adapter.setListener(new InviteSelectionListener(this));

        // Loading state is shown before the request starts; the empty view stays hidden meanwhile.
        progressBar.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        FriendInviter.inviteFriends(getActivity(), 100, 300, 300, new InviteDataListener(this));
        return root;
    }

    /**
     * Sets or clears checkToInvite in place on every friend for the select-all box. With three
     * friends and checked true, all three then have the flag set.
     */
    final void setAllSelected(boolean checked) {
        if (checked) {
            for (Iterator iterator = this.friends.iterator(); iterator.hasNext(); ) {
                InviteUser invite = (InviteUser) iterator.next();
                invite.checkToInvite = true;
            }
        } else {
            for (Iterator iterator = this.friends.iterator(); iterator.hasNext(); ) {
                InviteUser invite = (InviteUser) iterator.next();
                invite.checkToInvite = false;
            }
        }
    }
}
