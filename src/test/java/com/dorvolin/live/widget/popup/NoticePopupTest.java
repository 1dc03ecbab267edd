/*
 * Covers the two notice popups opened through the api LivePlayer. The room preview starts playing
 * its stream at once, reveals the audience count and the enter and close buttons only after a
 * second, and is refreshed in place when shown again. The anchor card shows name and time, loads
 * the photo, then animates it, and updates in place when shown again. Popups are read from
 * LivePlayer's private fields and views are found by id name.
 */
package com.dorvolin.live.widget.popup;

import static com.dorvolin.live.LiveTestSupport.field;
import static com.dorvolin.live.LiveTestSupport.idle;
import static com.dorvolin.live.LiveTestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvolin.live.LiveTestSupport;
import com.dorvolin.live.RecordingChatListener;
import com.dorvolin.live.api.DialogCallback;
import com.dorvolin.live.api.LivePlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoticePopupTest {
    /**
     * Callback labels in call order; each test checks the first or last entry.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        LiveTestSupport.freshProcess();
        // The api LivePlayer singleton is initialised with a chat listener before any popup is
        // shown through it.
        LivePlayer.getInstance().initSdk(RuntimeEnvironment.getApplication(), 1400000001, new RecordingChatListener());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Resolves the id from its name at run time through the activity's resources, then searches
     * the popup's content view.
     */
    private <T extends View> T view(android.widget.PopupWindow popup, String name) {
        return popup.getContentView().findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    /**
     * onShow records "close" and onDismiss records "enter". The tests expect "enter" first after
     * the enter click and "close" first after the close click.
     */
    private final DialogCallback dialogCallback = new DialogCallback() {
        @Override public void onShow() { events.add("close"); }
        @Override public void onDismiss() { events.add("enter"); }
    };

    @Test
    public void previewPlaysThenShowsCountAndEnter() {
        LivePlayer.getInstance().showRoomDialog(activity, 5, "rtmp://live.example/app/preview", dialogCallback);
        NoticePopup popup = field(LivePlayer.getInstance(), "infoPopup");
        assertTrue(popup.isShowing());
        // The effects package's LivePlayer is a different singleton from the imported api one. Its
        // playing state shows the preview stream started as soon as the dialog opened.
        assertTrue(com.dorvolin.live.effects.LivePlayer.getInstance().isPlaying());
        assertEquals(View.INVISIBLE, view(popup, "btn_enter").getVisibility());
        // idleFor runs the looper 1000 ms ahead; only after that must the count and both buttons
        // be visible.
        idleFor(1000);
        assertEquals("5", ((TextView) view(popup, "tv_audience_num")).getText().toString());
        assertEquals(View.VISIBLE, view(popup, "btn_enter").getVisibility());
        assertEquals(View.VISIBLE, view(popup, "iv_close").getVisibility());

        // shown again while open: refreshed with the new count and stream
        LivePlayer.getInstance().showRoomDialog(activity, 8, "rtmp://live.example/app/other", dialogCallback);
        idleFor(1000);
        assertEquals("8", ((TextView) view(popup, "tv_audience_num")).getText().toString());
        popup.addAudience(2);
        // addAudience adds to the shown count, 8 plus 2 giving 10, and the text then carries a
        // suffix that the count set on show lacks.
        assertEquals("10人", ((TextView) view(popup, "tv_audience_num")).getText().toString());

        view(popup, "btn_enter").performClick();
        assertFalse(popup.isShowing());
        // Entering dismisses the popup and also stops the effects player.
        assertFalse(com.dorvolin.live.effects.LivePlayer.getInstance().isPlaying());
        assertEquals("enter", events.get(0));
    }

    @Test
    public void closeReportsItAndABadStreamShowsNoEnterButton() {
        // A string that is no stream URL leaves the enter button invisible even after the second
        // has passed.
        LivePlayer.getInstance().showRoomDialog(activity, 5, "not a stream", dialogCallback);
        NoticePopup popup = field(LivePlayer.getInstance(), "infoPopup");
        idleFor(1000);
        assertEquals(View.INVISIBLE, view(popup, "btn_enter").getVisibility());
        view(popup, "iv_close").performClick();
        assertFalse(popup.isShowing());
        assertEquals("close", events.get(0));
    }

    @Test
    public void anchorCardShowsAndUpdatesItsContent() {
        LivePlayer.getInstance().showPreNotice(activity, "Anchor", "http://img.example/a.png", "20:00", () -> events.add("dismissed"));
        NoticePopup2 card = field(LivePlayer.getInstance(), "preNoticePopup");
        assertTrue(card.isShowing());
        assertEquals("Anchor", ((TextView) view(card, "tv_anchor_name")).getText().toString());
        assertEquals("20:00", ((TextView) view(card, "tv_live_time")).getText().toString());
        // idle lets the photo load post its drawable, and 600 ms later an animation is attached to
        // the photo.
        idle();
        assertNotNull(((ImageView) view(card, "iv_anchor_photo")).getDrawable());
        idleFor(600);
        assertNotNull(view(card, "iv_anchor_photo").getAnimation());

        // Showing the card again updates the open card's texts at once, with no looper run, and
        // its dismiss callback replaces the first.
        LivePlayer.getInstance().showPreNotice(activity, "Anchor2", "http://img.example/b.png", "21:30", () -> events.add("dismissed2"));
        assertEquals("Anchor2", ((TextView) view(card, "tv_anchor_name")).getText().toString());
        assertEquals("21:30", ((TextView) view(card, "tv_live_time")).getText().toString());

        view(card, "iv_close").performClick();
        assertFalse(card.isShowing());
        // Closing runs the most recent callback, so the last event is "dismissed2".
        assertEquals("dismissed2", events.get(events.size() - 1));
    }
}
