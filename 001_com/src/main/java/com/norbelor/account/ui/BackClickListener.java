/*
 * Finishes the given activity when its back view is clicked, as wired up in BaseActivity.onCreate.
 */
package com.norbelor.account.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final BaseActivity activity;

    BackClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
