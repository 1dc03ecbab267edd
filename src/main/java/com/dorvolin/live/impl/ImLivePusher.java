/*
 * Anchor-side implementation of LivePusher that ties the push-stream manager to the IM manager.
 * init sets up both managers and wraps the caller's ChatListener so IM events are forwarded, some
 * with a toast first. A camera or screen start call records the room config and group ID and
 * starts pushing. Only after the push reports success does it log into IM if needed and create the
 * group. Group messages depend on that recorded group ID, and dismissRoom stops all pushing and
 * can then dismiss the group and log out.
 */
package com.dorvolin.live.impl;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dorvolin.live.api.LivePusher;
import com.dorvolin.live.api.ResultCallback;
import com.dorvolin.live.barrage.ChatListener;
import com.dorvolin.live.barrage.IMManager;
import com.dorvolin.live.effects.AudioEffectController;
import com.dorvolin.live.effects.BeautyFilterController;
import com.dorvolin.live.effects.LivePusherController;
import com.dorvolin.live.effects.PushCallback;
import com.dorvolin.live.effects.PushManager;
import com.dorvolin.live.lifecycle.ActivityTracker;
import com.dorvolin.live.message.CustomMsg;
import com.dorvolin.live.message.LiveConfig;
import com.dorvolin.live.message.PushStreamConfig;
import com.dorvolin.live.util.Logger;
import com.dorvolin.live.util.ToastUtil;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.List;

public class ImLivePusher extends LivePusher {

    private static final String TAG = "txLive";

    /**
     * Filled only by a successful IM login in loginIm, together with userSig below.
     */
    private String mUserId;
    private String userSig;

    /**
     * The caller's listener from init. The wrapper given to IMManager reads this field on each
     * event, so events go to whichever listener the latest init stored, and are dropped while it
     * is null.
     */
    private ChatListener listener;

    /**
     * Config from the most recent camera or screen start. The push-success callbacks read this
     * field rather than their own argument, so a second start before the first succeeds makes both
     * use the second config.
     */
    private LiveConfig roomInfo;
    /**
     * Room ID taken from that config. It is empty or null until a start call runs, and while it
     * is, every group send is skipped without invoking its callback.
     */
    private String groupId;

    /**
     * Sets up IM and the push SDK but does not log in; IM login waits until a push succeeds (see
     * loginAndCreateRoom). userId and userSig go only to PushManager here.
     */
    @Override
    public void init(Application app, int sdkAppId, String userId, String userSig, ChatListener chatListener) {

        //初始化
        this.listener = chatListener;
        // The tracker is registered only while ActivityTracker has no application; once it has
        // one, a repeat init adds no new tracker.
        if (ActivityTracker.getApplication() == null) {
            app.registerActivityLifecycleCallbacks(new ActivityTracker(app));
        }

        //初始化IM
        IMManager.getInstance().init(app, sdkAppId, new ChatListener() {
            // Every override in this wrapper forwards to the listener field only if it is
            // non-null. The connect-failed, sig-expired, group-dismissed and quit cases also log
            // or toast first, and those toasts show even with no listener.
            @Override
            public void onConnecting() {
                if (listener != null) {
                    listener.onConnecting();
                }
            }

            @Override
            public void onConnectSuccess() {
                if (listener != null) {
                    listener.onConnectSuccess();
                }
            }

            @Override
            public void onConnectFailed(int code, String msg) {
                Logger.error("IM Sdk onConnectFailed, code = " + code + ", error = " + msg);
                ToastUtil.showToast("IM Sdk连接失败, code = " + code + ", error = " + msg);

                if (listener != null) {
                    listener.onConnectFailed(code, msg);
                }
            }

            @Override
            public void onDisconnected() {
                if (listener != null) {
                    listener.onDisconnected();
                }
            }

            @Override
            public void onInitError(int code, String msg) {
                if (listener != null) {
                    listener.onInitError(code, msg);
                }
            }

            // This onLogin comes from IMManager; this class also calls listener.onLogin itself
            // after its own login and after room creation.
            @Override
            public void onLogin(String roomId) {
                if (listener != null) {
                    listener.onLogin(roomId);
                }
            }

            @Override
            public void onSendError(int code, String msg) {
                if (listener != null) {
                    listener.onSendError(code, msg);
                }
            }

            @Override
            public void onMemberEnter(String groupId, List<V2TIMGroupMemberInfo> memberList) {
                if (listener != null) {
                    listener.onMemberEnter(groupId, memberList);
                }
            }

            @Override
            public void onMemberLeave(String groupId, V2TIMGroupMemberInfo member) {
                if (listener != null) {
                    listener.onMemberLeave(groupId, member);
                }
            }

            @Override
            public void onMemberKicked(String roomId, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
                if (listener != null) {
                    listener.onMemberKicked(roomId, opUser, memberList);
                }
            }

            @Override
            public void onGroupCreated(String roomId) {
                if (listener != null) {
                    listener.onGroupCreated(roomId);
                }
            }

            @Override
            public void onKickedOffline() {
                if (listener != null) {
                    listener.onKickedOffline();
                }
            }

            @Override
            public void onUserSigExpired() {
                ToastUtil.showToast("IM Sdk用户凭证过期, 请重新登录");

                if (listener != null) {
                    listener.onUserSigExpired();
                }
            }

            @Override
            public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
                ToastUtil.showToast("群组：" + groupID + "已解散");

                if (listener != null) {
                    listener.onGroupDismissed(groupID, opUser);
                }
            }

            @Override
            public void onQuitFromGroup(String groupID) {
                ToastUtil.showToast("已成功退出群组：" + groupID);

                if (listener != null) {
                    listener.onQuitFromGroup(groupID);
                }
            }

            @Override
            public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
                if (listener != null) {
                    listener.onRecvC2CTextMessage(msgID, sender, text);
                }
            }

            @Override
            public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {
                if (listener != null) {
                    listener.onRecvC2CCustomMessage(msgID, sender, customData);
                }
            }

            @Override
            public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
                if (listener != null) {
                    listener.onRecvGroupTextMessage(msgID, groupID, sender, text);
                }
            }

