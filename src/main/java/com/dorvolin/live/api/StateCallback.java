package com.dorvolin.live.api;

/**
 * Passed to LivePlayer.showRoomPopup to report entering and leaving the room, refresh requests and
 * failure.
 */
public interface StateCallback {
    /**
     * 已进入直播间
     */
    void onStart();

    /**
     * 已退出直播间
     */
    void onExit(boolean groupDismissed);

    /**
     * 需要刷新播放地址
     */
    void onRefresh();

    /**
     * 推流出错
     * @param errorCode
     * @param errorMsg
     */
    void onFailed(int errorCode, String errorMsg);

}
