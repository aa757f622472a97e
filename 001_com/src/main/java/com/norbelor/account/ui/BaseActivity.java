/*
 * Base of the account screens: it reads the launch extras into shared fields and runs the login
 * and bind requests. onCreate fills the fields, sets the layout and wires the back button, and
 * only then calls initViews(), so a subclass can start a request there with the extras already in
 * place. login() and bindGame() show the progress dialog, record in state which request ran and
 * call AccountApi with a callback built from this activity. On an error dialog the retry button
 * reaches onClick(), which calls retry() to repeat the recorded request, while cancelling the
 * dialog ends in onFailure(), which subclasses override.
 */
package com.norbelor.account.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.norbelor.account.AccountManager;
import com.norbelor.account.User;
import com.norbelor.account.ViewIds;
import com.norbelor.account.request.AccountApi;
import com.norbelor.lib.app.ProgressDialogs;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Values of state, which remembers the last request so retry() can repeat it; state starts at
     * 0, which matches none of them, so retry() does nothing before any request.
     */
    private static final int STATE_GAME_LOGIN = 0X01;
    private static final int STATE_GAME_BIND = 0X02;
    private static final int STATE_THIRD_PARTY_BIND = 0X03;


    protected Intent intent;
    protected String loginType;
    protected String account;
    protected String openId;
    protected String token;
    protected String playerId;
    protected String gameKey;
    protected String mobile;
    protected String bindCode;
    protected String email;
    protected String staId;
    protected boolean isAccountBind;
    /**
     * -1 means no KEY_ACCOUNT_TYPE extra was given; HolaLoginActivity shows its chooser in that
     * case.
     */
    protected int accountType = -1;
    protected boolean destroyed;
    protected boolean loadingEnabled;

    User user;
    AccountManager accountManager;
    protected Dialog progressDialog;

    private int state;

    public abstract int getLayoutId();

    public abstract String getLoginType();

    public abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountManager = AccountManager.getInstance();

        //get extra data.
        intent = getIntent();
        if (intent != null) {
            account = intent.getStringExtra("KEY_ACCOUNT");
            openId = intent.getStringExtra("KEY_OPEN_ID");
            token = intent.getStringExtra("KEY_TOKEN");
            playerId = intent.getStringExtra("KEY_PLAYER_ID");
            gameKey = intent.getStringExtra("KEY_GAME_KEY");
            mobile = intent.getStringExtra("KEY_MOBILE");
            isAccountBind = intent.getBooleanExtra("KEY_IS_ACCOUNT_BIND", false);
            accountType = intent.getIntExtra("KEY_ACCOUNT_TYPE", -1);
            // The progress dialog is shown unless the caller set KEY_QUITE to true.
            loadingEnabled = !intent.getBooleanExtra("KEY_QUITE", false);
            staId = intent.getStringExtra("KEY_STA_ID");
        }
        loginType = getLoginType();
        // Subclasses that return 0 have no layout, so findViewById below finds no back button and
        // none is wired.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }
        View buttonView = findViewById(ViewIds.iv_back);
        if (buttonView != null) {
            buttonView.setOnClickListener(new BackClickListener(this));
        }

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dismissProgress() runs before destroyed is set, since it does nothing once destroyed is
        // true.
        dismissProgress();
        progressDialog = null;
        this.destroyed = true;
    }

    /**
     * Logs in with user id and token, or binds a third-party account when isAccountBind is set.
     */
    void login() {
        showProgress(false);
        if (!isAccountBind) {
            state = STATE_GAME_LOGIN;
            AccountApi.login(getApplicationContext(), loginType, account, mobile, email, openId, token, playerId, staId, accountType,
                    new UserCallback(this));
        } else {
            state = STATE_THIRD_PARTY_BIND;
            String key = "";
            // The bind key is the account for type 2 and the mobile number for type 4; other types
            // send an empty key.
            if (accountType == 2) {
                key = account;
            } else if (accountType == 4) {
                key = mobile;
            }
            AccountApi.bindThirdParty(getApplicationContext(), accountType, openId, token, playerId, key, email, new WeakActivityCallback(this));
        }
    }

    /**
     * Binds the game account.
     */
    void bindGame() {
        showProgress(false);
        state = STATE_GAME_BIND;
        AccountApi.bindGame(getApplicationContext(), gameKey, loginType, openId, playerId, bindCode, token, new UserExtrasCallback(this));
    }

    public void showProgress(boolean cancelable) {
        if (loadingEnabled) {
            // A dialog that is already showing is reused with the new cancel setting, so a retry
            // does not stack a second one.
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.setCancelable(cancelable);
                return;
            }
            this.progressDialog = ProgressDialogs.create(this);
            this.progressDialog.setCancelable(cancelable);
            this.progressDialog.show();
        }
    }

    public void dismissProgress() {
        // Nothing is dismissed while loading is off, since no dialog was shown then, or after
        // onDestroy.
        if ((loadingEnabled) && (!this.destroyed) && (this.progressDialog != null) && (this.progressDialog.isShowing())) {
            this.progressDialog.dismiss();
        }
    }

    public void showMessage(@StringRes int message) {
        showMessage(getString(message));
    }

    public void showMessage(CharSequence message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void finishWithResult(Intent data) {
        setResult(RESULT_OK, data);
        finish();
    }

    void showErrorDialog(final String error) {
        dismissProgress();
        LoginErrorDialog dialog = new LoginErrorDialog(this, this, new CancelListener(this, error));
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.hola_account_login_error_button) {
            //retry login game or bind game.
            retry();
        }
    }

    /**
     * Default failure handling returns RESULT_CANCELED with no data and closes; subclasses
     * override it to report more.
     */
    public void onFailure(String tag, String error) {
        setResult(RESULT_CANCELED, null);
        finish();
    }

    private void retry() {
        if (state == STATE_GAME_LOGIN || state == STATE_THIRD_PARTY_BIND) {
            login();
        } else if (state == STATE_GAME_BIND) {
            bindGame();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
