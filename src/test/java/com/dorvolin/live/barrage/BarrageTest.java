/*
 * Checks the barrage overlays against a plain host Activity: BarrageManager's switcher for system
 * messages and scrolling lines for others, SingleLineBarrage's one-line notice, and
 * MarqueeTextView's end-of-pass reports. Private views and animation fields are read through
 * LiveTestSupport.field, and delays are passed with idleFor instead of real waiting.
 */
package com.dorvolin.live.barrage;

import static com.dorvolin.live.LiveTestSupport.field;
import static com.dorvolin.live.LiveTestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.dorvolin.live.LiveTestSupport;
import com.dorvolin.live.message.CustomMsg;
import com.dorvolin.live.widget.MarqueeTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BarrageTest {
    private Activity activity;

    @Before
    public void setUp() {
        // freshProcess drops the singletons, so each test gets a new manager and new window state.
        LiveTestSupport.freshProcess();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void systemMessagesSwitchAndOthersScrollUntilReleased() {
        BarrageManager manager = BarrageManager.getInstance();
        manager.show(activity, "maintenance at 3", CustomMsg.MsgType.SYSTEM_MSG, false, null, null);
        TextSwitcher switcher = field(manager, "switcher");
        ViewGroup container = field(manager, "container");
        assertEquals(View.VISIBLE, switcher.getVisibility());
        assertEquals("maintenance at 3", ((TextView) switcher.getCurrentView()).getText().toString());
        // The overlay container is attached as soon as the first message shows.
        assertNotNull(container.getParent());

        List<TextView> lines = new ArrayList<>();
        // The listener captures each scrolling line at the moment the manager adds it to the
        // container.
        container.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override public void onChildViewAdded(View parent, View child) { lines.add((TextView) child); }
            @Override public void onChildViewRemoved(View parent, View child) { }
        });
        manager.show(activity, "gg", CustomMsg.MsgType.NORMAL_MSG, false, "nick", "7");
        manager.show(activity, "mine", CustomMsg.MsgType.NORMAL_MSG, true, null, null);
        manager.show(activity, "", CustomMsg.MsgType.NORMAL_MSG, true, null, null);
        // The own message (true) adds a line and the empty one adds none, hence two lines.
        assertEquals(2, lines.size());
        // A nick and an id become the prefix "nick-7：" in front of the text.
        assertEquals("nick-7：gg", lines.get(0).getText().toString());
        // the line scrolls until its prefix is off screen too
        float toX = field(lines.get(0).getAnimation(), "mToXValue");
        // The 0.01 tolerance allows for float rounding in the measured width.
        assertEquals(-lines.get(0).getPaint().measureText("nick-7：gg"), toX, 0.01f);
        assertEquals(Color.WHITE, lines.get(0).getCurrentTextColor());
        assertEquals(Color.RED, lines.get(1).getCurrentTextColor());

        // a short text has finished its marquee at once; the switcher hides 10 s later
        idleFor(10_500);
        assertEquals(View.INVISIBLE, switcher.getVisibility());

        manager.release();
        assertNull(container.getParent());
        // release also drops the singleton, so getInstance afterwards returns a new manager.
        assertNotSame(manager, BarrageManager.getInstance());
    }

    @Test
    public void singleLineBarrageShowsAndHidesAfterItsMarquee() {
        SingleLineBarrage barrage = SingleLineBarrage.getInstance();
        barrage.show(activity, "welcome");
        TextSwitcher switcher = field(barrage, "switcher");
        assertEquals(View.VISIBLE, switcher.getVisibility());
        assertEquals("welcome", ((TextView) switcher.getCurrentView()).getText().toString());
        // The extra half second makes sure the 10 s hide has run.
        idleFor(10_500);
        assertEquals(View.INVISIBLE, switcher.getVisibility());
        ViewGroup container = field(barrage, "container");
        barrage.release();
        assertNull(container.getParent());
        // release detaches the container and clears the window manager reference.
        assertNull(field(barrage, "mWindowManager"));
    }

    @Test
    public void marqueeReportsTheEndOfEachPass() {
        List<Integer> finished = new ArrayList<>();
        MarqueeTextView view = new MarqueeTextView(activity, finished::add);
        view.setText("short");
        // Text that fits needs no scrolling, so one pass is reported at once.
        assertEquals(1, finished.size());
        StringBuilder longText = new StringBuilder();
        // 200 repetitions give 2000 characters, far wider than the view, so a real marquee starts
        // and nothing is reported yet.
        for (int i = 0; i < 200; i++) {
            longText.append("long text ");
        }
        view.setText(longText);
        assertEquals(1, finished.size());
        // the restart callback installed in the TextView's own marquee reports each pass
        Object marquee = field(view, "mMarquee");
        android.view.Choreographer.FrameCallback restart = field(marquee, "mRestartCallback");
        // Running the callback by hand completes a pass without waiting for frames; the report
        // carries 10000.
        restart.doFrame(0);
        assertEquals(Integer.valueOf(10000), finished.get(1));
    }
}
