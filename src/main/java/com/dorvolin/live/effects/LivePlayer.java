/*
 * Wraps one process-wide live-stream player. initPlayer builds the library player on a video view
 * and registers ObserverForwarder, then startPlay or refreshPlay open a stream URL, and pause,
 * resume and stopPlay drive playback. ObserverForwarder logs each library event and relays it to
 * the caller's observer. On the way it also updates shared state: a height change reports the
 * width-to-height ratio through the stored ProgressCallback, fps switches the view between video
 * and an anchor-leave background, and a finished snapshot becomes the paused frame with a play
 * icon drawn on it.
 */
package com.dorvolin.live.effects;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dorvolin.live.api.ProgressCallback;
import com.dorvolin.live.lifecycle.ActivityTracker;
import com.dorvolin.live.util.Logger;
import com.dorvolin.live.util.ResourceUtil2;
import com.dorvolin.live.util.ToastUtil;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.live2.impl.V2TXLivePlayerImpl;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.lang.ref.WeakReference;

/**
 * 直播播放器
 */
public class LivePlayer {

    private static final String TAG = "txLive";
    /**
     * Replaced on each initPlayer and set to null by stopPlay; most public methods do nothing
     * while it is null.
     */
    private V2TXLivePlayer     player;
    /**
     * Parent of the render view at init time; updateAnchorState paints the leave or waiting
     * background on it.
     */
    private ViewGroup parentView;
    /**
     * Height from the last statistics report that sent a ratio; reset to 0 by initPlayer so the
     * next non-zero height reports again.
     */
    private float lastVideoHeight = 0;
    /**
     * Set by pause and cleared by resume, startPlay and refreshPlay; read only through isPaused.
     */
    private boolean paused;
    /**
     * True while statistics report zero fps; refreshPlay without force restarts the stream only
     * when this is set.
     */
    private boolean stopped;

    /**
     * Kept across startPlay calls, because a null argument leaves the earlier callback in place.
     */
    private ProgressCallback playCallback;
    private TXCloudVideoView mTXCloudVideoView;
    private V2TXLivePlayerObserver observer;
    /**
     * Weak so the singleton does not keep the activity alive; used only for error toasts.
     */
    private WeakReference<Activity> activityRef;

