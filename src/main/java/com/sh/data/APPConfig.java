/*
 * Serves the game's config from two layers: the JSON asset, read once per instance and cached, and
 * a private preferences file whose entries win over the asset's when present. Reads go through
 * current() and fall back to base(). putInt writes only to preferences, so the asset never changes
 * and clearing the preferences brings its values back.
 */
package com.sh.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvolin.live.lifecycle.ActivityTracker;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The game's config. The base config ships in the APK (assets/app_config.json); the current
 * config is the base with what the version check last stored over it.
 */
public class APPConfig {
    public static APPConfig ins = new APPConfig();
    private static final String PREFS = "app_config";

    private JSONObject base;

    private Context context() {
        return ActivityTracker.getApplication();
    }

    private JSONObject base() {
        if (base == null) {
            // A failed read caches an empty object too, so the asset is read at most once per
            // instance and later lookups give 0 or an empty string.
            base = readAsset(context(), "app_config.json");
        }
        return base;
    }

    /** A JSON file from the APK's assets; empty when it can't be read. */
    public static JSONObject readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding all the bytes at once keeps intact a multi-byte UTF-8 character that was
            // split across two 4096-byte reads.
            return new JSONObject(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    private SharedPreferences current() {
        return context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getAPP_gameUrl() {
        return current().getString("APP_gameUrl", base().optString("APP_gameUrl"));
    }

    public int getInt(String key) {
        return current().getInt(key, base().optInt(key));
    }

    public int getIntByBase(String key) {
        return base().optInt(key);
    }

    public void putInt(String key, int value) {
        current().edit().putInt(key, value).apply();
    }

    /**
     * The current config asks for a newer app than the one installed.
     */
    public boolean getIsNeedLoadNewAPP() {
        // Example: preferences hold 2 and the asset holds 1, so 2 > 1 is true. With nothing
        // stored, getInt falls back to the asset's own value and the result is false.
        return getInt("baseVersion") > getIntByBase("baseVersion");
    }
}
