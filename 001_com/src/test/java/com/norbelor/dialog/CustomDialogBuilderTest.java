/*
 * Checks that a CustomDialogBuilder dialog with a title, a custom view and a dismiss listener, but
 * no buttons, shows both the title and the view. The dialog must have no button container and must
 * close on back, running the listener once.
 */
package com.norbelor.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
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
    /**
     * Counts dismiss-listener calls. JUnit makes a new instance for each test, so the count starts
     * at zero.
     */
    private int dismisses;

    @Test
    public void dialogShowsTitleAndViewWithoutButtonsAndBackDismissesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView body = new TextView(activity);
        body.setText("body");
        // As the share chooser builds it: title, custom view and dismiss listener.
        Dialog dialog = new CustomDialogBuilder(activity).setTitle("Title").setCustomView(body)
                .setOnDismissListener(d -> dismisses++).show();
        assertTrue(dialog.isShowing());
        assertEquals("Title", ((TextView) dialog.findViewById(DialogId.custom_dialog_title)).getText().toString());
        assertTrue(body.isShown());
        assertNull(dialog.findViewById(DialogId.custom_dialog_button_container));

        dialog.onBackPressed();
        // Dialog delivers its dismiss listener through a posted message, so the looper is idled
        // before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, dismisses);
    }
}
