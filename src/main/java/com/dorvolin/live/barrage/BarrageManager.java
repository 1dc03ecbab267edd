/*
 * Shows barrage messages in an overlay window laid over an activity, as a single manager obtained
 * through getInstance(). The first show() call inflates a root container and adds it to the
 * activity's WindowManager as a non-touchable sub-panel the size of the decor view. System and
 * administrator messages go into a lazily built TextSwitcher with an icon and slide-and-fade
 * transitions, which a delayed task hides after its marquee finishes. Every other message becomes
 * a TextView that slides right to left along one of six rows for eight seconds and then removes
 * itself. release() detaches the overlay and clears the singleton, so the next show() builds
 * everything again.
 */
package com.dorvolin.live.barrage;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dorvolin.live.message.CustomMsg;
import com.dorvolin.live.util.DisplayUtil;
import com.dorvolin.live.util.ResourceUtil2;
import com.dorvolin.live.widget.MarqueeTextView;

import java.lang.ref.WeakReference;

/**
 * 显示系统、管理员弹幕和多行弹幕
 */
public class BarrageManager {

    /**
     * Root of the overlay window; holds the switcher block and every scrolling line view.
     */
    private ViewGroup container;

    private WindowManager.LayoutParams layoutParams;

    /**
     * Null means the overlay is not attached yet: show() builds the window only while this is
     * null, and release() resets it.
     */
    private WindowManager mWindowManager;

    private TextSwitcher switcher;

    private ViewGroup lineContainer;

    private Handler handler;

    /**
     * Hides the switcher; rescheduled each time a marquee finishes.
     */
    private HideSwitcherTask hideTask;

    private MarqueeTextView.OnMarqueeListener marqueeListener;

    /**
     * Visible size of the decor view, used as the window size and as the start x of each scrolling
     * line.
     */
    private int width;
    private int height;

    private AnimationSet outAnimation;
    private AnimationSet inAnimation;
    /**
     * Weak so the overlay does not keep the activity alive; HideSwitcherTask and release() check
     * it before touching views.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Volatile so the double-checked locking in getInstance() publishes a fully built instance.
     */
    private volatile static BarrageManager instance;

    private BarrageManager() {
    }

    public static BarrageManager getInstance() {
        if (instance == null) {
            synchronized (BarrageManager.class) {
                if (instance == null) {
                    instance = new BarrageManager();
                }
            }
        }
        return instance;
    }

    /**
     * Null or empty messages are dropped before anything is built. Once the window exists, later
     * activities are used only to build views and for the weak reference; the overlay stays in the
     * first window manager.
     */
    public void show(Activity activity, String msg, CustomMsg.MsgType msgType, boolean isSelf, String nickname, String userId) {
        if (!TextUtils.isEmpty(msg)) {
            activityRef = new WeakReference<>(activity);
            if (mWindowManager == null) {
                mWindowManager = activity.getWindowManager();
                inflateContainer(activity);
                initLayoutParams(activity);
                mWindowManager.addView(container, layoutParams);
                // Must follow initLayoutParams(), which sets height; for example a height of 1920
                // gives 384.
                spacing = (int) (height * 2 / 10.f);
                lineHeight = DisplayUtil.dp2px(activity, 20);
                lineIndex = 0;
            }
            addMessage(activity, msg, msgType, isSelf, nickname, userId);
        }
    }

    /**
     * Row pitch in pixels; row i is drawn at y = lineHeight * (i + 1).
     */
    private int lineHeight;

    /**
     * Row for the next scrolling message, cycling from 0 to MAX_LINES - 1.
     */
    private int lineIndex;

    private int spacing;

    private final static int DURATION_MS = 8 * 1000;

    private final static int MAX_LINES = 6;

    private void addMessage(Activity activity, String msg, CustomMsg.MsgType msgType, boolean isSelf, String nickname, String userId) {
        // 系统\管理员弹幕
        if (msgType == CustomMsg.MsgType.SYSTEM_MSG || msgType == CustomMsg.MsgType.ADMINISTRATOR_MSG) {
            // initSwitcher() must run first because initAnimations() reads the switcher's height.
            initSwitcher(activity);
            initAnimations();
            // The icon goes on the view that setText() will bring in, not on the one now showing.
            TextView tempView = (TextView) switcher.getNextView();
            tempView.setCompoundDrawablePadding(5);
            if (msgType == CustomMsg.MsgType.SYSTEM_MSG) {
                tempView.setCompoundDrawablesRelativeWithIntrinsicBounds(activity.getResources().getDrawable(ResourceUtil2.getDrawableId(activity, "com_live_icon_system_msg"), activity.getTheme()), null, null, null);
            } else if (msgType == CustomMsg.MsgType.ADMINISTRATOR_MSG) {
                tempView.setCompoundDrawablesRelativeWithIntrinsicBounds(activity.getResources().getDrawable(ResourceUtil2.getDrawableId(activity, "com_live_icon_administrator"), activity.getTheme()), null, null, null);
            }
            switcher.setText(msg);
            // Shown again because HideSwitcherTask may have made it invisible.
            switcher.setVisibility(View.VISIBLE);
        } else {
            final TextView lineView = new TextView(activity);
            // The prefix is added only when both nickname and userId are non-empty; nickname "Ann"
            // and userId "42" give a yellow "Ann-42：" followed by the message.
            if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(userId)) {
                lineView.setText(msg);
            } else {
                SpannableString spannableString = new SpannableString(nickname + "-" + userId + "：");
                spannableString.setSpan(new ForegroundColorSpan(Color.YELLOW), 0, spannableString.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                lineView.setText(spannableString);
                lineView.append(msg);
            }
            // setTextColor sets only the default color, so the yellow span keeps the prefix yellow
            // even on the user's own red lines.
            if (isSelf) {
                lineView.setTextColor(Color.RED);
                lineView.getPaint().setFakeBoldText(true);
            } else {
                lineView.setTextColor(Color.WHITE);
            }
            lineView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Example: with lineHeight 60 px and lineIndex 0 the line runs at y = 60; at index 5
            // it runs at 360, then the index wraps to 0 and the seventh message reuses the first
            // row.
            int top = lineHeight * (lineIndex + 1);
            container.addView(lineView, layoutParams);
            lineIndex++;
            lineIndex %= MAX_LINES;
            // The whole line, prefix included, is measured; the line moves from x = width to x =
            // -measureWidth over DURATION_MS.
            float measureWidth = lineView.getPaint().measureText(lineView.getText().toString());
            // The view is added without any offset, so its row comes only from the constant y
            // delta of this animation.
            Animation animation = new TranslateAnimation(width, -measureWidth, top, top);
            animation.setDuration(DURATION_MS);
            animation.setInterpolator(new DecelerateInterpolator());
            // Keeps the line at its final position off screen until the end callback removes it.
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The animation is cleared before the view is removed from the container.
                    lineView.clearAnimation();
                    container.removeView(lineView);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            animation.setRepeatCount(0);
            lineView.startAnimation(animation);
        }
    }


