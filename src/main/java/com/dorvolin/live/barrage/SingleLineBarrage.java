/*
 * Shows one message at a time in a thin panel window one third down an Activity, using a
 * TextSwitcher whose two views are MarqueeTextViews. The first show(), or the first after
 * release(), builds the window, switcher, animations and layout params, then every call sets the
 * text, which slides up and fades in while the old text slides out. When a marquee finishes, its
 * listener posts HideTask after the reported duration to make the switcher invisible. A show()
 * while the text is visible cancels that pending hide, and release() removes the window but keeps
 * the singleton.
 */
package com.dorvolin.live.barrage;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import com.dorvolin.live.util.ResourceUtil2;
import com.dorvolin.live.widget.MarqueeTextView;

import java.lang.ref.WeakReference;

/**
 * 显示单行弹幕，功能类似于系统、管理员弹幕
 */
public class SingleLineBarrage {

    private ViewGroup container;

    private WindowManager.LayoutParams layoutParams;

    private WindowManager mWindowManager;

    private TextSwitcher switcher;

    private Handler handler;

    private HideTask hideTask;

    private MarqueeTextView.OnMarqueeListener marqueeListener;

    private int width;
    private int height;

    private AnimationSet outAnimation;
    private AnimationSet inAnimation;

    private final static int DURATION_MS = 1000;

    /**
     * volatile together with the double-checked lock in getInstance() keeps other threads from
     * seeing a half-built instance.
     */
    private volatile static SingleLineBarrage instance;

    private WeakReference<Activity> activityRef;

    private SingleLineBarrage() {
    }

    public static SingleLineBarrage getInstance() {
        if (instance == null) {
            // The lock is BarrageManager.class, so this creation and BarrageManager's own
            // getInstance() wait on the same monitor.
            synchronized (BarrageManager.class) {
                if (instance == null) {
                    instance = new SingleLineBarrage();
                }
            }
        }
        return instance;
    }

    public void show(Activity activity, String msg) {
        activityRef = new WeakReference<>(activity);
        // Setup runs on the first show, and again after release() since that nulls mWindowManager.
        if (mWindowManager == null) {
            mWindowManager = activity.getWindowManager();
            // Assigned before initView because setFactory creates the switcher's views at once,
            // and makeView reads this field.
            marqueeListener = new MarqueeTextView.OnMarqueeListener() {
                @Override
                public void onMarqueeFinished(int duration) {
                    // Each finished marquee adds another delayed hide; pending ones are removed
                    // only in show() or release().
                    handler.postDelayed(hideTask, duration);
                }
            };
            initView(activity);
            // Needs the switcher created by initView.
            initAnimations();
            initLayoutParams(activity);
            mWindowManager.addView(container, layoutParams);
            // Built on the main looper, so HideTask changes the switcher on the UI thread
            // whichever thread posts it.
            handler = new Handler(Looper.getMainLooper());
            hideTask = new HideTask();
        }
        // If text is still showing, its pending hide is cancelled; the marquee listener posts a
        // new one when the new text finishes.
        if (switcher.getVisibility() == View.VISIBLE) {
            // removeCallbacks drops every pending post of hideTask, not just the latest one.
            handler.removeCallbacks(hideTask);
        } else {
            switcher.setVisibility(View.VISIBLE);
        }
        // Unlike BarrageManager.show, msg is not checked for empty here.
        switcher.setText(msg);
    }

    private void initView(final Activity activity) {
        // Inflated with no parent, so the window's layoutParams set the size, not the layout
        // root's attributes.
        container = (ViewGroup) LayoutInflater.from(activity).inflate(ResourceUtil2.getLayoutId(activity, "com_live_barrage_msg"), null);
        switcher = container.findViewById(ResourceUtil2.getViewId(activity, "ts_msg"));
        switcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                // Both switcher views share marqueeListener, so either one finishing its scroll
                // schedules the hide.
                return new MarqueeTextView(activity, marqueeListener);
            }
        });
    }


    private void initLayoutParams(Activity activity) {
        layoutParams = new WindowManager.LayoutParams();
        // Not touchable or focusable, so touches and input go through to the Activity underneath.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        Rect rect = new Rect();
        // Size is read once from the decor view's visible area and kept until release() and the
        // next setup.
        activity.getWindow().getDecorView().getGlobalVisibleRect(rect);
        width = rect.right - rect.left;
        height = rect.bottom - rect.top;
        // The panel spans the full visible width; only its height and vertical offset are reduced
        // below.
        layoutParams.width = width;
        layoutParams.x = 0;
        // The window starts a third of the way down, e.g. height 1080 gives y 360.
        layoutParams.y = height / 3;
        // Height is a tenth of the shorter side, e.g. 1080 × 1920 gives 108 px.
        if (width < height) {
            layoutParams.height = width / 10;
        } else {
            layoutParams.height = height / 10;
        }
    }

    private void initAnimations() {
        // Before layout the height is 0, so the switcher is measured unconstrained; both
        // animations move by this height.
        int height = switcher.getHeight();
        if (height <= 0) {
            switcher.measure(0, 0);
            height = switcher.getMeasuredHeight();
        }
        // Each set shares one interpolator across its alpha and translate parts, and both run for
        // DURATION_MS, 1000 ms.
        inAnimation = new AnimationSet(true);
        outAnimation = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        // Incoming text starts one switcher height below and rises to its place while fading from
        // 0 to 1.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, height, Animation.ABSOLUTE, 0);
        inAnimation.addAnimation(alphaAnimation);
        inAnimation.addAnimation(translateAnimation);
        inAnimation.setDuration(DURATION_MS);
        alphaAnimation = new AlphaAnimation(1, 0);
        // Outgoing text rises one height above its place while fading out, so old and new move
        // together.
        translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -height);
        outAnimation.addAnimation(alphaAnimation);
        outAnimation.addAnimation(translateAnimation);
        outAnimation.setDuration(DURATION_MS);
        switcher.setInAnimation(inAnimation);
        switcher.setOutAnimation(outAnimation);
    }

    /**
     * instance is left set, so getInstance() keeps returning this object and the next show
     * rebuilds the window.
     */
    public void release() {
        // The view is removed only while it is attached and the Activity is still referenced.
        if (container != null && container.getParent() != null && activityRef != null && activityRef.get() != null) {
            mWindowManager.removeViewImmediate(container);
        }
        mWindowManager = null;
        layoutParams = null;
        if (handler != null) {
            handler.removeCallbacks(hideTask);
        }
        handler = null;
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
    }

    /**
     * Reads the outer activityRef and switcher each time it runs, so it sees the state left by
     * release().
     */
    class HideTask implements Runnable {

        @Override
        public void run() {
            // Does nothing once the Activity is gone or released.
            if (activityRef != null && activityRef.get() != null)
                switcher.setVisibility(View.INVISIBLE);
        }
    }
}
