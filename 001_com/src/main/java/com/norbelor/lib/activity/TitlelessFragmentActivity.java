package com.norbelor.lib.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.Window;

/**
 * An activity without a title that hosts one fragment filling its content. The fragment class is
 * named after the activity: com.x.FooActivity hosts com.x.FooFragment, given the intent's extras
 * as arguments.
 */
public class TitlelessFragmentActivity extends Activity {
    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        fragment = getFragmentManager().findFragmentById(android.R.id.content);
        if (fragment == null) {
            String name = getClass().getName().replaceFirst("Activity$", "Fragment");
            fragment = Fragment.instantiate(this, name, getIntent().getExtras());
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    public Fragment getFragment() {
        return fragment;
    }
}
