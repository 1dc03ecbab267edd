/*
 * Keeps one V2TXLivePusher for the process and exposes watermark, encoder quality, camera and
 * microphone controls on it. setPusher must come first, because every method dereferences pusher.
 * Calls that return an SDK status code treat 0 as success and report through an optional
 * ResultCallback, mapping failures to their own error codes and messages.
 */
package com.dorvolin.live.effects;

import android.graphics.Bitmap;

import com.dorvolin.live.api.ResultCallback;
import com.dorvolin.live.util.Logger;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePusher;

public class LivePusherController {
    private static volatile LivePusherController instance;

    /**
     * Double-checked locking over a volatile field, as in the other controllers.
     */
    public static LivePusherController getInstance() {
        if (instance == null) {
            synchronized (LivePusherController.class) {
                if (instance == null) {
                    instance = new LivePusherController();
                }
            }
        }
        return instance;
    }

    private LivePusherController() {
    }

    private V2TXLivePusher pusher;

    /**
     * Replaces any earlier pusher; camera methods fetch the device manager from it on each call,
     * so they act on the current pusher.
     */
    public void setPusher(V2TXLivePusher pusher) {
        this.pusher = pusher;
    }

    /**
     * 设置水印
     *
     * @param watermark      水印图
     * @param x 水印左上角坐标 x
     * @param y 水印左上角坐标 y
     * @param scale          缩放系数
     */
    public void setWatermarkImage(Bitmap watermark, float x, float y, float scale, ResultCallback callback) {
        Logger.i("DeviceManager设置水印:" + watermark);
        // Any non-zero result is reported as -1 with a fixed message, and the SDK's own value is
        // not passed on.
        int result = pusher.setWatermark(watermark, x, y, scale);
        if (callback != null) {
            if (result == 0) {
                callback.onSuccess();
            } else {
                callback.onError(-1, "设置水印失败");
            }
        }
    }

    /**
     * 设置视频质量，用于设置编码器输出质量
     */
    public void setVideoEncoderParam(V2TXLiveDef.V2TXLiveVideoEncoderParam param) {
        pusher.setVideoQuality(param);
    }

    public void switchCamera(boolean frontCamera) {
        // true selects the front camera and false the rear one.
        pusher.getDeviceManager().switchCamera(frontCamera);
    }

    public void enableCameraAutoFocus(boolean enable) {
        pusher.getDeviceManager().enableCameraAutoFocus(enable);
    }

    public void enableCameraTorch(boolean enable) {
        pusher.getDeviceManager().enableCameraTorch(enable);
    }

    public boolean isFrontCamera() {
        return pusher.getDeviceManager().isFrontCamera();
    }

    public boolean isAutoFocusEnabled() {
        return pusher.getDeviceManager().isAutoFocusEnabled();
    }

    /**
     * 开启麦克风采集
     */
    public void openMicrophone(ResultCallback callback) {
        // Any non-zero result is reported as error 404 rather than the SDK's value, and success is
        // logged only when the call returns 0.
        int result = pusher.startMicrophone();
        if (result == 0) {
            Logger.i("打开麦克风成功...");
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            if (callback != null) {
                callback.onError(404, "打开麦克风失败");
            }
        }
    }

    /**
     * 关闭麦克风采集
     */
    public void closeMicrophone(ResultCallback callback) {
        // Same mapping as openMicrophone: 0 means success, and any other result is reported as
        // 404.
        int result = pusher.stopMicrophone();
        if (result == 0) {
            Logger.i("关闭麦克风成功...");
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            if (callback != null) {
                callback.onError(404, "关闭麦克风失败");
            }
        }
    }

    /**
     * 设置音质
     */
    public void setAudioQuality(V2TXLiveDef.V2TXLiveAudioQuality quality, ResultCallback callback) {
        int code = pusher.setAudioQuality(quality);
        // Only 0 and -3 are handled: -3 is passed through as the error code, and any other
        // non-zero code calls neither onSuccess nor onError.
        if (code == 0) {
            Logger.i("设置推流音频质量成功...");
            if (callback != null) {
                callback.onSuccess();
            }
        } else if (-3 == code) {
            //-3：推流过程中，不允许调整音质
            if (callback != null) {
                callback.onError(code, "推流过程中，不允许调整音质");
            }
        }
    }
}
