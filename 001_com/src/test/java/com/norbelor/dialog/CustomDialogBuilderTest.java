package com.norbelor.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomDialogBuilderTest {
    private int cancels;

    private CustomAlertDialog show(Activity activity) {
        TextView body = new TextView(activity);
        body.setText("body");
        CustomDialogBuilder builder = new CustomDialogBuilder(activity).setTitle("Title").setCustomView(body)
                .setPositiveButton("OK", null).setNegativeButton("Cancel", null);
        builder.cancelListener = dialog -> cancels++;
        CustomAlertDialog dialog = builder.show();
        assertTrue(dialog.isShowing());
        assertEquals("Title", ((TextView) dialog.findViewById(DialogId.custom_dialog_title)).getText().toString());
        assertTrue(body.isShown());
        return dialog;
    }

    @Test
    public void dialogShowsTitleViewAndButtonsThatCancelOrDismissIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        CustomAlertDialog dialog = show(activity);
        dialog.findViewById(DialogId.hola_custom_dialog_negative_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, cancels);

        dialog = show(activity);
        dialog.findViewById(DialogId.hola_custom_dialog_positive_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, cancels);
    }
}
