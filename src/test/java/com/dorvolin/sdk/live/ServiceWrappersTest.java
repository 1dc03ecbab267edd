/*
 * Drives each third-party wrapper in the live package (TalkingData, Bugly, Baidu, Aliyun push, the
 * AppLog reporter and phone-number auth) and then checks what the SDK classes it calls were given,
 * through their static fields. Each test sets the wrapper's static keys and the switch meta-data
 * with setMeta, calls init and the report methods, and compares recorded app keys, events or
 * settings. Several tests also wait for the addSdkLog calls that the wrappers post to the
 * SdkServer. setUp gives every test a fresh SDK and server, and tearDown stops that server so the
 * next test starts clean.
 */
package com.dorvolin.sdk.live;

import static com.dorvolin.sdk.SdkTestSupport.await;
import static com.dorvolin.sdk.SdkTestSupport.setMeta;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.baidu.mobads.action.BaiduAction;
import com.bytedance.applog.AppLog;
import com.dorvolin.live.LiveTestSupport;
import com.dorvolin.live.util.DeviceInfo;
import com.dorvolin.sdk.SdkTestSupport;
import com.dorvolin.sdk.module.report.model.PayInfo;
import com.dorvolin.sdk.utils.ConfigUtils;
import com.dorvolin.sdk.utils.DeviceTypeUtil;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.tendcloud.tenddata.TCAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class ServiceWrappersTest {
    /**
     * Server returned by freshSdk; calls(name) lists the parameter map of each request it received
     * under that name, in order.
     */
    private SdkServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.freshSdk();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void talkingDataOnlyWhenSwitchedOn() {
        // The key alone is not enough: with the sswl_talking_data switch still off, init and
        // trackEvent must leave TCAgent untouched.
        TalkingDataTracker.appKey = "td";
        TalkingDataTracker.init(app);
        TalkingDataTracker.trackEvent(app, "tap");
        assertNull(TCAgent.appKey);
        assertTrue(TCAgent.records.isEmpty());
        // Once the switch is on, the same init call passes the key through and the event is
        // recorded as "event:tap".
        setMeta("sswl_talking_data", true);
        TalkingDataTracker.init(app);
        TalkingDataTracker.trackEvent(app, "tap");
        assertEquals("td", TCAgent.appKey);
        assertEquals("[event:tap]", TCAgent.records.toString());
    }

    @Test
    public void buglyReachesTheRealSdkWhenSwitchedOn() {
        // initCrashReport and setDeviceInfo run once with the switch off and once with it on, and
        // the assertions read the state after the second pair.
        BuglyManager.buglyAppId = "bugly-app";
        BuglyManager.getInstance().initCrashReport(app);
        BuglyManager.getInstance().setDeviceInfo(app);
        setMeta("sswl_bugly", true);
        BuglyManager.getInstance().initCrashReport(app);
        BuglyManager.getInstance().setDeviceInfo(app);
        assertEquals("bugly-app", CrashReport.getAppID());
        // Bugly must be given the id that DeviceInfo computes, so that crash reports name the same
        // device as the SDK's other logs.
        assertEquals(DeviceInfo.getDeviceId(app), CrashReport.getDeviceID(app));
    }

    @Test
    public void baiduNeedsItsIdsAndReportsPurchasesInCents() {
        // Even with the switch on, init with no app id or key leaves logRegister recording no
        // action.
        setMeta("sswl_baidu", true);
        BaiduAnalytics.init(app);
        BaiduAnalytics.logRegister(app);
        assertTrue(BaiduAction.actions.isEmpty());

        BaiduAnalytics.baiduAppId = "12345";
        BaiduAnalytics.baiduAppKey = "bk";
        BaiduAnalytics.init(app);
        // The string app id "12345" reaches BaiduAction as the number 12345, and the privacy
        // status stays 0 until permissions are answered.
        assertEquals(12345L, BaiduAction.appId);
        assertEquals(0, BaiduAction.privacyStatus);
        // With amount 700 and paid money 650, Baidu gets purchase_money 650 (the money actually
        // paid), while the SDK log written for it keeps originMoney 700.
        BaiduAnalytics.logPurchase(app, new PayInfo().setAmount(700).setPaidMoney(650));
        assertEquals("PURCHASE:{\"purchase_money\":650}", BaiduAction.actions.get(0));
        // handlePermissionsResult reads the stored oaid, so the oaid is put in preferences first;
        // afterwards the privacy status becomes 1 and "o-1" is passed to BaiduAction.
        ConfigUtils.getPreferences(app).edit().putString("oaid", "o-1").apply();
        BaiduAnalytics.handlePermissionsResult(app, 7, new String[0], new int[0]);
        assertEquals(1, BaiduAction.privacyStatus);
        assertEquals("o-1", BaiduAction.oaid);
        // Three addSdkLog calls are expected by now, and the purchase log is the second of them,
        // which is why index 1 is checked.
        await(() -> server.calls("addSdkLog").size() == 3);
        assertEquals("baidu_purchase_money", server.calls("addSdkLog").get(1).get("type"));
        assertTrue(server.calls("addSdkLog").get(1).get("data").contains("\"originMoney\":700"));
    }

    @Test
    public void pushRegistersAndKeepsTheDeviceId() {
        setMeta("sswl_ali_push", true);
        // Without the Aliyun key and secret, initPush stores no device id even though the switch
        // is on.
        PushManager.initPush(app);
        assertEquals("", ConfigUtils.getPreferences(app).getString("ali_push_device_id", ""));
        PushManager.aliyunAppKey = "ak";
        PushManager.aliyunAppSecret = "as";
        // With key and secret set, registration stores a device id, enables push, registers the
        // vendor channels and creates notification channel "1".
        PushManager.initPush(app);
        assertTrue(PushManager.isPushEnabled());
        assertFalse(ConfigUtils.getPreferences(app).getString("ali_push_device_id", "").isEmpty());
        assertTrue(PushServiceFactory.channels.containsAll(java.util.Arrays.asList("mi", "huawei", "oppo", "meizu", "vivo")));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel("1"));
    }

    @Test
    public void todayTopReportsInYuanWhenSwitchedOn() {
        TodayTopReporter.aid = "aid-1";
        // With the sswl_today_top switch off, init and reportCreateRole leave AppLog without
        // events.
        TodayTopReporter.init(app);
        TodayTopReporter.reportCreateRole(app, "r1");
        assertTrue(AppLog.events.isEmpty());
        setMeta("sswl_today_top", true);
        TodayTopReporter.init(app);
        assertEquals("aid-1", AppLog.aid);
        // Amount 2000 and paid money 1999 are in cents: AppLog gets 19 in CNY (1999 / 100 with the
        // fraction dropped), while the log's originMoney is 20 (2000 / 100).
        TodayTopReporter.trackPurchase(app, new PayInfo().setGoodsId("g1").setGoodsName("gems").setAmount(2000).setPaidMoney(1999));
        TodayTopReporter.reportRegister(app, TodayTopReporter.ACCOUNT_TYPE_GUEST, true);
        TodayTopReporter.reportLevelUp(app, 9);
        TodayTopReporter.onResume(app);
        // Events are recorded in call order: purchase, register with the guest account label,
        // level 9, then resume.
        assertEquals("[purchase:gems,g1,1,CNY,true,19, register:游客账号,true, level:9, resume]", AppLog.events.toString());
        await(() -> server.calls("addSdkLog").size() == 3);
        assertTrue(server.calls("addSdkLog").get(1).get("data").contains("\"originMoney\":20"));
    }

    @Test
    public void phoneAuthChecksTheEnvironmentPicksThePageAndGetsAToken() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();
        // The listener turns each outcome into a string, so the order of results and their codes
        // can be compared by index.
        PhoneAuthManager.AuthListener listener = new PhoneAuthManager.AuthListener() {
            @Override public void onToken(String token) { results.add("token"); }
            @Override public void onFailure(String code, String msg) { results.add(code + ":" + msg); }
        };
        // With the switch off, the first startAuth fails at once with code 404 and the
        // environment-check message.
        PhoneAuthManager.getInstance().init(app);
        PhoneAuthManager.getInstance().startAuth(activity, listener);
        assertEquals("404:环境检查失败，请使用其他登录方式", results.get(0));

        setMeta("sswl_phone_auth", true);
        PhoneAuthManager.authSdkInfo = "secret";
        // getInstance keeps its manager in the static field instance; clearing that field makes
        // the next getInstance build a new manager, so init runs again with the switch and
        // authSdkInfo now set.
        LiveTestSupport.setStatic("com.dorvolin.sdk.live.PhoneAuthManager", "instance", null);
        PhoneAuthManager.getInstance().init(app);
        // idle lets the queued main-looper work finish before isEnvAvailable is read.
        LiveTestSupport.idle();
        assertTrue(PhoneAuthManager.getInstance().isEnvAvailable());
        // authHelper is private, so it is read by reflection to inspect the auth page config and
        // whether the login page is still shown.
        PhoneNumberAuthHelper helper = LiveTestSupport.field(PhoneAuthManager.getInstance(), "authHelper");
        PhoneAuthManager.getInstance().startAuth(activity, listener);
        LiveTestSupport.idle();
        // In the default style the button shows the authorize-login label, and once the token has
        // arrived the login page is no longer shown.
        assertEquals("授权登录", helper.getAuthUIConfig().values.get("LogBtnText"));
        assertEquals("token", results.get(1));
        assertFalse(helper.isLoginPageShown());

        // oneKeyStyle switches the button to the quick-login label, and clearing the active
        // network makes getting the token fail with 600008.
        DeviceTypeUtil.oneKeyStyle = true;
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        PhoneAuthManager.getInstance().startAuth(activity, listener);
        LiveTestSupport.idle();
        assertEquals("快速登录", helper.getAuthUIConfig().values.get("LogBtnText"));
        assertEquals("600008:获取token失败", results.get(2));

        // A new manager created while there is no active network finds the environment
        // unavailable.
        LiveTestSupport.setStatic("com.dorvolin.sdk.live.PhoneAuthManager", "instance", null);
        PhoneAuthManager.getInstance().init(app);
        LiveTestSupport.idle();
        assertFalse(PhoneAuthManager.getInstance().isEnvAvailable());
    }
}
