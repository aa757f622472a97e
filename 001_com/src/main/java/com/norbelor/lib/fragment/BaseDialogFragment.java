/*
 * Base for dialog fragments that lets a caller hook the freshly built Dialog, plus static helpers
 * that show a dialog in a fresh transaction. The class-based show overloads build the fragment
 * reflectively, attach an optional DialogCreatedListener, and pass it to the tag-based show. That
 * method removes any fragment already under the tag before showing the new one.
 */
package com.norbelor.lib.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

public abstract class BaseDialogFragment extends DialogFragment {
    protected static final String TAG = BaseDialogFragment.class.getSimpleName();

    protected DialogCreatedListener listener;

    protected abstract Dialog createDialog(Bundle savedInstanceState);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
        } catch(Throwable ignore) {

        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = createDialog(savedInstanceState);
        if(listener != null) {
            listener.onDialogCreated(this, dialog);
        }
        return dialog;
    }

    public static DialogFragment show(Activity activity, Class fragmentClazz) {
        return show(activity, fragmentClazz, false);
    }

    public static DialogFragment show(Activity activity, Class fragmentClazz, boolean addToBackStack) {
        return show(activity, fragmentClazz, addToBackStack, null);
    }

    public static DialogFragment show(Activity activity, Class fragmentClazz, DialogCreatedListener listener) {
        return show(activity, fragmentClazz, false, listener);
    }

    /**
     * fragmentClazz needs a public no-arg constructor and must extend BaseDialogFragment;
     * otherwise the exception is caught, nothing is shown and null is returned.
     */
    public static DialogFragment show(Activity activity, Class fragmentClazz, boolean addToBackStack, DialogCreatedListener listener) {
        try {
            BaseDialogFragment dlg = (BaseDialogFragment) fragmentClazz.newInstance();
            if(listener != null) {
                dlg.listener = listener;
            }
            show(activity, dlg, "dialog_fragment", addToBackStack);
            return dlg;
        } catch (Throwable e) {
            return null;
        }
    }

    public static void show(Activity activity, DialogFragment dlg, String tag, boolean addToBackStack) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag(tag);
        if(prev != null) {
            fragmentTransaction.remove(prev);
        }
        if(addToBackStack){
            fragmentTransaction.addToBackStack(null);
        }
        dlg.show(fragmentTransaction, tag);
    }
}
