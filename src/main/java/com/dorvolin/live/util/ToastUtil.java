/*
 * Shows long toasts on the current top activity, retries once after a delay when no activity is in
 * front, and can briefly reveal a view. In showToast, a top activity shows the toast at once.
 * Otherwise the text goes into the single shared ToastRunnable, which is posted to the main-thread
 * handler and later calls showToast again. lastText stops the same text from being deferred twice
 * in a row. showToast and showActivityToast catch any exception, while showToastResId catches only
 * a missing resource.
 */
package com.dorvolin.live.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dorvolin.live.lifecycle.ActivityTracker;

/**
 * 用于显示 Toast 提示
 *
 */
public class ToastUtil {

    /**
     * Bound to the main looper, so a deferred retry runs on the UI thread whichever thread called
     * showToast.
     */
    private static final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * One instance is shared by all retries, so setText changes what any already-posted run will
     * show.
     */
    private static final ToastRunnable delayedToast = new ToastRunnable();
    /**
     * Holds the last deferred text. The same text is not deferred again until a different one has
     * been deferred.
     */
    private static String lastText = "";

    public static void showToast(final CharSequence text) {

        try {
            // 判断输入 text 是否有效
            if (!TextUtils.isEmpty(text)) {
                Activity topActivity = ActivityTracker.getTopActivity();

                // 有前台 Activity 时直接显示
                if (topActivity != null) {
                    Toast toast = Toast.makeText(topActivity, "", Toast.LENGTH_LONG);
                    toast.setText(text);
                    toast.show();
                } else {
                    // 延迟后再次使用 showToast()
                    if (!lastText.equals(text.toString())) {
                        delayedToast.setText(text);
                        mMainHandler.postDelayed(delayedToast, 500);
                        lastText = text.toString();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showActivityToast(Context ctx, final CharSequence text) {

        try {
            // 判断输入 text 是否有效
            if (!TextUtils.isEmpty(text) && ctx instanceof Activity) {
                Toast toast = Toast.makeText(ctx, "", Toast.LENGTH_LONG);
                toast.setText(text);
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToastResId(Context ctx, final int resId) {

        try {
            // 判断资源 id 是否有效
            if (resId > 0 && ctx instanceof Activity) {
                Toast toast = Toast.makeText(ctx, "", Toast.LENGTH_LONG);
                toast.setText(resId);
                toast.show();
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the activity's view with this id for as long as a long toast, then hides it again.
     */
    public static void showLayout(Activity activity, int viewId) {
        final View view = activity == null ? null : activity.findViewById(viewId);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            // Each call posts its own hide, which uses GONE so the view also stops taking layout
            // space. A hide from an earlier call can hide a view that a later call showed again.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.GONE);
                }
            }, 3500);
        }
    }

    public static class ToastRunnable implements Runnable {
        /**
         * Written by showToast, and read when the runnable runs on the main thread.
         */
        private CharSequence mText;

        public void setText(CharSequence text) {
            mText = text;
        }

        @Override
        public void run() {
            // Goes back through showToast, so the top-activity check and the lastText rule apply
            // to the retry as well.
            showToast(mText);
        }
    }
}
