/*
 * Plays a live stream for a viewer and runs that room's chat session. It drives a shared video
 * player from the effects package, the shared IMManager chat session, and three popups: a
 * pre-notice, a room info dialog and a full player-and-chat panel. initSdk must run first so chat
 * events reach this object. showRoomPopup starts the stream, then logs into IM and joins the group
 * only if playback succeeds. Sending needs the joined group, and exitRoom tears everything down.
 * Incoming custom messages are decoded into CustomMsg and either trigger a refresh or are shown in
 * the panel and barrage overlay.
 */
package com.dorvolin.live.impl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.PopupWindow;

import com.dorvolin.live.api.DialogCallback;
import com.dorvolin.live.api.LivePlayer;
import com.dorvolin.live.api.ProgressCallback;
import com.dorvolin.live.api.ResultCallback;
import com.dorvolin.live.api.StateCallback;
import com.dorvolin.live.barrage.BarrageManager;
import com.dorvolin.live.barrage.ChatListener;
import com.dorvolin.live.barrage.IMManager;
import com.dorvolin.live.lifecycle.ActivityTracker;
import com.dorvolin.live.listener.LiveController;
import com.dorvolin.live.message.CustomMsg;
import com.dorvolin.live.util.Logger;
import com.dorvolin.live.util.ToastUtil;
import com.dorvolin.live.widget.popup.LivePlayerPopup;
import com.dorvolin.live.widget.popup.NoticePopup;
import com.dorvolin.live.widget.popup.NoticePopup2;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.List;

/**
 * Holds one room session at a time. groupId, chatPanel, activityRef and roomCallback are filled
 * when a room opens and cleared in exitRoom. While chatPanel is showing, a second open request is
 * refused instead of overwriting this state.
 */
public class TxLiveRoom extends LivePlayer {
    private static final String TAG = "txLive";
    /**
     * Kept so that a repeat showPreNotice updates the open popup instead of stacking a new one. It
     * is nulled when showRoomDialog or dismissPreNotice retires it.
     */
    private NoticePopup2 preNoticePopup;
    /**
     * While this dialog is showing, showPreNotice does nothing. Member enter and leave events also
     * adjust its audience count.
     */
    private NoticePopup infoPopup;
    /**
     * Overwritten by every showPreNotice call, so only the latest caller is told when the
     * pre-notice closes.
     */
    private PopupWindow.OnDismissListener dismissListener;

    /**
     * Non-null means a full room is open. Its isShowing check makes showRoomDialog and
     * showRoomPopup return early, and its barrage switch decides whether incoming chat becomes a
     * barrage.
     */
    private LivePlayerPopup chatPanel;
    private String pullStreamUrl;
    /**
     * Outer listener given to initSdk. Every forwarded event checks it for null, so passing none
     * is allowed.
     */
    private ChatListener imListener;
    /**
     * Text from showRoomPopup that is posted locally as a SYSTEM_MSG once the group join succeeds.
     * Empty means nothing is posted.
     */
    private String systemMsg;

    /**
     * Weak so an open room does not keep the Activity alive. Barrage display is skipped once it is
     * cleared or the Activity is collected.
     */
    private WeakReference<Activity> activityRef;
    private StateCallback roomCallback;
    /**
     * Set only after a successful joinGroup and nulled in exitRoom. The group send methods do
     * nothing while it is empty.
     */
    private String groupId;
    /**
     * nickname and roleName come from setUserInfo. They are written into every outgoing CustomMsg
     * and pushed to the IM profile after login.
     */
    private String nickname;
    private String avatarUrl;
    private String roleName;
    private String serverName;
    /**
     * mUserId and userSig are recorded only after IM login succeeds.
     */
    private String mUserId;
    private String userSig;
    /**
     * Milliseconds of the last accepted danmu attempt. Zero means no attempt yet, so the first
     * send is never rate limited.
     */
    private long lastSendTime;

