/*
 * Robolectric tests that open each SDK dialog on a live activity, click its views found by
 * resource name, and check the outcome: layout sizes in dp, dismissal, whether the activity
 * finishes, saved preferences, started intents, toasts and requests seen by the test server. setUp
 * gives every test a fresh SDK and server, a logged-in guest user, and a listener that writes each
 * session callback into heard; tearDown stops the server. Static state such as LoginSession and
 * PageContainerActivity.isLogout is set or reset inside the tests themselves, so later assertions
 * depend on that order.
 */
package com.dorvolin.sdk.widget.dialog;

import static com.dorvolin.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.dorvolin.live.LiveTestSupport;
import com.dorvolin.live.util.DisplayUtil;
import com.dorvolin.sdk.SdkTestSupport;
import com.dorvolin.sdk.callback.LoginSession;
import com.dorvolin.sdk.model.UserInfo;
import com.dorvolin.sdk.module.antiaddction.AntiAddictionManager;
import com.dorvolin.sdk.module.antiaddction.activity.CertificationActivity;
import com.dorvolin.sdk.module.antiaddction.dialog.AntiAddictionDialog;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.services.AntiAddictionService;
import com.dorvolin.sdk.utils.ConfigUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class SdkDialogsTest {
    /**
     * Answers the SDK's requests; tests read what it received with calls(name), which gives one
     * parameter map per request.
     */
    private SdkServer server;
    /**
     * Session callbacks in the order they fired, so "[logout]" means exactly one logout and no
     * clear.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.freshSdk();
        // A logged-in guest user, so a forced logout has a session to clear.
        LoginSession.current = new LoginSession(new UserInfo("c", "t", "guest", "100000", "", 0, 0, 0));
        LoginSession.sdkListener = new LoginSession.SdkListener() {
            @Override public void onDataCleared() { heard.add("cleared"); }
            @Override public void onLogout() { heard.add("logout"); }
        };
    }

    @After
    public void tearDown() {
        // Stops the server that setUp's freshSdk started.
        server.stop();
    }

    /** The width the dialog's layout gets in its window. */
    private static int contentWidth(Dialog dialog) {
        // Lets the pending layout pass run first; until it does, the child's width is still 0.
        LiveTestSupport.idle();
        return ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).getWidth();
    }

    private static <T extends View> T view(Dialog dialog, String name) {
        // Looks the id up by name in the dialog's package; the result is cast unchecked to T, so a
        // wrong view type fails at the caller's assignment.
        return dialog.findViewById(dialog.getContext().getResources().getIdentifier(name, "id", dialog.getContext().getPackageName()));
    }

    @Test
    public void antiAddictionDialogClosesItsPageAndLogsOutWhenForced() {
        // Keeps the controller so the same service can be given a second start command after
        // logging in again.
        ServiceController<AntiAddictionService> service = Robolectric.buildService(AntiAddictionService.class).create().startCommand(0, 1);
        Activity page = Robolectric.buildActivity(PageContainerActivity.class).setup().get();
        // Forced (true): the HTML message is shown with its tags stripped, and the dialog cannot
        // be cancelled.
        AntiAddictionDialog dialog = new AntiAddictionDialog(page, "<b>今日</b>游戏时间已用完", true);
        dialog.show();
        assertEquals(DisplayUtil.dp2px(page, 335), contentWidth(dialog));
        assertEquals(DisplayUtil.dp2px(page, 280), dialog.getWindow().getAttributes().height);
        assertEquals("今日游戏时间已用完", ((TextView) view(dialog, "tv_remind")).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        view(dialog, "btn_confirm").performClick();
        assertFalse(dialog.isShowing());
        assertTrue(page.isFinishing());
        assertTrue(PageContainerActivity.isLogout);
        assertEquals("[logout]", heard.toString());
        assertNull(LoginSession.current);
        // logged in again, the running service reports each minute again
        SdkTestSupport.login();
        service.startCommand(0, 2);
        // Fires the manager's private timer directly, so a minute's report goes out without a real
        // minute passing; that report must carry the new user's id.
        SdkTestSupport.fire(LiveTestSupport.field(AntiAddictionManager.getInstance(), "timer"));
        await(() -> server.calls("postPlayTime").size() == 1);
        assertEquals(LoginSession.current.getUserInfo().getUserId(), server.calls("postPlayTime").get(0).get("user_id"));

        // isLogout is static and still true from the forced case above; it is cleared so the next
        // assertion shows that the unforced dialog leaves it unset.
        PageContainerActivity.isLogout = false;
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Unforced (false): closing it only dismisses it, and the game activity keeps running.
        AntiAddictionDialog notice = new AntiAddictionDialog(game, "还剩10分钟", false);
        notice.show();
        view(notice, "tv_close").performClick();
        assertFalse(notice.isShowing());
        assertFalse(game.isFinishing());
        assertFalse(PageContainerActivity.isLogout);
    }

    @Test
    public void exitDialogCancelsOrExits() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ExitDialog dialog = new ExitDialog(game);
        dialog.show();
        view(dialog, "btn_cancel").performClick();
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());
        // The same dialog can be shown again after it was dismissed.
        dialog.show();
        view(dialog, "btn_confirm").performClick();
        assertTrue(game.isFinishing());
        // ShadowProcess only records the kill request, so the test process survives to check it.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void loadingDialogSpinsAndCancelsOnlyByBack() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog dialog = new LoadingDialog(game);
        dialog.show();
        // An animation is attached to the spinner view once the dialog is shown.
        assertNotNull(view(dialog, "com_dorvolin_loading_circle").getAnimation());
        assertTrue(shadowOf(dialog).isCancelable());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
    }

    @Test
    public void notificationDialogOpensSettingsOrSavesTheChoice() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        NotificationDialog dialog = new NotificationDialog(game);
        dialog.show();
        CheckedTextView remind = view(dialog, "ctv_remind");
        // Each click toggles the box and saves its state at once, before any button is pressed.
        remind.performClick();
        assertTrue(remind.isChecked());
        assertTrue(ConfigUtils.getPreferences(game).getBoolean("notification_remind", false));
        remind.performClick();
        view(dialog, "btn_ignore").performClick();
        assertFalse(dialog.isShowing());
        // The default here is true, so only a saved false passes.
        assertFalse(ConfigUtils.getPreferences(game).getBoolean("notification_remind", true));

        dialog.show();
        view(dialog, "btn_open_notification").performClick();
        Intent settings = shadowOf(game).getNextStartedActivity();
        // Either settings screen passes, so the test does not depend on which one the dialog picks
        // for the SDK level it runs on.
        assertTrue(Settings.ACTION_APP_NOTIFICATION_SETTINGS.equals(settings.getAction())
                || Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.getAction()));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void nineQuickTapsOnAPageTitleOpenTheParamDialog() throws Exception {
        Activity page = Robolectric.buildActivity(CertificationActivity.class).setup().get();
        View title = page.findViewById(page.getResources().getIdentifier("tv_title", "id", page.getPackageName()));
        // Eight taps, one short of the nine that open the dialog.
        for (int i = 0; i < 8; i++) {
            title.performClick();
        }
        assertNull(ShadowDialog.getLatestDialog());
        // a gap over 2 s starts the count again
        Thread.sleep(2100);
        // If the sleep had not reset the count, the first tap of this batch would be the ninth and
        // would open the dialog, so the null check after this batch proves the reset.
        for (int i = 0; i < 8; i++) {
            title.performClick();
        }
        assertNull(ShadowDialog.getLatestDialog());
        // The ninth tap within the window opens the param dialog.
        title.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(DisplayUtil.dp2px(page, 320), contentWidth(dialog));
        assertEquals("507", ((TextView) view(dialog, "tv_channel_id")).getText().toString());
        assertEquals("1001", ((TextView) view(dialog, "tv_appid")).getText().toString());
        assertEquals(View.GONE, view(dialog, "ll_oaid").getVisibility());
        // no telephony here: no IMEI, so its row is hidden
        assertEquals(View.GONE, view(dialog, "ll_imei").getVisibility());
        String deviceId = ((TextView) view(dialog, "tv_deviceid")).getText().toString();
        assertFalse(deviceId.isEmpty());

        view(dialog, "btn_copy_deviceid").performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(deviceId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Device ID已复制到剪贴板", ShadowToast.getTextOfLatestToast());

        // Stores an agreement value first; the clear must then leave needShowAgreement true, fire
        // onDataCleared once and finish the page.
        ConfigUtils.saveAgreement(page, false);
        view(dialog, "btn_clear").performClick();
        assertTrue(ConfigUtils.needShowAgreement(page));
        assertTrue(page.isFinishing());
        assertEquals("[cleared]", heard.toString());
    }

    @Test
    public void versionUpdateDownloadsAsksToInstallAndReports() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        File apk = new File(game.getCacheDir(), "update/game.apk");
        // The false argument is the forced flag, so this dialog can be closed; the change log's
        // tags are stripped when it is displayed.
        VersionUpdateDialog dialog = new VersionUpdateDialog(game, "https://static.sdk.example/apk/game.apk",
                apk.getPath(), false, "100000", "<b>1.</b>修复问题");
        dialog.show();
        assertEquals(DisplayUtil.dp2px(game, 300), contentWidth(dialog));
        assertEquals("1.修复问题", ((TextView) view(dialog, "tv_content")).getText().toString());
        assertEquals(View.VISIBLE, view(dialog, "tv_close").getVisibility());
        view(dialog, "btn_update").performClick();
        // The update click opens a progress dialog, which becomes the latest one shown; it closes
        // itself when the download ends.
        UpdateProgressDialog progress = (UpdateProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        await(() -> !progress.isShowing());
        // The file must be exactly 64 * 1024 = 65536 bytes long.
        assertEquals(64 * 1024, apk.length());
        // After the download, the dialog starts an install intent with the APK MIME type.
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The report may arrive after the click returns, so the test polls until the server has
        // one.
        await(() -> server.calls("tiJiaoGengXinData").size() == 1);
        assertEquals("update", server.calls("tiJiaoGengXinData").get(0).get("type"));

        // Forced, with a bare "u" as its URL and an empty change log; its download cannot succeed.
        VersionUpdateDialog forced = new VersionUpdateDialog(game, "u", apk.getPath(), true, "100000", "");
        forced.show();
        assertEquals(View.GONE, view(forced, "tv_close").getVisibility());
        // a failed download closes its progress and says so; the update can be tried again
        view(forced, "btn_update").performClick();
        UpdateProgressDialog failing = (UpdateProgressDialog) ShadowDialog.getLatestDialog();
        await(() -> !failing.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("下载失败"));
        assertTrue(forced.isShowing());
        // The first dialog is shown again to try its close button.
        dialog.show();
        view(dialog, "tv_close").performClick();
        assertFalse(dialog.isShowing());
        // There are three reports by now, and the last one is the close's cancel.
        await(() -> server.calls("tiJiaoGengXinData").size() == 3);
        assertEquals("cancel", server.calls("tiJiaoGengXinData").get(2).get("type"));
        // Runs any main-thread work still queued before tearDown stops the server.
        LiveTestSupport.idle();
    }
}
