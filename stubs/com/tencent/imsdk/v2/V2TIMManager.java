package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Tencent IM (its served AAR is native): a small working chat service in memory.
 * getInstance() is this app's client. The service keeps the logged-in clients, the groups with their
 * owner, members and muted members, and delivers group and one-to-one messages and group events to
 * the other members' listeners on the main thread, answering with the SDK's error codes:
 * 6013 not initialised, 6014 not logged in, 6017 bad parameter, 10007 not a member or no right,
 * 10010 group gone, 10017 muted, 10025 group id used.
 * serverClient(userID) is the service's side of another user: a logged-in client through which
 * another member joins, leaves, speaks, mutes or dismisses, as the real service would push it.
 */
public class V2TIMManager {
    public static final String GROUP_TYPE_AVCHATROOM = "AVChatRoom";
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    private static class Group {
        String owner;
        final Set<String> members = new LinkedHashSet<>();
        final Map<String, Long> mutedUntil = new HashMap<>();
    }

    private static final Map<String, Group> GROUPS = new HashMap<>();
    private static final Map<String, V2TIMManager> ONLINE = new HashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static V2TIMManager instance;
    private static int lastId;

    private boolean initialized;
    private V2TIMSDKListener sdkListener;
    private final List<V2TIMSimpleMsgListener> msgListeners = new ArrayList<>();
    private final List<V2TIMGroupListener> groupListeners = new ArrayList<>();
    private String userID;
    private String nickName;
    private int status = V2TIM_STATUS_LOGOUT;

    public static synchronized V2TIMManager getInstance() {
        if (instance == null) {
            instance = new V2TIMManager();
        }
        return instance;
    }

