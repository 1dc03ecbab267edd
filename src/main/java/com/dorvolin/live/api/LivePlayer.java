package com.dorvolin.live.api;

import android.app.Activity;
import android.app.Application;
import android.widget.PopupWindow;

import com.dorvolin.live.barrage.ChatListener;
import com.dorvolin.live.impl.TxLiveRoom;
import com.dorvolin.live.message.CustomMsg;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 直播观众/连麦端SDK调用接口
 */
public abstract class LivePlayer {
    
    private static volatile LivePlayer instance;//volatile防止指令重排
    /**
     * Protected so that only subclasses can construct it. Callers use getInstance.
     */
    protected LivePlayer() {
    }
    /**
     * Same double-checked lazy singleton as LivePusher, but it always builds a TxLiveRoom. Player
     * and pusher keep separate instance fields, so getting one never creates the other.
     */
    public static LivePlayer getInstance() {
        if (instance == null) {
            synchronized (LivePlayer.class) {
                if (instance == null) {
                    // Rechecked under the class lock, so racing first callers still end up sharing
                    // a single instance.
                    instance = new TxLiveRoom();
                }
            }
        }
        // Never null after the first call returns.
        return instance;
    }

    /**
     * 显示直播预览弹窗
     * @param host 父Activity
     * @param audienceCount 观众人数
     * @param playUrl 直播流地址
     * @param callback 弹窗回调
     */
    public abstract void showRoomDialog(Activity host, int audienceCount, String playUrl, DialogCallback callback);

    /**
     * 初始化IM SDK
     * @param application
     * @param imAppId   TXIM SDKAPPID
     * @param listener 接收IM消息的回调
     */
    public abstract void initSdk(Application application, int imAppId, ChatListener listener);

    /**
     * 开始播放直播
     * @param activity
     * @param liveView 播放的视频画面UI
     * @param pullUrl  直播流地址
     * @param listener 播放状态回调
     */
    public abstract void startPlay(Activity activity, TXCloudVideoView liveView, String pullUrl,
                                   ProgressCallback listener);

    /**
     * 打开直播间窗口并进入直播间
     * @param host
     * @param pullStreamUrl 直播流地址
     * @param roomType 直播类型
     * @param userId IM用户ID
     * @param userSig IM鉴权签名
     * @param roomId 直播间id
     * @param msg 进房后显示的系统消息
     * @param callback 直播间回调
     */
    public abstract void showRoomPopup(Activity host, String pullStreamUrl, int roomType,
                                       String userId, String userSig, String roomId, String msg,
                                       StateCallback callback);

    /**
     * 弹出开播预告
     * @param activity
     * @param anchorName 主播名
     * @param photoUrl 主播头像
     * @param liveTime 开播时间
     * @param dismissListener 关闭接口
     */
    public abstract void showPreNotice(Activity activity, String anchorName, String photoUrl,
                                       String liveTime, PopupWindow.OnDismissListener dismissListener);

    /**
     * 发送群文本消息
     * @param text 文本内容
     */
    public abstract void sendGroupTextMessage(String text, ResultCallback listener);

    /**
     * 发送群自定义消息
     * @param msgType 消息类型
     * @param msg 消息内容
     */
    public abstract void sendGroupCustomMessage(CustomMsg.MsgType msgType, String msg, ResultCallback listener);

    /**
     * 发送C2C自定义消息
     * @param msgType 消息类型
     * @param msg 消息内容
     * @param userId 目标用户ID
     */
    public abstract void sendC2CCustomMessage(CustomMsg.MsgType msgType, String msg, String userId, ResultCallback listener);

    /**
     * 设置发消息时带上的观众信息
     * @param nickname 昵称
     * @param serverName 区服名
     * @param roleName 角色名
     * @param avatarUrl 头像
     */
    public abstract void setUserInfo(String nickname, String serverName, String roleName, String avatarUrl);

    /**
     * 恢复播放
     */
    public abstract void resumePlay();

    /**
     * 暂停播放
     */
    public abstract void pausePlay();

    /**
     * 停止播放
     */
    public abstract void stopPlay();

    public abstract void dismissPreNotice();

    public abstract void dismissRoomDialog();

    /**
     * 刷新播放
     * @param pullStreamUrl 直播流地址
     * @param forceRefresh 是否强制重新拉流
     */
    public abstract void refreshPlay(String pullStreamUrl, boolean forceRefresh);

    /**
     * 退出直播间
     * @param groupDismissed 直播群是否已解散
     */
    public abstract void exitRoom(boolean groupDismissed);

    /**
     * false closes the room window and leaves the room without telling the room callback.
     */
    public abstract void setActive(boolean active);


}
