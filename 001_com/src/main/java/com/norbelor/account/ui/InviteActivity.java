/*
 * Sends a Facebook game request to friends and reports the outcome to a static InviteCallback, in
 * a mode given by the step extra. Step 2 sends the request at once to the ids and message from the
 * extras. Step 1 shows InviteFragment as a friend picker; when the picker calls onListLoaded(),
 * the step moves to 3 and the request goes to the checked friends. Step 0 reports an error. The
 * request dialog's result comes back through onActivityResult() and the CallbackManager to
 * FacebookInviteCallback, and reportResult() then reports and finishes in step 2 or, in step 3,
 * returns to the picker.
 */
package com.norbelor.account.ui;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.norbelor.account.InviteCallback;
import com.norbelor.account.InviteUser;
import com.norbelor.account.LayoutIds;
import com.norbelor.account.StringIds;
import com.norbelor.account.ViewIds;

import java.util.ArrayList;

public class InviteActivity extends Activity implements InviteListCallback {

    private String message;
    private ArrayList ids;
    private int step;

    private InviteFragment inviteFragment;

    GameRequestDialog requestDialog;
    CallbackManager callbackManager;

    /**
     * The callback is static and one-shot: it is cleared after reporting and in onDestroy(),
     * unless a configuration change rebuilds the screen.
     */
    static InviteCallback callback;

    public static void setCallback(InviteCallback callback) {
        InviteActivity.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.hola_account_invite_activity);
        FacebookSdk.sdkInitialize(this.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        requestDialog = new GameRequestDialog(InviteActivity.this);
        requestDialog.registerCallback(callbackManager, new FacebookInviteCallback(this));
        if (getIntent() != null) {
            message = getIntent().getStringExtra("message");
            ids = getIntent().getStringArrayListExtra("ids");
            // Step is 0 when the extra is missing or there is no intent.
            step = getIntent().getIntExtra("step", 0);
        }
        // Step 0 reports an error; the screen finishes only when a callback is set.
        if (step == 0) {
            if (callback != null) {
                callback.onError("error");
                finish();
            }
        }
        if (step == 1) {
            FragmentManager fragmentManager = getFragmentManager();
            // After a configuration change the system has restored the picker, which gets the
            // listener again.
            inviteFragment = (InviteFragment) fragmentManager.findFragmentById(ViewIds.fragment_container);
            if (inviteFragment == null) {
                inviteFragment = new InviteFragment();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(ViewIds.fragment_container, inviteFragment);
                fragmentTransaction.commit();
            }
            inviteFragment.setInviteListener(this);
        }
        if (step == 2) {
            sendGameRequest();
        }
    }

    private void sendGameRequest() {
        // An empty selection shows a toast and reports "error", which in step 3 sends the user
        // back to the picker instead of finishing.
        if (ids.isEmpty()) {
            Toast.makeText(InviteActivity.this, getString(StringIds.hola_account_invite_friends_select), Toast.LENGTH_SHORT).show();
            reportResult("error");
            return;
        }
        // Ids are joined with commas, so ["a", "b", "c"] becomes "a,b,c".
        StringBuffer buffer = new StringBuffer((String) ids.get(0));
        for (int i = 1; i < ids.size(); i++) {
            buffer.append(",");
            buffer.append((String) ids.get(i));
        }
        GameRequestContent content = new GameRequestContent.Builder()
                .setMessage(message)
                .setTo(buffer.toString())
                .build();
        requestDialog.show(content);
    }

    void reportResult(String msg) {
        // Step 2 has only this one request, so its result ends the screen, and the callback is
        // cleared so it reports once.
        if (step == 2) {
            if (callback != null) {
                callback.onError(msg);
                callback = null;
            }
            finish();
        }
        // Step 3 goes back to step 1, so the picker stays and a later back press reports "cancel"
        // from onDestroy().
        if (step == 3) {
            step = 1;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A configuration change rebuilds the screen, which keeps the callback.
        if (isChangingConfigurations()) {
            return;
        }
        if (step == 1) { //user back press.
            if (callback != null) {
                callback.onError("cancel");
            }
        }
        callback = null;
    }

    @Override
    public void onListLoaded(ArrayList users) {
        Log.i("HolaAccount_1.1.9", "onInviteClick: isCalled");
        // Step 3 is set before sending so that a failed or empty request returns to the picker
        // through reportResult().
        step = 3;
        // The message comes from a string resource here, not from the launch extras.
        message = getString(StringIds.hola_account_invite_friends_message);
        ids = new ArrayList();
        for (InviteUser user : (ArrayList<InviteUser>) users) {
            if (user.checkToInvite) {
                ids.add(user.inviteId);
            }
        }
        sendGameRequest();
    }


}
