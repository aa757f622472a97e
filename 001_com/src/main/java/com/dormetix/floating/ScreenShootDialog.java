/*
 * Builds a plain dialog in code: the screenshot decoded from the given file path, above a button
 * that dismisses the dialog.
 */
package com.dormetix.floating;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Shows the game's screenshot file with a Close button.
 */
public class ScreenShootDialog extends Dialog {
    public ScreenShootDialog(Activity activity, String uid, String token, String gameKey, String title, String text, String file) {
        super(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView shot = new ImageView(activity);
        shot.setAdjustViewBounds(true);
        // A null path, or a file that cannot be decoded, leaves the image empty instead of
        // failing.
        shot.setImageBitmap(file == null ? null : BitmapFactory.decodeFile(file));
        Button close = new Button(activity);
        // The button uses the platform's own "OK" string.
        close.setText(android.R.string.ok);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.addView(shot);
        layout.addView(close);
        setContentView(layout);
    }
}
