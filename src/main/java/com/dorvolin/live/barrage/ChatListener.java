/*
 * Callbacks for the chat SDK's events: initialization, connection state, login, group creation and
 * dismissal, member changes, and received one-to-one and group messages. Text messages arrive as
 * strings and custom messages as raw byte payloads that the implementer decodes.
 */
package com.dorvolin.live.barrage;

import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMUserInfo;

import java.util.List;

/**
 * TIMSDK的监听集合
 */
public interface ChatListener {

    void onInitError(int code, String msg);

    void onConnecting();

    /**
     * TIM 连接到服务器
     */
    void onConnectSuccess();

    /**
     * 连接失败
     */
    void onConnectFailed(int code, String msg);

    void onDisconnected();

    /**
     * Raised when the login signature has expired.
     */
    void onUserSigExpired();

    void onKickedOffline();

    void onLogin(String userId);

    void onGroupCreated(String groupId);

    void onSendError(int code, String msg);

    void onQuitFromGroup(String groupId);

    void onGroupDismissed(String groupId, V2TIMGroupMemberInfo opUser);

    void onMemberKicked(String groupId, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList);

    void onMemberEnter(String groupId, List<V2TIMGroupMemberInfo> memberList);

    void onMemberLeave(String groupId, V2TIMGroupMemberInfo member);

    void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text);

    void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData);

    void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text);

    /**
     * customData is the sender's raw payload, passed on without parsing.
     */
    void onRecvGroupCustomMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, byte[] customData);

}
