/*
 * Keeps AccountManager's in-memory user in step with changes announced by other processes.
 * registerObserver must run first; it subscribes this observer through the appContext of the
 * account given to the constructor. After that, a change URI ending in another process id makes
 * onChange reload currentUser on the getInstance() singleton rather than on that account field.
 */
package com.norbelor.account;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

//数据变化监听类
class AccountChangeObserver extends ContentObserver {

    final AccountManager account;

    public AccountChangeObserver(AccountManager account, Handler handler) {
        super(handler);
        this.account = account;
    }

    @Override
    public void onChange(boolean selfChange) {

    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        String uri_pp = uri.getLastPathSegment();
        // Changes written by this process itself are ignored
        if (!uri_pp.equals(String.valueOf(AccountManager.processId))) {
            AccountManager.getInstance().currentUser = AccountManager.getInstance().readCachedUser();
        }

    }

    public void registerObserver(Uri uri, boolean notifyForDescendents) {
        account.appContext.getContentResolver().registerContentObserver(
                uri, notifyForDescendents, this);
    }
}
