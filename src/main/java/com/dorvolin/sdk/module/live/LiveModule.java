/*
 * Singleton client for the live endpoints, all posted through HttpTask. Each request has its own
 * parser, so callbacks receive LiveRoomInfo, LiveEnterResponse or a plain BaseResponse. The room
 * and entry queries add the current role's server ID and role ID through withRole. The heartbeat
 * sends only the role ID its caller passes in.
 */
package com.dorvolin.sdk.module.live;

import android.content.Context;

import com.dorvolin.sdk.callback.ActionCallback;
import com.dorvolin.sdk.constants.SdkConstants.ApiUrls;
import com.dorvolin.sdk.constants.SdkConstants.RequestKeys;
import com.dorvolin.sdk.model.GameRoleInfo;
import com.dorvolin.sdk.net.model.request.BaseRequest;
import com.dorvolin.sdk.net.model.response.BaseResponse;
import com.dorvolin.sdk.net.model.response.LiveEnterResponse;
import com.dorvolin.sdk.net.model.response.LiveRoomInfo;
import com.dorvolin.sdk.net.task.HttpTask;
import com.dorvolin.sdk.utils.GameSessionHelper;

/**
 * Live APIs: room status, the chat entry and the viewer heartbeat.
 */
public class LiveModule {
    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile LiveModule instance;

    private LiveModule() {
    }

    public static LiveModule getInstance() {
        if (instance == null) {
            synchronized (LiveModule.class) {
                if (instance == null) {
                    instance = new LiveModule();
                }
            }
        }
        return instance;
    }

    /**
     * With no role info from GameSessionHelper, for example before any role is entered, the
     * request goes out without server and role IDs instead of failing.
     */
    private static BaseRequest withRole(Context context, String url) {
        BaseRequest request = new BaseRequest(context, url);
        GameRoleInfo role = GameSessionHelper.getRoleInfo();
        if (role != null) {
            request.put(RequestKeys.SERVER_ID, role.getServerId()).put(RequestKeys.ROLE_ID, role.getRoleId());
        }
        return request;
    }

    public void queryLiveRoom(Context context, String gameId, ActionCallback callback) {
        // game_id is added after the role fields, on the same request.
        HttpTask.post(context, withRole(context, ApiUrls.PULL_FLOW_INFO_URL).put("game_id", gameId),
                new HttpTask.Parser() {
                    @Override
                    public BaseResponse parse(String body) {
                        return new LiveRoomInfo(body);
                    }
                }, callback);
    }

    public void queryLiveEnter(Context context, ActionCallback callback) {
        HttpTask.post(context, withRole(context, ApiUrls.LIVE_NOTICE_INFO_URL), new HttpTask.Parser() {
            @Override
            public BaseResponse parse(String body) {
                return new LiveEnterResponse(body);
            }
        }, callback);
    }

    public void sendHeartbeat(Context context, String roleId, ActionCallback callback) {
        // No server ID is sent, and the role ID comes from the caller rather than from
        // GameSessionHelper.
        HttpTask.post(context, new BaseRequest(context, ApiUrls.REPORT_GROUP_USER_TIME_URL)
                .put(RequestKeys.ROLE_ID, roleId), new HttpTask.Parser() {
                    @Override
                    public BaseResponse parse(String body) {
                        return new BaseResponse(body);
                    }
                }, callback);
    }
}