            @Override
            public void onRecvGroupCustomMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, byte[] customData) {
                if (listener != null) {
                    listener.onRecvGroupCustomMessage(msgID, groupID, sender, customData);
                }
            }
        });

        //初始化直播推流SDK
        PushManager.getInstance().init(app, userId, userSig);
    }

    /**
     * The preview here uses the config passed in; startCameraPush starts the preview again with
     * the room config's own PushStreamConfig.
     */
    @Override
    public void startPreview(Context context, TXCloudVideoView localVideoView, PushStreamConfig config) {
        PushManager.getInstance().startCameraPreview(context, localVideoView, config);
    }

    /**
     * liveInfo must be non-null because its room ID is read at once. The preview starts before the
     * push, and IM login plus group creation happen only from the push success callback.
     * pushCallback is handed to PushManager unchanged.
     */
    @Override
    public void startCameraPush(Context context, TXCloudVideoView localVideoView, LiveConfig liveInfo, PushCallback pushCallback) {
        this.roomInfo = liveInfo;
        groupId = roomInfo.getRoomId();
        Logger.info("主播端开始摄像头推流：" + liveInfo.toString());

        PushManager.getInstance().startCameraPreview(context, localVideoView, roomInfo.getPushStreamConfig());
        PushManager.getInstance().startPush(context, roomInfo.getPushUrl(), new ResultCallback() {
            @Override
            public void onSuccess() {
                // Reads roomInfo at callback time, so it uses whatever config the latest start
                // call stored.
                loginAndCreateRoom(roomInfo.getUserId(), roomInfo.getUserSig(), roomInfo.getRoomId(), roomInfo.getRoomName());
            }

            @Override
            public void onError(int code, String msg) {
                // No room is created on this path; this callback only shows a toast.
                ToastUtil.showToast("直播推流失败：code = " + code + ", msg = " + msg);
            }
        }, pushCallback);
    }

    /**
     * Same flow as startCameraPush, except capture comes from the screen and no local view is
     * taken.
     */
    @Override
    public void startScreenPush(Context context, LiveConfig liveInfo, PushCallback pushCallback) {
        this.roomInfo = liveInfo;
        groupId = roomInfo.getRoomId();
        Logger.info("主播端开始录屏推流：" + liveInfo.toString());

        PushManager.getInstance().startScreenPush(context, roomInfo.getPushStreamConfig());
        PushManager.getInstance().startPush(context, roomInfo.getPushUrl(), new ResultCallback() {
            @Override
            public void onSuccess() {
                loginAndCreateRoom(roomInfo.getUserId(), roomInfo.getUserSig(), roomInfo.getRoomId(), roomInfo.getRoomName());
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.showToast("直播推流失败：code = " + code + ", msg = " + msg);
            }
        }, pushCallback);
    }

    @Override
    public void setPlaceholderImage(Context context, Bitmap bitmap) {
        PushManager.getInstance().startImagePush(context, bitmap);
    }

    @Override
    public void sendGroupTextMessage(String message, ResultCallback callback) {

        // With no group ID yet (before any start call) the message is dropped and callback is
        // never called, neither for success nor for error.
        if (!TextUtils.isEmpty(groupId)) {
            IMManager.getInstance().sendGroupTextMessage(message, groupId, V2TIMMessage.V2TIM_PRIORITY_NORMAL,
                    new V2TIMValueCallback<V2TIMMessage>() {
                @Override
                public void onSuccess(V2TIMMessage timMessage) {
                    // The logged group ID comes from the returned message, not from the field.
                    Logger.info(TAG, "IMSDK 发送群消息成功: groupId = " + timMessage.getGroupID());
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onError(int errCode, String errInfo) {
                    Logger.error(TAG, "IMSDK 发送群消息失败: code = " + errCode
                            + ", msg = " + errInfo);
                    if (callback != null) {
                        callback.onError(errCode, errInfo);
                    }
                }
            });

        }
    }

    @Override
    public void sendGroupCustomMessage(CustomMsg.MsgType msgType, String msg, ResultCallback callback) {
        if (!TextUtils.isEmpty(groupId)) {

            // Only type and text are set; the last two CustomMsg arguments are null.
            CustomMsg customMsg = new CustomMsg(msgType, msg, null, null);
            byte[] content = customMsg.toBytes();
            // If serialisation yields null, nothing is sent and callback is not called.
            if (content != null) {
                IMManager.getInstance().sendGroupCustomMessage(content, groupId, V2TIMMessage.V2TIM_PRIORITY_NORMAL,
                        new V2TIMValueCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(V2TIMMessage timMessage) {
                        Logger.info( TAG, "IMSDK 发送群自定义消息成功: groupId = " + timMessage.getGroupID());
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(int errCode, String errInfo) {
                        Logger.error( TAG, "IMSDK 发送群自定义消息失败: code = " + errCode
                                + ", msg = " + errInfo);
                        if (callback != null) {
                            callback.onError(errCode, errInfo);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void sendC2CCustomMessage(CustomMsg.MsgType msgType, String msg, String userId, ResultCallback callback) {
        // Guarded by the target user ID, not groupId, so C2C sends work before any push has
        // started. An empty userId drops the send without a callback.
        if (!TextUtils.isEmpty(userId)) {
            CustomMsg customMsg = new CustomMsg(msgType, msg, null, null);

            byte[] content = customMsg.toBytes();
            if (content != null) {
                IMManager.getInstance().sendC2CCustomMessage(content, userId, new V2TIMValueCallback<V2TIMMessage>(){
                    @Override
                    public void onSuccess(V2TIMMessage timMessage) {
                        Logger.info( TAG, "IMSDK 发送自定义消息成功: userId = " + userId);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(int errCode, String errInfo) {
                        Logger.error( TAG, "IMSDK 发送自定义失败: code = " + errCode
                                + ", msg = " + errInfo);
                        if (callback != null) {
                            callback.onError(errCode, errInfo);
                        }
                    }
                });
            }
        }
    }

    /**
     * This getter and the two below return whatever PushManager holds; nothing is cached here.
     */
    @Override
    public BeautyFilterController getBeautyManager() {
        return PushManager.getInstance().getBeautyManager();
    }

    @Override
    public AudioEffectController getAudioEffectManager() {
        return PushManager.getInstance().getAudioEffectManager();
    }

    @Override
    public LivePusherController getVideoManager() {
        return PushManager.getInstance().getVideoManager();
    }


    /**
     * Pushing stops first whatever destroy is, and with destroy false the IM group and login are
     * left as they are. With destroy true the group named by groupId is dismissed and, only if
     * that succeeds, IM logs out. Failures show as toasts and nothing is reported back to the
     * caller.
     */
    @Override
    public void dismissRoom(boolean destroy) {

        PushManager.getInstance().stopAll();

        if (destroy) {
            Logger.info("解散群组：" + groupId);
            IMManager.getInstance().dismissGroup(groupId, new V2TIMCallback(){
                @Override
                public void onSuccess() {
                    IMManager.getInstance().logout(new V2TIMCallback() {
                        @Override
                        public void onSuccess() { }

                        @Override
                        public void onError(int code, String msg) {
                            ToastUtil.showToast("IM退出登录失败：code = " + code + ", msg = " + msg);
                        }
                    });
                }

                @Override
                public void onError(int code, String msg) {
                    ToastUtil.showToast("IM直播间解散失败：code = " + code + ", msg = " + msg);
                }
            });
        }
    }


    @Override
    public boolean isPushing() {
        return PushManager.getInstance().isPushing();
    }


    /**
     * Runs only from a push success callback. It logs in only when the status is exactly
     * V2TIM_STATUS_LOGOUT; any other status, including one where a login is still under way, goes
     * straight to createRoom.
     */
    private void loginAndCreateRoom(String userId, String userSig, String roomId, String roomName) {

        //判断是没登录（状态3为已登出），如果没登录则登录
        if (IMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGOUT) {

            loginIm(userId, userSig, new ResultCallback() {
                @Override
                public void onSuccess() {
                    createRoom(roomId, roomName);
                }

                // A failed login ends the flow without creating the room; loginIm has already
                // logged it, shown a toast and reported onInitError.
                @Override
                public void onError(int code, String msg) { }
            });
        } else {
            createRoom(roomId, roomName);
        }
    }


    /**
     * 登录IM SDK
     */
    private void loginIm( String userId, String userSig, ResultCallback callback) {

        // On success the credentials are stored, then callback runs before
        // listener.onLogin(userId). The listener therefore sees onLogin with the user ID here and
        // again with the group ID when the room is created.
        IMManager.getInstance().login(userId, userSig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Logger.info(TAG, "IM SDK登录成功");
                mUserId = userId;
                ImLivePusher.this.userSig = userSig;

                if (callback != null) {
                    callback.onSuccess();
                }

                if (listener != null) {
                    listener.onLogin(userId);
                }
            }

            @Override
            public void onError(int errCode, String errInfo) {
                // Failure reaches both the callback and the listener, the latter as onInitError.
                Logger.error( TAG, "IMSDK 登录失败: code = " + errCode + ", msg = " + errInfo);
                ToastUtil.showToast("IMSDK 登录失败: code = " + errCode + ", msg = " + errInfo);

                if (callback != null) {
                    callback.onError(errCode, errInfo);
                }

                if (listener != null) {
                    listener.onInitError(errCode, errInfo);
                }
            }
        });
    }

    /**
     * 创建直播房间
     */
    private void createRoom(String roomId, String roomName) {
        Logger.info("开始创建直播间： roomId = " + roomId + ", roomName = " + roomName);

        // A raw V2TIMValueCallback is used, so the result arrives as Object and is cast to String
        // in onSuccess; a non-String result would throw ClassCastException there.
        IMManager.getInstance().createGroup(roomId, roomName, new V2TIMValueCallback() {

            @Override
            public void onSuccess(Object result) {
                onCreateRoomSuccess((String) result);
            }

            // A helper inside the anonymous callback; it only logs and passes the created ID to
            // listener.onLogin.
            public void onCreateRoomSuccess(String createdGroupId) {
                Logger.info(TAG, "IM SDK创建房间成功： roomId = " + createdGroupId);
                if (listener != null) {
                    listener.onLogin(createdGroupId);
                }
            }

            @Override
            public void onError(int errCode, String errInfo) {
                Logger.error( TAG, "IMSDK 创建房间失败: code = " + errCode + ", msg = " + errInfo);

                // In this case the listener gets the requested roomId, since the error path
                // returns no created ID.
                if (errCode == 10025) {
                    //群ID已被使用，按创建成功处理
                    if (listener != null) {
                        listener.onLogin(roomId);
                    }
                } else {
                    // Any other failure is toasted and reported as onSendError, not onInitError,
                    // so a listener can receive onSendError for a room-creation failure as well as
                    // for a send.
                    ToastUtil.showToast("IMSDK 创建直播群失败: code = " + errCode + ", msg = " + errInfo);

                    if (listener != null) {
                        listener.onSendError(errCode, errInfo);
                    }
                }
            }
        });
    }

    @Override
    public void showDebugView(final boolean show) {
        PushManager.getInstance().showDebugView(show);
    }
}
