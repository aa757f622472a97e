/*
 * Stand-in for Account Kit's com.facebook.accountkit.ui.AccountKitConfiguration: what the login
 * screen is asked for.
 */
package com.facebook.accountkit.ui;

import android.os.Parcel;
import android.os.Parcelable;

public final class AccountKitConfiguration implements Parcelable {
    private final LoginType loginType;
    private final String initialEmail;
    private final int theme;

    AccountKitConfiguration(LoginType loginType, String initialEmail, int theme) {
        this.loginType = loginType;
        this.initialEmail = initialEmail;
        this.theme = theme;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public String getInitialEmail() {
        return initialEmail;
    }

    public int getTheme() {
        return theme;
    }

    public static class AccountKitConfigurationBuilder {
        private final LoginType loginType;
        private String initialEmail;
        private int theme;

        public AccountKitConfigurationBuilder(LoginType loginType, AccountKitActivity.ResponseType responseType) {
            this.loginType = loginType;
        }

        public AccountKitConfigurationBuilder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public AccountKitConfigurationBuilder setInitialEmail(String initialEmail) {
            this.initialEmail = initialEmail;
            return this;
        }

        /**
         * The title type is dropped in this stub, where Account Kit keeps it for the title of the
         * login screen.
         */
        public AccountKitConfigurationBuilder setTitleType(AccountKitActivity.TitleType titleType) {
            return this;
        }

        public AccountKitConfiguration build() {
            return new AccountKitConfiguration(loginType, initialEmail, theme);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(loginType.name());
        dest.writeString(initialEmail);
        dest.writeInt(theme);
    }

    public static final Creator<AccountKitConfiguration> CREATOR = new Creator<AccountKitConfiguration>() {
        @Override
        public AccountKitConfiguration createFromParcel(Parcel in) {
            return new AccountKitConfiguration(LoginType.valueOf(in.readString()), in.readString(), in.readInt());
        }

        @Override
        public AccountKitConfiguration[] newArray(int size) {
            return new AccountKitConfiguration[size];
        }
    };
}
