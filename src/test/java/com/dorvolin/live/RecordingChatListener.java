/*
 * ChatListener for tests that appends one string per callback to events in arrival order, so a
 * test can assert the exact IM sequence with a single list comparison.
 */
package com.dorvolin.live;

import com.dorvolin.live.barrage.ChatListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMUserInfo;

import java.util.ArrayList;
import java.util.List;

/** Records each IM event as "name:argument". */
public class RecordingChatListener implements ChatListener {
    /**
     * Tests read and clear this list directly; the listener itself only ever appends.
     */
    public final List<String> events = new ArrayList<>();

    /**
     * Error callbacks keep only the code and drop the message, so assertions match on codes.
     */
    @Override public void onInitError(int code, String msg) { events.add("initError:" + code); }
    /**
     * Connection and session callbacks without an argument record only their name.
     */
    @Override public void onConnecting() { events.add("connecting"); }
    @Override public void onConnectSuccess() { events.add("connected"); }
    @Override public void onConnectFailed(int code, String msg) { events.add("connectFailed:" + code); }
    @Override public void onDisconnected() { events.add("disconnected"); }
    @Override public void onUserSigExpired() { events.add("sigExpired"); }
    @Override public void onKickedOffline() { events.add("kicked"); }
    @Override public void onLogin(String userId) { events.add("login:" + userId); }
    @Override public void onGroupCreated(String groupId) { events.add("groupCreated:" + groupId); }
    @Override public void onSendError(int code, String msg) { events.add("sendError:" + code); }
    @Override public void onQuitFromGroup(String groupId) { events.add("quit:" + groupId); }
    /**
     * Group removal events record only the group id, not who acted or which members left.
     */
    @Override public void onGroupDismissed(String groupId, V2TIMGroupMemberInfo opUser) { events.add("dismissed:" + groupId); }
    @Override public void onMemberKicked(String groupId, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> members) { events.add("memberKicked:" + groupId); }
    /**
     * Only the first entering member's ID is recorded, even when several enter at once.
     */
    @Override public void onMemberEnter(String groupId, List<V2TIMGroupMemberInfo> members) { events.add("enter:" + members.get(0).getUserID()); }
    @Override public void onMemberLeave(String groupId, V2TIMGroupMemberInfo member) { events.add("leave:" + member.getUserID()); }
    @Override public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) { events.add("c2cText:" + text); }
    /**
     * Custom payloads are decoded with the platform default charset so that text sent as bytes
     * reads back as text.
     */
    @Override public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] data) { events.add("c2cCustom:" + new String(data)); }
    @Override public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) { events.add("groupText:" + text); }
    @Override public void onRecvGroupCustomMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, byte[] data) { events.add("groupCustom:" + new String(data)); }
}
