/*
 * Wraps the IM SDK's V2TIMManager in a process-wide singleton. init starts the SDK and registers
 * one connection listener, one simple-message listener and one group listener. Each of these
 * forwards its event unchanged to the ChatListener held in the listener field. The other methods
 * pass their arguments and callbacks straight to the SDK, so results arrive on the caller's V2TIM
 * callbacks rather than on the ChatListener. init must run before login, the group calls and the
 * send calls.
 */
package com.dorvolin.live.barrage;

import android.app.Application;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.List;

/**
 * IM SDK管理：初始化、登录、直播群组和消息收发，SDK事件转给 ChatListener
 */
public class IMManager {

    /**
     * Volatile, so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile IMManager instance;
    private ChatListener listener;

    private IMManager() {
    }

    /**
     * The lock is taken only while the instance is still null; later calls just read the volatile
     * field.
     */
    public static IMManager getInstance() {
        if (instance == null) {
            synchronized (IMManager.class) {
                if (instance == null) {
                    instance = new IMManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each call replaces the listener the SDK events go to.
     */
    public void init(Application app, int appId, ChatListener chatListener) {
        // Stored before initSDK, so connection events raised during init already reach the
        // listener. The forwarding listeners read this field at each event, which is why the
        // latest init's listener receives everything.
        this.listener = chatListener;
        V2TIMManager manager = V2TIMManager.getInstance();
        // Runs with a default SDKConfig; the boolean result decides whether the message and group
        // listeners are registered at all.
        boolean initialized = manager.initSDK(app, appId, new V2TIMSDKConfig(), new V2TIMSDKListener() {
            @Override
            public void onConnecting() {
                listener.onConnecting();
            }

            @Override
            public void onConnectSuccess() {
                listener.onConnectSuccess();
            }

            @Override
            public void onConnectFailed(int code, String error) {
                listener.onConnectFailed(code, error);
            }

            @Override
            public void onKickedOffline() {
                listener.onKickedOffline();
            }

            @Override
            public void onUserSigExpired() {
                listener.onUserSigExpired();
            }
        });
        // On failure the listener gets code -1 and the appId in the message, and no message or
        // group listener is added, so no messages are forwarded afterwards.
        if (!initialized) {
            listener.onInitError(-1, "IM SDK初始化失败, appId = " + appId);
            return;
        }
        // Text and custom payloads, both one-to-one and group, are forwarded with their message ID
        // and sender as the SDK delivers them.
        manager.addSimpleMsgListener(new V2TIMSimpleMsgListener() {
            @Override
            public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
                listener.onRecvC2CTextMessage(msgID, sender, text);
            }

            @Override
            public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {
                listener.onRecvC2CCustomMessage(msgID, sender, customData);
            }

            @Override
            public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
                listener.onRecvGroupTextMessage(msgID, groupID, sender, text);
            }

            @Override
            public void onRecvGroupCustomMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, byte[] customData) {
                listener.onRecvGroupCustomMessage(msgID, groupID, sender, customData);
            }
        });
        // Member, creation, dismissal and quit events for any group are forwarded; no filtering by
        // group ID happens here.
        manager.addGroupListener(new V2TIMGroupListener() {
            @Override
            public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
                listener.onMemberEnter(groupID, memberList);
            }

            @Override
            public void onMemberLeave(String groupID, V2TIMGroupMemberInfo member) {
                listener.onMemberLeave(groupID, member);
            }

            @Override
            public void onMemberKicked(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
                listener.onMemberKicked(groupID, opUser, memberList);
            }

            @Override
            public void onGroupCreated(String groupID) {
                listener.onGroupCreated(groupID);
            }

            @Override
            public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
                listener.onGroupDismissed(groupID, opUser);
            }

            @Override
            public void onQuitFromGroup(String groupID) {
                listener.onQuitFromGroup(groupID);
            }
        });
    }

    /**
     * The userSig is passed through as given; success or failure comes only through the callback.
     */
    public void login(String userId, String userSig, V2TIMCallback callback) {
        V2TIMManager.getInstance().login(userId, userSig, callback);
    }

    public void logout(V2TIMCallback callback) {
        V2TIMManager.getInstance().logout(callback);
    }

    /**
     * 1 已登录，2 登录中，3 已登出
     */
    public int getLoginStatus() {
        return V2TIMManager.getInstance().getLoginStatus();
    }

    /**
     * 创建直播群（AVChatRoom），成功时回调群组ID
     */
    public void createGroup(String groupId, String groupName, V2TIMValueCallback<String> callback) {
        // The group type is fixed here, so callers cannot create any other kind of group through
        // this class.
        V2TIMManager.getInstance().createGroup(V2TIMManager.GROUP_TYPE_AVCHATROOM, groupId, groupName, callback);
    }

    public void joinGroup(String groupId, String message, V2TIMCallback callback) {
        V2TIMManager.getInstance().joinGroup(groupId, message, callback);
    }

    public void quitGroup(String groupId, V2TIMCallback callback) {
        V2TIMManager.getInstance().quitGroup(groupId, callback);
    }

    public void dismissGroup(String groupId, V2TIMCallback callback) {
        V2TIMManager.getInstance().dismissGroup(groupId, callback);
    }

    /**
     * The priority value is passed to the SDK unchanged.
     */
    public void sendGroupTextMessage(String text, String groupId, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        V2TIMManager.getInstance().sendGroupTextMessage(text, groupId, priority, callback);
    }

    public void sendGroupCustomMessage(byte[] customData, String groupId, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        V2TIMManager.getInstance().sendGroupCustomMessage(customData, groupId, priority, callback);
    }

    public void sendC2CCustomMessage(byte[] customData, String userId, V2TIMValueCallback<V2TIMMessage> callback) {
        V2TIMManager.getInstance().sendC2CCustomMessage(customData, userId, callback);
    }

    /**
     * 昵称写入用户资料，角色名写入签名
     */
    public void setUserInfo(String nickname, String roleName) {
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        info.setNickname(nickname);
        info.setSelfSignature(roleName);
        // No callback is given, so callers are never told whether the profile update succeeded.
        V2TIMManager.getInstance().setSelfInfo(info, null);
    }
}