    @Override
    public void initSdk(Application application, int identifier, ChatListener listener) {
        this.imListener = listener;
        if (ActivityTracker.getApplication() == null) {
            application.registerActivityLifecycleCallbacks(new ActivityTracker(application));
        }
        IMManager.getInstance().init(application, identifier, new ChatListener() {
            @Override
            public void onConnecting() {
                if (imListener != null) {
                    imListener.onConnecting();
                }
            }

            @Override
            public void onConnectSuccess() {
                if (imListener != null) {
                    imListener.onConnectSuccess();
                }
            }

            @Override
            public void onConnectFailed(int code, String error) {
                if (imListener != null) {
                    imListener.onConnectFailed(code, error);
                }
            }

            @Override
            public void onDisconnected() {
                if (imListener != null) {
                    imListener.onDisconnected();
                }
            }

            @Override
            public void onInitError(int errorCode, String errorMsg) {
                if (imListener != null) {
                    imListener.onInitError(errorCode, errorMsg);
                }
            }

            @Override
            public void onLogin(String userId) {
                if (imListener != null) {
                    imListener.onLogin(userId);
                }
            }

            @Override
            public void onSendError(int errorCode, String errorMsg) {
                if (imListener != null) {
                    imListener.onSendError(errorCode, errorMsg);
                }
            }

            @Override
            public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
                if (imListener != null) {
                    imListener.onMemberEnter(groupID, memberList);
                }
                // Both counts grow by the size of the entering batch. For example, a list of three
                // members adds 3 to the panel viewer count and 3 to the info dialog audience. A
                // null list changes nothing locally.
                if (memberList != null) {
                    if (chatPanel != null) {
                        chatPanel.addViewers(memberList.size());
                    }
                    if (infoPopup != null) {
                        infoPopup.addAudience(memberList.size());
                    }
                }
            }

            @Override
            public void onMemberLeave(String groupID, V2TIMGroupMemberInfo member) {
                if (imListener != null) {
                    imListener.onMemberLeave(groupID, member);
                }
                // A leave event carries a single member, so both counts drop by exactly one.
                if (chatPanel != null) {
                    chatPanel.addViewers(-1);
                }
                if (infoPopup != null) {
                    infoPopup.addAudience(-1);
                }
            }

            @Override
            public void onMemberKicked(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
                if (imListener != null) {
                    imListener.onMemberKicked(groupID, opUser, memberList);
                }
            }

            @Override
            public void onGroupCreated(String groupId) {
                if (imListener != null) {
                    imListener.onGroupCreated(groupId);
                }
            }

            @Override
            public void onKickedOffline() {
                if (imListener != null) {
                    imListener.onKickedOffline();
                }
            }

            @Override
            public void onUserSigExpired() {
                if (imListener != null) {
                    imListener.onUserSigExpired();
                }
            }

            @Override
            public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
                if (imListener != null) {
                    imListener.onGroupDismissed(groupID, opUser);
                }
                Logger.info("群组：" + groupID + "已解散");
                // exitRoom(true) skips quitGroup and goes straight to logout and local teardown.
                exitRoom(true);
            }

            @Override
            public void onQuitFromGroup(String groupID) {
                if (imListener != null) {
                    imListener.onQuitFromGroup(groupID);
                }
            }

            @Override
            public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
                if (imListener != null) {
                    imListener.onRecvC2CTextMessage(msgID, sender, text);
                }
            }

            @Override
            public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {
                if (imListener != null) {
                    imListener.onRecvC2CCustomMessage(msgID, sender, customData);
                }
                // The outer listener sees the raw bytes first. The same bytes are then decoded
                // here for the panel and barrage.
                onC2CCustomReceived(msgID, sender, customData);
            }

