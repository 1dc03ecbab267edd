/*
 * Anti-addiction real-name certification screen that reads flags from the launching intent and
 * chooses whether to show the game-experience page or the certification form. handleIntent runs on
 * create and again from onNewIntent, so each new intent replaces the flags and shows a fresh
 * fragment. The flags are exposed through getters, and setHandled lets other code mark the flow as
 * finished. When the screen is destroyed during a login flow without being marked handled, the
 * account is logged out. A static callback is stored and read through setCallback and getCallback,
 * and is shared by every instance.
 */
package com.dorvolin.sdk.module.antiaddction.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dorvolin.sdk.core.listener.CertificationCallback;
import com.dorvolin.sdk.base.view.BaseActivity;
import com.dorvolin.sdk.callback.LoginSession;
import com.dorvolin.sdk.live.TalkingDataTracker;
import com.dorvolin.sdk.module.antiaddction.fragment.CertificationFragement;
import com.dorvolin.sdk.module.antiaddction.fragment.GameExperienceFragment;
import com.dorvolin.sdk.module.login.LoginManager;

/**
 * 防沉迷实名认证页面
 */
public class CertificationActivity extends BaseActivity {

    /**
     * These keys are read from the intent and also reused as fragment argument keys in
     * showCertification.
     */
    public static final String EXTRA_IS_FORCE = "is_force";
    public static final String EXTRA_IS_RECHARGE = "is_recharge";
    public static final String EXTRA_IS_LOGIN = "is_login";
    public static final String EXTRA_IS_SHOW_EXPERIENCE = "is_show_experience";
    public static final String EXTRA_GAME_EXPERIENCE_MSG = "game_experience_msg";
    public static final String EXTRA_PLAY_TIME = "play_time";

    private boolean isForce;
    private boolean isRecharge;
    private boolean isLogin;
    private boolean isShowExperience;
    private String experienceMsg;
    private int playTime;

    /**
     * Stays false until setHandled(true) is called; onDestroy reads it to decide whether to log
     * out.
     */
    private boolean handled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    /**
     * 处理意图
     *
     * @param intent 意图
     */
    private void handleIntent(Intent intent) {
        // A null intent keeps the previous values; on first create they stay at their defaults
        // (false, null, 0), so a non-forced certification form is shown.
        if (intent != null) {
            isForce = intent.getBooleanExtra(EXTRA_IS_FORCE, false);
            isRecharge = intent.getBooleanExtra(EXTRA_IS_RECHARGE, false);
            isLogin = intent.getBooleanExtra(EXTRA_IS_LOGIN, false);
            isShowExperience = intent.getBooleanExtra(EXTRA_IS_SHOW_EXPERIENCE, false);
            experienceMsg = intent.getStringExtra(EXTRA_GAME_EXPERIENCE_MSG);
            playTime = intent.getIntExtra(EXTRA_PLAY_TIME, 0);
        }
        // With experience shown, a forced login goes straight to certification; other combinations
        // show the experience page. Without experience, certification is shown.
        if (isShowExperience) {
            if (isLogin) {
                if (!isForce) {
                    showFragment(new GameExperienceFragment(), "game_experience_tag");
                } else {
                    showCertification(isForce);
                }
            } else {
                // Example: isShowExperience true, isLogin false and isForce true still lands here,
                // so force only skips the experience page inside a login flow.
                showFragment(new GameExperienceFragment(), "game_experience_tag");
            }
        } else {
            showCertification(isForce);
        }
    }

    /**
     * 显示实名认证
     *
     * @param isForce           是否强制实名
     */
    public void showCertification(boolean isForce) {
        // Only the force, recharge and login flags are passed as arguments; the experience message
        // and play time are available only through this activity's getters.
        CertificationFragement fragement = new CertificationFragement();
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_IS_FORCE, isForce);
        bundle.putBoolean(EXTRA_IS_RECHARGE, isRecharge);
        bundle.putBoolean(EXTRA_IS_LOGIN, isLogin);
        fragement.setArguments(bundle);
        showFragment(fragement, "certification_tag");
    }

    /**
     * Reports back navigation as disallowed while certification is forced.
     */
    @Override
    protected boolean canGoBack() {
        return !isForce;
    }

    public boolean isForce() {
        return isForce;
    }

    public boolean isRecharge() {
        return isRecharge;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public boolean isShowExperience() {
        return isShowExperience;
    }

    public int getPlayTime() {
        return playTime;
    }

    public String getExperienceMsg() {
        return experienceMsg;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    //-------------------------启动实名认证----------------------------------
    private static CertificationCallback callback;

    /**
     * The callback is static, so it outlives any single activity and stays set until setCallback
     * is called again.
     */
    public static CertificationCallback getCallback() {
        return callback;
    }

    public static void setCallback(CertificationCallback callback) {
        CertificationActivity.callback = callback;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are paired in onResume and onPause under the same page name, so time
        // on this screen is tracked.
        TalkingDataTracker.trackPageStart(this, "实名认证");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TalkingDataTracker.trackPageEnd(this, "实名认证");
    }

    @Override
    protected void onDestroy() {
        //登录流程中关闭页面且未被处理时，登出当前账号
        if (LoginSession.current != null && isLogin && !handled) {
            // The application context is used because this activity is being torn down; the
            // session is released only after logout is requested.
            LoginManager.getInstance().logout(getApplication(), null, true);
            LoginSession.current.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reusing an existing instance re-reads the flags and adds a new fragment, just as
        // onCreate does.
        handleIntent(intent);
    }
}
