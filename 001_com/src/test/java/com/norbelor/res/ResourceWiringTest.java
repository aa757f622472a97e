/*
 * Checks under Robolectric that the package is com.beatbanker.pokerwin, that StringIds.app_name
 * holds the same id as R.string.app_name, and that both ids give the same text from the context.
 */
package com.norbelor.res;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.beatbanker.pokerwin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceWiringTest {

    @Test
    public void pinnedStringIdResolvesThroughTheResourceApk() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.beatbanker.pokerwin", context.getPackageName());
        assertEquals(R.string.app_name, StringIds.app_name);
        assertEquals(context.getString(R.string.app_name), context.getString(StringIds.app_name));
    }
}