    /** The service's side: another user's client, logged in. */
    public static synchronized V2TIMManager serverClient(String userID) {
        V2TIMManager client = ONLINE.get(userID);
        if (client == null) {
            client = new V2TIMManager();
            client.initialized = true;
            // Any non-empty signature passes this stub's login, so the fixed one here works; the
            // real service checks a UserSig against the app's key and rejects a wrong one.
            client.login(userID, "server", null);
        }
        return client;
    }

    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        if (sdkAppID <= 0) {
            return false;
        }
        initialized = true;
        sdkListener = listener;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (sdkListener != null) {
                    sdkListener.onConnecting();
                    sdkListener.onConnectSuccess();
                }
            }
        });
        return true;
    }

    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        msgListeners.add(listener);
    }

    public void addGroupListener(V2TIMGroupListener listener) {
        groupListeners.add(listener);
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        int code = !initialized ? 6013 : TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSig) ? 6017 : 0;
        if (code == 0) {
            if (status == V2TIM_STATUS_LOGINED && !userID.equals(this.userID)) {
                logout(null);
            }
            this.userID = userID;
            status = V2TIM_STATUS_LOGINED;
            ONLINE.put(userID, this);
        }
        answer(callback, code, null);
    }

    /** Leaves every group this user is in, as leaving an AVChatRoom on logout does. */
    public void logout(V2TIMCallback callback) {
        if (status == V2TIM_STATUS_LOGINED) {
            for (Map.Entry<String, Group> entry : new ArrayList<>(GROUPS.entrySet())) {
                if (entry.getValue().members.remove(userID)) {
                    final V2TIMGroupMemberInfo me = memberInfo();
                    for (final V2TIMGroupListener l : groupListenersOf(entry.getValue())) {
                        final String groupID = entry.getKey();
                        MAIN.post(() -> l.onMemberLeave(groupID, me));
                    }
                }
            }
            ONLINE.remove(userID);
        }
        status = V2TIM_STATUS_LOGOUT;
        answer(callback, 0, null);
    }

    public int getLoginStatus() {
        return status;
    }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        int code = status != V2TIM_STATUS_LOGINED ? 6014 : info == null ? 6017 : 0;
        if (code == 0) {
            // Only the nickname is kept. The signature and any other profile field are dropped
            // here, whereas the real service stores the whole profile.
            nickName = info.getNickName();
        }
        answer(callback, code, null);
    }

    public void createGroup(String groupType, String groupID, String groupName, V2TIMValueCallback<String> callback) {
        int code = status != V2TIM_STATUS_LOGINED ? 6014 : 0;
        if (code == 0 && TextUtils.isEmpty(groupID)) {
            groupID = "@TGS#" + (++lastId);
        }
        if (code == 0 && GROUPS.containsKey(groupID)) {
            code = 10025;
        }
        if (code == 0) {
            Group group = new Group();
            group.owner = userID;
            group.members.add(userID);
            GROUPS.put(groupID, group);
            final String id = groupID;
            for (final V2TIMGroupListener l : groupListeners) {
                MAIN.post(() -> l.onGroupCreated(id));
            }
        }
        answer(callback, code, groupID);
    }

    public void joinGroup(final String groupID, String message, V2TIMCallback callback) {
        int code = check(groupID, false);
        if (code == 0 && GROUPS.get(groupID).members.add(userID)) {
            final List<V2TIMGroupMemberInfo> entered = Collections.singletonList(memberInfo());
            for (final V2TIMGroupListener l : groupListenersOf(GROUPS.get(groupID))) {
                MAIN.post(() -> l.onMemberEnter(groupID, entered));
            }
        }
        answer(callback, code, null);
    }

    public void quitGroup(final String groupID, V2TIMCallback callback) {
        int code = check(groupID, true);
        if (code == 0) {
            Group group = GROUPS.get(groupID);
            group.members.remove(userID);
            final V2TIMGroupMemberInfo me = memberInfo();
            for (final V2TIMGroupListener l : groupListenersOf(group)) {
                MAIN.post(() -> l.onMemberLeave(groupID, me));
            }
            for (final V2TIMGroupListener l : groupListeners) {
                MAIN.post(() -> l.onQuitFromGroup(groupID));
            }
        }
        answer(callback, code, null);
    }

    /** Only the owner may dismiss; every other member hears of it. */
    public void dismissGroup(final String groupID, V2TIMCallback callback) {
        int code = check(groupID, false);
        if (code == 0 && !userID.equals(GROUPS.get(groupID).owner)) {
            code = 10007;
        }
        if (code == 0) {
            final V2TIMGroupMemberInfo me = memberInfo();
            for (final V2TIMGroupListener l : groupListenersOf(GROUPS.remove(groupID))) {
                MAIN.post(() -> l.onGroupDismissed(groupID, me));
            }
        }
        answer(callback, code, null);
    }

    /** Only the owner may mute a member; 0 seconds lifts the mute. */
    public void muteGroupMember(String groupID, String memberID, int seconds, V2TIMCallback callback) {
        int code = check(groupID, true);
        if (code == 0 && !userID.equals(GROUPS.get(groupID).owner)) {
            code = 10007;
        }
        if (code == 0) {
            // Only the owner may mute in this stub, which has no admins; the real service also
            // lets group admins mute members.
            GROUPS.get(groupID).mutedUntil.put(memberID, System.currentTimeMillis() + seconds * 1000L);
        }
        answer(callback, code, null);
    }

    public String sendGroupTextMessage(final String text, final String groupID, int priority,
                                       V2TIMValueCallback<V2TIMMessage> callback) {
        return sendToGroup(groupID, text, null, callback);
    }

    public String sendGroupCustomMessage(final byte[] customData, final String groupID, int priority,
                                         V2TIMValueCallback<V2TIMMessage> callback) {
        return sendToGroup(groupID, null, customData, callback);
    }

    public String sendC2CCustomMessage(final byte[] customData, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        int code = status != V2TIM_STATUS_LOGINED ? 6014 : TextUtils.isEmpty(userID) || customData == null ? 6017 : 0;
        V2TIMMessage message = null;
        if (code == 0) {
            message = newMessage(null);
            V2TIMManager peer = ONLINE.get(userID);
            // A peer whose client is not online in this process gets nothing, yet the send still
            // succeeds; the real service keeps one-to-one messages for users who are offline.
            if (peer != null) {
                final V2TIMUserInfo me = memberInfo();
                final String msgID = message.msgID;
                for (final V2TIMSimpleMsgListener l : peer.msgListeners) {
                    MAIN.post(() -> l.onRecvC2CCustomMessage(msgID, me, customData));
                }
            }
        }
        answer(callback, code, message);
        return message == null ? null : message.msgID;
    }

    private String sendToGroup(final String groupID, final String text, final byte[] customData,
                               V2TIMValueCallback<V2TIMMessage> callback) {
        int code = check(groupID, true);
        if (code == 0 && TextUtils.isEmpty(text) && customData == null) {
            code = 6017;
        }
        Long muted = code == 0 ? GROUPS.get(groupID).mutedUntil.get(userID) : null;
        if (muted != null && muted > System.currentTimeMillis()) {
            code = 10017;
        }
        V2TIMMessage message = null;
        if (code == 0) {
            message = newMessage(groupID);
            final String msgID = message.msgID;
            final V2TIMGroupMemberInfo me = memberInfo();
            // Only members whose clients are online in this same process receive the message; the
            // real service delivers across devices.
            for (V2TIMManager client : othersIn(GROUPS.get(groupID))) {
                for (final V2TIMSimpleMsgListener l : client.msgListeners) {
                    MAIN.post(() -> {
                        if (customData == null) {
                            l.onRecvGroupTextMessage(msgID, groupID, me, text);
                        } else {
                            l.onRecvGroupCustomMessage(msgID, groupID, me, customData);
                        }
                    });
                }
            }
        }
        answer(callback, code, message);
        return message == null ? null : message.msgID;
    }

    private int check(String groupID, boolean asMember) {
        if (status != V2TIM_STATUS_LOGINED) {
            return 6014;
        }
        Group group = groupID == null ? null : GROUPS.get(groupID);
        if (group == null) {
            return 10010;
        }
        return asMember && !group.members.contains(userID) ? 10007 : 0;
    }

    /** The group listeners of every other member who is online. */
    private List<V2TIMGroupListener> groupListenersOf(Group group) {
        List<V2TIMGroupListener> listeners = new ArrayList<>();
        for (V2TIMManager client : othersIn(group)) {
            listeners.addAll(client.groupListeners);
        }
        return listeners;
    }

    private List<V2TIMManager> othersIn(Group group) {
        List<V2TIMManager> others = new ArrayList<>();
        for (String member : group.members) {
            V2TIMManager client = ONLINE.get(member);
            if (client != null && client != this) {
                others.add(client);
            }
        }
        return others;
    }

    private V2TIMGroupMemberInfo memberInfo() {
        V2TIMGroupMemberInfo info = new V2TIMGroupMemberInfo();
        info.userID = userID;
        info.nickName = nickName;
        return info;
    }

    private V2TIMMessage newMessage(String groupID) {
        V2TIMMessage message = new V2TIMMessage();
        message.msgID = "msg-" + (++lastId);
        message.groupID = groupID;
        return message;
    }

    private static <T> void answer(final Object callback, final int code, final T value) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                String desc = describe(code);
                if (callback instanceof V2TIMCallback) {
                    if (code == 0) {
                        ((V2TIMCallback) callback).onSuccess();
                    } else {
                        ((V2TIMCallback) callback).onError(code, desc);
                    }
                } else if (code == 0) {
                    ((V2TIMValueCallback<T>) callback).onSuccess(value);
                } else {
                    ((V2TIMValueCallback<T>) callback).onError(code, desc);
                }
            }
        });
    }

    private static String describe(int code) {
        switch (code) {
            case 0: return "ok";
            case 6013: return "sdk not initialized";
            case 6014: return "not logged in";
            case 6017: return "invalid parameters";
            case 10007: return "no permission or not a group member";
            case 10010: return "group does not exist or has been dismissed";
            case 10017: return "member muted";
            case 10025: return "group id already used";
            default: return "error " + code;
        }
    }
}
