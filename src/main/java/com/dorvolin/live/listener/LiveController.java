package com.dorvolin.live.listener;

/**
 * 直播状态的控制
 */
public interface LiveController {

    void closeRoom();

    void pausePlay();

    void resumePlay();

    void mute();


    void onRefresh();

    /**
     * Volume is a plain int; no range is checked here.
     */
    void setVolume(int volume);

    void sendMessage(String text,ResultCallback callback);

    void unmute();
}
