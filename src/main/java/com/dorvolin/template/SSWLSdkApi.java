/*
 * The entry point the game calls, and init must come first. init stores the callback and game
 * activity that every later method uses, registers lifecycle hooks, starts the tracking and live
 * modules, wires the SDK's pay and session hooks back into this class, and fetches the game
 * config. login runs a guest login, routes it through certification when required, and reports the
 * user from finishLogin. pay opens PayActivity; its result returns through the hook set in init
 * and reaches onPayPageClosed, which asks the server. uploadUserData posts role events and passes
 * the role to the session and the live room.
 */
package com.dorvolin.template;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorvolin.live.lifecycle.ActivityTracker;
import com.dorvolin.sdk.callback.ActionCallback;
import com.dorvolin.sdk.callback.CallbackHolder;
import com.dorvolin.sdk.callback.LoginSession;
import com.dorvolin.sdk.constants.SdkConstants.ApiUrls;
import com.dorvolin.sdk.constants.SdkConstants.PrefKeys;
import com.dorvolin.sdk.constants.SdkConstants.RequestKeys;
import com.dorvolin.sdk.core.listener.CertificationCallback;
import com.dorvolin.sdk.entity.result.PayResult;
import com.dorvolin.sdk.live.BaiduAnalytics;
import com.dorvolin.sdk.live.BuglyManager;
import com.dorvolin.sdk.live.LiveRoomManager;
import com.dorvolin.sdk.live.PhoneAuthManager;
import com.dorvolin.sdk.live.PushManager;
import com.dorvolin.sdk.live.TalkingDataTracker;
import com.dorvolin.sdk.live.TodayTopReporter;
import com.dorvolin.sdk.model.GameRoleInfo;
import com.dorvolin.sdk.module.antiaddction.AntiAddictionManager;
import com.dorvolin.sdk.module.antiaddction.activity.CertificationActivity;
import com.dorvolin.sdk.module.antiaddction.floatview.GameExperienceFloat;
import com.dorvolin.sdk.module.login.LoginManager;
import com.dorvolin.sdk.module.pay.PayManager;
import com.dorvolin.sdk.module.pay.activity.PayActivity;
import com.dorvolin.sdk.net.model.request.BaseRequest;
import com.dorvolin.sdk.net.model.response.BaseResponse;
import com.dorvolin.sdk.net.model.response.LoginResponse;
import com.dorvolin.sdk.net.task.HttpTask;
import com.dorvolin.sdk.services.AntiAddictionService;
import com.dorvolin.sdk.utils.ConfigUtils;
import com.dorvolin.sdk.utils.DeviceUtils;
import com.dorvolin.sdk.utils.GameSessionHelper;
import com.dorvolin.template.bean.LoginResult;
import com.dorvolin.template.bean.PayParam;
import com.dorvolin.template.bean.RoleParam;
import com.dorvolin.template.callback.ISSWLCallback;

import org.json.JSONObject;

/**
 * The SDK as the game calls it: init, login, logout, pay and the role reports. Every outcome goes
 * to the ISSWLCallback given to init.
 */
public class SSWLSdkApi {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile SSWLSdkApi instance;
    /**
     * Set by init; the outcome methods call it without a null check, so init has to run before
     * login, logout, pay or any hook fires.
     */
    private ISSWLCallback callback;
    /**
     * The activity given to init. GameLifecycle reacts only to this activity, and the pay result
     * query runs against it.
     */
    private Activity gameActivity;
    /**
     * Created once, so repeated init calls do not register these lifecycle callbacks twice.
     */
    private GameLifecycle gameLifecycle;

    private SSWLSdkApi() {
    }

    public static SSWLSdkApi getInstance() {
        if (instance == null) {
            synchronized (SSWLSdkApi.class) {
                if (instance == null) {
                    instance = new SSWLSdkApi();
                }
            }
        }
        return instance;
    }

