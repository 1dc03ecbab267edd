/*
 * Declares the events a stream pusher reports to its caller: push status, statistics, snapshots,
 * first captured video and audio frames, microphone volume, errors and warnings, none taking a
 * pusher object.
 */
package com.dorvolin.live.effects;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.live2.V2TXLiveDef;

public interface PushCallback {
    void onPushStatusUpdate(V2TXLiveDef.V2TXLivePushStatus status, String msg, Bundle extraInfo);

    void onStatisticsUpdate(V2TXLiveDef.V2TXLivePusherStatistics statistics);

    void onSnapshotComplete(Bitmap image);

    void onCaptureFirstVideoFrame();

    void onMicrophoneVolumeUpdate(int volume);

    void onCaptureFirstAudioFrame();

    void onError(int errCode, String msg, Bundle extraInfo);

    void onWarning(int warningCode, String msg, Bundle extraInfo);
}
