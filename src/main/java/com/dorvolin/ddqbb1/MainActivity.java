/*
 * Hosts the Egret native engine and hands the startup flow to SDKUtil. onCreate stores this page
 * in SDKUtil.appActivity, creates the EgretNativeAndroid and shows a static background image. Only
 * then does it call SDKUtil.onCreate, so both the page reference and the engine already exist when
 * that call runs. Back presses and key events are passed to SDKUtil first.
 */
package com.dorvolin.ddqbb1;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.sh.utils.GameTool;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

/**
 * The game: the Egret engine's page. SDKUtil starts the SDK and, once logged in, loads the game.
 */
public class MainActivity extends Activity {
    /**
     * Created in onCreate and null before it; setExternalInterfaces registers its handler on this
     * instance, so it must not run before onCreate.
     */
    public EgretNativeAndroid nativeAndroid;
    /**
     * The cutout's height at the top, in px; the game keeps its UI below it.
     */
    public int screenTopMargin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page reference and the engine are set up before SDKUtil.onCreate below, so anything
        // that call reaches already finds them.
        SDKUtil.appActivity = this;
        nativeAndroid = new EgretNativeAndroid(this);
        showLoginBg();
        SDKUtil.onCreate(savedInstanceState);
    }

    /**
     * The login background shows until the game's view takes its place.
     */
    public void showLoginBg() {
        ImageView background = new ImageView(this);
        background.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The drawable is looked up by name at runtime in this app's package rather than through a
        // generated resource constant.
        background.setImageResource(getResources().getIdentifier("ddqbb1_login_bg", "drawable", getPackageName()));
        setContentView(background);
    }

    public void getCutoutInfor() {
        // Reset first, so the margin is 0 below API 28, while the root insets are still null (the
        // decor view is not attached yet) and on screens without a cutout.
        screenTopMargin = 0;
        View decor = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && decor.getRootWindowInsets() != null) {
            DisplayCutout cutout = decor.getRootWindowInsets().getDisplayCutout();
            if (cutout != null) {
                screenTopMargin = cutout.getSafeInsetTop();
            }
        }
    }

    /**
     * The engine's own channel to native logs; MessageManager registers the game's messages.
     */
    public void setExternalInterfaces() {
        nativeAndroid.setExternalInterface("sendToNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Messages on this channel are only logged.
                GameTool.ins.Log("Get sendToNative: " + message, 0);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is passed on entirely and super is never called, so the page does not finish by
        // itself.
        SDKUtil.onBackPressed();
    }

    /**
     * SDKUtil sees every key first; keys other than back fall through to the default handling only
     * when SDKUtil does not consume them.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is answered by SDKUtil's exit dialog alone.
        return SDKUtil.onKeyDown(keyCode, event) || keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