            @Override
            public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
                if (imListener != null) {
                    imListener.onRecvGroupTextMessage(msgID, groupID, sender, text);
                }
                onGroupTextReceived(msgID, groupID, sender, text);
            }

            @Override
            public void onRecvGroupCustomMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, byte[] customData) {
                if (imListener != null) {
                    imListener.onRecvGroupCustomMessage(msgID, groupID, sender, customData);
                }
                onGroupCustomReceived(msgID, groupID, sender, customData);
            }
        });
    }

    @Override
    public void showPreNotice(Activity activity, String anchorName, String photoUrl, String liveTime, PopupWindow.OnDismissListener listener) {
        this.dismissListener = listener;

        if (infoPopup == null || !infoPopup.isShowing()) {
            if (preNoticePopup != null && preNoticePopup.isShowing()) {
                preNoticePopup.updateContent(activity, anchorName, photoUrl, liveTime);
            } else {
                preNoticePopup = new NoticePopup2(activity, anchorName, photoUrl, liveTime, new NoticePopup2.DismissCallback() {
                    // Reads the field when the popup closes, not when it was created, so the
                    // listener from the most recent showPreNotice call is the one notified.
                    @Override
                    public void onDismiss() {
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                    }
                });
                preNoticePopup.showAt(activity.getWindow().getDecorView());
            }
        }
    }

    @Override
    public void showRoomDialog(Activity activity, int audienceCount, String playUrl, DialogCallback roomCallback) {
        if (chatPanel != null && chatPanel.isShowing()) {
            return;
        }
        if (preNoticePopup != null) {
            if (preNoticePopup.isShowing()) {
                preNoticePopup.dismiss();
            }
            preNoticePopup = null;
        }
        if (infoPopup != null && infoPopup.isShowing()) {
            infoPopup.refresh(activity, audienceCount, playUrl);
            return;
        }
        infoPopup = new NoticePopup(activity, audienceCount, playUrl, roomCallback);
        infoPopup.showAtCenter(activity.getWindow().getDecorView());
    }

    @Override
    public void startPlay(final Activity activity, final TXCloudVideoView videoView, String pullStreamUrl, final ProgressCallback callback) {
        this.pullStreamUrl = pullStreamUrl;
        com.dorvolin.live.effects.LivePlayer.getInstance().initPlayer(activity, videoView, true, null);
        com.dorvolin.live.effects.LivePlayer.getInstance().startPlay(pullStreamUrl, new ProgressCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String msg) {
                Logger.error(TAG, "拉流播放失败: code = " + code + ", msg = " + msg);
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }

            @Override
            public void onProgress(float aspectRatio) {
                if (callback != null) {
                    callback.onProgress(aspectRatio);
                }
            }
        });
    }

    @Override
    public void stopPlay() {
        com.dorvolin.live.effects.LivePlayer.getInstance().stopPlay();
    }

    @Override
    public void showRoomPopup(final Activity activity, String pullStreamUrl, int roomType, final String userId, final String userSig, final String roomId, String msg, StateCallback roomCallback) {
        if (chatPanel != null && chatPanel.isShowing()) {
            return;
        }
        // These fields are overwritten unconditionally, so the isShowing guard above is what stops
        // an open room's state from being replaced.
        this.pullStreamUrl = pullStreamUrl;
        this.systemMsg = msg;
        this.activityRef = new WeakReference<>(activity);
        this.roomCallback = roomCallback;

        createChatPanel(activity, roomType);
        chatPanel.setDetail("直播间ID：" + roomId + "\n", "#00ff00", true);
        chatPanel.setDetail("拉流地址：" + pullStreamUrl + "\n", "#00ff00", true);
        // 初始化播放SDK
        com.dorvolin.live.effects.LivePlayer.getInstance().initPlayer(activity, chatPanel.getVideoView(), true, new V2TXLivePlayerObserver() {
            @Override
            public void onError(V2TXLivePlayer player, int code, String msg, Bundle extraInfo) {
                super.onError(player, code, msg, extraInfo);
                if (chatPanel != null) {
                    String detail = "播放器出错，错误码code = " + code + ", 错误信息msg = " + msg;
                    chatPanel.setDetail(detail + "\n", "#ff0000", true);
                }
            }

            @Override
            public void onWarning(V2TXLivePlayer player, int code, String msg, Bundle extraInfo) {
                super.onWarning(player, code, msg, extraInfo);
                if (chatPanel != null) {
                    String detail = "播放器告警，错误码code = " + code + ", 错误信息msg = " + msg;
                    chatPanel.setDetail(detail + "\n", "#00ffff", true);
                }
            }

            @Override
            public void onVideoPlayStatusUpdate(V2TXLivePlayer player, V2TXLiveDef.V2TXLivePlayStatus status, V2TXLiveDef.V2TXLiveStatusChangeReason reason, Bundle extraInfo) {
                super.onVideoPlayStatusUpdate(player, status, reason, extraInfo);
                if (chatPanel != null) {
                    String detail = "播放器状态更新，status =  " + status.name() + ", reason = " + reason.name();
                    chatPanel.setDetail(detail + "\n", "#ffffff", true);
                }
            }

            @Override
            public void onStatisticsUpdate(V2TXLivePlayer player, V2TXLiveDef.V2TXLivePlayerStatistics statistics) {
                super.onStatisticsUpdate(player, statistics);
                if (chatPanel != null) {
                    // For a 1280x720 stream at 30 fps, this builds a line with 1280x720 for
                    // resolution and 30 for frame rate. Statistics lines are the only ones written
                    // with the last flag false.
                    String detail = "播放器统计更新，分辨率：  " + statistics.width + "x" + statistics.height + ", 帧率： " + statistics.fps;
                    chatPanel.setDetail(detail + "\n", "#ff9600", false);
                }
            }
        });
        com.dorvolin.live.effects.LivePlayer.getInstance().startPlay(pullStreamUrl, new ProgressCallback() {
            @Override
            public void onSuccess() {
                Logger.info(TAG, "拉流播放成功");
                // 登录IMSDK
                IMManager.getInstance().login(userId, userSig, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        Logger.info(TAG, "IM SDK登录成功");
                        // Identity is stored only now, on the login success path. A failed login
                        // leaves any earlier values untouched.
                        mUserId = userId;
                        TxLiveRoom.this.userSig = userSig;
                        if (imListener != null) {
                            imListener.onLogin(userId);
                        }
                        // The profile is pushed only if setUserInfo supplied both a nickname and a
                        // role name before login finished.
                        if (!TextUtils.isEmpty(nickname) && !TextUtils.isEmpty(roleName)) {
                            IMManager.getInstance().setUserInfo(nickname, roleName);
                        }
                        // 加入直播间
                        IMManager.getInstance().joinGroup(roomId, "audience" + ":" + userId + " join roonm:" + roomId, new V2TIMCallback() {
                            @Override
                            public void onSuccess() {
                                // This is the only place groupId is assigned. From here on, the
                                // group send methods actually send.
                                groupId = roomId;
                                Logger.info(TAG, "加入直播间:" + roomId + "成功");
                                if (TxLiveRoom.this.roomCallback != null) {
                                    TxLiveRoom.this.roomCallback.onStart();
                                }
                                if (!TextUtils.isEmpty(systemMsg)) {
                                    // The system message is shown only on this device through
                                    // dispatchMessage, not sent to the group. As a SYSTEM_MSG it
                                    // bypasses the barrage switch.
                                    CustomMsg message = new CustomMsg(CustomMsg.MsgType.SYSTEM_MSG, systemMsg, null, null);
                                    dispatchMessage(null, null, message, false);
                                }
                            }

                            @Override
                            public void onError(int code, String msg) {
                                Logger.error(TAG, "加入直播间:" + roomId + "失败" + " code = " + code + ", msg = " + msg);
                                // Code 10010 triggers the teardown used for a dismissed group,
                                // with no quitGroup. onFailed is still reported afterwards, so the
                                // caller gets onExit followed by onFailed.
                                if (code == 10010) {
                                    exitRoom(true);
                                }
                                if (TxLiveRoom.this.roomCallback != null) {
                                    TxLiveRoom.this.roomCallback.onFailed(code, msg);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String msg) {
                        Logger.error(TAG, "IMSDK 登录失败: code = " + code + ", msg = " + msg);
                        if (TxLiveRoom.this.roomCallback != null) {
                            TxLiveRoom.this.roomCallback.onFailed(code, msg);
                        }
                        if (imListener != null) {
                            imListener.onInitError(code, msg);
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                Logger.error(TAG, "拉流播放失败: code = " + code + ", msg = " + msg);
                // A stream failure stops the chain before IM login. No group is joined and groupId
                // stays as it was.
                if (TxLiveRoom.this.roomCallback != null) {
                    TxLiveRoom.this.roomCallback.onFailed(code, msg);
                }
            }

            // Aspect-ratio progress is ignored in panel mode; the panel owns the view.
            @Override
            public void onProgress(float aspectRatio) {

            }
        });
    }

    /**
     * Sends plain group text rather than a CustomMsg. With no joined group it returns without
     * calling the callback at all.
     */
    public void sendGroupText(final String text, final ResultCallback callback) {
        if (!TextUtils.isEmpty(groupId)) {
            IMManager.getInstance().sendGroupTextMessage(text, groupId, V2TIMMessage.V2TIM_PRIORITY_NORMAL, new V2TIMValueCallback<V2TIMMessage>() {
                @Override
                public void onSuccess(V2TIMMessage msg) {
                    Logger.info(TAG, "IMSDK 发送群消息成功: groupId = " + msg.getGroupID());
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onError(int code, String desc) {
                    Logger.error(TAG, "IMSDK 发送群消息失败: code = " + code + ", msg = " + desc);
                    if (callback != null) {
                        callback.onError(code, desc);
                    }
                }
            });
        }
    }

    @Override
    public void sendGroupTextMessage(String msg, final ResultCallback callback) {
        if (!TextUtils.isEmpty(groupId)) {
            CustomMsg message = new CustomMsg(CustomMsg.MsgType.NORMAL_MSG, msg, nickname, roleName);
            byte[] bytes = message.toBytes();
            if (bytes != null) {
                IMManager.getInstance().sendGroupCustomMessage(bytes, groupId, V2TIMMessage.V2TIM_PRIORITY_NORMAL, new V2TIMValueCallback<V2TIMMessage>() {

                    @Override
                    public void onSuccess(V2TIMMessage msg) {
                        Logger.info(TAG, "IMSDK 发送群自定义消息成功: groupId = " + msg.getGroupID());
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                        Logger.error(TAG, "IMSDK 发送群自定义消息失败: code = " + code + ", msg = " + desc);
                        if (callback != null) {
                            callback.onError(code, desc);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void sendGroupCustomMessage(CustomMsg.MsgType type, String msg, final ResultCallback callback) {
        if (!TextUtils.isEmpty(groupId)) {
            CustomMsg message = new CustomMsg(type, msg, nickname, roleName);
            byte[] bytes = message.toBytes();
            if (bytes != null) {
                IMManager.getInstance().sendGroupCustomMessage(bytes, groupId, V2TIMMessage.V2TIM_PRIORITY_NORMAL, new V2TIMValueCallback<V2TIMMessage>() {

                    @Override
                    public void onSuccess(V2TIMMessage msg) {
                        Logger.info(TAG, "IMSDK 发送群自定义消息成功: groupId = " + msg.getGroupID());
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                        Logger.error(TAG, "IMSDK 发送群自定义消息失败: code = " + code + ", msg = " + desc);
                        if (callback != null) {
                            callback.onError(code, desc);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void sendC2CCustomMessage(CustomMsg.MsgType type, String msg, final String userId, final ResultCallback callback) {
        if (!TextUtils.isEmpty(userId)) {
            CustomMsg message = new CustomMsg(type, msg, nickname, roleName);
            byte[] bytes = message.toBytes();
            if (bytes != null) {
                IMManager.getInstance().sendC2CCustomMessage(bytes, userId, new V2TIMValueCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(V2TIMMessage msg) {
                        Logger.info(TAG, "IMSDK 发送自定义消息成功: userId = " + userId);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                        Logger.error(TAG, "IMSDK 发送自定义失败: code = " + code + ", msg = " + desc);
                        if (callback != null) {
                            callback.onError(code, desc);
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds the panel with a LiveController that maps its controls onto the shared player. Close
     * goes through exitRoom(false), so the group is quit before logout, and typed chat goes
     * through sendDanmu's rate limit. The panel is shown at once, and showRoomPopup relies on
     * chatPanel being non-null right after this call.
     */
    private void createChatPanel(Activity activity, int roomType) {
        chatPanel = new LivePlayerPopup(activity, roomType, new LiveController() {
            @Override
            public void setVolume(int volume) {
                com.dorvolin.live.effects.LivePlayer.getInstance().setVolume(volume);
            }

            @Override
            public void closeRoom() {
                exitRoom(false);
            }

            @Override
            public void pausePlay() {
                com.dorvolin.live.effects.LivePlayer.getInstance().pause();
            }

            @Override
            public void resumePlay() {
                com.dorvolin.live.effects.LivePlayer.getInstance().resume();
            }

            @Override
            public void mute() {
                // Logs whatever pauseAudio returns; unmute does not log resumeAudio's result.
                Logger.info("静音：" + com.dorvolin.live.effects.LivePlayer.getInstance().pauseAudio());
            }

            @Override
            public void unmute() {
                com.dorvolin.live.effects.LivePlayer.getInstance().resumeAudio();
            }

            @Override
            public void sendMessage(String content, com.dorvolin.live.listener.ResultCallback callback) {
                sendDanmu(content, callback);
            }

            @Override
            public void onRefresh() {
                // Reads the field at call time, so after setActive(false) has cleared it, refresh
                // requests from the panel are dropped.
                if (roomCallback != null) {
                    roomCallback.onRefresh();
                }
            }
        });
        chatPanel.showPopup(activity.getWindow().getDecorView());
    }

    @Override
    public void resumePlay() {
        com.dorvolin.live.effects.LivePlayer.getInstance().resume();
    }

    @Override
    public void pausePlay() {
        com.dorvolin.live.effects.LivePlayer.getInstance().pause();
    }

    /**
     * Allows one attempt per 10 seconds. With lastSendTime at 1,000 ms, a send at 11,000 ms (a gap
     * of exactly 10,000) is refused, while one at 11,001 ms goes ahead. The timestamp is stored
     * before the empty-text check, so an empty attempt also starts a new 10-second window.
     */
    private void sendDanmu(String text, final com.dorvolin.live.listener.ResultCallback callback) {
        long currentTime = System.currentTimeMillis();
        if (lastSendTime > 0 && currentTime - lastSendTime <= 10 * 1000) {
            ToastUtil.showToast("您的发言过于频繁，请过10秒再发言哦");
        } else {
            lastSendTime = currentTime;
            if (!TextUtils.isEmpty(text)) {
                sendGroupTextMessage(text, new ResultCallback() {
                    @Override
                    public void onSuccess() {
                        if (callback != null) {
                            callback.onResult(text);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Codes 10016 and 10017 are handed back to the caller's callback. Any
                        // other failure becomes a toast, and for code 6014 the text asks the user
                        // to close and reopen the room.
                        if (code == 10016 || code == 10017) {
                            if (callback != null) {
                                callback.onError(code, msg);
                            }
                        } else {
                            ToastUtil.showToast("发送弹幕失败 code = " + code + ", msg = " + (code == 6014 ? "发送弹幕失败，请尝试关闭并重新打开直播间" : msg));
                        }
                    }
                });
            } else {
                ToastUtil.showToast("发送的弹幕不能为空");
            }
        }
    }

    /**
     * Plain group text goes only to the barrage overlay, never into the panel's message list. It
     * needs the panel to exist with its barrage switch on and the Activity to still be alive.
     */
    private void onGroupTextReceived(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
        Logger.info(TAG, "接收到来自群组：" + groupID + "， 群组消息：" + text + "， 发送者：" + sender.toString());
        boolean enableDanmu = false;
        if (chatPanel != null) {
            enableDanmu = chatPanel.isBarrageEnabled();
        }
        if (!enableDanmu || activityRef == null || activityRef.get() == null) {
            return;
        }
        BarrageManager.getInstance().show(activityRef.get(), text, CustomMsg.MsgType.NORMAL_MSG, false, null, null);
    }

    private void onGroupCustomReceived(String msgID, String groupID, V2TIMGroupMemberInfo sender, byte[] customData) {
        // The payload is decoded as UTF-8 and parsed by CustomMsg. REFRESH_PLAY is a control
        // signal handled here and never displayed.
        String data = new String(customData, Charset.forName("utf-8"));
        CustomMsg message = new CustomMsg(data);
        if (message.getType() == CustomMsg.MsgType.REFRESH_PLAY) {
            Log.i(TAG, "收到刷新消息");
            if (roomCallback != null) {
                roomCallback.onRefresh();
            }
        } else {
            dispatchMessage(null, sender, message, true);
        }
    }

    private void onC2CCustomReceived(String msgID, V2TIMUserInfo sender, byte[] customData) {
        // One-to-one custom messages skip the refresh check and are always dispatched, flagged
        // fromGroup true like group ones.
        String dataStr = new String(customData, Charset.forName("utf-8"));
        dispatchMessage(sender, null, new CustomMsg(dataStr), true);
    }

    /**
     * Produces two outputs. SYSTEM_MSG and ADMINISTRATOR_MSG are appended to the panel list when a
     * panel exists. A barrage is shown for those two types whatever the switch says, and for any
     * other type only when the switch is on. For example, a NORMAL_MSG with the barrage off is
     * dropped, while a SYSTEM_MSG with no panel still becomes a barrage if the Activity is alive.
     */
    private void dispatchMessage(V2TIMUserInfo sender, V2TIMGroupMemberInfo groupMember, CustomMsg message, boolean fromGroup) {
        boolean enableDanmu = false;
        if (chatPanel != null) {
            if (message.getType() == CustomMsg.MsgType.SYSTEM_MSG || message.getType() == CustomMsg.MsgType.ADMINISTRATOR_MSG) {
                chatPanel.addMessage(message, fromGroup);
            }
            enableDanmu = chatPanel.isBarrageEnabled();
        }
        if ((!enableDanmu && message.getType() != CustomMsg.MsgType.SYSTEM_MSG && message.getType() != CustomMsg.MsgType.ADMINISTRATOR_MSG) || activityRef == null || activityRef.get() == null) {
            return;
        }
        BarrageManager.getInstance().show(activityRef.get(), message.getMsg(), message.getType(), false, message.getServerName(), message.getRoleName());
    }

    @Override
    public void exitRoom(final boolean groupDismissed) {
        if (!groupDismissed) {
            // groupId is read here before it is nulled below, so the quit request targets the
            // group currently joined.
            IMManager.getInstance().quitGroup(groupId, new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    Logger.info(TAG, "退出直播间成功");
                    logoutIm(groupDismissed);
                }

                @Override
                public void onError(int code, String desc) {
                    Logger.error(TAG, "退出直播间失败：code = " + code + ", msg = " + desc);
                    logoutIm(groupDismissed);
                }
            });
        } else {
            logoutIm(groupDismissed);
        }
        // Clearing groupId at once makes further sends do nothing, even while quit and logout are
        // still pending.
        groupId = null;
        BarrageManager.getInstance().release();
        com.dorvolin.live.effects.LivePlayer.getInstance().stopPlay();
        if (chatPanel != null) {
            if (chatPanel.isShowing()) {
                chatPanel.dismiss();
            }
            chatPanel = null;
        }
        // The info dialog is closed too, so a full exit leaves only the pre-notice popup, if any,
        // on screen.
        dismissRoomDialog();
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
    }

    @Override
    public void setActive(boolean active) {
        if (!active) {
            roomCallback = null;
            if (chatPanel != null) {
                exitRoom(false);
            }
        }
    }

    @Override
    public void dismissPreNotice() {
        if (preNoticePopup != null) {
            if (preNoticePopup.isShowing()) {
                preNoticePopup.dismiss();
            }
            preNoticePopup = null;
        }
    }

    @Override
    public void dismissRoomDialog() {
        if (infoPopup != null) {
            if (infoPopup.isShowing()) {
                infoPopup.dismiss();
            }
            infoPopup = null;
        }
    }

    /**
     * onExit is reported before logout is attempted, and a logout failure is only logged, never
     * reported to the callback.
     */
    private void logoutIm(boolean groupDismissed) {
        if (roomCallback != null) {
            roomCallback.onExit(groupDismissed);
        }
        IMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Logger.info(TAG, "IMSDK 登出成功");
            }

            @Override
            public void onError(int code, String desc) {
                Logger.error(TAG, "IMSDK 登出失败：code = " + code + ", msg = " + desc);
            }
        });
    }

    @Override
    public void setUserInfo(String nickname, String serverName, String roleName, String avatarUrl) {
        this.nickname = nickname;
        this.serverName = serverName;
        this.roleName = roleName;
        this.avatarUrl = avatarUrl;
    }

    @Override
    public void refreshPlay(String pullStreamUrl, boolean forceRefresh) {
        Logger.info(TAG, "refreshPlay: pullStreamUrl = " + pullStreamUrl + ", forceRefresh = " + forceRefresh);
        if (!TextUtils.isEmpty(pullStreamUrl)) {
            this.pullStreamUrl = pullStreamUrl;
            com.dorvolin.live.effects.LivePlayer.getInstance().refreshPlay(pullStreamUrl, forceRefresh);
        }
    }
}
