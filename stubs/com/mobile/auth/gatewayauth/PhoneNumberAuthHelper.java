package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mobile.auth.gatewayauth.model.TokenRet;

import java.util.UUID;

/**
 * Stand-in for the one-tap (carrier) phone-number auth SDK (not served). One-tap auth needs the
 * app's SDK secret and a mobile data connection: without the secret the environment check fails
 * with 600017, without mobile data with 600008. Otherwise the check answers 600024, the page opens
 * (600001) once a UI config is set (600002 when not) and a token follows (600000). Results reach
 * the listeners on the main thread.
 */
public class PhoneNumberAuthHelper {
    private static PhoneNumberAuthHelper instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private final TokenResultListener envListener;
    private TokenResultListener authListener;
    private String sdkInfo;
    private AuthUIConfig uiConfig;
    private boolean pageShown;
    private final Reporter reporter = new Reporter();

    public static class Reporter {
        /**
         * No effect here.
         */
        public void setLoggerEnable(boolean enable) {
        }
    }

    private PhoneNumberAuthHelper(Context context, TokenResultListener listener) {
        this.context = context.getApplicationContext();
        this.envListener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        instance = new PhoneNumberAuthHelper(context, listener);
        return instance;
    }

    public Reporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String info) {
        sdkInfo = info;
    }

    /** 600017 no secret, 600008 no mobile data, else 600024. */
    private String envCode() {
        if (TextUtils.isEmpty(sdkInfo)) {
            return "600017";
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE ? "600024" : "600008";
    }

    /**
     * The type argument is ignored; the result depends only on the secret and the active network.
     */
    public void checkEnvAvailable(int type) {
        final String code = envCode();
        answer(envListener, code, "600024".equals(code) ? "终端支持认证" : "终端环境检查失败", null);
    }

    /**
     * The timeout is ignored, and the carrier is always reported as CMCC.
     */
    public void accelerateLoginPage(int timeout, final PreLoginResultListener listener) {
        final boolean ok = "600024".equals(envCode());
        main.post(() -> {
            if (ok) {
                listener.onPreLoginSuccess("CMCC");
            } else {
                listener.onPreLoginFailed("CMCC", "预取号失败");
            }
        });
    }

    public void setAuthListener(TokenResultListener listener) {
        authListener = listener;
    }

    /**
     * Ignored here, as is removeAuthRegisterXmlConfig.
     */
    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        uiConfig = config;
    }

    public AuthUIConfig getAuthUIConfig() {
        return uiConfig;
    }

    /**
     * Context and timeout are ignored; no page is drawn, and the token is a random UUID sent right
     * after 600001.
     */
    public void getLoginToken(Context context, int timeout) {
        String code = envCode();
        if (!"600024".equals(code)) {
            answer(authListener, code, "获取token失败", null);
        } else if (uiConfig == null) {
            answer(authListener, "600002", "唤起授权页失败", null);
        } else {
            pageShown = true;
            answer(authListener, "600001", "唤起授权页成功", null);
            answer(authListener, "600000", "获取token成功", UUID.randomUUID().toString());
        }
    }

    public void quitLoginPage() {
        pageShown = false;
    }

    /**
     * No effect here.
     */
    public void hideLoginLoading() {
    }

    public boolean isLoginPageShown() {
        return pageShown;
    }

    private void answer(final TokenResultListener listener, final String code, final String msg, final String token) {
        main.post(() -> {
            if (listener == null) {
                return;
            }
            String json = TokenRet.toJson(code, msg, token);
            if ("600000".equals(code) || "600001".equals(code) || "600024".equals(code)) {
                listener.onTokenSuccess(json);
            } else {
                listener.onTokenFailed(json);
            }
        });
    }
}
