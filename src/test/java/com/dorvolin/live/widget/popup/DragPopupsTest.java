/*
 * Drives the draggable popups through built touch events. The floating icon counts a down and up
 * with little movement as a tap and a longer move as a drag. The video window sizes itself from a
 * saved rectangle or, with none saved, from a fraction of the decor view's height. One-finger
 * moves shift it, a two-finger spread grows it, and dismissing stores its rect for the next
 * window. setUp resets process state first, so no saved rect carries over.
 */
package com.dorvolin.live.widget.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.dorvolin.live.LiveTestSupport;
import com.dorvolin.live.message.PopupConfig;
import com.dorvolin.live.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class DragPopupsTest {
    private Activity activity;

    @Before
    public void setUp() {
        LiveTestSupport.freshProcess();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Builds a single-pointer event with down time and event time both set to now and no meta
     * state.
     */
    private static MotionEvent event(int action, float x, float y) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
    }

    /**
     * Builds a two-pointer event with ids 0 and 1 at the given positions, so the window's listener
     * can measure the distance between the fingers.
     */
    private static MotionEvent twoFingers(int action, float x1, float y1, float x2, float y2) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = x1;
        coords[0].y = y1;
        coords[1].x = x2;
        coords[1].y = y2;
        // This overload takes pointer count 2 and the property and coordinate arrays. Meta and
        // button state are 0, x and y precision are 1, and device id, edge flags, source and flags
        // are all 0.
        return MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void floatingIconTellsTapsFromDrags() {
        AtomicInteger taps = new AtomicInteger();
        FloatingIconPopup icon = new FloatingIconPopup(activity, taps::incrementAndGet);
        icon.showAtRatio(activity.getWindow().getDecorView(), 0.5);
        assertTrue(icon.isShowing());
        FloatingIconPopup.DragTouchListener touch = icon.new DragTouchListener();
        View v = icon.getContentView();
        touch.onTouch(v, event(MotionEvent.ACTION_DOWN, 100, 100));
        // A move of 3 by 4 pixels between down and up stays within the tap limit, so the listener
        // counts one tap.
        touch.onTouch(v, event(MotionEvent.ACTION_UP, 103, 104));
        assertEquals(1, taps.get());
        touch.onTouch(v, event(MotionEvent.ACTION_DOWN, 100, 100));
        touch.onTouch(v, event(MotionEvent.ACTION_MOVE, 140, 160));
        touch.onTouch(v, event(MotionEvent.ACTION_UP, 140, 160));
        // A move of 40 by 60 makes this gesture a drag, so the up adds no tap.
        assertEquals(1, taps.get());
        icon.dismiss();
        assertFalse(icon.isShowing());
    }

    @Test
    public void dragWindowSizesDragsPinchesAndSavesItsRect() {
        FrameLayout content = new FrameLayout(activity);
        DragPopupWindow window = new DragPopupWindow(content, 0.25f, null, false, null);
        // nothing saved: a quarter of the height, 16:9 plus 6 %
        int height = window.getHeight();
        assertEquals((int) (activity.getWindow().getDecorView().getHeight() * 0.25f), height);
        // Width is derived from height at 1920:1080, then 6 % is added, and each step is
        // truncated. For example, height 100 gives 177, then 177 + 10.62 truncates to 187.
        int width = (int) (height * 1920f / 1080f);
        assertEquals((int) (width + width * 0.06f), window.getWidth());

        // The expected start x assumes showAt centres the window horizontally.
        int startX = activity.getWindow().getDecorView().getWidth() / 2 - window.getWidth() / 2;
        window.showAt(activity.getWindow().getDecorView());
        DragPopupWindow.TouchListener touch = window.new TouchListener();
        touch.onTouch(content, event(MotionEvent.ACTION_DOWN, 10, 10));
        touch.onTouch(content, event(MotionEvent.ACTION_MOVE, 40, 30));
        // ORing 0x0100 sets pointer index 1 in the action's index bits, marking the second finger
        // as the one that went down.
        touch.onTouch(content, twoFingers(MotionEvent.ACTION_POINTER_DOWN | 0x0100, 0, 0, 30, 40));
        // The spread between the fingers grows from 50 to 100 pixels (3-4-5 triangles), which the
        // assertions below tie to a 50-pixel height increase. The listener returns true, consuming
        // the pinch.
        assertTrue(touch.onTouch(content, twoFingers(MotionEvent.ACTION_MOVE, 0, 0, 60, 80)));
        window.dismiss();
        assertFalse(window.isShowing());
        PopupConfig saved = PreferenceUtil.getLiveWindowRect(activity);
        // The one-finger move from (10,10) to (40,30) is 30 across and 20 down, which accounts for
        // the saved offset from the start position.
        assertEquals(startX + 30, saved.getX());
        assertEquals(20, saved.getY());
        assertEquals(height + 50, saved.getHeight());

        // the saved rect is used next time
        DragPopupWindow again = new DragPopupWindow(new FrameLayout(activity), 0.5f, null, false, null);
        assertEquals(saved.getWidth(), again.getWidth());
        assertEquals(saved.getHeight(), again.getHeight());
    }
}
