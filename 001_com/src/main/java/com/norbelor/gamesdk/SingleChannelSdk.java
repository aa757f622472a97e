/*
 * Single-game channel SDK on top of GameSdkImplBase. It returns fixed channel and version strings,
 * enables the core, and turns reward ads off. Purchases are routed here: a guest or logged-out
 * player could be shown a prompt whose three listeners call back into this object. With the
 * prompt's condition constant, every purchase reaches startPayment.
 */
package com.norbelor.gamesdk;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.beatbanker.pokerwin.R;
import com.norbelor.account.AccountManager;
import com.norbelor.gamebox.prefs.PrefsManager;
import com.norbelor.gamesdk.account.AccountHelper;
import com.norbelor.gamesdk.listener.GameRunnerListener;
import com.norbelor.gamesdk.core.GameSdkImplBase;
import com.norbelor.gamesdk.config.GameInfo;
import com.dormetix.sdk.b.b.callback.ResultCallback;

public class SingleChannelSdk extends GameSdkImplBase {
    public SingleChannelSdk(GameRunnerListener bridge, GameInfo gameInfo) {
        super(bridge, gameInfo);
    }

    @Override
    public String getChannelName() {
        // Same value that MainActivity.launchGame sends as product_id.
        return "600014";
    }

    @Override
    public String getVersionName() {
        // Same value sent as channel_id in the launch intent and the start reports.
        return "32400";
    }

    @Override
    public boolean isCoreEnabled() {
        return true;
    }

    @Override
    public boolean isRewardEnabled() {
        return false;
    }

    @Override
    protected boolean tryHandleRewardAd(Activity act, String entrance, ResultCallback callback) {
        // Returning false declines every reward ad request, in line with isRewardEnabled.
        return false;
    }

    @Override
    public void requestPurchase(Activity activity, String pid, String itemId, String itemName, int itemPrice, String userData, ResultCallback callback) {
        // The current account id is read before the login check, so it is taken even for guests.
        String userId = AccountManager.getUserAndRefresh().id;
        logAdFailure(userId, pid, itemId);
        // Login and guest state are checked per game key of this SDK's game data.
        if (!AccountHelper.isLoggedIn(gameData.gameKey) || AccountHelper.isGuest(gameData.gameKey)) {
            // Always false in this build, so the guest prompt is never shown.
            if (!"single".equals("single") && PrefsManager.isFirstGuestPay()) {
                new AlertDialog.Builder(activity).setMessage(R.string.guest_pay_message).setNegativeButton(R.string.guest_pay_secondary, new SecondaryClickListener(this, activity, pid, itemId, itemName, itemPrice, userData, callback)).setPositiveButton(R.string.guest_pay_confirm, new ConfirmClickListener(this, activity, pid, itemId, itemName, itemPrice, userData, callback)).setOnCancelListener(new CancelListener(this, userId, pid, itemId, callback)).show();
                PrefsManager.setFirstGuestPay(false);
            } else {
                startPayment(activity, pid, itemId, itemName, itemPrice, userData, callback);
            }
            // Returns so the guest branch cannot fall through to the second startPayment below.
            return;
        }
        startPayment(activity, pid, itemId, itemName, itemPrice, userData, callback);
    }

    /**
     * The guest prompt's confirm button: login first, then pay.
     */
    void confirmPurchase(Activity activity, String pid, String itemId, String itemName, int itemPrice, String userData, ResultCallback callback) {
        // Calls the base implementation directly, bypassing this class's override and its guest
        // check.
        super.requestPurchase(activity, pid, itemId, itemName, itemPrice, userData, callback);
    }
}
