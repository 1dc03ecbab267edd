package com.tencent.liteav.audio;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Tencent LiteAV's audio effect manager (the served SDK mixes audio in native code):
 * the voice changer and reverb, and background music tracks kept as state. A track plays
 * when its file exists; nothing is decoded, so a track's duration is unknown (-1) and its
 * position moves only by seeking.
 */
public class TXAudioEffectManager {
    private final Map<Integer, Music> tracks = new HashMap<>();
    private TXVoiceChangerType voiceChangerType = TXVoiceChangerType.TXLiveVoiceChangerType_0;
    private TXVoiceReverbType voiceReverbType = TXVoiceReverbType.TXLiveVoiceReverbType_0;

    private static class Music {
        TXMusicPlayObserver observer;
        boolean paused;
        long posMs;
    }

    public boolean startPlayMusic(AudioMusicParam param) {
        // Only an existing local file starts a track, and nothing is decoded or heard. The real
        // SDK also plays network paths and mixes the audio.
        if (param == null || param.path == null || !new File(param.path).isFile()) {
            return false;
        }
        Music music = new Music();
        Music old = tracks.put(param.id, music);
        if (old != null) {
            music.observer = old.observer;
        }
        if (music.observer != null) {
            music.observer.onStart(param.id, 0);
        }
        return true;
    }

    public void stopPlayMusic(int id) {
        Music music = tracks.remove(id);
        if (music != null && music.observer != null) {
            music.observer.onComplete(id, 0);
        }
    }

    public void pausePlayMusic(int id) {
        Music music = tracks.get(id);
        if (music != null) {
            music.paused = true;
        }
    }

    public void resumePlayMusic(int id) {
        Music music = tracks.get(id);
        if (music != null) {
            music.paused = false;
        }
    }

    public void seekMusicToPosInMS(int id, int pts) {
        Music music = tracks.get(id);
        if (music != null) {
            music.posMs = pts;
        }
    }

    public long getMusicCurrentPosInMS(int id) {
        Music music = tracks.get(id);
        return music == null ? -1 : music.posMs;
    }

    public long getMusicDurationInMS(String path) {
        // This gives -1 for every path, where the real SDK reads the length of the file.
        return -1;
    }

    public void setMusicObserver(int id, TXMusicPlayObserver observer) {
        Music music = tracks.get(id);
        if (music == null) {
            music = new Music();
            tracks.put(id, music);
        }
        music.observer = observer;
    }

    /**
     * Music pitch, speed, volumes, ear monitoring and voice pitch are ignored here, while the real
     * SDK applies them to the audio.
     */
    public void setMusicPitch(int id, float pitch) {
    }

    public void setMusicSpeedRate(int id, float speedRate) {
    }

    public void setAllMusicVolume(int volume) {
    }

    public void enableVoiceEarMonitor(boolean enable) {
    }

    public void setVoiceEarMonitorVolume(int volume) {
    }

    public void setVoiceCaptureVolume(int volume) {
    }

    public void setVoicePitch(double pitch) {
    }

    public void setVoiceChangerType(TXVoiceChangerType type) {
        voiceChangerType = type;
    }

    public void setVoiceReverbType(TXVoiceReverbType type) {
        voiceReverbType = type;
    }

    public TXVoiceChangerType getVoiceChangerType() {
        return voiceChangerType;
    }

    public TXVoiceReverbType getVoiceReverbType() {
        return voiceReverbType;
    }

    public boolean isMusicPaused(int id) {
        Music music = tracks.get(id);
        return music != null && music.paused;
    }

    public static class AudioMusicParam {
        public int id;
        public String path;

        public AudioMusicParam(int id, String path) {
            this.id = id;
            this.path = path;
        }
    }

    public interface TXMusicPlayObserver {
        void onStart(int id, int errCode);

        void onComplete(int id, int errCode);
    }

    public enum TXVoiceChangerType {
        TXLiveVoiceChangerType_0, TXLiveVoiceChangerType_1, TXLiveVoiceChangerType_2, TXLiveVoiceChangerType_3,
        TXLiveVoiceChangerType_4, TXLiveVoiceChangerType_5, TXLiveVoiceChangerType_6, TXLiveVoiceChangerType_7,
        TXLiveVoiceChangerType_8, TXLiveVoiceChangerType_9, TXLiveVoiceChangerType_10, TXLiveVoiceChangerType_11
    }

    public enum TXVoiceReverbType {
        TXLiveVoiceReverbType_0, TXLiveVoiceReverbType_1, TXLiveVoiceReverbType_2, TXLiveVoiceReverbType_3,
        TXLiveVoiceReverbType_4, TXLiveVoiceReverbType_5, TXLiveVoiceReverbType_6, TXLiveVoiceReverbType_7,
        TXLiveVoiceReverbType_8, TXLiveVoiceReverbType_9, TXLiveVoiceReverbType_10
    }
}
