/*
 * Wraps one shared V2TXLivePusher in RTMP mode and drives its camera, image and screen sources and
 * the push session. init registers the licence and creates the pusher. Creating it also hands the
 * pusher and its audio-effect and beauty managers to three controller singletons, which
 * applyPushConfig then uses to set encoder, camera and beauty options. Each start method stops the
 * other video sources before starting its own. startPush opens the stream and attaches a
 * PushObserver that relays SDK events to a PushCallback, and stopPush or stopAll tear down
 * capture, observer and stream. startImagePush, stopImagePush, startPush, setRenderRotation, the
 * stop methods and isPushing use the pusher without a null check, so init or a camera-preview or
 * screen start must run first.
 */
package com.dorvolin.live.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.dorvolin.live.api.ResultCallback;
import com.dorvolin.live.message.PushStreamConfig;
import com.dorvolin.live.util.Logger;
import com.dorvolin.live.util.ResourceUtil2;
import com.dorvolin.live.util.ToastUtil;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePusher;
import com.tencent.live2.V2TXLivePusherObserver;
import com.tencent.live2.impl.V2TXLivePusherImpl;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.ui.TXCloudVideoView;

import me.weishu.reflection.Reflection;

/**
 * 腾讯推流管理器
 * 用于处理基本推流功能
 * 适用场景：摄像头推流、图片推流、屏幕推流
 */
public class PushManager {

    /**
     * Log tag passed to the tagged Logger calls in PushObserver.
     */
    private static final String TAG = "txLive";
    /**
     * volatile so that a thread taking the unsynchronized path in getInstance sees a fully
     * constructed manager.
     */
    private static volatile PushManager instance;
    /**
     * Created once by initPusher and never replaced. LivePusherController receives the same
     * object, so both drive one SDK pusher.
     */
    private V2TXLivePusher pusher;
    /**
     * Set only when startPush gets result 0 and a ResultCallback was given, and cleared by
     * stopPush. It gates startPush, while isPushing asks the SDK instead.
     */
    private boolean pushing = false;

    private PushManager() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check under the lock stops two threads that both saw null from creating two managers.
     */
    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化腾讯云推流服务
     *
     * @param context    context
     * @param licenceURL 腾讯云提供的licence url
     * @param licenceKey 腾讯云提供的licence key
     */
    public void init(Context context, String licenceURL, String licenceKey) {
        // Registers the licence with the SDK's global instance before the pusher is created. A
        // failed licence check shows up later as result -5 in startPush.
        TXLiveBase.getInstance().setLicence(context, licenceURL, licenceKey);

        //解除隐藏 API 的访问限制
        Reflection.unseal(context);

        // Creates the pusher only when none exists, so calling init again keeps the first pusher
        // and the controller wiring.
        initPusher(context);
    }

    /**
     * 开启摄像头本地预览
     *
     * @param context           context
     * @param txCloudVideoView  txCloudVideoView
     * @param pushStreamConfig  pushStreamConfig
     */
    public void startCameraPreview(Context context, TXCloudVideoView txCloudVideoView, PushStreamConfig pushStreamConfig) {
        // Creates the pusher if needed, applies encoder settings, selects the front camera and
        // sets the beauty defaults, all before the view is attached and capture begins.
        applyPushConfig(context, true, pushStreamConfig);

        Logger.i("开启本地摄像头预览: txCloudVideoView = " + txCloudVideoView);
        pusher.setRenderView(txCloudVideoView);
        // 图像的镜像模式
        pusher.setRenderMirror(V2TXLiveDef.V2TXLiveMirrorType.V2TXLiveMirrorTypeAuto);
        // Mirrors the encoded stream itself. This is separate from the local preview mirror set
        // just above, which is left to the SDK's auto mode.
        pusher.setEncoderMirror(true);
        // Screen capture is stopped so that only the camera feeds video. startCamera(true) opens
        // the front camera, matching the isFrontCam=true passed to applyPushConfig.
        pusher.stopScreenCapture();
        pusher.startCamera(true);
        pusher.startMicrophone();
    }

