/*
 * Runs the account calls against the SDK server. guestLogin posts through HttpTask and, on
 * success, makes the returned user the current LoginSession and stores the certification state
 * before the caller hears of it. logout makes no request: it raises
 * PageContainerActivity.isLogout, stops the anti-addiction reports and the experience float, then
 * answers the caller with a made-up success. reportUpdateAction posts the user's update choice and
 * hands the raw result on. All state lives in static fields of other classes, and the one instance
 * is created lazily.
 */
package com.dorvolin.sdk.module.login;

import android.content.Context;

import com.dorvolin.sdk.callback.ActionCallback;
import com.dorvolin.sdk.callback.LoginSession;
import com.dorvolin.sdk.constants.SdkConstants.ApiUrls;
import com.dorvolin.sdk.constants.SdkConstants.PrefKeys;
import com.dorvolin.sdk.constants.SdkConstants.RequestKeys;
import com.dorvolin.sdk.module.antiaddction.AntiAddictionManager;
import com.dorvolin.sdk.module.antiaddction.floatview.GameExperienceFloat;
import com.dorvolin.sdk.model.UserInfo;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.net.model.request.BaseRequest;
import com.dorvolin.sdk.net.model.response.BaseResponse;
import com.dorvolin.sdk.net.model.response.LoginResponse;
import com.dorvolin.sdk.net.task.HttpTask;
import com.dorvolin.sdk.utils.ConfigUtils;

/**
 * Account: guest login, logout and the version-update report.
 */
public class LoginManager {
    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile LoginManager instance;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Guest login: on success the user becomes the current session and their certification state is
     * stored.
     */
    public void guestLogin(final Context context, final ActionCallback callback) {
        BaseRequest request = new BaseRequest(context, ApiUrls.GUEST_LOGIN_URL);
        HttpTask.post(context, request, new HttpTask.Parser() {
            @Override
            public BaseResponse parse(String body) {
                return new LoginResponse(body);
            }
        }, new ActionCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                UserInfo user = ((LoginResponse) response).getUserInfo();
                PageContainerActivity.isLogout = false;
                // The session is set before the callback runs, so any request the caller builds
                // from it already carries the new user_id and token.
                LoginSession.current = new LoginSession(user);
                ConfigUtils.getPreferences(context).edit()
                        .putInt(PrefKeys.IS_VERIFIED, user.getState())
                        .apply();
                // callback is used without a null check, so guestLogin needs a non-null callback;
                // on the error path nothing above changes.
                callback.onSuccess(response);
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
            }
        });
    }

    /**
     * Stops what runs for the logged-in user; the caller releases the session. With notifyGame the
     * game hears of it through LoginSession.sdkListener.
     */
    public void logout(Context context, ActionCallback callback, boolean notifyGame) {
        // Raised first, so pages closed by the steps below already see the logout and do not
        // reopen.
        PageContainerActivity.isLogout = true;
        AntiAddictionManager.getInstance().stop();
        GameExperienceFloat.getInstance().dismiss();
        if (callback != null) {
            // No server call happens here: a local body with state 1 is parsed into a
            // BaseResponse, as if the server had answered success.
            callback.onSuccess(new BaseResponse("{\"state\":1}"));
        }
        if (notifyGame && LoginSession.sdkListener != null) {
            LoginSession.sdkListener.onLogout();
        }
    }

    /**
     * Reports the user's choice on a version update: update or cancel.
     */
    public void reportUpdateAction(Context context, String loginId, String action, final ActionCallback callback) {
        // USER_ID here replaces the one the constructor put when logged in, and the LinkedHashMap
        // keeps that key in its original place.
        BaseRequest request = new BaseRequest(context, ApiUrls.SUBMIT_UPDATE_DATA_URL)
                .put(RequestKeys.USER_ID, loginId)
                .put(RequestKeys.TYPE, action);
        HttpTask.post(context, request, new HttpTask.Parser() {
            @Override
            public BaseResponse parse(String body) {
                return new BaseResponse(body);
            }
        }, callback);
    }
}
