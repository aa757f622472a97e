/*
 * Screen with no layout that runs one request chosen by the intent action: a guest login, or a
 * game bind using the login type from the KEY_TYPE extra.
 */
package com.norbelor.account.ui;

public class HolaGuestOrBindActivity extends BaseActivity {

    public static final String ACTION_GUEST = "ACTION_GUEST";

    public static final String ACTION_GAME_BIND = "ACTION_GAME_BIND";

    public static final String KEY_TYPE = "KEY_TYPE";


    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public String getLoginType() {
        return "0";
    }

    @Override
    public void initViews() {
        if (intent != null) {
            // Any other action starts no request and leaves the screen open.
            switch (intent.getAction()) {
                case ACTION_GUEST:
                    login();
                    break;
                case ACTION_GAME_BIND:
                    loginType = intent.getStringExtra(KEY_TYPE);
                    bindGame();
                    break;
            }
        }
    }
}
