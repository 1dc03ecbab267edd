/*
 * Only declares calls; getDeviceManager's result keeps camera side, autofocus and torch as state a
 * caller can read back.
 */
package com.tencent.live2;

import android.graphics.Bitmap;
import android.view.View;

import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.device.TXDeviceManager;

/**
 * Stand-in for Tencent LiteAV's pusher interface: the members the live module calls.
 */
public interface V2TXLivePusher {
    void setObserver(V2TXLivePusherObserver observer);

    int setRenderView(View view);

    int setRenderMirror(V2TXLiveDef.V2TXLiveMirrorType mirrorType);

    int setEncoderMirror(boolean mirror);

    int setRenderRotation(V2TXLiveDef.V2TXLiveRotation rotation);

    int startCamera(boolean frontCamera);

    int stopCamera();

    int startMicrophone();

    int stopMicrophone();

    int startVirtualCamera(Bitmap image);

    int stopVirtualCamera();

    int startScreenCapture();

    int stopScreenCapture();

    int startPush(String url);

    int stopPush();

    int isPushing();

    int setAudioQuality(V2TXLiveDef.V2TXLiveAudioQuality quality);

    int setVideoQuality(V2TXLiveDef.V2TXLiveVideoEncoderParam param);

    int setWatermark(Bitmap image, float x, float y, float scale);

    TXBeautyManager getBeautyManager();

    TXAudioEffectManager getAudioEffectManager();

    TXDeviceManager getDeviceManager();

    void showDebugView(boolean isShow);
}
