/*
 * Checks that screen captures take their height from the activity's window and not from the
 * display's real height. Here the display is made 48 pixels taller than the window, as if a
 * navigation bar lay outside it. Both the full capture and the capture without the status bar must
 * come out exactly as tall as the decor view.
 */
package com.dorvolin.live.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Display;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DisplayUtilTest {

    @Test
    public void screenshotsKeepToTheWindowWhenTheNavigationBarLiesOutsideIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Display display = activity.getWindowManager().getDefaultDisplay();
        int window = activity.getWindow().getDecorView().getHeight();
        shadowOf(display).setRealHeight(window + 48);
        Bitmap full = DisplayUtil.captureScreen(activity);
        assertEquals(window, full.getHeight());
        Bitmap body = DisplayUtil.captureScreenWithoutStatusBar(activity);
        assertEquals(window, body.getHeight());
    }
}
