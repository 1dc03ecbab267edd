/*
 * Only declares calls; an implementation decides what each int result means.
 */
package com.tencent.live2;

import android.view.View;

/**
 * Stand-in for Tencent LiteAV's player interface: the members the live module calls.
 */
public interface V2TXLivePlayer {
    void setObserver(V2TXLivePlayerObserver observer);

    void setRenderView(View view);

    void setRenderRotation(V2TXLiveDef.V2TXLiveRotation rotation);

    void setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode mode);

    void setCacheParams(float minTime, float maxTime);

    int startPlay(String url);

    int stopPlay();

    int isPlaying();

    int pauseAudio();

    int resumeAudio();

    int pauseVideo();

    int resumeVideo();

    int setPlayoutVolume(int volume);

    int snapshot();

    void showDebugView(boolean isShow);
}
