package com.dorvolin.live.api;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.dorvolin.live.barrage.ChatListener;
import com.dorvolin.live.effects.AudioEffectController;
import com.dorvolin.live.effects.BeautyFilterController;
import com.dorvolin.live.effects.LivePusherController;
import com.dorvolin.live.effects.PushCallback;
import com.dorvolin.live.impl.ImLivePusher;
import com.dorvolin.live.message.CustomMsg;
import com.dorvolin.live.message.LiveConfig;
import com.dorvolin.live.message.PushStreamConfig;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 直播主播端SDK调用接口
 */
public abstract class LivePusher {

    private static volatile LivePusher instance;//volatile防止指令重排
    /**
     * Protected so that only subclasses can construct it. Callers go through getInstance.
     */
    protected LivePusher() {
    }
    /**
     * Lazily creates the one process-wide instance, which is always an ImLivePusher. The outer
     * null check skips the lock once the instance exists. The inner check stops two threads that
     * both saw null from each creating one.
     */
    public static LivePusher getInstance() {
        if (instance == null) {
            synchronized (LivePusher.class) {
                if (instance == null) {
                    // The object is fully built before it is written to the volatile field.
                    // Threads that skip the lock therefore never see a half-made pusher.
                    instance = new ImLivePusher();
                }
            }
        }
        // Never null after the first call returns.
        return instance;
    }

    /**
     * 初始化
     * @param app
     * @param sdkAppId   TXIM SDKAPPID
     * @param userId   userId用于标识用户
     * @param userSig  userSig 直播sdk appid
     * @param listener 接收IM消息的回调
     */
    public abstract void init(Application app, int sdkAppId, String userId, String userSig,
                              ChatListener listener);

    /**
     * 设置观众端视频加载placeholder图片
     * @param context
     * @param bitmap
     */
    public abstract void setPlaceholderImage(Context context, Bitmap bitmap);

    /**
     * 开始内预览
     * @param context
     * @param localVideoView
     * @param config
     */
    public abstract void startPreview(Context context, TXCloudVideoView localVideoView, PushStreamConfig config);

    /**
     * 启动摄像头推流
     * @param context
     * @param localVideoView
     * @param config
     * @param callback
     */
    public abstract void startCameraPush(Context context, TXCloudVideoView localVideoView,
                                         LiveConfig config, PushCallback callback);

    /**
     * 启动录屏推流
     * @param context
     * @param config
     */
    public abstract void startScreenPush(Context context, LiveConfig config,
                                         PushCallback pushCallback);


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
     * 获取推流画面控制参数
     */
    public abstract BeautyFilterController getBeautyManager();

    /**
     * 获取美声音效控制参数
     */
    public abstract AudioEffectController getAudioEffectManager();


    /**
     * 获取语音控制参数
     */
    public abstract LivePusherController getVideoManager();

    /**
     * 是否在推流
     * @return
     */
    public abstract boolean isPushing();

    /**
     * 解散直播间
     * @param doDestroy 是否解散IM群组
     */
    public abstract void dismissRoom(boolean doDestroy);

    /**
     * 显示测试调试UI
     */
    public abstract void showDebugView(final boolean show);

}
