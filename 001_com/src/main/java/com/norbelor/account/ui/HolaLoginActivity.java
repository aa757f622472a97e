/*
 * Entry screen of the login flow: it picks a login method, runs it in a child activity and posts
 * one result to AccountManager. initViews() shows LoginDialog as a chooser when no account type
 * was passed, or otherwise starts the method for the given type at once; chooser clicks reach
 * onClick(). AccountKit email and phone logins return with request code 1000, the Facebook screen
 * with 1001 and the guest screen with 1002, and onActivityResult() routes each of them. Success
 * goes through finishWithResult(), which posts RESULT_OK and reports the game info with flag "1".
 * Failures go through returnResultWithTag(), which reports with flag "0", posts RESULT_CANCELED
 * and finishes.
 */
package com.norbelor.account.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.facebook.accountkit.AccessToken;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.AccountKitConfiguration.AccountKitConfigurationBuilder;
import com.facebook.accountkit.ui.LoginType;
import com.norbelor.account.AccountManager;
import com.norbelor.account.StyleIds;
import com.norbelor.account.User;
import com.norbelor.account.ViewIds;

public class HolaLoginActivity extends BaseActivity implements DialogInterface.OnDismissListener {

    private LoginDialog loginDialog;
    /**
     * Method code sent with the game info reports: "1" email, "2" phone and "3" Facebook, set by
     * the start methods; a guest login does not set it.
     */
    private String loginMethod;
    /**
     * Set before the chooser is dismissed after a success, so onDismiss() does not also post a
     * cancel.
     */
    private boolean loginSucceeded;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
        AccountManager.resetSkipSwitchDialog();
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public String getLoginType() {
        return "1";
    }

    @Override
    public void initViews() {
        Intent data = new Intent();
        if (this.intent != null && this.intent.getExtras() != null) {
            data.putExtras(this.intent.getExtras());
        }
        // Types -1 and 0 return early, so only Facebook, email and phone reach
        // reportGameInfoWithMobile(). The chooser reports with reportGameInfo() instead, and
        // unknown types start nothing and report nothing.
        switch (accountType) {
            case -1:
                loginDialog = new LoginDialog(this, this, this, intent.getBooleanExtra("KEY_IS_SHOW_GUEST", false));
                loginDialog.setCanceledOnTouchOutside(false);
                // Touches outside never close the chooser; the back key does unless
                // KEY_DIALOG_CANCELABLE is false.
                loginDialog.setCancelable(intent.getBooleanExtra("KEY_DIALOG_CANCELABLE", true));
                loginDialog.show();
                accountManager.reportGameInfo(gameKey, playerId);
                return;
            case 0:
                startGuestLogin(data);
                return;
            case 1:
                startFacebookLogin();
                break;
            case 2:
                startEmailLogin();
                break;
            case 4:
                startPhoneLogin();
                break;
            default:
                return;
        }
        accountManager.reportGameInfoWithMobile(gameKey, loginMethod, playerId);
    }

    /**
     * Starts the login method that belongs to the clicked button.
     */
    @Override
    public void onClick(View view) {
        // The base handler runs first so the error dialog's retry button still works; that id
        // matches none of the branches below and returns there.
        super.onClick(view);
        Intent data = new Intent();
        // The copied launch extras go to the guest screen, which reads them again in
        // BaseActivity.onCreate().
        if (intent != null && this.intent.getExtras() != null) {
            data.putExtras(this.intent.getExtras());
        }
        if (view.getId() == ViewIds.hola_account_fb_button) {
            accountType = 1;
            startFacebookLogin();
        } else if (view.getId() == ViewIds.hola_account_phone_button) {
            accountType = 4;
            startPhoneLogin();
        } else if (view.getId() == ViewIds.hola_account_email_button) {
            accountType = 2;
            startEmailLogin();
        } else if (view.getId() == ViewIds.hola_account_guest_button) {
            // startGuestLogin() itself sets accountType to 0.
            startGuestLogin(data);
        } else {
            return;
        }
        accountManager.reportGameInfoWithMobile(gameKey, loginMethod, playerId);
    }

