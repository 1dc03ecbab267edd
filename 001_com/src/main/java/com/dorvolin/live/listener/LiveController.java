package com.dorvolin.live.listener;

/**
 * 直播状态的控制
 */
public interface LiveController {

    void startLive();

    void stopLive();

    void pauseLive();

    void resumeLive();


    void onRefresh();

    /**
     * Status is a plain int; no range is checked here.
     */
    void setStatus(int status);

    void joinRoom(String roomId,ResultCallback callback);

    void closeLive();
}
