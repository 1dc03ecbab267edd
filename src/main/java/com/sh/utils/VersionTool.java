/*
 * Answers the game's version requests from the bundled version list, records the in-game version,
 * and wipes both stored versions. handleRemoteVersion writes the list's base version into
 * APPConfig's preferences before it replies, so a later getIsNeedLoadNewAPP compares against that
 * value.
 */
package com.sh.utils;

import android.content.Context;

import com.dorvolin.live.lifecycle.ActivityTracker;
import com.sh.data.APPConfig;
import com.sh.data.APPVersion;
import com.sh.msg.MessageManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's resource versions. The version list is the game's version file as its CDN answers it
 * (assets/version.json): the newest version, the resource root of each, and the app base version
 * they need.
 */
public class VersionTool {
    public static VersionTool ins = new VersionTool();

    /**
     * Stores the app base version the list asks for, then tells the game where the asked version's
     * resources are, or the newest one's when the list doesn't know it: ResVersionFinish
     * {"version":..,"url":..}.
     */
    public void handleRemoteVersion(String gameVersion) {
        JSONObject list = APPConfig.readAsset(ActivityTracker.getApplication(), "version.json");
        APPConfig.ins.putInt("baseVersion", list.optInt("baseVersion"));
        JSONObject versions = list.optJSONObject("versions");
        // Example: a request for 9.9.9, which has no key in versions, gets the list's latest
        // version instead; when there is no versions object at all, latest is used too.
        String version = versions != null && versions.has(gameVersion) ? gameVersion : list.optString("latest");
        try {
            JSONObject result = new JSONObject().put("version", version)
                    .put("url", versions == null ? "" : versions.optString(version));
            // updateState is cleared before the reply goes out, so it already reads false by the
            // time the game receives ResVersionFinish.
            MessageManager.ins.updateState = false;
            MessageManager.ins.sendMsg("ResVersionFinish", result.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void handleInGameVerion(String version) {
        APPVersion.ins.setIngameVersion(version);
    }

    public void clearAllVersion() {
        APPVersion.ins.clear();
        // This literal must match APPConfig's preferences name; clearing it drops every stored
        // override, baseVersion included.
        ActivityTracker.getApplication().getSharedPreferences("app_config", Context.MODE_PRIVATE).edit().clear().apply();
    }
}
