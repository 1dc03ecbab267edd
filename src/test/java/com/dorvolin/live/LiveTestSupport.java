/*
 * Test helpers that reset the app's static singletons, run the Robolectric main looper, and read
 * or write private fields through reflection. freshProcess relies on setStatic and getStatic,
 * which share findField with field and setField.
 */
package com.dorvolin.live;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/**
 * The app's singletons live as long as the test class loader: each test starts them afresh, as a
 * new process would.
 */
public final class LiveTestSupport {
    private LiveTestSupport() {
    }

    public static void freshProcess() {
        for (String name : new String[]{"com.dorvolin.live.api.LivePlayer", "com.dorvolin.live.api.LivePusher",
                "com.dorvolin.live.barrage.IMManager", "com.dorvolin.live.barrage.BarrageManager",
                "com.dorvolin.live.barrage.SingleLineBarrage", "com.dorvolin.live.effects.LivePlayer",
                "com.dorvolin.live.effects.PushManager", "com.dorvolin.live.effects.LivePusherController",
                "com.dorvolin.live.effects.AudioEffectController", "com.dorvolin.live.effects.BeautyFilterController",
                "com.tencent.imsdk.v2.V2TIMManager"}) {
            // Nulling each listed class's static instance field leaves no object from an earlier
            // test behind.
            setStatic(name, "instance", null);
        }
        for (String name : new String[]{"application", "resumedActivity", "createdActivity", "pausedActivity"}) {
            setStatic("com.dorvolin.live.lifecycle.ActivityTracker", name, null);
        }
        // The counter is zeroed and the shared collections below are cleared in place, so code
        // already holding them sees them empty.
        setStatic("com.dorvolin.live.lifecycle.ActivityTracker", "startedCount", 0);
        ((java.util.List<?>) getStatic("com.dorvolin.live.lifecycle.ActivityTracker", "activities")).clear();
        ((java.util.List<?>) getStatic("com.dorvolin.live.lifecycle.ActivityTracker", "foregroundListeners")).clear();
        ((Map<?, ?>) getStatic("com.tencent.imsdk.v2.V2TIMManager", "GROUPS")).clear();
        ((Map<?, ?>) getStatic("com.tencent.imsdk.v2.V2TIMManager", "ONLINE")).clear();
    }

    public static void idle() {
        // Runs every task already due on the main looper without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        // Advances the main looper's clock and runs the tasks that come due, which reaches delayed
        // hides without real sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object target, String name) {
        try {
            Field field = findField(target.getClass(), name);
            // The cast is unchecked: a wrong T fails with ClassCastException where the caller
            // assigns the result.
            return (T) field.get(target);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become AssertionError, so a wrong field name fails the test
            // without callers declaring checked exceptions.
            throw new AssertionError(e);
        }
    }

    public static void setField(Object target, String name, Object value) {
        try {
            findField(target.getClass(), name).set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static Object getStatic(String className, String name) {
        try {
            // Class.forName initializes the class, so reading a static can run its static
            // initializer.
            Field field = findField(Class.forName(className), name);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void setStatic(String className, String name, Object value) {
        try {
            findField(Class.forName(className), name).set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field findField(Class<?> type, String name) throws NoSuchFieldException {
        // Walks from the given class up to Object, so private fields declared in a superclass are
        // found; a same-named field lower down wins.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                // Needed to reach private and package-private fields.
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
