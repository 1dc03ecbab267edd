/*
 * Runs the live-room manager end to end against an SdkServer. The manager polls for the chat entry
 * and the room and shows the notice card. It resolves a room page to a stream by watching a
 * WebView's resource requests, then opens the chat panel and reports viewing time. Closing the
 * panel swaps it for a floating icon. Other tests check that backgrounding pauses the video and
 * foregrounding resumes it without extra listeners. They also check that onDestroy closes the
 * room, stops polling and logs out of IM. Polls are forced with fire.
 */
package com.dorvolin.sdk.live;

import static com.dorvolin.live.LiveTestSupport.field;
import static com.dorvolin.live.LiveTestSupport.getStatic;
import static com.dorvolin.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.dorvolin.live.api.LivePlayer;
import com.dorvolin.live.widget.popup.FloatingIconPopup;
import com.dorvolin.live.widget.popup.LivePlayerPopup;
import com.dorvolin.live.widget.popup.NoticePopup2;
import com.dorvolin.sdk.SdkTestSupport;
import com.dorvolin.sdk.model.GameRoleInfo;
import com.dorvolin.sdk.utils.ConfigUtils;
import com.dorvolin.sdk.utils.GameSessionHelper;
import com.dorvolin.template.SSWLSdkApi;
import com.dorvolin.template.callback.ISSWLCallback;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Map;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomManagerTest {
    private SdkServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** The request a WebView makes for one of a page's resources. */
    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /**
     * The chat panel is a private field of the api LivePlayer and stays null until a room opens.
     */
    private static LivePlayerPopup room() {
        return field(LivePlayer.getInstance(), "chatPanel");
    }

    private LiveRoomManager manager;
    private ActivityController<Activity> gameController;
    private Activity game;

    /** Live enabled and allowed, the room's IM group made by its anchor, the game on screen. */
    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.freshSdk();
        // Live is switched on in the app's preferences; the role info supplies ids such as r1 that
        // the server requests carry.
        ConfigUtils.getPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("live_status", true).apply();
        GameSessionHelper.setRoleInfo(new GameRoleInfo("s1", "S1", "r1", "Hero"));
        gameController = Robolectric.buildActivity(Activity.class).setup();
        game = gameController.get();
        // as the game starts the SDK: the room's ids come from the app's settings
        SSWLSdkApi.getInstance().init(game, (ISSWLCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ISSWLCallback.class}, (proxy, method, args) -> null));
        manager = LiveRoomManager.getInstance();
        // The anchor's client creates the AVChatRoom group room1, the id the server later hands
        // out as the room's role_id.
        V2TIMManager.serverClient("anchor").createGroup(V2TIMManager.GROUP_TYPE_AVCHATROOM, "room1", "room", null);
    }

    @Test
    public void entryPollingRoomHeartbeatAndIcon() throws Exception {

        // the chat entry is on, the room not yet
        server.liveEntry.put("status", 1);
        // These keys carry the card's content: game_player the anchor name, player_user_id the
        // photo URL and player_role_id the time text.
        server.liveEntry.put("game_player", "Anchor");
        server.liveEntry.put("player_user_id", "http://img.example/a.png");
        server.liveEntry.put("player_role_id", "20:00");
        manager.onActivityResume(game);
        // Waits for both the card and the first room poll, so the poll timer exists before it is
        // fired below.
        await(() -> field(LivePlayer.getInstance(), "preNoticePopup") != null && !server.calls("getPullFlowInfo").isEmpty());
        assertTrue(((NoticePopup2) field(LivePlayer.getInstance(), "preNoticePopup")).isShowing());
        assertEquals("r1", server.calls("getLiveNoticeInfo").get(0).get("role_id"));

        // the room goes on; its page is resolved to the stream through a WebView
        server.liveRoom.put("status", 1);
        server.liveRoom.put("live_url", "http://live.example/room/page.html");
        // With need_parse set, live_url is a page to load rather than a stream, and phone_type
        // becomes the WebView's user agent.
        server.liveRoom.put("need_parse", 1);
        server.liveRoom.put("phone_type", "Mozilla/5.0 (Linux; Android 14)");
        server.liveRoom.put("role", 3);
        server.liveRoom.put("user_id", "viewer1");
        server.liveRoom.put("anchor_id", "sig1");
        server.liveRoom.put("role_id", "room1");
        server.liveRoom.put("role_name", "welcome");
        // Runs the next poll at once instead of waiting for the timer's period.
        SdkTestSupport.fire(field(manager, "pollTimer"));
        await(() -> field(manager, "webView") != null);
        WebView first = field(manager, "webView");
        // a retry 5 s later loads the page in a new WebView and destroys the one before
        com.dorvolin.live.LiveTestSupport.idleFor(5000);
        WebView page = field(manager, "webView");
        assertTrue(page != first && shadowOf(first).wasDestroyCalled());
        assertEquals("http://live.example/room/page.html", shadowOf(page).getLastLoadedUrl());
        assertEquals("Mozilla/5.0 (Linux; Android 14)", page.getSettings().getUserAgentString());
        // Passing the WebViewClient a stream request is how the stream URL is found. The manager
        // then plays that URL, loads about:blank in the page and reports group time for room1.
        shadowOf(page).getWebViewClient().shouldInterceptRequest(page, request("http://cdn.example/live/room.flv?t=1"));
        await(() -> room() != null && !server.calls("reportGroupUserTime").isEmpty());
        assertTrue(room().isShowing());
        // The played URL is read from the private player field of the effects LivePlayer.
        assertEquals("http://cdn.example/live/room.flv?t=1", field(field(com.dorvolin.live.effects.LivePlayer.getInstance(), "player"), "url"));
        assertEquals("about:blank", shadowOf(page).getLastLoadedUrl());
        assertEquals("room1", server.calls("reportGroupUserTime").get(0).get("role_id"));

        // leaving the room shows the icon, whose tap reopens it
        room().getContentView().findViewById(game.getResources().getIdentifier("iv_close", "id", game.getPackageName())).performClick();
        // Closing the panel creates the floating icon in its place.
        await(() -> field(manager, "floatIcon") != null);
        FloatingIconPopup icon = field(manager, "floatIcon");
        assertTrue(icon.isShowing());
        ((FloatingIconPopup.OnTapListener) field(icon, "clickListener")).onTap();
        await(() -> room() != null && room().isShowing());
        assertFalse(icon.isShowing());

        // the room going off tears the icon down
        room().getContentView().findViewById(game.getResources().getIdentifier("iv_close", "id", game.getPackageName())).performClick();
        await(() -> field(manager, "floatIcon") != null && ((FloatingIconPopup) field(manager, "floatIcon")).isShowing());
        // With status 0, the next forced poll tears the icon down and clears the field.
        server.liveRoom.put("status", 0);
        SdkTestSupport.fire(field(manager, "pollTimer"));
        await(() -> field(manager, "floatIcon") == null);
    }

    /**
     * Opens a room whose live_url names the stream itself, with need_parse left unset. It waits
     * until the panel exists and group time has been reported.
     */
    private void openRoom() {
        server.liveRoom.put("status", 1);
        server.liveRoom.put("live_url", "http://cdn.example/live/room.flv");
        server.liveRoom.put("user_id", "viewer1");
        server.liveRoom.put("anchor_id", "sig1");
        server.liveRoom.put("role_id", "room1");
        manager.onActivityResume(game);
        await(() -> room() != null && !server.calls("reportGroupUserTime").isEmpty());
    }

    @Test
    public void backgroundPausesTheRoomsVideoAndForegroundResumesIt() {
        openRoom();
        // Pausing and stopping takes the game to the background, which pauses the effects player.
        gameController.pause().stop();
        assertTrue(com.dorvolin.live.effects.LivePlayer.getInstance().isPaused());
        // the game's resume runs the manager's resume again, which keeps one listener
        gameController.start().resume();
        assertFalse(com.dorvolin.live.effects.LivePlayer.getInstance().isPaused());
        // ActivityTracker keeps foreground listeners in a static list, and exactly one after the
        // second resume shows no duplicate was added.
        assertEquals(1, ((java.util.List<?>) getStatic("com.dorvolin.live.lifecycle.ActivityTracker", "foregroundListeners")).size());
    }

    @Test
    public void destroyClosesAnOpenRoomWithoutPollingAgain() throws Exception {
        openRoom();
        LivePlayerPopup open = room();
        manager.onDestroy();
        // The panel closes on the looper, so the test waits for it.
        SdkTestSupport.await(() -> !open.isShowing());
        // Counts polls, sleeps 300 ms and runs the looper once more; an unchanged count shows no
        // poll happened after destroy.
        int polls = server.calls("getPullFlowInfo").size();
        Thread.sleep(300);
        SdkTestSupport.await(() -> true);
        assertEquals(polls, server.calls("getPullFlowInfo").size());
        // After destroy the IM login status is logged out.
        assertEquals(V2TIMManager.V2TIM_STATUS_LOGOUT, V2TIMManager.getInstance().getLoginStatus());
    }
}
