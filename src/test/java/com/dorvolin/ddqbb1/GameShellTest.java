/*
 * Drives MainActivity under Robolectric against the SDK server from SdkTestSupport and checks what
 * the shell does. The cases cover building the game URL, forcing certification, falling back to
 * the login background, the exit prompt, relogin, role, pay and version messages, and clipboard,
 * browser and log calls. Each test sends messages the way the game would, through callFromGame,
 * then checks the server's recorded calls, started intents, dialogs, the log or the content view.
 * setUp resets the shell's statics so every test starts as a new process would.
 */
package com.dorvolin.ddqbb1;

import static com.dorvolin.live.LiveTestSupport.field;
import static com.dorvolin.live.LiveTestSupport.setStatic;
import static com.dorvolin.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.bytedance.applog.AppLog;
import com.dorvolin.live.api.LivePlayer;
import com.dorvolin.sdk.SdkTestSupport;
import com.dorvolin.sdk.module.antiaddction.AntiAddictionManager;
import com.dorvolin.sdk.module.antiaddction.activity.CertificationActivity;
import com.dorvolin.sdk.module.pay.activity.PayActivity;
import com.dorvolin.sdk.utils.GameSessionHelper;
import com.sh.data.APPVersion;
import com.sh.msg.MessageManager;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class GameShellTest {
    /**
     * Role JSON whose only "12" is the level, so replacing "12" with "13" changes just the level.
     */
    private static final String ROLE = "{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"level\":12,\"sid\":\"s1\",\"serverName\":\"S1\"}";
    /**
     * A complete pay request; each of its fields reappears in the PayActivity intent that the pay
     * test checks.
     */
    private static final String PAY = "{\"rmb\":6,\"serverName\":\"S1\",\"sid\":\"s1\",\"roleName\":\"Hero\",\"roleId\":\"r1\","
            + "\"level\":12,\"desc\":\"60 gems\",\"name\":\"gems\",\"id\":\"g1\",\"orderId\":\"cp9\"}";
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        // freshSdk returns the running server whose recorded calls the tests inspect; tearDown
        // stops it.
        server = SdkTestSupport.freshSdk();
        // a new process: no tracker before the game registers one, the shell's statics as loaded
        setStatic("com.dorvolin.live.lifecycle.ActivityTracker", "application", null);
        setStatic("com.dorvolin.ddqbb1.SDKUtil", "userid", "");
        // A new MessageManager drops whatever activity and state an earlier test left in the
        // singleton.
        setStatic("com.sh.msg.MessageManager", "ins", new MessageManager());
        // Clearing the log keeps logged() from matching lines that an earlier test wrote.
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ActivityController<MainActivity> startGame() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // setup() returns before the game has loaded, so this waits until the engine reports that
        // it is running.
        await(() -> controller.get().nativeAndroid.isRunning());
        return controller;
    }

    private static EgretNativeAndroid engine(MainActivity game) {
        return game.nativeAndroid;
    }

    private static boolean logged(String text) {
        // Matches a substring of any captured log message, whatever its tag or priority.
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void startLogsInAndLoadsTheGameWithItsParams() {
        MainActivity game = startGame().get();
        String url = engine(game).getGameUrl();
        // The URL carries the logged-in user id and the channel parameters; the Token value is not
        // checked.
        assertTrue(url, url.startsWith("https://game.example/ddqbb1/index.html?userid=100000&safeTop=0&platformId=58&qudao=507&channel=507&Token="));
        // ingameVersion is empty because APPVersion holds nothing until the game reports a
        // version.
        assertTrue(url.endsWith("&debug=0&ingameVersion="));
        ViewGroup content = game.findViewById(android.R.id.content);
        // Once the game has loaded, the engine's root layout replaces the login background as the
        // first content child.
        assertSame(engine(game).getRootFrameLayout(), content.getChildAt(0));
        // callFromGame returns true for "1007" even with an empty object, and the server has
        // already recorded gameInitByAndroid.
        assertTrue(engine(game).callFromGame("1007", "{}"));
        assertFalse(server.calls("gameInitByAndroid").isEmpty());
    }

    @Test
    public void aGuestWithNoTrialLeftIsCertifiedBeforeTheGameLoads() {
        SdkTestSupport.login();
        // Spending the whole trial time as a logged-in guest leaves no play time for the next
        // start.
        AntiAddictionManager.getInstance().requestPlayTime(RuntimeEnvironment.getApplication(), SdkServer.TRIAL_MINUTES, null);
        await(() -> server.calls("postPlayTime").size() == 1);
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Certification starts asynchronously; peeking waits for it without consuming the intent
        // that is read next.
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra(CertificationActivity.EXTRA_IS_FORCE, false));
        CertificationActivity certification = Robolectric.buildActivity(CertificationActivity.class, intent).setup().get();
        // The game stays unloaded while forced certification is open.
        assertFalse(engine(game).isRunning());

        ((EditText) certification.findViewById(certification.getResources().getIdentifier("et_name", "id", certification.getPackageName()))).setText("张三");
        ((EditText) certification.findViewById(certification.getResources().getIdentifier("et_idcard", "id", certification.getPackageName()))).setText("11010519491231002X");
        // Submitting a name and an ID number completes certification, and only then does the game
        // load.
        certification.findViewById(certification.getResources().getIdentifier("btn_submit", "id", certification.getPackageName())).performClick();
        await(() -> engine(game).isRunning());
    }

    @Test
    public void failedInitOrEngineKeepsTheLoginBackground() {
        // With the server stopped before start, SDK init fails and the background image is never
        // replaced.
        server.stop();
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> logged("回调给cp初始化失败"));
        assertTrue(((ViewGroup) offline.findViewById(android.R.id.content)).getChildAt(0) instanceof ImageView);
    }

    @Test
    public void badGameUrlShowsTheEngineFailure() {
        // A stored APP_gameUrl overrides the asset's, so the engine is given a URL it cannot load.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_config", 0).edit().putString("APP_gameUrl", "ftp://nowhere").apply();
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The engine failure is reported as a toast, not a dialog.
        await(() -> "Initialize native failed.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(engine(game).isRunning());
        assertTrue(((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) instanceof ImageView);
    }

    @Test
    public void backAsksBeforeExiting() {
        MainActivity game = startGame().get();
        // The back key is consumed and opens a confirmation instead of finishing the activity.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出游戏吗", shadowOf(ask).getMessage().toString());
        // Cancelling closes the prompt and leaves the engine running and the activity open.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        com.dorvolin.live.LiveTestSupport.idle();
        assertFalse(ask.isShowing());
        assertTrue(engine(game).isRunning());
        assertFalse(game.isFinishing());

        // onBackPressed leads to the same prompt; confirming stops the engine, finishes the
        // activity and kills the process.
        game.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        com.dorvolin.live.LiveTestSupport.idle();
        assertFalse(engine(game).isRunning());
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void logoutFromTheGameShowsTheLoginBackgroundAndLogsInAgain() {
        MainActivity game = startGame().get();
        // The first logout ends the session: the engine view is taken down and the login
        // background shows.
        engine(game).callFromGame("1003", "");
        assertTrue(logged("回调给cp登出"));
        assertTrue(((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) instanceof ImageView);
        // before the new login ends there is no session: that logout is unsuccessful and starts no login
        engine(game).callFromGame("1003", "");
        // The relogin started by the first logout completes and puts the engine view back.
        await(() -> ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) == engine(game).getRootFrameLayout());
        // The count is one login at start plus one after the first logout; the second logout added
        // none.
        assertEquals(2, server.calls("guestLogin").size());
    }

    @Test
    public void roleEventsReachTheServerTheSessionTodayTopAndTheLiveRoom() {
        // Sets the sswl_today_top meta-data flag before the game starts, so role events also go to
        // AppLog.
        SdkTestSupport.setMeta("sswl_today_top", true);
        MainActivity game = startGame().get();
        engine(game).callFromGame("1004", ROLE);
        engine(game).callFromGame("1005", ROLE.replace("12", "13"));
        engine(game).callFromGame("1001", ROLE);
        // Role calls reach the server asynchronously; createRole is read only after this wait.
        await(() -> server.calls("serverLogin").size() == 1 && server.calls("roleLevel").size() == 1);
        assertEquals("r1|Hero|12|s1|S1", join(server.calls("createRole").get(0)));
        assertEquals("13", server.calls("roleLevel").get(0).get("role_level"));
        // The SDK session's role info carries the name sent in the role messages.
        assertEquals("Hero", GameSessionHelper.getRoleInfo().getRoleName());
        // AppLog records each event as "name:value", and both the role creation and the new level
        // arrive.
        assertTrue(AppLog.events.containsAll(java.util.Arrays.asList("createRole:r1", "level:13")));
        // TodayTop runs with the app's own aid, channel and name
        assertEquals("100001|507", AppLog.aid + "|" + AppLog.channel);
        assertTrue(server.calls("addSdkLog").get(0).get("data").contains("\"appName\":\"ddqbb1\""));
        // The live room's player takes the role name as its nickname.
        assertEquals("Hero", field(LivePlayer.getInstance(), "nickname"));
    }

    private static String join(java.util.Map<String, String> call) {
        // Rebuilds one recorded createRole call in field order; a missing parameter shows as
        // "null".
        return call.get("role_id") + "|" + call.get("role_name") + "|" + call.get("role_level") + "|"
                + call.get("server_id") + "|" + call.get("server_name");
    }

    @Test
    public void payFromTheGameOpensThePayPageAndReportsItsResult() {
        MainActivity game = startGame().get();
        // A request whose rmb is not a number starts no activity.
        engine(game).callFromGame("1007", "{\"rmb\":\"six\"}");
        assertNull(shadowOf(game).getNextStartedActivity());
        engine(game).callFromGame("1007", PAY);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        // Each pay field maps to a PayActivity extra; rmb becomes money and orderId becomes
        // cp_trade_sn.
        assertEquals("6|s1|r1|Hero|12|g1|gems|60 gems|cp9", intent.getStringExtra("money") + "|" + intent.getStringExtra("server")
                + "|" + intent.getStringExtra("game_role_id") + "|" + intent.getStringExtra("game_role_name")
                + "|" + intent.getStringExtra("game_role_level") + "|" + intent.getStringExtra("goods_id")
                + "|" + intent.getStringExtra("goods_name") + "|" + intent.getStringExtra("goods_desc")
                + "|" + intent.getStringExtra("cp_trade_sn"));

        ActivityController<PayActivity> paid = Robolectric.buildActivity(PayActivity.class, intent).setup();
        // The wait ends only when the server has an order and the page's web view fragment is
        // attached.
        await(() -> server.calls("payOrder").size() == 1 && paid.get().getSupportFragmentManager().findFragmentByTag("webview_tag") != null);
        // Marks the page's own order number as paid on the server.
        server.markPaid(field(paid.get(), "mOrderSn"));
        // Closing the page after the order is paid is what reports success to the game here.
        paid.pause().stop().destroy();
        await(() -> logged("回调给cp支付成功"));
    }

    @Test
    public void versionMessagesAnswerTheGame() {
        MainActivity game = startGame().get();
        EgretNativeAndroid engine = engine(game);
        // An empty version gets an error text in place of a version reply.
        engine.callFromGame("ReqGetVersion", "");
        assertEquals("ResVersionFinish:版本号空的", engine.sentToGame.get(0));
        engine.callFromGame("ReqGetVersion", "1.0.0");
        // A known version is answered with its own resource root, with slashes escaped the way
        // JSONObject writes them.
        assertEquals("ResVersionFinish:{\"version\":\"1.0.0\",\"url\":\"https:\\/\\/game.example\\/ddqbb1\\/res\\/1.0.0\\/\"}", engine.sentToGame.get(1));
        engine.callFromGame("ReqGetVersion", "9.9.9");
        // An unknown version falls back to the list's latest.
        assertTrue(engine.sentToGame.get(2).contains("\"version\":\"1.0.1\""));
        assertFalse(MessageManager.ins.updateState);

        // the config asks for a newer app: the player is told and the game gets both base versions
        RuntimeEnvironment.getApplication().getSharedPreferences("app_config", 0).edit().putInt("baseVersion", 2).apply();
        // With 2 stored over the bundled 1, the reply reads 2_1: the stored base version first,
        // then the APK's.
        engine.callFromGame("ReqGetVersion", "");
        assertEquals("请下载最新游戏客户端", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("ResNeedLoadNewAPP:2_1", engine.sentToGame.get(3));

        // The game's reported version is stored, and the next call clears it together with the
        // stored config.
        engine.callFromGame("1009", "1.0.1");
        assertEquals("1.0.1", APPVersion.ins.getIngameVersion());
        engine.callFromGame("1025", "");
        assertEquals("", APPVersion.ins.getIngameVersion());
        // A new APPConfig reads the asset afresh; with the preferences cleared, both sides hold
        // the bundled value, so no new app is needed.
        assertFalse(new com.sh.data.APPConfig().getIsNeedLoadNewAPP());
    }

    @Test
    public void copyOpenUrlPathAndEngineLogs() {
        MainActivity game = startGame().get();
        EgretNativeAndroid engine = engine(game);
        // Each call is checked by its effect: the clipboard holds the text, a browsable intent
        // opens the link, and GameTool's path log appears.
        engine.callFromGame("1011", "gift-123");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("gift-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        engine.callFromGame("1012", "https://game.example/forum");
        Intent browser = shadowOf(game).getNextStartedActivity();
        assertEquals("https://game.example/forum", browser.getDataString());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
        engine.callFromGame("10002", "");
        assertTrue(logged("files: " + game.getFilesDir().getAbsolutePath()));
        // Both engine events are logged in the form "Get name: value".
        engine.callFromGame("@onJSError", "boom");
        engine.callFromGame("sendToNative", "hello");
        assertTrue(logged("Get @onJSError: boom"));
        assertTrue(logged("Get sendToNative: hello"));
    }
}