    private void inflateContainer(Activity activity) {
        // Inflated with no parent because it becomes the root of a window that show() adds.
        container = (ViewGroup) LayoutInflater.from(activity).inflate(ResourceUtil2.getLayoutId(activity, "com_live_barrage_msg_multi_line"), null);
    }

    /**
     * A null lineContainer means the switcher is not built; the handler, hide task and listener
     * are created once, together with it.
     */
    private void initSwitcher(final Activity activity) {
        if (lineContainer == null) {
            hideTask = new HideSwitcherTask();
            handler = new Handler(Looper.getMainLooper());
            marqueeListener = new MarqueeTextView.OnMarqueeListener() {
                @Override
                public void onMarqueeFinished(int duration) {
                    if (handler != null) {
                        if (hideTask != null) {
                            handler.removeCallbacks(hideTask);
                        }
                        handler.postDelayed(hideTask, duration);
                    }
                }
            };
            lineContainer = (ViewGroup) LayoutInflater.from(activity).inflate(ResourceUtil2.getLayoutId(activity, "com_live_barrage_msg"), null);
            switcher = lineContainer.findViewById(ResourceUtil2.getViewId(activity, "ts_msg"));
            switcher.setFactory(new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    // Every view the switcher creates is a red MarqueeTextView that reports to the
                    // shared listener.
                    MarqueeTextView marqueeTextView = new MarqueeTextView(activity, marqueeListener);
                    marqueeTextView.setTextColor(Color.RED);
                    marqueeTextView.setGravity(Gravity.CENTER_VERTICAL);
                    return marqueeTextView;
                }
            });
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = 10;
            container.addView(lineContainer, layoutParams);
        }
    }


    /**
     * Built once, on the first system or administrator message. If the switcher has not been laid
     * out, measure(0, 0) uses unspecified specs to get its natural height.
     */
    private void initAnimations() {
        if (inAnimation == null) {
            int height = switcher.getHeight();
            if (height <= 0) {
                switcher.measure(0, 0);
                height = switcher.getMeasuredHeight();
            }
            inAnimation = new AnimationSet(true);
            outAnimation = new AnimationSet(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            // The incoming text rises from one switcher height below into place while fading in,
            // and the outgoing text rises by the same height while fading out; for a height of 50
            // px each moves 50 px over one second.
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, height, Animation.ABSOLUTE, 0);
            inAnimation.addAnimation(alphaAnimation);
            inAnimation.addAnimation(translateAnimation);
            inAnimation.setDuration(1000);
            alphaAnimation = new AlphaAnimation(1, 0);
            translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -height);
            outAnimation.addAnimation(alphaAnimation);
            outAnimation.addAnimation(translateAnimation);
            outAnimation.setDuration(1000);
            switcher.setInAnimation(inAnimation);
            switcher.setOutAnimation(outAnimation);
        }
    }

    /**
     * The window is not touchable or focusable, so touches and keys reach the activity underneath;
     * RGBA_8888 allows a translucent overlay.
     */
    private void initLayoutParams(Activity activity) {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        Rect rect = new Rect();
        // Example: a visible rect of (0, 0, 1080, 1920) gives width 1080 and height 1920.
        activity.getWindow().getDecorView().getGlobalVisibleRect(rect);
        width = rect.right - rect.left;
        height = rect.bottom - rect.top;
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.x = 0;
        layoutParams.y = 0;
    }


    /**
     * The view is removed from the window only while it is attached and the activity still exists.
     * A hide task that is still queued later finds activityRef null and does nothing.
     */
    public void release() {
        if (container != null && container.getParent() != null && activityRef != null && activityRef.get() != null) {
            mWindowManager.removeViewImmediate(container);
        }
        lineContainer = null;
        mWindowManager = null;
        layoutParams = null;
        handler = null;
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        instance=null;
    }

    /**
     * INVISIBLE keeps the switcher's space in the layout while hiding its text.
     */
    class HideSwitcherTask implements Runnable {

        @Override
        public void run() {
            if (activityRef != null && activityRef.get() != null)
                switcher.setVisibility(View.INVISIBLE);
        }
    }
}
