package com.tencent.live2.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePusher;
import com.tencent.live2.V2TXLivePusherObserver;
import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.TXLiveBase;

/**
 * Stand-in for Tencent LiteAV's pusher (the served SDK captures and encodes in native code built for
 * phones only). It keeps the pusher's state for real: sources (camera, microphone, screen, image),
 * mirror, quality, watermark and push state. Events are driven by the caller through the observer.
 * A push checks the URL first (-2) and then the licence set through TXLiveBase: the licence
 * service refuses every licence, so a push with a valid URL answers -5.
 */
public class V2TXLivePusherImpl implements V2TXLivePusher {
    private final TXBeautyManager beautyManager = new TXBeautyManager();
    private final TXAudioEffectManager audioEffectManager = new TXAudioEffectManager();
    private final TXDeviceManager deviceManager = new TXDeviceManager();
    private V2TXLivePusherObserver observer;
    private View renderView;
    private V2TXLiveDef.V2TXLiveRotation rotation;
    private boolean cameraOn;
    private boolean microphoneOn;
    private boolean screenCapture;
    private Bitmap virtualCameraImage;
    private boolean pushing;
    private V2TXLiveDef.V2TXLiveAudioQuality audioQuality = V2TXLiveDef.V2TXLiveAudioQuality.V2TXLiveAudioQualityDefault;
    private V2TXLiveDef.V2TXLiveVideoEncoderParam videoQuality;
    private Bitmap watermark;
    private boolean debugView;

    /**
     * The context and mode are ignored, unlike the SDK, which picks RTMP or RTC pushing by the
     * mode.
     */
    public V2TXLivePusherImpl(Context context, V2TXLiveDef.V2TXLiveMode mode) {
    }

    @Override
    public void setObserver(V2TXLivePusherObserver observer) {
        this.observer = observer;
    }

    @Override
    public int setRenderView(View view) {
        renderView = view;
        return 0;
    }

    /**
     * The mirror type is dropped; the SDK mirrors the local preview by it.
     */
    @Override
    public int setRenderMirror(V2TXLiveDef.V2TXLiveMirrorType mirrorType) {
        return 0;
    }

    /**
     * Ignored here; the SDK mirrors the encoded, pushed picture.
     */
    @Override
    public int setEncoderMirror(boolean mirror) {
        return 0;
    }

    @Override
    public int setRenderRotation(V2TXLiveDef.V2TXLiveRotation rotation) {
        this.rotation = rotation;
        return 0;
    }

    /**
     * No camera opens, unlike the SDK, which starts capture and previews into the render view.
     */
    @Override
    public int startCamera(boolean frontCamera) {
        deviceManager.switchCamera(frontCamera);
        cameraOn = true;
        return 0;
    }

    @Override
    public int stopCamera() {
        cameraOn = false;
        return 0;
    }

    @Override
    public int startMicrophone() {
        microphoneOn = true;
        return 0;
    }

    @Override
    public int stopMicrophone() {
        microphoneOn = false;
        return 0;
    }

    @Override
    public int startVirtualCamera(Bitmap image) {
        if (image == null) {
            return -1;
        }
        virtualCameraImage = image;
        return 0;
    }

    @Override
    public int stopVirtualCamera() {
        virtualCameraImage = null;
        return 0;
    }

    @Override
    public int startScreenCapture() {
        screenCapture = true;
        return 0;
    }

    @Override
    public int stopScreenCapture() {
        screenCapture = false;
        return 0;
    }

    /**
     * A push that passes both checks only sets the flag; nothing is encoded or sent, unlike the
     * SDK.
     */
    @Override
    public int startPush(String url) {
        if (!V2TXLivePlayerImpl.isValidUrl(url, "rtmp", "trtc", "webrtc")) {
            return -2;
        }
        if (!TXLiveBase.getInstance().isLicenceValid()) {
            return -5;
        }
        pushing = true;
        return 0;
    }

    @Override
    public int stopPush() {
        pushing = false;
        return 0;
    }

    @Override
    public int isPushing() {
        return pushing ? 1 : 0;
    }

    /** -3: the quality cannot change while pushing. */
    @Override
    public int setAudioQuality(V2TXLiveDef.V2TXLiveAudioQuality quality) {
        if (pushing) {
            return -3;
        }
        audioQuality = quality;
        return 0;
    }

    @Override
    public int setVideoQuality(V2TXLiveDef.V2TXLiveVideoEncoderParam param) {
        videoQuality = param;
        return 0;
    }

    @Override
    public int setWatermark(Bitmap image, float x, float y, float scale) {
        if (x < 0 || y < 0 || x > 1 || y > 1 || scale < 0) {
            return -2;
        }
        watermark = image;
        return 0;
    }

    @Override
    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    @Override
    public TXAudioEffectManager getAudioEffectManager() {
        return audioEffectManager;
    }

    @Override
    public TXDeviceManager getDeviceManager() {
        return deviceManager;
    }

    @Override
    public void showDebugView(boolean isShow) {
        debugView = isShow;
    }

    public View getRenderView() {
        return renderView;
    }

    public boolean isCameraOn() {
        return cameraOn;
    }

    public boolean isMicrophoneOn() {
        return microphoneOn;
    }

    public boolean isScreenCapturing() {
        return screenCapture;
    }

    public Bitmap getVirtualCameraImage() {
        return virtualCameraImage;
    }

    public V2TXLiveDef.V2TXLiveAudioQuality getAudioQuality() {
        return audioQuality;
    }

    public V2TXLiveDef.V2TXLiveVideoEncoderParam getVideoQuality() {
        return videoQuality;
    }

    public Bitmap getWatermark() {
        return watermark;
    }
}
