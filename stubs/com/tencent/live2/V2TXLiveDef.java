package com.tencent.live2;

/**
 * Stand-in for Tencent LiteAV's V2TXLiveDef (the served SDK runs native code built for phones only):
 * the enums and value classes the live module uses.
 */
public class V2TXLiveDef {

    public enum V2TXLiveMode { TXLiveMode_RTMP, TXLiveMode_RTC }

    public enum V2TXLiveAudioQuality { V2TXLiveAudioQualitySpeech, V2TXLiveAudioQualityDefault, V2TXLiveAudioQualityMusic }

    public enum V2TXLiveFillMode { V2TXLiveFillModeFill, V2TXLiveFillModeFit }

    public enum V2TXLiveMirrorType { V2TXLiveMirrorTypeAuto, V2TXLiveMirrorTypeEnable, V2TXLiveMirrorTypeDisable }

    public enum V2TXLiveRotation { V2TXLiveRotation0, V2TXLiveRotation90, V2TXLiveRotation180, V2TXLiveRotation270 }

    public enum V2TXLiveVideoResolutionMode { V2TXLiveVideoResolutionModeLandscape, V2TXLiveVideoResolutionModePortrait }

    public enum V2TXLiveVideoResolution {
        V2TXLiveVideoResolution160x160, V2TXLiveVideoResolution270x270, V2TXLiveVideoResolution480x480,
        V2TXLiveVideoResolution320x240, V2TXLiveVideoResolution480x360, V2TXLiveVideoResolution640x480,
        V2TXLiveVideoResolution320x180, V2TXLiveVideoResolution480x270, V2TXLiveVideoResolution640x360,
        V2TXLiveVideoResolution960x540, V2TXLiveVideoResolution1280x720, V2TXLiveVideoResolution1920x1080
    }

    public enum V2TXLivePlayStatus { V2TXLivePlayStatusStopped, V2TXLivePlayStatusPlaying, V2TXLivePlayStatusLoading }

    public enum V2TXLiveStatusChangeReason {
        V2TXLiveStatusChangeReasonInternal, V2TXLiveStatusChangeReasonBufferingBegin, V2TXLiveStatusChangeReasonBufferingEnd,
        V2TXLiveStatusChangeReasonLocalStarted, V2TXLiveStatusChangeReasonLocalStopped,
        V2TXLiveStatusChangeReasonRemoteStarted, V2TXLiveStatusChangeReasonRemoteStopped, V2TXLiveStatusChangeReasonRemoteOffline
    }

    public enum V2TXLivePushStatus {
        V2TXLivePushStatusDisconnected, V2TXLivePushStatusConnecting, V2TXLivePushStatusConnectSuccess, V2TXLivePushStatusReconnecting
    }

    public static class V2TXLiveVideoEncoderParam {
        public V2TXLiveVideoResolution videoResolution;
        /**
         * Only the resolution and its mode are kept; the real class also carries frame rate and
         * bitrates, which cannot be set through this stub.
         */
        public V2TXLiveVideoResolutionMode videoResolutionMode = V2TXLiveVideoResolutionMode.V2TXLiveVideoResolutionModeLandscape;

        public V2TXLiveVideoEncoderParam(V2TXLiveVideoResolution resolution) {
            this.videoResolution = resolution;
        }
    }

    public static class V2TXLivePlayerStatistics {
        public int width;
        public int height;
        public int fps;
    }

    public static class V2TXLivePusherStatistics {
        public int width;
        public int height;
        public int fps;
    }

    public static class V2TXLiveVideoFrame {
        public int width;
        public int height;
    }
}
