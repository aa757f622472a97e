/*
 * Hosts the coin details fragment. Every activity result goes to the base class first and then to
 * the fragment from getFragment.
 */
package com.norbelor.pay;

import android.content.Intent;

import com.norbelor.lib.activity.TitlelessFragmentActivity;

public class CoinDetailsActivity extends TitlelessFragmentActivity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getFragment().onActivityResult(requestCode, resultCode, data);
    }
}
