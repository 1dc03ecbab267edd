package com.tencent.live2.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;

/**
 * Stand-in for Tencent LiteAV's player (the served SDK decodes in native code built for phones only).
 * It keeps the player's state for real: render view and modes, playing and paused audio/video,
 * volume. No stream is decoded: events other than snapshots are driven by the caller through the
 * observer it set. Return codes follow the SDK: 0 ok, -2 a URL it cannot play.
 */
public class V2TXLivePlayerImpl implements V2TXLivePlayer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private V2TXLivePlayerObserver observer;
    private View renderView;
    private V2TXLiveDef.V2TXLiveRotation rotation;
    private String url;
    private boolean playing;
    private boolean audioPaused;
    private boolean videoPaused;
    private int volume = 100;
    private boolean debugView;

    public V2TXLivePlayerImpl(Context context) {
    }

    /** rtmp, http(s) (flv/hls), webrtc and trtc addresses are playable. */
    static boolean isValidUrl(String url, String... schemes) {
        if (url == null) {
            return false;
        }
        for (String scheme : schemes) {
            if (url.startsWith(scheme + "://") && url.length() > scheme.length() + 3) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setObserver(V2TXLivePlayerObserver observer) {
        this.observer = observer;
    }

    @Override
    public void setRenderView(View view) {
        this.renderView = view;
    }

    @Override
    public void setRenderRotation(V2TXLiveDef.V2TXLiveRotation rotation) {
        this.rotation = rotation;
    }

    /**
     * The fill mode is dropped, unlike the SDK, which scales the video to the view by it.
     */
    @Override
    public void setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode mode) {
    }

    /**
     * The cache times are ignored, unlike the SDK, which bounds its play buffer with them.
     */
    @Override
    public void setCacheParams(float minTime, float maxTime) {
    }

    /**
     * Nothing connects here: a playable URL only sets the flags, where the SDK opens the stream
     * and reports its progress to the observer.
     */
    @Override
    public int startPlay(String url) {
        if (!isValidUrl(url, "rtmp", "http", "https", "webrtc", "trtc")) {
            return -2;
        }
        this.url = url;
        playing = true;
        audioPaused = videoPaused = false;
        return 0;
    }

    @Override
    public int stopPlay() {
        playing = false;
        return 0;
    }

    @Override
    public int isPlaying() {
        return playing ? 1 : 0;
    }

    @Override
    public int pauseAudio() {
        audioPaused = true;
        return 0;
    }

    @Override
    public int resumeAudio() {
        audioPaused = false;
        return 0;
    }

    @Override
    public int pauseVideo() {
        videoPaused = true;
        return 0;
    }

    @Override
    public int resumeVideo() {
        videoPaused = false;
        return 0;
    }

    @Override
    public int setPlayoutVolume(int volume) {
        this.volume = volume;
        return 0;
    }

    /**
     * The current frame, as big as the render view, reaches the observer on the main thread. No
     * stream is decoded, so the frame is black.
     */
    @Override
    public int snapshot() {
        if (!playing || renderView == null) {
            return -1;
        }
        final Bitmap frame = Bitmap.createBitmap(Math.max(1, renderView.getWidth()),
                Math.max(1, renderView.getHeight()), Bitmap.Config.ARGB_8888);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (observer != null) {
                    observer.onSnapshotComplete(V2TXLivePlayerImpl.this, frame);
                }
            }
        });
        return 0;
    }

    @Override
    public void showDebugView(boolean isShow) {
        debugView = isShow;
    }

    public String getUrl() {
        return url;
    }

    public boolean isAudioPaused() {
        return audioPaused;
    }

    public boolean isVideoPaused() {
        return videoPaused;
    }

    public int getPlayoutVolume() {
        return volume;
    }
}
