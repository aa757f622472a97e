/*
 * Stand-in helper for Facebook Audience Network (an ad service; not rebuilt): answers a load on the
 * main thread as the network would, filling every placement id that is not empty, and shows an
 * interstitial as a plain full-screen dialog whose Close button dismisses it (the Google Mobile
 * Ads stand-in shows its interstitial with the same dialog).
 */
package com.facebook.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class StandInAds {

    static void answerLoad(final Ad ad, final String placementId, final AdListener listener, final Runnable onFill) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (TextUtils.isEmpty(placementId)) {
                    listener.onError(ad, AdError.NO_FILL);
                } else {
                    onFill.run();
                    listener.onAdLoaded(ad);
                }
            }
        });
    }

    public static Dialog showDialog(Context context, String text, DialogInterface.OnDismissListener onDismiss) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        layout.addView(label);
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.setOnDismissListener(onDismiss);
        dialog.show();
        return dialog;
    }
}
