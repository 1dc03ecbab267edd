/*
 * Singleton that ties anti-addiction work together. It keeps the latest PayInfo, reports played
 * minutes to the server and launches CertificationActivity with its options as intent extras.
 * start and stop own one Timer, which reports a minute of play every minute. updatePayInfo also
 * feeds paid orders to the two analytics reporters.
 */
package com.dorvolin.sdk.module.antiaddction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dorvolin.live.lifecycle.ActivityTracker;
import com.dorvolin.sdk.callback.ActionCallback;
import com.dorvolin.sdk.constants.SdkConstants.ApiUrls;
import com.dorvolin.sdk.constants.SdkConstants.RequestKeys;
import com.dorvolin.sdk.live.BaiduAnalytics;
import com.dorvolin.sdk.live.TodayTopReporter;
import com.dorvolin.sdk.module.antiaddction.activity.CertificationActivity;
import com.dorvolin.sdk.module.report.model.PayInfo;
import com.dorvolin.sdk.net.model.request.BaseRequest;
import com.dorvolin.sdk.net.model.response.BaseResponse;
import com.dorvolin.sdk.net.model.response.PlayTimeResponse;
import com.dorvolin.sdk.net.task.HttpTask;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Anti-addiction: the play time reported to the server, real-name certification and the last payment.
 */
public class AntiAddictionManager {
    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile AntiAddictionManager instance;
    /**
     * Set by savePayInfo or updatePayInfo; getPayInfo fills it with an empty PayInfo on first
     * read.
     */
    private PayInfo payInfo;
    /**
     * Non-null only between start and stop; at most one timer exists, because start cancels the
     * previous one.
     */
    private Timer timer;

    private AntiAddictionManager() {
    }

    public static AntiAddictionManager getInstance() {
        if (instance == null) {
            synchronized (AntiAddictionManager.class) {
                if (instance == null) {
                    instance = new AntiAddictionManager();
                }
            }
        }
        return instance;
    }

    public void savePayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public PayInfo getPayInfo() {
        // Never returns null: the first read creates and keeps an empty PayInfo.
        if (payInfo == null) {
            payInfo = new PayInfo();
        }
        return payInfo;
    }

    /**
     * Keeps the confirmed payment; a paid one is reported as a purchase.
     */
    public void updatePayInfo(PayInfo payInfo) {
        // The payment is stored even when it is not reported, which happens when it is unpaid or
        // the application context is missing.
        this.payInfo = payInfo;
        Context context = ActivityTracker.getApplication();
        if (payInfo.isPaid() && context != null) {
            TodayTopReporter.trackPurchase(context, payInfo);
            BaiduAnalytics.logPurchase(context, payInfo);
        }
    }

    /**
     * Reports the minutes played (-1 only asks) and answers the trial minutes left.
     */
    public void requestPlayTime(Context context, int playedMinutes, ActionCallback callback) {
        // The value is sent as given. The timer sends 1 each minute, so five minutes of play
        // produce five requests of 1 each.
        BaseRequest request = new BaseRequest(context, ApiUrls.POST_PLAY_TIME_URL)
                .put(RequestKeys.PLAY_TIME, playedMinutes);
        // The body is parsed into a PlayTimeResponse before the callback runs, so onSuccess
        // receives that subtype.
        HttpTask.post(context, request, new HttpTask.Parser() {
            @Override
            public BaseResponse parse(String body) {
                return new PlayTimeResponse(body);
            }
        }, callback);
    }

    public void startCertification(Activity activity, boolean isForce, boolean isLogin, boolean isShowExperience,
                                   int playTime, String experienceMsg) {
        // All options travel as intent extras, which CertificationActivity reads under its own
        // EXTRA_ keys.
        Intent intent = new Intent(activity, CertificationActivity.class);
        intent.putExtra(CertificationActivity.EXTRA_IS_FORCE, isForce);
        intent.putExtra(CertificationActivity.EXTRA_IS_LOGIN, isLogin);
        intent.putExtra(CertificationActivity.EXTRA_IS_SHOW_EXPERIENCE, isShowExperience);
        intent.putExtra(CertificationActivity.EXTRA_PLAY_TIME, playTime);
        intent.putExtra(CertificationActivity.EXTRA_GAME_EXPERIENCE_MSG, experienceMsg);
        activity.startActivity(intent);
    }

    /**
     * Reports one minute played each minute until stop.
     */
    public void start(final Context context) {
        // Cancels any running timer first, so calling start twice never doubles the reports.
        stop();
        // A daemon timer thread, so it does not keep the process alive; the reports run on that
        // thread.
        timer = new Timer(true);
        // The first report comes one minute after start and then one every minute. Each passes a
        // null callback, so its outcome is ignored.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                requestPlayTime(context, 1, null);
            }
        }, 60 * 1000L, 60 * 1000L);
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