    private volatile static LivePlayer instance;
    public static LivePlayer getInstance() {
        // Double-checked locking on the volatile field: the outer check skips the lock once built,
        // and the inner one stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (LivePlayer.class) {
                if (instance == null) {
                    instance = new LivePlayer();
                }
            }
        }
        return instance;
    }

    private LivePlayer() {
    }

    /**
     * Stops and discards any earlier player, then builds a new one rendering into videoView, with
     * Fill mode in portrait and Fit mode otherwise and rotation fixed at 0.
     */
    public void initPlayer(Activity activity, TXCloudVideoView videoView, boolean isPortrait, V2TXLivePlayerObserver observer) {

        this.observer = observer;
        if(player != null){
            stopPlay();
        }
        player = new V2TXLivePlayerImpl(activity);
        player.setRenderView(videoView);
        if (isPortrait) {
            player.setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFill);
        } else {
            player.setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFit);
        }
        player.setRenderRotation(V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation0);
        //设置播放的缓存参数
        player.setCacheParams(1, 5);

        // The forwarder, not the caller's observer, is registered so this class can update its own
        // state before relaying each event.
        player.setObserver(new ObserverForwarder());
        mTXCloudVideoView = videoView;
        // The cast requires the parent to be a ViewGroup; with no parent this is null and
        // background changes are skipped.
        parentView = (ViewGroup) mTXCloudVideoView.getParent();
        activityRef = new WeakReference<>(activity);
        lastVideoHeight = 0;

    }

    /**
     * Requires initPlayer first, since player is used without a null check. Return code 0 calls
     * onSuccess, while -2 and -3 call onError with that code and a message. Any other code reaches
     * no callback and logs an empty message.
     */
    public void startPlay(String streamUrl, ProgressCallback playCallback) {
        paused = false;
        stopped = false;
        if (playCallback != null) {
            this.playCallback = playCallback;
        }
        String msg = "";
        int result = player.startPlay(streamUrl);
        switch (result) {
            case 0:
                msg = "播放成功";
                if (this.playCallback != null) {
                    this.playCallback.onSuccess();
                }
                break;
            case -2:
                msg = "操作失败，URL 不合法";
                if (this.playCallback != null) {
                    this.playCallback.onError(result, msg);
                }
                break;
            case -3:
                msg = "RTC 不支持同一设备上同时推拉同一个 StreamId";
                if (this.playCallback != null) {
                    this.playCallback.onError(result, msg);
                }
                break;
        }
        Logger.info(TAG,"startPlay: " + msg);
    }

    /**
     * Restarts when forced, or otherwise only after a zero-fps report set stopped. Both paths
     * clear paused and restore the live view through updateAnchorState(false), and unlike
     * startPlay they call no callback.
     */
    public void refreshPlay(String streamUrl, boolean forceRefresh) {
        Logger.info("----> 刷新播放：streamUrl = "+ streamUrl + ", forceRefresh = " + forceRefresh + ", mIsStopped = " + stopped);
        if (player != null) {
            if (forceRefresh) {
                paused = false;
                updateAnchorState(false);
                player.startPlay(streamUrl);
            } else if (stopped) {
                paused = false;
                updateAnchorState(false);
                player.startPlay(streamUrl);
            }
        }
    }

    /**
     * The snapshot arrives later in onSnapshotComplete and becomes the view background, so the
     * paused screen shows the last frame with a play icon.
     */
    public void pause() {
        if (player != null) {
            takeSnapshot();
            paused = true;
            player.pauseAudio();
            player.pauseVideo();
        }
    }

    public void resume() {
        if (player != null) {
            paused = false;
            player.resumeAudio();
            player.resumeVideo();
            // Removes the snapshot background set while paused.
            mTXCloudVideoView.setBackground(null);
        }
    }

    /**
     * Drops the player, so initPlayer is needed again before startPlay; the view, parent and
     * callback fields are kept.
     */
    public void stopPlay() {
        if (player != null) {
            Logger.info("结束播放");
            player.stopPlay();
            player.pauseAudio();
            player = null;
        } else {
            Logger.error("结束播放失败: mLivePlayer == null");
        }
    }

    public boolean isPlaying() {
        boolean isPlaying = false;
        if (player != null) {
            // The library returns an int, and only 1 counts as playing.
            isPlaying = player.isPlaying() == 1;
        }
        return isPlaying;
    }


    public void setVolume(int volume) {
        if(player != null){
            player.setPlayoutVolume(volume);
        }
    }

    /**
     * True only when a player exists and the library call returns 0.
     */
    public boolean pauseAudio(){
        return player != null && player.pauseAudio() == 0;
    }
    public boolean resumeAudio(){
        return player != null && player.resumeAudio() == 0;
    }

    public void showDebugView(boolean show) {
        if (player != null) {
            player.showDebugView(show);
        }
    }

    public void takeSnapshot() {
        if (player != null) {
            player.snapshot();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Acts only when the requested state differs from the current one and a top activity is found.
     * With no top activity the flag stays unchanged, so the next call retries. Stopped hides the
     * video view and shows the leave background on the parent, while started shows the view with
     * the waiting background. Any throwable is printed, so the statistics callback calling this
     * carries on.
     */
    private void updateAnchorState(boolean stopped) {
        try {
            if (this.stopped != stopped) {
                Activity activity = ActivityTracker.getTopActivity();
                if (activity != null) {
                    this.stopped = stopped;
                    int resId = -1;
                    if (this.stopped) {
                        resId = ResourceUtil2.getDrawableId(activity, "com_live_anchor_leave_bg");
                        mTXCloudVideoView.setVisibility(View.INVISIBLE);
                        if (parentView != null) {
                            parentView.setBackgroundResource(resId);
                        }
                        Logger.info("主播停止推流，设置直播离开图 resid = " + resId);
                    } else {
                        mTXCloudVideoView.setVisibility(View.VISIBLE);
                        if (parentView != null) {
                            resId = ResourceUtil2.getDrawableId(activity, "com_live_waiting_bg");
                            parentView.setBackgroundResource(resId);
                        }
                        Logger.info("主播开始推流，设置背景为null");
                    }
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Each override calls super, does its own handling, then passes the same arguments to the
     * caller's observer when one is set.
     */
    public class ObserverForwarder extends V2TXLivePlayerObserver {

        @Override
        public void onError(V2TXLivePlayer player, int code, String msg, Bundle extraInfo) {
            super.onError(player, code, msg, extraInfo);
            Logger.error("播放器出错，错误码code = " + code + ", 错误信息msg = " + msg + ", extraInfo = " + (extraInfo == null ? "" : extraInfo.toString()));
            // The toast needs a live activity; once it is collected, only the log and the observer
            // see the error.
            if (activityRef != null && activityRef.get() != null) {
                ToastUtil.showActivityToast(activityRef.get(), "播放器出错，错误码code = " + code + ", 错误信息msg = " + msg);
            }
            if (observer != null) {
                observer.onError(player, code, msg, extraInfo);
            }
        }

        @Override
        public void onWarning(V2TXLivePlayer player, int code, String msg, Bundle extraInfo) {
            super.onWarning(player, code, msg, extraInfo);
            Logger.warn("播放器告警，错误码code = " + code + ", 错误信息msg = " + msg + ", extraInfo = " + (extraInfo == null ? "" : extraInfo.toString()));
            if (observer != null) {
                observer.onWarning(player, code, msg, extraInfo);
            }
        }

        @Override
        public void onVideoPlayStatusUpdate(V2TXLivePlayer player, V2TXLiveDef.V2TXLivePlayStatus status, V2TXLiveDef.V2TXLiveStatusChangeReason reason, Bundle extraInfo) {
            super.onVideoPlayStatusUpdate(player, status, reason, extraInfo);
            Logger.info("播放器状态更新，status =  " + status.name() + ", reason = " + reason.name() + ", extraInfo = " + (extraInfo == null ? "" : extraInfo.toString()));
            if (observer != null) {
                observer.onVideoPlayStatusUpdate(player, status, reason, extraInfo);
            }
        }

        @Override
        public void onAudioPlayStatusUpdate(V2TXLivePlayer player, V2TXLiveDef.V2TXLivePlayStatus status, V2TXLiveDef.V2TXLiveStatusChangeReason reason, Bundle extraInfo) {
            super.onAudioPlayStatusUpdate(player, status, reason, extraInfo);
            if (observer != null) {
                observer.onAudioPlayStatusUpdate(player, status, reason, extraInfo);
            }
        }

        @Override
        public void onPlayoutVolumeUpdate(V2TXLivePlayer player, int volume) {
            super.onPlayoutVolumeUpdate(player, volume);
            if (observer != null) {
                observer.onPlayoutVolumeUpdate(player, volume);
            }
        }

        @Override
        public void onStatisticsUpdate(V2TXLivePlayer player, V2TXLiveDef.V2TXLivePlayerStatistics statistics) {
            super.onStatisticsUpdate(player, statistics);
            // Example: a 1280x720 stream sends 1280/720 = 1.777…, then nothing more until the
            // height changes. Because lastVideoHeight starts at 0, a report with height 0 sends
            // nothing.
            if (statistics.height != lastVideoHeight) {
                if (playCallback != null) {
                    playCallback.onProgress((float) (statistics.width * 1.0 / statistics.height));
                }
                lastVideoHeight = statistics.height;
            }
            // Zero or negative fps counts as the anchor having stopped pushing. updateAnchorState
            // acts only on a change, so repeated reports in the same state do nothing.
            if (statistics.fps <= 0){
                updateAnchorState(true);
            }else {
                updateAnchorState(false);
            }

            if (observer != null) {
                observer.onStatisticsUpdate(player, statistics);
            }
        }

        @Override
        public void onSnapshotComplete(V2TXLivePlayer player, Bitmap image) {
            super.onSnapshotComplete(player, image);

            // The icon is looked up by resource name, and drawing writes into the snapshot bitmap
            // itself, so the observer below receives the image with the icon on it.
            Bitmap iconBitmap = BitmapFactory.decodeResource(mTXCloudVideoView.getResources(),
                    ResourceUtil2.getDrawableId(mTXCloudVideoView.getContext(), "com_live_icon_resume_play"));
            Canvas canvas = new Canvas();
            canvas.setBitmap(image);
            int width = image.getWidth();
            int height = image.getHeight();
            // Centers a 140x140 box on the snapshot itself. With height 608, y runs from 234 to
            // 374.
            int startY = (int)(height / 2.0 - 70);
            int endY = (int)(height / 2.0 + 70);
            int startX = (int)(width / 2.0 - 70);
            int endX = (int)(width / 2.0 + 70);
            // A null source rect draws the whole icon scaled into the box.
            canvas.drawBitmap(iconBitmap, null, new Rect(startX, startY, endX, endY), null);

            BitmapDrawable drawable = new BitmapDrawable(mTXCloudVideoView.getResources(), image);
            mTXCloudVideoView.setBackground(drawable);
            if (observer != null) {
                observer.onSnapshotComplete(player, image);
            }
        }

        @Override
        public void onRenderVideoFrame(V2TXLivePlayer player, V2TXLiveDef.V2TXLiveVideoFrame videoFrame) {
            super.onRenderVideoFrame(player, videoFrame);

            if (observer != null) {
                observer.onRenderVideoFrame(player, videoFrame);

            }
        }

        @Override
        public void onReceiveSeiMessage(V2TXLivePlayer player, int payloadType, byte[] data) {
            super.onReceiveSeiMessage(player, payloadType, data);
            if (observer != null) {
                observer.onReceiveSeiMessage(player, payloadType, data);
            }
        }
    }

}
