/*
 * Singleton floating overlay that shows the remaining trial minutes over the top activity, with a
 * link to certification. show records the time and verify type and reads a countdown preference
 * once. Only when that preference is on, the time is positive and no overlay exists does it create
 * the view, place it at the saved position and add it to the top activity's window manager. It
 * then installs the drag handler and starts a per-minute timer. Each tick decrements the minutes
 * on the UI thread. At zero the tick asks AntiAddictionManager for the server's remaining time,
 * starts certification if that is also zero, and dismisses the overlay. updateTime refreshes the
 * text from outside and dismisses the overlay when given -1.
 */
package com.dorvolin.sdk.module.antiaddction.floatview;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.text.Html;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorvolin.live.lifecycle.ActivityTracker;
import com.dorvolin.sdk.callback.ActionCallback;
import com.dorvolin.sdk.net.model.response.BaseResponse;
import com.dorvolin.sdk.net.model.response.PlayTimeResponse;
import com.dorvolin.sdk.utils.ConfigUtils;
import com.dorvolin.live.util.Logger;
import com.dorvolin.live.util.ResourceUtil2;
import com.dorvolin.live.util.DisplayUtil;
import com.dorvolin.sdk.module.antiaddction.AntiAddictionManager;
import com.dorvolin.sdk.module.antiaddction.activity.CertificationActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 防沉迷可试玩时长悬浮窗
 */
public class GameExperienceFloat {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile GameExperienceFloat instance;
    /**
     * 悬浮窗布局参数
     */
    private WindowManager.LayoutParams layoutParams;
    /**
     * WindowManager实例
     */
    private WindowManager mWindowManager;
    /**
     * 悬浮窗View
     */
    private ViewGroup floatView;

    /**
     * 时间文字
     */
    private TextView timeText;
    /**
     * 去实名文字
     */
    private TextView verifyText;

    private int screenWidth;
    private int screenHeight;

    /**
     * Only the values 9 and 2 make the verify link visible in updateTime.
     */
    private int verifyType;

    /**
     * Remaining minutes; the timer lowers it by one each minute, and show and updateTime overwrite
     * it.
     */
    private int playTime;

    private Application application;
    private Timer timer;

    /**
     * Null means the preference has not been read yet; after the first show the value is cached
     * for the rest of the process.
     */
    private Boolean countdownEnabled;

    private GameExperienceFloat() {

    }

    public static GameExperienceFloat getInstance() {
        if (instance == null) {
            synchronized (GameExperienceFloat.class) {
                if (instance == null) {
                    instance = new GameExperienceFloat();
                }
            }
        }
        return instance;
    }

    /**
     * 显示悬浮窗
     *
     * @param playTime   可试玩时长，分钟
     * @param verifyType 是否需要实名
     */
    public void show(int playTime, int verifyType) {
        Logger.i("可试玩时长：" + playTime);
        // The values are stored even if show returns early below; the first overlay creation reads
        // them through updateTime.
        this.playTime = playTime;
        this.verifyType = verifyType;
        Activity activity = ActivityTracker.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (countdownEnabled == null) {
            countdownEnabled = ConfigUtils.getPreferences(activity).getBoolean("show_game_experience_countdown", false);
        }
        // Unboxing is safe here because countdownEnabled was just filled; a zero or negative time
        // never shows the overlay.
        if (!countdownEnabled || this.playTime <= 0) {
            return;
        }
        // If the overlay already exists nothing is redrawn here; the displayed text changes only
        // through updateTime or the timer.
        if (floatView == null) {
            // floatView is assigned and measured before initLayoutParams, and the drag clamp
            // relies on that measured size; the view must be added before the listener and timer
            // start.
            createFloatView(activity);
            initLayoutParams(activity);
            Logger.i("显示倒计时：" + activity.getComponentName().getClassName());
            mWindowManager = activity.getWindowManager();
            mWindowManager.addView(floatView, layoutParams);
            initListener();
            startTimer();
        }
    }