    /**
     * 开启图片推流
     *
     * @param context context
     * @param bitmap  bitmap，为空时使用默认图片
     */
    public void startImagePush(Context context, Bitmap bitmap) {
        // A null bitmap falls back to a drawable that ResourceUtil2 looks up by its resource name.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), ResourceUtil2.getDrawableId(context, "com_live_sample_photo"));
        }
        // Screen and camera capture are both stopped so that the virtual camera is the only video
        // source. The microphone is left in whatever state it was.
        pusher.stopScreenCapture();
        pusher.stopCamera();
        // The SDK returns 0 on success. Only a true/false flag is logged, and no result reaches
        // the caller.
        int code = pusher.startVirtualCamera(bitmap);
        Logger.i("开启图片推流：code = " + (code == 0));
    }

    /**
     * Stops only the virtual camera and does not restart the camera or screen capture. The stream
     * then has no video source until another start call.
     */
    public void stopImagePush() {
        pusher.stopVirtualCamera();
    }

    /**
     * 开启屏幕分享推流
     *
     * @param context          context
     * @param pushStreamConfig pushStreamConfig
     */
    public void startScreenPush(Context context, PushStreamConfig pushStreamConfig) {
        // Config is applied with isFrontCam true here as well, so camera facing and beauty
        // defaults are reset even for a screen push.
        applyPushConfig(context, true, pushStreamConfig);
        pusher.stopCamera();
        pusher.startMicrophone();
        // The camera is stopped above, before screen capture starts, so a single video source
        // feeds the encoder. The microphone is started for the screen stream.
        pusher.startScreenCapture();
    }

    /**
     * 初始化推流服务
     */
    private void initPusher(Context context) {
        // Runs its body only once. Later calls, even with another Context, keep the first pusher
        // and the managers already handed out.
        if (pusher == null) {
            pusher = new V2TXLivePusherImpl(context, V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTMP);
            // Gives the same pusher and its managers to the three controller singletons, which
            // applyPushConfig and the getter methods below use.
            LivePusherController.getInstance().setPusher(pusher);
            AudioEffectController.getInstance().setEffectManager(pusher.getAudioEffectManager());
            BeautyFilterController.getInstance().setBeautyManager(pusher.getBeautyManager());
        }
    }

    /**
     * 应用推流配置
     *
     * @param context          context
     * @param isFrontCam       是否是前置摄像头
     * @param pushStreamConfig 推流配置
     */
    protected void applyPushConfig(Context context, boolean isFrontCam, PushStreamConfig pushStreamConfig) {
        // Ensures the pusher exists, since every controller call below acts on it.
        initPusher(context);
        V2TXLiveDef.V2TXLiveVideoEncoderParam param;
        // With a config, the resolution, resolution mode and audio quality come from it. Without
        // one, a 960x540 landscape encoder is used and audio quality is left unchanged.
        if (pushStreamConfig != null) {
            param = new V2TXLiveDef.V2TXLiveVideoEncoderParam(pushStreamConfig.getResolution().getLiveResolution());
            param.videoResolutionMode = pushStreamConfig.getResolutionMode().getLiveResolutionMode();
            LivePusherController.getInstance().setAudioQuality(pushStreamConfig.getAudioQuality().getLiveAudioQuality(), null);
        } else {
            param = new V2TXLiveDef.V2TXLiveVideoEncoderParam(V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution960x540);
            param.videoResolutionMode = V2TXLiveDef.V2TXLiveVideoResolutionMode.V2TXLiveVideoResolutionModeLandscape;
        }
        // Any mode other than landscape is logged as portrait.
        Logger.i("推流屏幕：" + (param.videoResolutionMode == V2TXLiveDef.V2TXLiveVideoResolutionMode.V2TXLiveVideoResolutionModeLandscape ? "横屏" : "竖屏"));
        LivePusherController.getInstance().setVideoEncoderParam(param);

        // Switches only when the current facing differs, so repeated calls with the same value do
        // not flip the camera.
        if (isFrontCam != LivePusherController.getInstance().isFrontCamera()) {
            LivePusherController.getInstance().switchCamera(isFrontCam);
        }
        //设置自动对焦
        LivePusherController.getInstance().enableCameraAutoFocus(true);
        //设置美颜风格
        BeautyFilterController.getInstance().setBeautyStyle(2);
        //设置美颜程度
        BeautyFilterController.getInstance().setBeautyLevel(5);
        //设置美白程度
        BeautyFilterController.getInstance().setWhitenessLevel(5);
        //设置美红程度
        BeautyFilterController.getInstance().setRuddyLevel(5);
    }

    /**
     * 开始推流
     *
     * @param url              推流地址
     * @param mResultCallback  回调
     * @param mPushStreamCallback 推流监听回调
     */
    public void startPush(Context context, String url, ResultCallback mResultCallback, PushCallback mPushStreamCallback) {
        // Returns silently while an earlier startPush that succeeded has not yet been followed by
        // stopPush.
        if (!pushing) {
            Logger.i("开始推流...");
            int result = pusher.startPush(url);
            // The observer is attached after startPush returns, whatever the result. With a null
            // PushCallback it still logs errors, warnings and status changes.
            pusher.setObserver(new PushObserver(mPushStreamCallback));
            // Without a ResultCallback the result code is not examined and pushing is not set.
            if (mResultCallback != null) {
                // Result 0 reports success and sets pushing, so a second startPush is skipped
                // until stopPush. -2, -3 and -5 become onError with a message, and any other code
                // reports nothing.
                switch (result) {
                    case 0:
                        mResultCallback.onSuccess();
                        pushing = true;
                        break;
                    case -2:
                        mResultCallback.onError(-2, "操作失败，URL 不合法");
                        break;
                    case -3:
                        mResultCallback.onError(-3, "RTC 不支持同一设备上同时推拉同一个 StreamId");
                        break;
                    case -5:
                        mResultCallback.onError(-5, "操作失败，license 不合法，鉴权失败");
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 画面旋转方向
     *
     * @param rotation rotation:
     *                 0: 旋转 0 度
     *                 1: 旋转 270 度
     *                 2: 旋转 180 度
     *                 3: 旋转 90 度
     */
    public void setRenderRotation(int rotation) {
        // Maps the index to a rotation of (4 - index) * 90 degrees. For example, index 1 gives 270
        // and index 3 gives 90. Any value outside 0 to 3 leaves the rotation as it was.
        switch (rotation) {
            case 0:
                pusher.setRenderRotation(V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation0);
                break;
            case 1:
                pusher.setRenderRotation(V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation270);
                break;
            case 2:
                pusher.setRenderRotation(V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation180);
                break;
            case 3:
                pusher.setRenderRotation(V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation90);
                break;
            default:
                break;
        }
    }

    /**
     * 结束推流
     * 同时停止屏幕采集和摄像头，并移除推流监听
     */
    public void stopPush() {

        // Capture is stopped and the observer is detached before the stream stops, so the old
        // PushCallback is removed before stopPush runs.
        pusher.stopScreenCapture();

        pusher.stopCamera();

        pusher.setObserver(null);

        pusher.stopPush();

        // Cleared whatever the SDK state, which lets startPush run again.
        pushing = false;

        Logger.i("结束推流");

    }

    /**
     * Returns the controller singleton itself. It only acts on a pusher once initPusher has handed
     * one over.
     */
    public LivePusherController getVideoManager() {
        return LivePusherController.getInstance();
    }

    public BeautyFilterController getBeautyManager() {
        return BeautyFilterController.getInstance();
    }

    public AudioEffectController getAudioEffectManager() {
        return AudioEffectController.getInstance();
    }

    /**
     * 显示或隐藏debug信息
     *
     * @param show 是否显示
     */
    public void showDebugView(boolean show) {
        // This is the only pusher call that checks for null, so it can run before init.
        if (pusher != null) {
            pusher.showDebugView(show);
        }
    }

    /**
     * Turns the torch off through the controller and then runs stopPush, which stops screen
     * capture, the camera again, the observer and the stream.
     */
    public void stopAll() {
        //关闭摄像头
        pusher.stopCamera();
        //关闭闪光灯
        LivePusherController.getInstance().enableCameraTorch(false);

        stopPush();
    }

    public boolean isPushing() {
        // Reads the SDK's own state rather than the pushing field. A return of 1 means pushing,
        // and any other value gives false.
        return pusher.isPushing() == 1;
    }

    /**
     * Inner observer created on each startPush. Every event first calls the base implementation
     * and then forwards to the PushCallback when one is set, and errors and warnings are also
     * logged.
     */
    public class PushObserver extends V2TXLivePusherObserver {

        /**
         * May be null. Each forward checks it, so SDK events are then only logged.
         */
        private PushCallback listener;

        public PushObserver(PushCallback listener) {
            this.listener = listener;
        }

        @Override
        public void onError(int code, String msg, Bundle extraInfo) {
            super.onError(code, msg, extraInfo);
            Logger.e(TAG, "推流出错，错误码code = " + code + ", 错误信息msg = " + msg + ", extraInfo = " + (extraInfo == null ? "" : extraInfo.toString()));
            if (listener != null) {
                listener.onError(code, msg, extraInfo);
            }
        }

        @Override
        public void onWarning(int code, String msg, Bundle extraInfo) {
            super.onWarning(code, msg, extraInfo);
            Logger.w(TAG, "推流告警，错误码code = " + code + ", 错误信息msg = " + msg + ", extraInfo = " + (extraInfo == null ? "" : extraInfo.toString()));
            if (listener != null) {
                listener.onWarning(code, msg, extraInfo);
            }
            // Warning 1101 also shows a toast, after the listener has been notified.
            if (code == 1101) {//网络状况不佳时提示用户
                ToastUtil.showToast("当前您的网络非常糟糕，请检查您的网络设置！");
            }
        }

        @Override
        public void onCaptureFirstAudioFrame() {
            super.onCaptureFirstAudioFrame();
            if (listener != null) {
                listener.onCaptureFirstAudioFrame();
            }
        }

        @Override
        public void onCaptureFirstVideoFrame() {
            super.onCaptureFirstVideoFrame();
            if (listener != null) {
                listener.onCaptureFirstVideoFrame();
            }
        }

        @Override
        public void onMicrophoneVolumeUpdate(int volume) {
            super.onMicrophoneVolumeUpdate(volume);
            if (listener != null) {
                listener.onMicrophoneVolumeUpdate(volume);
            }
        }

        @Override
        public void onPushStatusUpdate(V2TXLiveDef.V2TXLivePushStatus status, String msg, Bundle extraInfo) {
            super.onPushStatusUpdate(status, msg, extraInfo);
            if (listener != null) {
                listener.onPushStatusUpdate(status, msg, extraInfo);
            }

            // Status is logged after the listener call. Statuses other than these four are not
            // logged.
            switch (status) {
                case V2TXLivePushStatusConnecting://正在连接服务器。
                    Logger.i(TAG, "正在连接服务器");
                    break;
                case V2TXLivePushStatusConnectSuccess://连接服务器成功。
                    Logger.i(TAG, "连接服务器成功");
                    break;
                case V2TXLivePushStatusReconnecting://重连服务器中。
                    Logger.i(TAG, "重连服务器中");
                    break;
                case V2TXLivePushStatusDisconnected://与服务器断开连接。
                    Logger.i(TAG, "与服务器断开连接");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onStatisticsUpdate(V2TXLiveDef.V2TXLivePusherStatistics statistics) {
            super.onStatisticsUpdate(statistics);
            if (listener != null) {
                listener.onStatisticsUpdate(statistics);
            }
        }

        @Override
        public void onSnapshotComplete(Bitmap image) {
            super.onSnapshotComplete(image);
            if (listener != null) {
                listener.onSnapshotComplete(image);
            }
        }

        /**
         * The GL-context, frame-processing and transcoding hooks here only call the base class and
         * are not forwarded to the listener.
         */
        @Override
        public void onGLContextCreated() {
            super.onGLContextCreated();
        }

        @Override
        public int onProcessVideoFrame(V2TXLiveDef.V2TXLiveVideoFrame srcFrame, V2TXLiveDef.V2TXLiveVideoFrame dstFrame) {
            return super.onProcessVideoFrame(srcFrame, dstFrame);
        }

        @Override
        public void onGLContextDestroyed() {
            super.onGLContextDestroyed();
        }

        @Override
        public void onSetMixTranscodingConfig(int code, String msg) {
            super.onSetMixTranscodingConfig(code, msg);
        }
    }
}