    /**
     * Handles the results of the AccountKit, Facebook and guest logins.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // AccountKit results are handled whatever the result code, since the cancel and error
        // cases are read from the returned data.
        if (requestCode == 1000) {
            handleAccountKitResult(data);
        } else if (requestCode == 1001 || requestCode == 1002) {
            // On success the child's data, which holds the user, is passed on unchanged.
            if (resultCode == RESULT_OK) {
                finishWithResult(data);
            } else {
                returnResult(new Intent()
                        .putExtra("com.norbelor.account.extra.ERROR_CODE", -3)
                        .putExtra("com.norbelor.account.extra.ERROR_MESSAGE", "Facebook or guest failure"));
            }
        }
    }

    /**
     * Reports a failed login as a user cancel.
     */
    @Override
    public void onFailure(String playerId, String error) {
        // Any failure from the base class, such as cancelling the error dialog, is posted as code
        // -1 with the error appended, and the playerId argument is used as the report tag.
        Log.e("HolaAccount_1.1.9", error);
        returnResultWithTag(new Intent()
                .putExtra("com.norbelor.account.extra.ERROR_CODE", -1)
                .putExtra("com.norbelor.account.extra.ERROR_MESSAGE", "User cancel: " + error), playerId);
    }

    @Override
    public void finishWithResult(Intent data) {
        accountManager.postResult(Activity.RESULT_OK, data);
        // The user returned by the child screen, when present, replaces the launch playerId in the
        // success report.
        User user = data.getParcelableExtra("com.norbelor.account.extra.USER_DATA");
        if (user != null) {
            playerId = user.playerId;
        }
        accountManager.reportGameInfoFull(gameKey, loginMethod, playerId, "1");
        this.loginSucceeded = true;

        // Dismissing the dialog finishes the activity through onDismiss.
        if (loginDialog != null) {
            loginDialog.dismiss();
            loginDialog = null;
        } else {
            finish();
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Nothing is posted once the activity is finishing, so a dismiss caused by finish() or
        // onDestroy() adds no second result. A configuration change rebuilds the screen, which
        // shows the chooser again.
        if (!isFinishing() && !isChangingConfigurations()) {
            if (!loginSucceeded) {
                accountManager.postResult(Activity.RESULT_CANCELED,
                        new Intent()
                                .putExtra("com.norbelor.account.extra.ERROR_CODE", -1)
                                .putExtra("com.norbelor.account.extra.ERROR_MESSAGE", "User cancel"));
            }
            finish();
        }

    }

    final void returnResult(Intent data) {
        // Failures without a known player are reported with an empty tag.
        returnResultWithTag(data, "");
    }

    private void returnResultWithTag(Intent data, String playerId) {
        // finish() later leads onDestroy() to dismiss a chooser that is still open, and
        // onDismiss() then posts nothing because the activity is finishing, so only this result is
        // posted.
        accountManager.reportGameInfoFull(gameKey, loginMethod, playerId, "0");
        accountManager.postResultWithFlag(Activity.RESULT_CANCELED, data, isAccountBind);
        finish();
    }

    private void startFacebookLogin() {
        loginMethod = "3";
        Intent intent = new Intent(this, FacebookBindActivity.class);
        // The Facebook screen gets the same launch extras plus the chosen account type, which
        // BaseActivity.login() uses when binding.
        intent.putExtras(this.intent.getExtras());
        intent.putExtra("KEY_ACCOUNT_TYPE", accountType);
        startActivityForResult(intent, 1001);
    }

    private void startEmailLogin() {
        loginMethod = "1";
        startAccountKit(LoginType.EMAIL);
    }

    private void startPhoneLogin() {
        loginMethod = "2";
        startAccountKit(LoginType.PHONE);
    }

    public void startGuestLogin(Intent data) {
        accountType = 0;
        data.setComponent(new ComponentName(this, HolaGuestOrBindActivity.class));
        // A caller can set KEY_GUEST_BIND_ACTION, for example to ACTION_GAME_BIND; when it is
        // absent or empty the guest login runs.
        String action = this.intent.getStringExtra("KEY_GUEST_BIND_ACTION");
        data.setAction(TextUtils.isEmpty(action) ? HolaGuestOrBindActivity.ACTION_GUEST : action);
        data.putExtra("KEY_ACCOUNT_TYPE", accountType);
        startActivityForResult(data, 1002);
    }

    /**
     * Handle intent result of {@code AccountKit} SDK's login action.
     */
    private void handleAccountKitResult(Intent intent) {
        // Error codes used here are -2 for no data or no access token, the AccountKit detail code
        // for an SDK error, and -1 for a cancel. The last two reuse the returned intent as the
        // result data.
        if (intent == null) {
            Log.e("HolaAccount_1.1.9", "AccountKit returned null data!");
            returnResult(new Intent()
                    .putExtra("com.norbelor.account.extra.ERROR_CODE", -2)
                    .putExtra("com.norbelor.account.extra.ERROR_MESSAGE", "AccountKit failure"));
        } else {
            AccountKitLoginResult loginResult = intent.getParcelableExtra("account_kit_log_in_result");
            AccountKitError accountKitError = loginResult.getError();
            if (accountKitError != null) {
                final String errorMessage = accountKitError.getErrorType().getMessage();
                Log.e("HolaAccount_1.1.9", errorMessage);
                intent
                        .putExtra("com.norbelor.account.extra.ERROR_CODE", accountKitError.getDetailErrorCode())
                        .putExtra("com.norbelor.account.extra.ERROR_MESSAGE", errorMessage);
                returnResult(intent);
            } else if (loginResult.wasCancelled()) {
                //If user not complete login operator.
                intent
                        .putExtra("com.norbelor.account.extra.ERROR_CODE", -1)
                        .putExtra("com.norbelor.account.extra.ERROR_MESSAGE", "User cancel");
                returnResult(intent);
            } else {
                final AccessToken accessToken = loginResult.getAccessToken();
                if (accessToken != null) {
                    // With a token the current account is fetched, and AccountKitLoginCallback is
                    // given this activity and the token.
                    AccountKit.getCurrentAccount(new AccountKitLoginCallback(this, accessToken));
                } else {
                    returnResult(new Intent()
                            .putExtra("com.norbelor.account.extra.ERROR_CODE", -2)
                            .putExtra("com.norbelor.account.extra.ERROR_MESSAGE", "AccountKit failure"));
                }
            }
        }
    }

    /**
     * start SDK AccountKit.
     */
    private void startAccountKit(LoginType loginType) {
        final Intent intent = new Intent(this, AccountKitActivity.class);
        AccountKitConfigurationBuilder configurationBuilder = buildAccountKitConfig(loginType);
        configurationBuilder.setTheme(StyleIds.Hola_AppLoginTheme_Yellow);
        // The email form is prefilled with the launch account when one was given.
        if (LoginType.EMAIL == loginType && !TextUtils.isEmpty(account)) {
            configurationBuilder.setInitialEmail(account);
        }
        AccountKitConfiguration configuration = configurationBuilder.build();
        intent.putExtra("com.facebook.accountkit.sdk.ACCOUNT_KIT_ACTIVITY_CONFIGURATION", configuration);
        startActivityForResult(intent, 1000);
    }

    private AccountKitConfigurationBuilder buildAccountKitConfig(LoginType loginType) {
        // TOKEN makes the result carry an access token, which handleAccountKitResult() needs to go
        // on.
        return new AccountKitConfigurationBuilder(loginType, AccountKitActivity.ResponseType.TOKEN)
                .setTitleType(AccountKitActivity.TitleType.APP_NAME);
    }

}
