/*
 * Prepares each SDK test. freshSdk nulls singletons and static state of the app and of third-party
 * libraries, clears their recorded calls, and registers the activity tracker. It then starts an
 * SdkServer and passes its url to the app through a system property. Tests then use login or
 * setMeta as needed. await pumps the main looper until the server's answers have been handled, and
 * fire runs a java.util.Timer task at once. Callers must stop the returned server.
 */
package com.dorvolin.sdk;

import static com.dorvolin.live.LiveTestSupport.setStatic;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.dorvolin.live.LiveTestSupport;
import com.dorvolin.sdk.net.task.HttpTask;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/**
 * A fresh app process with the SDK server stand-in running and the app pointed at it.
 */
public final class SdkTestSupport {
    private SdkTestSupport() {
    }

    public static SdkServer freshSdk() throws Exception {
        LiveTestSupport.freshProcess();
        // Sets each listed class's static instance field to null, so no object from an earlier
        // test remains.
        for (String name : new String[]{"module.antiaddction.AntiAddictionManager", "module.pay.PayManager",
                "module.report.EventTracker", "module.login.LoginManager", "module.live.LiveModule",
                "live.LiveRoomManager", "module.antiaddction.floatview.GameExperienceFloat",
                "device.oaid.OaidManager", "live.PhoneAuthManager", "live.BuglyManager"}) {
            setStatic("com.dorvolin.sdk." + name, "instance", null);
        }
        setStatic("com.dorvolin.template.SSWLSdkApi", "instance", null);
        setStatic("com.dorvolin.sdk.callback.LoginSession", "current", null);
        setStatic("com.dorvolin.sdk.callback.LoginSession", "sdkListener", null);
        setStatic("com.dorvolin.sdk.callback.CallbackHolder", "sessionCallback", null);
        setStatic("com.dorvolin.sdk.module.antiaddction.activity.CertificationActivity", "callback", null);
        setStatic("com.dorvolin.sdk.module.login.activity.PageContainerActivity", "isLogout", false);
        setStatic("com.dorvolin.sdk.live.LiveHelper", "miniProgram", false);
        setStatic("com.dorvolin.sdk.live.LiveHelper", "h5Sdk", false);
        setStatic("com.dorvolin.sdk.utils.DeviceTypeUtil", "oneKeyStyle", false);
        setStatic("com.dorvolin.sdk.utils.GameSessionHelper", "roleInfo", null);
        // Each entry is a class and a field separated by a colon, naming a static list of recorded
        // calls that is emptied here.
        for (String records : new String[]{"com.tendcloud.tenddata.TCAgent:records", "com.bytedance.applog.AppLog:events",
                "com.baidu.mobads.action.BaiduAction:actions", "com.alibaba.sdk.android.push.noonesdk.PushServiceFactory:channels"}) {
            ((List<?>) LiveTestSupport.getStatic(records.split(":")[0], records.split(":")[1])).clear();
        }
        setStatic("com.tendcloud.tenddata.TCAgent", "appKey", null);
        setStatic("com.bytedance.applog.AppLog", "aid", null);
        // Forgets any processes that an earlier test marked as killed.
        org.robolectric.shadows.ShadowProcess.clearKilledProcesses();
        // as SSWLSdkApi.init does when the game starts
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The tracker must be registered before any activity starts, or it misses that activity's
        // lifecycle callbacks.
        app.registerActivityLifecycleCallbacks(new com.dorvolin.live.lifecycle.ActivityTracker(app));
        SdkServer server = new SdkServer();
        // Sets the system property named by HttpTask.SERVER_PROPERTY to this server's url.
        System.setProperty(HttpTask.SERVER_PROPERTY, server.url());
        return server;
    }

    /** Runs the main looper until the condition holds, as answers arrive from the server. */
    public static void await(BooleanSupplier condition) {
        // Gives up after 10 seconds of wall-clock time. Each round runs the queued main-looper
        // tasks first, then tests the condition, then sleeps 10 ms.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            LiveTestSupport.idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt while waiting fails the test.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met in time");
    }

    /** Runs the next task of a java.util.Timer now, as if its time had come. */
    public static void fire(java.util.Timer timer) {
        // Reads the Timer's private task queue and its array. Index 1 holds the next task because
        // the array is a heap counted from 1. Running the task does not remove it, so the timer
        // still runs it when its time comes.
        Object queue = LiveTestSupport.field(timer, "queue");
        java.util.TimerTask[] tasks = LiveTestSupport.field(queue, "queue");
        tasks[1].run();
        // idle then runs whatever the task posted to the main looper.
        LiveTestSupport.idle();
    }

    /** Guest login against the server stand-in, as SSWLSdkApi.login does first. */
    public static void login() {
        // A one-element array lets the callback set a flag that the lambda passed to await can
        // read.
        final boolean[] done = {false};
        com.dorvolin.sdk.module.login.LoginManager.getInstance().guestLogin(RuntimeEnvironment.getApplication(),
                new com.dorvolin.sdk.callback.ActionCallback() {
                    @Override public void onSuccess(com.dorvolin.sdk.net.model.response.BaseResponse response) { done[0] = true; }
                    // Any login error becomes an assertion failure carrying the message.
                    @Override public void onError(int code, String message) { throw new AssertionError(message); }
                });
        await(() -> done[0]);
    }

    /** Changes one of the app's build-time settings (manifest meta-data). */
    public static void setMeta(String name, Object value) {
        Context context = RuntimeEnvironment.getApplication();
        // Edits the package info that Robolectric serves for this app, so meta-data read
        // afterwards sees the new value. Anything but a Boolean is stored as its string form, for
        // example 5 as "5".
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        if (value instanceof Boolean) {
            info.applicationInfo.metaData.putBoolean(name, (Boolean) value);
        } else {
            info.applicationInfo.metaData.putString(name, String.valueOf(value));
        }
    }
}
