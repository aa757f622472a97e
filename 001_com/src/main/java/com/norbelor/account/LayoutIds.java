/*
 * Re-exports six layout resource ids of the account screens as static constants copied from the
 * generated R, so code in this package can name those layouts through LayoutIds rather than
 * through R.
 */
package com.norbelor.account;

import com.beatbanker.pokerwin.R;

/**
 * Layout ids of the account screens, as the generated R gives them.
 */
public final class LayoutIds {
    public static final int hola_account_activity_facebook_bind = R.layout.hola_account_activity_facebook_bind;
    public static final int hola_account_invite_activity = R.layout.hola_account_invite_activity;
    public static final int hola_account_invite_fragment = R.layout.hola_account_invite_fragment;
    public static final int hola_account_invite_item = R.layout.hola_account_invite_item;
    public static final int hola_account_login_dialog_layout = R.layout.hola_account_login_dialog_layout;
    public static final int hola_account_login_error_dialog_layout = R.layout.hola_account_login_error_dialog_layout;
}