    /**
     * 开始计时
     */
    private void startTimer() {
        // Cancelling any earlier timer ensures only one countdown runs.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        // First tick after 60 s, then every 60 s. Example: show(3, t) displays 3, then 2 after one
        // minute and 1 after two; at three minutes playTime reaches 0 and the server check runs.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on a background thread, so the decrement and view updates are
                // posted to the view's UI thread.
                floatView.post(new Runnable() {
                    @Override
                    public void run() {
                        playTime--;
                        if (playTime > 0) {
                            updateTime(playTime, verifyType);
                        } else {
                            final Activity currentActivity = ActivityTracker.getTopActivity();
                            if (currentActivity != null && !currentActivity.isFinishing()) {
                                AntiAddictionManager.getInstance().requestPlayTime(currentActivity, -1, new ActionCallback() {
                                    @Override
                                    public void onSuccess(BaseResponse o) {
                                        PlayTimeResponse response = (PlayTimeResponse) o;
                                        // Certification starts only when the server also reports
                                        // zero, using the remind preference and the server
                                        // message; any other value is just logged.
                                        if (response.getPlayTime() == 0) {
                                            boolean remind = ConfigUtils.getPreferences(currentActivity).getBoolean("show_game_experience_remind", false);
                                            AntiAddictionManager.getInstance().startCertification(currentActivity, true, false, remind, response.getPlayTime(), response.getMessage());
                                        } else {
                                            Logger.log("客户端倒计时结束，服务端倒计时剩余：" + response.getPlayTime());
                                        }
                                    }

                                    @Override
                                    public void onError(int code, String msg) {

                                    }
                                });
                            }
                            // Dismissal happens right away, without waiting for the server reply,
                            // and cancels this timer from inside its own tick so no further ticks
                            // run.
                            dismiss();
                        }
                    }
                });
            }

        }, 1000 * 60, 1000 * 60);
    }

    /**
     * 关闭悬浮窗
     */
    public void dismiss() {
        // The view is removed and nulled only while it is attached; the window manager reference
        // and the timer are cleared in every case.
        if (floatView != null && floatView.getParent() != null) {
            mWindowManager.removeViewImmediate(floatView);
            floatView = null;
        }
        mWindowManager = null;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 创建悬浮窗View
     *
     * @param activity activity
     */
    private void createFloatView(final Activity activity) {
        // The view is inflated without a parent and measured with UNSPECIFIED specs; that measured
        // size is the drag bound.
        floatView = (ViewGroup) LayoutInflater.from(activity).inflate(ResourceUtil2.getLayoutId(activity, "com_dorvolin_float_game_experience"), null);
        timeText = floatView.findViewById(ResourceUtil2.getViewId(activity, "tv_time"));
        verifyText = floatView.findViewById(ResourceUtil2.getViewId(activity, "tv_verify"));
        floatView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // This works only because floatView was assigned on the line above; otherwise updateTime
        // would return at once.
        updateTime(playTime, verifyType);
        Spanned spanned = Html.fromHtml("<u>" + ResourceUtil2.getString(activity, "com_dorvolin_verify_idcard") + "</u>");
        verifyText.setText(spanned);
        // Opens certification outside a login flow and without the experience page, so
        // handleIntent shows the form directly; force comes from the login_force_verified
        // preference.
        verifyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CertificationActivity.class);
                intent.putExtra(CertificationActivity.EXTRA_IS_FORCE, ConfigUtils.getPreferences(activity).getBoolean("login_force_verified", false));
                intent.putExtra(CertificationActivity.EXTRA_IS_LOGIN, false);
                intent.putExtra(CertificationActivity.EXTRA_IS_SHOW_EXPERIENCE, false);
                intent.putExtra(CertificationActivity.EXTRA_PLAY_TIME, playTime);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * 更新可试玩时长
     *
     * @param playTime   剩余试玩时长，分钟
     * @param verifyType 是否需要实名
     */
    public void updateTime(int playTime, int verifyType) {
        // Before the overlay exists the call is ignored entirely, including storing the new
        // values.
        if (floatView == null) {
            return;
        }
        this.playTime = playTime;
        this.verifyType = verifyType;
        // -1 closes the overlay. 0 leaves the old text in place and only updates the link
        // visibility.
        if (playTime == -1) {
            dismiss();
        } else {
            if (playTime > 0) {
                String timeString = "可玩时长：<font color='red'><b>" + playTime + "</b></font>分钟";
                timeText.setText(Html.fromHtml(timeString));
            }
            if (verifyType == 9 || verifyType == 2) {
                verifyText.setVisibility(View.VISIBLE);
            } else {
                verifyText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 初始化悬浮窗口参数
     *
     * @param activity activity
     */
    private void initLayoutParams(final Activity activity) {
        // 布局参数
        layoutParams = new WindowManager.LayoutParams();
        // A sub-window type layered over the activity window it is added to; FLAG_NOT_FOCUSABLE
        // leaves key input with the activity.
        layoutParams.type = WindowManager.LayoutParams.LAST_SUB_WINDOW;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Top-left gravity makes x and y plain offsets from the top-left corner, which the drag
        // clamp assumes.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        application = activity.getApplication();
        SparseArray<Integer> xy = ConfigUtils.getFloatPosition(application);
        // The saved position is stored as key x mapped to value y, and a first key of -1 means
        // none was saved. Example: saved (120, 300) gives x 120, then get(120) gives y 300.
        if (xy.keyAt(0) != -1) {
            layoutParams.x = xy.keyAt(0);
            layoutParams.y = xy.get(layoutParams.x);
        } else {
            layoutParams.x = 0;
            layoutParams.y = 0;
        }
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // 屏幕大小
        screenWidth = DisplayUtil.getScreenWidth(activity);
        screenHeight = DisplayUtil.getScreenHeight(activity);
        Rect outRect = new Rect();
        View contentView = activity.getWindow().getDecorView();
        contentView.getGlobalVisibleRect(outRect);

    }


    /**
     * 设置监听
     */
    private void initListener() {
        floatView.setOnTouchListener(new View.OnTouchListener() {
            // Raw coordinates of the previous event; each MOVE applies only the delta since then.
            private int x;
            private int y;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        x = (int) event.getRawX();
                        y = (int) event.getRawY();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        int predictX = layoutParams.x + ((int) event.getRawX() - x);
                        int predictY = layoutParams.y + ((int) event.getRawY() - y);
                        // Example: with screenWidth 1080 and measured width 200, x is kept within
                        // 0 to 880, so a predicted 950 becomes 880; y is bounded the same way.
                        layoutParams.x = predictX < 0 ? 0 : predictX;
                        layoutParams.x = layoutParams.x > (screenWidth - floatView.getMeasuredWidth()) ? (screenWidth - floatView.getMeasuredWidth()) : layoutParams.x;
                        layoutParams.y = predictY >= 0 ? predictY : 0;
                        layoutParams.y = layoutParams.y > (screenHeight - floatView.getMeasuredHeight()) ? (screenHeight - floatView.getMeasuredHeight()) : layoutParams.y;
                        x = (int) event.getRawX();
                        y = (int) event.getRawY();
                        mWindowManager.updateViewLayout(floatView, layoutParams);
                        // 保存悬浮窗位置
                        ConfigUtils.saveFloatPosition(application, layoutParams.x, layoutParams.y);
                        break;
                    }
                }
                // Every event is consumed, so the DOWN is kept and the MOVE events that follow are
                // delivered here.
                return true;
            }
        });
    }

}
