package org.egret.egretnativeandroid;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Egret native runtime, the game engine (not rebuilt here): it keeps the game URL
 * it was initialised with, gives a root view for it, and keeps the message channel: the native
 * interfaces registered by name and each message sent to the game ("name:value" in
 * {@link #sentToGame}). {@link #callFromGame} is the game's side of the channel.
 */
public class EgretNativeAndroid {
    private final Context context;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    public final List<String> sentToGame = new ArrayList<>();
    private FrameLayout rootFrameLayout;
    private String gameUrl;
    private boolean running;

    public EgretNativeAndroid(Context context) {
        this.context = context;
    }

    /** Loads the game from an http(s) or file URL; false for anything else. */
    public boolean initialize(String url) {
        if (TextUtils.isEmpty(url) || !url.matches("(?i)(https?|file)://.+")) {
            return false;
        }
        gameUrl = url;
        rootFrameLayout = new FrameLayout(context);
        // No game is rendered here: the root names the game it runs.
        TextView label = new TextView(context);
        label.setText("Egret runtime stand-in\n" + url);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        rootFrameLayout.setBackgroundColor(Color.rgb(20, 40, 30));
        rootFrameLayout.addView(label);
        running = true;
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public boolean isRunning() {
        return running;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        interfaces.put(name, nativeInterface);
    }

    /**
     * The message is only recorded in sentToGame, where the real runtime passes it to the game's
     * script.
     */
    public void callExternalInterface(String name, String value) {
        sentToGame.add(name + ":" + value);
    }

    /** The game calls a native interface; false when none is registered under the name. */
    public boolean callFromGame(String name, String message) {
        INativePlayer.INativeInterface nativeInterface = interfaces.get(name);
        if (nativeInterface == null) {
            return false;
        }
        nativeInterface.callback(message);
        return true;
    }

    /**
     * Only the flag clears; the root view and registered interfaces stay, unlike the real runtime,
     * which stops the game.
     */
    public void exitGame() {
        running = false;
    }
}
