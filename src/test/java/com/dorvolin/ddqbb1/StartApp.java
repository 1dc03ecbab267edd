/*
 * Walks the real start path once: the manifest's launcher, its agreement button, and the
 * MainActivity that button starts, saving the screen at each step. The launcher is found from the
 * package's launch intent, so the test follows whichever activity the manifest marks as launcher.
 */
package com.dorvolin.ddqbb1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dorvolin.sdk.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import sdkserver.SdkServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): the manifest's launcher opens as on a phone, with the SDK server
 * stand-in running; the agreement is accepted and the game loads. Each screen is saved as a PNG
 * under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        SdkServer server = SdkTestSupport.freshSdk();
        // No application is tracked yet, as in a process that has just started.
        com.dorvolin.live.LiveTestSupport.setStatic("com.dorvolin.live.lifecycle.ActivityTracker", "application", null);
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher class is known only at run time, so it is loaded by name and checked to be
        // an Activity.
        Class<? extends Activity> launcherClass = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity launcher = Robolectric.buildActivity(launcherClass, launch).setup().get();
        save(launcher, "1-launcher");
        launcher.findViewById(launcher.getResources().getIdentifier("btn_agree", "id", context.getPackageName())).performClick();
        // The intent the agreement button started is handed to MainActivity unchanged, extras
        // included.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        System.out.println("launcher " + launch.getComponent().getShortClassName() + " -> " + next.getComponent().getShortClassName());
        MainActivity game = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Saved before the engine runs, so this shot shows the login screen.
        save(game, "2-login");
        SdkTestSupport.await(() -> game.nativeAndroid.isRunning());
        System.out.println("game loaded: " + game.nativeAndroid.getGameUrl());
        save(game, "3-game");
        server.stop();
    }

    private static void save(Activity activity, String name) throws Exception {
        // Runs pending main-looper work so that layout and drawing are current before the capture.
        com.dorvolin.live.LiveTestSupport.idle();
        View root = activity.getWindow().getDecorView();
        // The qualifiers give 360x640 dp at xhdpi, so the bitmap is 720x1280 pixels; drawing into
        // it needs the native graphics mode.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + file.getAbsolutePath());
    }
}
