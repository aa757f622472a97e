package com.norbelor.lib.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;

/**
 * An activity without a title bar that shows one fragment over its whole content. The fragment's
 * class is named by the intent extra "fragment", else by the activity's meta-data "fragment" in
 * the manifest.
 */
public class TitlelessFragmentActivity extends Activity {
    public static final String EXTRA_FRAGMENT = "fragment";
    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        fragment = getFragmentManager().findFragmentById(android.R.id.content);
        if (fragment == null) {
            fragment = Fragment.instantiate(this, getFragmentClassName(), getIntent().getExtras());
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    public Fragment getFragment() {
        return fragment;
    }

    private String getFragmentClassName() {
        String name = getIntent().getStringExtra(EXTRA_FRAGMENT);
        if (name == null) {
            try {
                ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
                name = info.metaData.getString(EXTRA_FRAGMENT);
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return name;
    }
}
