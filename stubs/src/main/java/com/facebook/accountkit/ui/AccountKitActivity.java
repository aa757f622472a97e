/*
 * Stand-in for Account Kit's com.facebook.accountkit.ui.AccountKitActivity, the email/phone
 * verification screen (the service is not rebuilt). It answers at once for the local person's email
 * or phone number held here (a test may change them; null is a person who cancels), or the initial
 * email the configuration asks for: the account id follows from the address, the token is new.
 */
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.accountkit.AccessToken;
import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.PhoneNumber;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class AccountKitActivity extends Activity {
    public enum ResponseType {
        CODE,
        TOKEN
    }

    public enum TitleType {
        APP_NAME,
        LOGIN
    }

    /** The local person's email address and phone number. */
    public static String email = "player@localhost";
    public static String phoneCountryCode = "1";
    public static String phoneNumber = "5550100";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountKitConfiguration config = getIntent().getParcelableExtra("com.facebook.accountkit.sdk.ACCOUNT_KIT_ACTIVITY_CONFIGURATION");
        Account account = null;
        if (config.getLoginType() == LoginType.EMAIL) {
            String address = TextUtils.isEmpty(config.getInitialEmail()) ? email : config.getInitialEmail();
            if (address != null) {
                account = new Account(accountId("email:" + address), null, address);
            }
        } else if (phoneNumber != null) {
            account = new Account(accountId("phone:+" + phoneCountryCode + phoneNumber),
                    new PhoneNumber(phoneCountryCode, phoneNumber), null);
        }
        AccountKitLoginResult result;
        if (account == null) {
            result = new AccountKitLoginResult(null, null, true);
        } else {
            AccessToken token = new AccessToken("AK" + UUID.randomUUID().toString().replace("-", ""));
            AccountKit.logIn(token, account);
            result = new AccountKitLoginResult(token, null, false);
        }
        setResult(RESULT_OK, new Intent().putExtra("account_kit_log_in_result", result));
        finish();
    }

    private static String accountId(String address) {
        return String.valueOf(UUID.nameUUIDFromBytes(address.getBytes(StandardCharsets.UTF_8)).getMostSignificantBits() & Long.MAX_VALUE);
    }
}
