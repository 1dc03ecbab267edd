package com.dorvolin.live.api;

/**
 * Passed to LivePlayer.startPlay to report loading progress and the outcome.
 */
public interface ProgressCallback {
    /**
     * 下载进度百分比
     */
    void onProgress(float progress);
    /**
     * 下载出错
     * @param errorCode
     * @param errorMsg
     */
    void onError(int errorCode, String errorMsg);

    /**
     * 下载完成
     */
    void onSuccess();
}
