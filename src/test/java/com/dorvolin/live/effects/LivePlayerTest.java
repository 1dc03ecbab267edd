/*
 * Drives the effects LivePlayer singleton against the SDK player it wraps, using an activity whose
 * content is a padded FrameLayout holding a 320 by 180 TXCloudVideoView. Each test calls
 * initPlayer and then startPlay, which reports through the ProgressCallback into the progress
 * list. The SDK player is then read back through LivePlayer's private player field to check pause,
 * resume, URL and the observer LivePlayer installed. Statistics are fed into that observer by hand
 * to check aspect ratio reporting, the view state when the anchor stops, and when refreshPlay
 * restarts.
 */
package com.dorvolin.live.effects;

import static com.dorvolin.live.LiveTestSupport.field;
import static com.dorvolin.live.LiveTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;

import com.dorvolin.live.LiveTestSupport;
import com.dorvolin.live.api.ProgressCallback;
import com.dorvolin.live.lifecycle.ActivityTracker;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.live2.impl.V2TXLivePlayerImpl;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LivePlayerTest {
    /**
     * Every callback event as text in arrival order, so tests assert by position: startPlay's ok
     * or error is at index 0, and the first aspect ratio is at index 1.
     */
    private final List<String> progress = new ArrayList<>();
    private final ProgressCallback callback = new ProgressCallback() {
        @Override public void onProgress(float value) { progress.add("progress:" + value); }
        @Override public void onError(int errorCode, String errorMsg) { progress.add("error:" + errorCode); }
        @Override public void onSuccess() { progress.add("ok"); }
    };
    private Activity activity;
    private FrameLayout parent;
    private TXCloudVideoView videoView;

    @Before
    public void setUp() {
        LiveTestSupport.freshProcess();
        // The tracker is registered before the activity is built, so it sees that activity from
        // creation on.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityTracker(RuntimeEnvironment.getApplication()));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new FrameLayout(activity);
        // the video sits away from the screen's origin
        parent.setPadding(100, 200, 0, 0);
        videoView = new TXCloudVideoView(activity);
        // The fixed 320 by 180 size is what the pause test relies on when it samples the snapshot
        // at 160, 90, its centre.
        parent.addView(videoView, 320, 180);
        activity.setContentView(parent);
    }

    /**
     * Reads LivePlayer's private player field by reflection, because pause state, audio state and
     * URL are checked on the SDK object itself.
     */
    private V2TXLivePlayerImpl sdkPlayer() {
        return field(LivePlayer.getInstance(), "player");
    }

    /**
     * Native graphics mode gives the snapshot bitmap real pixels, so getPixel can show that the
     * resume icon was drawn.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void playsPausesWithSnapshotResumesAndStops() {
        LivePlayer.getInstance().initPlayer(activity, videoView, true, null);
        LivePlayer.getInstance().startPlay("rtmp://live.example/app/s", callback);
        assertEquals("ok", progress.get(0));
        assertTrue(LivePlayer.getInstance().isPlaying());

        // idle runs queued main-looper work before pausing, and again after it so the snapshot
        // background is set before the asserts.
        idle();
        LivePlayer.getInstance().pause();
        idle();
        assertTrue(LivePlayer.getInstance().isPaused());
        assertTrue(sdkPlayer().isVideoPaused());
        assertTrue(videoView.getBackground() instanceof BitmapDrawable);
        // the resume icon is drawn in the middle of the snapshot
        assertTrue(((BitmapDrawable) videoView.getBackground()).getBitmap().getPixel(160, 90) != 0);

        LivePlayer.getInstance().resume();
        assertFalse(sdkPlayer().isVideoPaused());
        assertNull(videoView.getBackground());

        LivePlayer.getInstance().stopPlay();
        assertFalse(LivePlayer.getInstance().isPlaying());
        // Even with force true, refreshPlay leaves a stopped player stopped; the statistics test
        // calls initPlayer again before refreshing.
        LivePlayer.getInstance().refreshPlay("rtmp://live.example/app/s", true);
        assertFalse(LivePlayer.getInstance().isPlaying());
    }

    @Test
    public void badUrlReportsMinusTwo() {
        LivePlayer.getInstance().initPlayer(activity, videoView, false, null);
        // An ftp URL is refused: the callback gets -2 at index 0 and nothing starts.
        LivePlayer.getInstance().startPlay("ftp://nope", callback);
        assertEquals("error:-2", progress.get(0));
        assertFalse(LivePlayer.getInstance().isPlaying());
    }

    @Test
    public void statisticsGiveAspectRatioAndAnchorState() {
        List<String> seen = new ArrayList<>();
        // The caller's observer is passed in, and the single "stats" entry at the end shows it
        // still receives the update LivePlayer handles.
        LivePlayer.getInstance().initPlayer(activity, videoView, true, new V2TXLivePlayerObserver() {
            @Override public void onStatisticsUpdate(com.tencent.live2.V2TXLivePlayer p, V2TXLiveDef.V2TXLivePlayerStatistics s) { seen.add("stats"); }
        });
        LivePlayer.getInstance().startPlay("rtmp://live.example/app/s", callback);
        // The SDK player's private observer field holds what LivePlayer installed; calling it
        // directly delivers statistics as the SDK would.
        V2TXLivePlayerObserver forwarder = field(sdkPlayer(), "observer");
        V2TXLiveDef.V2TXLivePlayerStatistics stats = new V2TXLiveDef.V2TXLivePlayerStatistics();
        stats.width = 720;
        stats.height = 1280;
        stats.fps = 0;
        forwarder.onStatisticsUpdate(sdkPlayer(), stats);
        // Width over height gives 720 / 1280 = 0.5625, reported as progress. fps 0 counts as the
        // anchor gone, so the video is hidden and the parent gets a background.
        assertEquals("progress:0.5625", progress.get(1));
        assertEquals(View.INVISIBLE, videoView.getVisibility());
        assertNotNull(parent.getBackground());
        assertEquals(1, seen.size());

        // the same height is not reported again; the anchor coming back shows the video
        stats.fps = 25;
        forwarder.onStatisticsUpdate(sdkPlayer(), stats);
        assertEquals(2, progress.size());
        assertEquals(View.VISIBLE, videoView.getVisibility());

        // refresh without force restarts only after the anchor stopped
        LivePlayer.getInstance().stopPlay();
        LivePlayer.getInstance().initPlayer(activity, videoView, true, null);
        // Without force, and before any statistics show the anchor stopped, refreshPlay does
        // nothing.
        LivePlayer.getInstance().refreshPlay("rtmp://live.example/app/t", false);
        assertFalse(LivePlayer.getInstance().isPlaying());
        // Feeding fps 0 marks the anchor as stopped, so the next unforced refresh restarts on the
        // new URL and shows the video again.
        stats.fps = 0;
        ((V2TXLivePlayerObserver) field(sdkPlayer(), "observer")).onStatisticsUpdate(sdkPlayer(), stats);
        LivePlayer.getInstance().refreshPlay("rtmp://live.example/app/t", false);
        assertTrue(LivePlayer.getInstance().isPlaying());
        assertEquals(View.VISIBLE, videoView.getVisibility());
        assertEquals("rtmp://live.example/app/t", sdkPlayer().getUrl());
    }
}
