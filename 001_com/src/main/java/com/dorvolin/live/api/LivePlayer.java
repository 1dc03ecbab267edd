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
     * 显示房间列表UI
     * @param host 父Activity
     * @param type 直播类型
     * @param appId IM SDKAPPID
     * @param callback 弹窗回调
     */
    public abstract void showRoomDialog(Activity host, int type, String appId, DialogCallback callback);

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
     * 开始播放直播
     * @param host
     * @param roomId 直播间id
     * @param type  直播类型
     * @param avtoar 主播头像
     * @param cover  直播封装图
     * @param callback 开播回调
     */
    public abstract void showRoomPopup(Activity host, String roomId, int type,
                                       String nickname, String avtoar, String cover, String title,
                                       StateCallback callback);

    /**
     * 弹出文本输入框
     * @param activity
     * @param title 标题
     * @param hint 默认提示
     * @param text 文本内容
     * @param dismissListener 关闭接口
     */
    public abstract void showInputPopup(Activity activity, String title, String text,
                                        String hint, PopupWindow.OnDismissListener dismissListener);

    /**
     * 发送群文本消息
     * @param text 文本内容
     */
    public abstract void sendGroupTextMessage3(String text, ResultCallback listener);

    /**
     * 发送群自定义消息
     * @param msgType 消息类型
     * @param msg 消息内容
     */
    public abstract void sendGroupCustomMessage3(CustomMsg.MsgType msgType, String msg, ResultCallback listener);

    /**
     * 发送C2C自定义消息
     * @param msgType 消息类型
     * @param msg 消息内容
     * @param userId 目标用户ID
     */
    public abstract void sendC2CCustomMessage3(CustomMsg.MsgType msgType, String msg, String userId, ResultCallback listener);

    // Linkmic operation
    /**
     * 加入直播问答房间
     * @param userId 用户ID
     * @param userSig 直播SDK鉴权签名
     * @param streamId 直播间ID
     * @param roomName 直播间名称
     */
    public abstract void joinRoom(String userId, String userSig, String streamId, String roomName);

    /**
     * 开始直播推流
     */
    public abstract void startLiveStream();

    /**
     * 停止直播推流
     */
    public abstract void stopLiveStream();

    /**
     * 停止播放
     */
    public abstract void stopPlay();

    public abstract void pauseLive();

    public abstract void resumeLive();

    /**
     * 是否禁麦
     * @param userId
     * @param isMute     是否禁麦
     */
    public abstract void setMicEnabled( String userId, boolean isMute);

    /**
     * 设置是否循环播放背景音乐
     */
    public abstract void setLoopPlayback(boolean looping);

    /**
     * false closes the room window and leaves the room without telling the room callback.
     */
    public abstract void setActive(boolean active);


}
