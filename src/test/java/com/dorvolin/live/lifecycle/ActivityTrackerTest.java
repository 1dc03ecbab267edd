/*
 * Checks ActivityTracker's static view of the app: which activity is on top, which ones are alive,
 * and when the app moves between foreground and background. setUp registers a new tracker on the
 * application, so every activity Robolectric builds afterward passes through it. The last test
 * shows that ToastUtil holds a toast until an activity exists.
 */
package com.dorvolin.live.lifecycle;

import static com.dorvolin.live.LiveTestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;

import com.dorvolin.live.LiveTestSupport;
import com.dorvolin.live.util.ToastUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {

    @Before
    public void setUp() {
        LiveTestSupport.freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        app.registerActivityLifecycleCallbacks(new ActivityTracker(app));
    }

    @Test
    public void topActivityFollowsCreateResumeAndFinish() {
        // No activity has been built yet, so the top is null.
        assertNull(ActivityTracker.getTopActivity());
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(first, ActivityTracker.getTopActivity());
        // create() alone makes the second activity the top, without start or resume.
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).create();
        assertSame(second.get(), ActivityTracker.getTopActivity());
        // finish() hands the top back to first before destroy runs; only destroy removes second
        // from the list, leaving one.
        second.get().finish();
        assertSame(first, ActivityTracker.getTopActivity());
        second.destroy();
        assertEquals(1, ActivityTracker.getActivities().size());
    }

    @Test
    public void foregroundListenersHearTheAppLeaveAndComeBack() {
        java.util.List<String> heard = new java.util.ArrayList<>();
        ActivityTracker.ForegroundListener listener = new ActivityTracker.ForegroundListener() {
            @Override public void onBackground() { heard.add("background"); }
            @Override public void onForeground() { heard.add("foreground"); }
        };
        ActivityTracker.addForegroundListener(listener);
        // Trace: first comes up and gives foreground; second comes up while the app is already in
        // front, so nothing; first stops while second is started, so nothing; second stops and
        // gives background; second restarts and gives foreground; the last stop comes after
        // removal, so it is not heard.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        first.pause().stop();
        second.pause().stop();
        second.start().resume();
        ActivityTracker.removeForegroundListener(listener);
        second.pause().stop();
        assertEquals("[foreground, background, foreground]", heard.toString());
    }

    @Test
    public void toastWaitsForAnActivity() {
        // No activity exists yet, so the toast is held and nothing is shown.
        ToastUtil.showToast("later");
        assertNull(ShadowToast.getTextOfLatestToast());
        Robolectric.buildActivity(Activity.class).setup();
        // Advancing 600 ms lets the delayed show run once the activity is up.
        idleFor(600);
        assertEquals("later", ShadowToast.getTextOfLatestToast());
    }
}
