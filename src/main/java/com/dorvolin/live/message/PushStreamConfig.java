/*
 * Video and audio settings for pushing a live stream, built from three enums. Each enum wraps a
 * matching V2TXLiveDef constant from the Tencent live library, which its getter returns for use
 * with that library. The class is a mutable holder of one value from each enum, with landscape,
 * 960x540 and 48K/50kbps audio as its defaults.
 */
package com.dorvolin.live.message;

import com.tencent.live2.V2TXLiveDef;

public class PushStreamConfig {

    private ResolutionMode resolutionMode;
    private Resolution resolution;
    private AudioQuality audioQuality;

    public PushStreamConfig() {
        this.resolutionMode = ResolutionMode.Landscape;
        this.resolution = Resolution.Resolution_960x540;
        this.audioQuality = AudioQuality.AudioQuality_48K_50kbps;
    }

    /**
     * Arguments are stored as given, null included, with no fallback to the defaults.
     */
    public PushStreamConfig(ResolutionMode resolutionMode, Resolution resolution, AudioQuality audioQuality) {
        this.resolutionMode = resolutionMode;
        this.resolution = resolution;
        this.audioQuality = audioQuality;
    }

    public ResolutionMode getResolutionMode() {
        return resolutionMode;
    }

    public void setResolutionMode(ResolutionMode resolutionMode) {
        this.resolutionMode = resolutionMode;
    }

    public Resolution getResolution() {
        return resolution;
    }

    public void setResolution(Resolution resolution) {
        this.resolution = resolution;
    }

    public AudioQuality getAudioQuality() {
        return audioQuality;
    }

    public void setAudioQuality(AudioQuality audioQuality) {
        this.audioQuality = audioQuality;
    }

    /**
     * Video orientation. Each value returns the library's landscape or portrait mode through
     * getLiveResolutionMode.
     */
    public enum ResolutionMode {
        Landscape(V2TXLiveDef.V2TXLiveVideoResolutionMode.V2TXLiveVideoResolutionModeLandscape),
        Portrait(V2TXLiveDef.V2TXLiveVideoResolutionMode.V2TXLiveVideoResolutionModePortrait);

        private V2TXLiveDef.V2TXLiveVideoResolutionMode liveResolutionMode;

        ResolutionMode(V2TXLiveDef.V2TXLiveVideoResolutionMode liveResolutionMode) {
            this.liveResolutionMode = liveResolutionMode;
        }

        public V2TXLiveDef.V2TXLiveVideoResolutionMode getLiveResolutionMode() {
            return liveResolutionMode;
        }
    }

    /**
     * Names give width by height in three groups: square (160x160 to 480x480), 4:3 (320x240 to
     * 640x480), and 16:9 (320x180 to 1920x1080; 960/540 equals 16/9).
     */
    public enum Resolution {
        Resolution_160x160(V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution160x160),
        Resolution_270x270(V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution270x270),
        Resolution_480x480(V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution480x480),

        Resolution_320x240(V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution320x240),
        Resolution_480x360(V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution480x360),
        Resolution_640x480(V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution640x480),

        Resolution_320x180(V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution320x180),
        Resolution_480x270(V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution480x270),
        Resolution_640x360(V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution640x360),
        Resolution_960x540(V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution960x540),
        Resolution_1280x720(V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution1280x720),
        Resolution_1920x1080(V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution1920x1080);

        /**
         * The library constant this value stands for, fixed when the enum constant is created.
         */
        private V2TXLiveDef.V2TXLiveVideoResolution liveResolution;

        Resolution(V2TXLiveDef.V2TXLiveVideoResolution liveResolution) {
            this.liveResolution = liveResolution;
        }

        public V2TXLiveDef.V2TXLiveVideoResolution getLiveResolution() {
            return liveResolution;
        }
    }

    /**
     * Names give sample rate and bitrate. The three values map in order to the library's Speech,
     * Default and Music audio qualities.
     */
    public enum AudioQuality {
        AudioQuality_16K_16Kps(V2TXLiveDef.V2TXLiveAudioQuality.V2TXLiveAudioQualitySpeech),
        AudioQuality_48K_50kbps(V2TXLiveDef.V2TXLiveAudioQuality.V2TXLiveAudioQualityDefault),
        AudioQuality_48K_128Kbps(V2TXLiveDef.V2TXLiveAudioQuality.V2TXLiveAudioQualityMusic);

        private V2TXLiveDef.V2TXLiveAudioQuality liveAudioQuality;

        AudioQuality(V2TXLiveDef.V2TXLiveAudioQuality liveAudioQuality) {
            this.liveAudioQuality = liveAudioQuality;
        }

        public V2TXLiveDef.V2TXLiveAudioQuality getLiveAudioQuality() {
            return liveAudioQuality;
        }
    }
}
