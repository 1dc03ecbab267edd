package com.dorvolin.live.api;

/**
 * Passed to LivePlayer.showRoomPopup to report push start, stop, mute changes and failure.
 */
public interface StateCallback {
    /**
     * 推流已开始
     */
    void onStart();

    /**
     * 直播间观众或连麦主播静音状态改变
     */
    void onMuteChanged(boolean isMuted);

    /**
     * 推流已停止
     */
    void onStop();

    /**
     * 推流出错
     * @param errorCode
     * @param errorMsg
     */
    void onFailed(int errorCode, String errorMsg);

}
