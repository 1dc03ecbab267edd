/*
 * Tracks activity lifecycle callbacks in static state so that any code can find the application,
 * the activities that exist and the current top activity. Created activities are kept in a list
 * until they are destroyed, and the latest created, resumed and paused activities are kept as weak
 * references. A count of started activities fires foreground and background events to registered
 * listeners. The constructor stores the application, so getApplication() returns null until an
 * instance has been created.
 */
package com.dorvolin.live.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dorvolin.live.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 记录 Activity 的生命周期回调，保存已创建且尚未销毁的 Activity 列表，
 * 并根据最近 resumed 和 created 的 Activity 推算当前最上层可用的 Activity。
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "LiveLifecycleCallback";


    private static Application application;

    public ActivityTracker(Application application) {
        ActivityTracker.application = application;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        createdActivity = new WeakReference<>(activity);
        logActivityEvent(activity, "onActivityCreated");
        // Strong references, held until onActivityDestroyed removes them.
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        logActivityEvent(activity, "onActivityStarted");
        // The post-increment fires onForeground only on the 0 to 1 transition. Listeners are
        // called on a copy of the list, so a listener may add or remove listeners while being
        // called.
        if (startedCount++ == 0) {
            for (ForegroundListener listener : new ArrayList<>(foregroundListeners)) {
                listener.onForeground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivity = new WeakReference<>(activity);
        logActivityEvent(activity, "onActivityResumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        pausedActivity = new WeakReference<>(activity);
        logActivityEvent(activity, "onActivityPaused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        logActivityEvent(activity, "onActivityStopped");
        // The guard keeps the count from going negative when a stop arrives without a matching
        // start; going from 1 to 0 fires onBackground.
        if (startedCount > 0 && --startedCount == 0) {
            for (ForegroundListener listener : new ArrayList<>(foregroundListeners)) {
                listener.onBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        logActivityEvent(activity, "onActivitySaveInstanceState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        logActivityEvent(activity, "onActivityDestroyed");
        activities.remove(activity);
    }

    /**
     * Weak references, so the tracker does not keep finished activities in memory.
     */
    private static volatile WeakReference<Activity> resumedActivity;
    private static volatile WeakReference<Activity> createdActivity;
    private static volatile WeakReference<Activity> pausedActivity;


    /**
     * 优先返回最近 resumed 的 Activity；若最近 created 的 Activity 与之不同且仍存活，则返回后者。
     * 结果已结束或已销毁时返回 null。
     */
    public static Activity getTopActivity() {
        Activity activity = null;
        try {
            if (resumedActivity != null) {
                if (resumedActivity.get() != null) {
                    // Example: A resumed and then B created and still alive gives B; if B is
                    // finishing, A is returned. Any exception here is printed, and activity keeps
                    // whatever it had been set to.
                    if (resumedActivity.get() == createdActivity.get()) {
                        activity = resumedActivity.get();
                    } else {
                        if (createdActivity.get() != null && !createdActivity.get().isDestroyed() && !createdActivity.get().isFinishing()) {
                            activity = createdActivity.get();
                        } else {
                            activity = resumedActivity.get();
                        }
                    }
                }
            } else {
                if (createdActivity != null) {
                    activity = createdActivity.get();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // The final check returns null for a candidate that is finishing or destroyed.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            return activity;
        }
        return null;
    }


    /**
     * Kept in creation order; getActivities() hands out this live list, not a copy.
     */
    private static List<Activity> activities = new ArrayList<>();

    public static List<Activity> getActivities() {
        return activities;
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * Told when the app's first activity starts (foreground) and its last one stops (background).
     */
    public interface ForegroundListener {
        void onBackground();

        void onForeground();
    }

    /**
     * Number of activities started and not yet stopped.
     */
    private static int startedCount;
    private static final List<ForegroundListener> foregroundListeners = new ArrayList<>();

    public static void addForegroundListener(ForegroundListener listener) {
        foregroundListeners.add(listener);
    }

    public static void removeForegroundListener(ForegroundListener listener) {
        foregroundListeners.remove(listener);
    }


    /**
     * Logging failures are caught and printed, so a lifecycle callback never throws because of
     * them.
     */
    private void logActivityEvent(Activity activity, String methodName) {
        try {
            Logger.info(TAG, methodName + " = " + activity.getComponentName().getClassName());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