    /**
     * Starts the SDK's modules for the game's activity, then reads the game's config from the SDK
     * server: onInitSuccess once it is stored, onInitFail otherwise.
     */
    public void init(final Activity activity, ISSWLCallback sswlCallback) {
        this.callback = sswlCallback;
        this.gameActivity = activity;
        final Application app = activity.getApplication();
        // A tracker is created and registered only while ActivityTracker.getApplication returns
        // null.
        if (ActivityTracker.getApplication() == null) {
            ActivityTracker tracker = new ActivityTracker(app);
            app.registerActivityLifecycleCallbacks(tracker);
            // The game activity was created before the tracker existed.
            tracker.onActivityCreated(activity, null);
        }
        if (gameLifecycle == null) {
            gameLifecycle = new GameLifecycle();
            app.registerActivityLifecycleCallbacks(gameLifecycle);
        }
        // Manifest values are copied into the LiveRoomManager and TodayTopReporter statics before
        // the init calls below run. An absent live game id gives 0, and an absent aid or channel
        // gives the string "null".
        LiveRoomManager.gameId = DeviceUtils.getLiveGameId(app);
        TodayTopReporter.aid = DeviceUtils.getTodayTopAid(app);
        TodayTopReporter.channel = DeviceUtils.getChannelId(app);
        // The app name is the application's label as resolved by the package manager.
        TodayTopReporter.appName = app.getApplicationInfo().loadLabel(app.getPackageManager()).toString();
        TalkingDataTracker.init(app);
        BuglyManager.getInstance().initCrashReport(app);
        BaiduAnalytics.init(app);
        PushManager.initPush(app);
        PhoneAuthManager.getInstance().init(app);
        TodayTopReporter.init(app);
        LiveRoomManager.getInstance().init(app);

        // Pay results reach this class only through this static hook, and each init call replaces
        // it.
        CallbackHolder.sessionCallback = new CallbackHolder.SessionCallback() {
            @Override
            public void notifyChange(PayResult result) {
                onPayPageClosed(result);
            }
        };
        // Both cleared data and an SDK-side logout reach the game as onLogout(true).
        LoginSession.sdkListener = new LoginSession.SdkListener() {
            @Override
            public void onDataCleared() {
                callback.onLogout(true);
            }

            @Override
            public void onLogout() {
                callback.onLogout(true);
            }
        };
        // The parser turns the body into a GameConfig, so onSuccess can cast the response back to
        // that type.
        HttpTask.post(app, new BaseRequest(app, ApiUrls.GAME_INIT_URL), new HttpTask.Parser() {
            @Override
            public BaseResponse parse(String body) {
                return new GameConfig(body);
            }
        }, new ActionCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                ((GameConfig) response).save(app);
                // save runs first, so config reads made from onInitSuccess already see the new
                // values; apply updates the in-memory preferences before it returns.
                callback.onInitSuccess();
            }

            @Override
            public void onError(int code, String message) {
                // The game receives only the message; the numeric code is not passed on.
                callback.onInitFail(message);
            }
        });
    }

    /**
     * Guest login; certification comes first when the server asks for it.
     */
    public void login(final Activity activity) {
        LoginManager.getInstance().guestLogin(activity, new ActionCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                final LoginResponse login = (LoginResponse) response;
                // An unverified user with no trial minutes left is certified before playing.
                boolean trialOver = login.getPlayTime() == 0 && login.getUserInfo().getState() == 0;
                // Example: playTime 0 with state 0 makes trialOver true, so certification starts
                // even if isNeedVerify is false. playTime 20 with state 0 leaves the choice to
                // isNeedVerify.
                if (login.isNeedVerify() || trialOver) {
                    // The callback is registered before certification starts, and only its
                    // onSuccess carries the login on to finishLogin.
                    CertificationActivity.setCallback(new CertificationCallback() {
                        @Override
                        public void onSuccess() {
                            finishLogin(activity, login);
                        }
                    });
                    // The second argument is true when the server forces verification or the trial
                    // is over; the remaining arguments are fixed or taken straight from the
                    // response.
                    AntiAddictionManager.getInstance().startCertification(activity, login.isForceVerify() || trialOver,
                            true, false, login.getPlayTime(), login.getErrorMsg());
                } else {
                    finishLogin(activity, login);
                }
            }

            @Override
            public void onError(int code, String message) {
                callback.onLoginFail(message);
            }
        });
    }

    /**
     * Completes a login in order: it starts AntiAddictionService, may show the trial countdown,
     * then reports the user to the game.
     */
    private void finishLogin(Activity activity, LoginResponse login) {
        activity.startService(new Intent(activity, AntiAddictionService.class));
        // The float shows for a non-negative playTime while IS_VERIFIED reads 0, which is also its
        // default when absent. For example, playTime 30 for an unverified user shows it, and
        // playTime -1 does not.
        if (login.getPlayTime() >= 0 && ConfigUtils.getPreferences(activity).getInt(PrefKeys.IS_VERIFIED, 0) == 0) {
            GameExperienceFloat.getInstance().show(login.getPlayTime(), login.getVerifyType());
        }
        // The game receives the user id and the login code from the response's user info.
        callback.onLoginSuccess(new LoginResult(login.getUserInfo().getUserId(), login.getUserInfo().getCode()));
    }

    /**
     * onLogout(true) when a session ended, onLogout(false) when there was none.
     */
    public void logout(Activity activity) {
        // Read before the logout calls below, so the flag records whether a session existed when
        // logout was asked for.
        boolean loggedIn = LoginSession.current != null;
        // The anti-addiction service started by finishLogin is stopped first.
        activity.stopService(new Intent(activity, AntiAddictionService.class));
        LoginManager.getInstance().logout(activity, null, false);
        if (loggedIn) {
            LoginSession.current.release();
        }
        // Unlike the LoginSession listener set in init, which always reports true, this reports
        // false when no session existed.
        callback.onLogout(loggedIn);
    }

    /**
     * Opens the pay page; its outcome is asked of the server once the page closes.
     */
    public void pay(Activity activity, PayParam payParam) {
        // The extras carry the order to PayActivity. Role level and price go as strings, so a
        // price of 6 becomes "6".
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("game_role_id", payParam.getRoleID());
        intent.putExtra("game_role_name", payParam.getRoleName());
        intent.putExtra("game_role_level", String.valueOf(payParam.getRoleLevel()));
        intent.putExtra("cp_trade_sn", payParam.getCpOrderId());
        intent.putExtra("money", String.valueOf(payParam.getPrice()));
        intent.putExtra("goods_id", payParam.getProductId());
        intent.putExtra("goods_name", payParam.getProductName());
        intent.putExtra("goods_desc", payParam.getProductDesc());
        intent.putExtra("server", payParam.getServerID());
        intent.putExtra("extinfo", payParam.getExtend());
        // This extra is always an empty string.
        intent.putExtra("cp_send_gold_url", "");
        // The outcome does not return here; it arrives through CallbackHolder.sessionCallback into
        // onPayPageClosed.
        activity.startActivity(intent);
    }

    private void onPayPageClosed(PayResult result) {
        // An empty or null order number ends in onPayFail at once, with no server query.
        if (TextUtils.isEmpty(result.getOrderSn())) {
            callback.onPayFail("订单未创建");
            return;
        }
        // The server query decides the outcome, so a closed page alone never counts as success;
        // the query runs against the activity given to init.
        PayManager.getInstance().queryRechargeResult(gameActivity, result.getOrderSn(), new ActionCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                callback.onPaySuccess();
            }

            @Override
            public void onError(int code, String message) {
                callback.onPayFail(message);
            }
        });
    }

    /**
     * Reports the role to the SDK server and hands it to the session, TodayTop and the live room.
     */
    public void uploadUserData(Activity activity, RoleParam role) {
        String url;
        // A null type throws NullPointerException from the string switch.
        switch (role.getType()) {
            // Only createRole and levelUp also report to TodayTop; enterServer just picks its URL.
            case "createRole":
                url = ApiUrls.CREATE_ROLE_URL;
                TodayTopReporter.reportCreateRole(activity, role.getRoleId());
                break;
            case "levelUp":
                url = ApiUrls.ROLE_LEVEL_URL;
                TodayTopReporter.reportLevelUp(activity, role.getRoleLevel());
                break;
            case "enterServer":
                url = ApiUrls.SERVER_LOGIN_URL;
                break;
            // Any other type, such as exitServer, is posted to the online URL.
            default:
                url = ApiUrls.ROLE_ONLINE_URL;
                break;
        }
        // The same six fields are sent for every type, including the type string itself.
        BaseRequest request = new BaseRequest(activity, url)
                .put(RequestKeys.TYPE, role.getType())
                .put(RequestKeys.ROLE_ID, role.getRoleId())
                .put(RequestKeys.ROLE_NAME, role.getRoleName())
                .put(RequestKeys.ROLE_LEVEL, role.getRoleLevel())
                .put(RequestKeys.SERVER_ID, role.getServerId())
                .put(RequestKeys.SERVER_NAME, role.getServerName());
        // No callback is given, so this method never learns the outcome of the post.
        HttpTask.post(activity, request, new HttpTask.Parser() {
            @Override
            public BaseResponse parse(String body) {
                return new BaseResponse(body);
            }
        }, null);
        // An event without a role id stops after the post, and the stored role and the live room
        // keep their earlier state.
        if (!TextUtils.isEmpty(role.getRoleId())) {
            GameSessionHelper.setRoleInfo(new GameRoleInfo(role.getServerId(), role.getServerName(),
                    role.getRoleId(), role.getRoleName()));
            // Without a login session the live room receives an empty user id.
            String userId = LoginSession.current == null ? "" : LoginSession.current.getUserInfo().getUserId();
            LiveRoomManager.getInstance().forwardRoomEvent(role.getRoleName(), userId, role.getRoleId(), role.getServerName());
        }
    }

    /**
     * The game's settings from the SDK server, kept in the SDK's preferences.
     */
    private static class GameConfig extends BaseResponse {
        GameConfig(String response) {
            super(response);
        }

        /**
         * data is the JSONObject inherited from BaseResponse.
         */
        void save(Context context) {
            // Each flag is true only when the server sends exactly 1; an absent key reads 0
            // through optInt and is stored as false. The report interval defaults to 5 when
            // absent, and apply writes to disk in the background.
            JSONObject c = data;
            ConfigUtils.getPreferences(context).edit()
                    .putBoolean(PrefKeys.LOGIN_FORCE_VERIFIED, c.optInt(PrefKeys.LOGIN_FORCE_VERIFIED) == 1)
                    .putBoolean(PrefKeys.PAY_NEED_VERIFIED, c.optInt(PrefKeys.PAY_NEED_VERIFIED) == 1)
                    .putBoolean(PrefKeys.PAY_FORCE_VERIFIED, c.optInt(PrefKeys.PAY_FORCE_VERIFIED) == 1)
                    .putBoolean(PrefKeys.SHOW_GAME_EXPERIENCE_COUNTDOWN, c.optInt(PrefKeys.SHOW_GAME_EXPERIENCE_COUNTDOWN) == 1)
                    .putBoolean(PrefKeys.SHOW_GAME_EXPERIENCE_REMIND, c.optInt(PrefKeys.SHOW_GAME_EXPERIENCE_REMIND) == 1)
                    .putBoolean(PrefKeys.LIVE_STATUS, c.optInt(PrefKeys.LIVE_STATUS) == 1)
                    .putInt(PrefKeys.LIVE_ONLINE_REPORT_INTERVAL, c.optInt(PrefKeys.LIVE_ONLINE_REPORT_INTERVAL, 5))
                    .apply();
        }
    }

    /**
     * The game activity's resume, pause and end drive the live room and TodayTop's sessions.
     */
    private class GameLifecycle implements Application.ActivityLifecycleCallbacks {
        /**
         * Only the activity given to init triggers anything here; every other activity is ignored.
         */
        @Override
        public void onActivityResumed(Activity activity) {
            if (activity == gameActivity) {
                // Resume feeds both TodayTop and the live room, while pause feeds only TodayTop.
                TodayTopReporter.onResume(activity);
                LiveRoomManager.getInstance().onActivityResume(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activity == gameActivity) {
                TodayTopReporter.onPause(activity);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity == gameActivity) {
                // Destroying the game activity ends the live room; TodayTop gets no call.
                LiveRoomManager.getInstance().onDestroy();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
