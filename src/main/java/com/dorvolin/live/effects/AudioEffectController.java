/*
 * Wraps one shared TXAudioEffectManager in a process-wide singleton, so callers can drive
 * background music and microphone voice effects without holding the SDK object. setEffectManager
 * must run first, because every other method forwards straight to effectManager and throws
 * NullPointerException while it is null. Music calls are keyed by the int id the caller gave that
 * track, except getMusicDurationInMS, which takes a file path. The two nested enums translate
 * app-level names into the SDK's voice-changer and reverb constants.
 */
package com.dorvolin.live.effects;

import com.tencent.liteav.audio.TXAudioEffectManager;

public class AudioEffectController {
    /**
     * Volatile so that a thread skipping the lock in getInstance sees a fully constructed object,
     * not a half-built one.
     */
    private static volatile AudioEffectController instance;
    private TXAudioEffectManager effectManager;

    public static AudioEffectController getInstance() {
        // Double-checked locking: the outer test avoids the lock once the instance exists, and the
        // inner test stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (AudioEffectController.class) {
                if (instance == null) {
                    instance = new AudioEffectController();
                }
            }
        }
        return instance;
    }

    /**
     * Private so getInstance is the only way to obtain an instance.
     */
    private AudioEffectController() {

    }

    /**
     * Replaces the manager on every call, unlike BeautyFilterController, which keeps only the
     * first one; passing null makes later calls throw.
     */
    public void setEffectManager(TXAudioEffectManager effectManager) {
        this.effectManager = effectManager;
    }

    /**
     * Returns the SDK's start result unchanged; the id carried in param is the one later pause,
     * resume, seek and observer calls must reuse.
     */
    public boolean startPlayMusic(TXAudioEffectManager.AudioMusicParam param) {
        return effectManager.startPlayMusic(param);
    }

    public void stopPlayMusic(int id) {
        effectManager.stopPlayMusic(id);
    }

    public void enableVoiceEarMonitor(boolean enable) {
        effectManager.enableVoiceEarMonitor(enable);
    }

    public void setVoiceEarMonitorVolume(int volume) {
        effectManager.setVoiceEarMonitorVolume(volume);
    }

    public long getMusicCurrentPosInMS(int id) {
        return effectManager.getMusicCurrentPosInMS(id);
    }

    public long getMusicDurationInMS(String path) {
        return effectManager.getMusicDurationInMS(path);
    }

    public void pausePlayMusic(int id) {
        effectManager.pausePlayMusic(id);
    }

    public void resumePlayMusic(int id) {
        effectManager.resumePlayMusic(id);
    }

    /**
     * pts is a position in milliseconds, like the long from getMusicCurrentPosInMS, but it is an
     * int here, so positions beyond int range cannot be passed.
     */
    public void seekMusicToPosInMS(int id, int pts) {
        effectManager.seekMusicToPosInMS(id, pts);
    }

    public void setAllMusicVolume(int volume) {
        effectManager.setAllMusicVolume(volume);
    }

    /**
     * The observer is registered per music id, so each track needs its own call.
     */
    public void setMusicObserver(int id, TXAudioEffectManager.TXMusicPlayObserver observer) {
        effectManager.setMusicObserver(id, observer);
    }

    public void setMusicPitch(int id, float pitch) {
        effectManager.setMusicPitch(id, pitch);
    }

    public void setMusicSpeedRate(int id, float speedRate) {
        effectManager.setMusicSpeedRate(id, speedRate);
    }

    public void setVoiceCaptureVolume(int volume) {
        effectManager.setVoiceCaptureVolume(volume);
    }

    /**
     * Unwraps the enum to the SDK constant it stores; a null type throws NullPointerException
     * before the SDK is reached.
     */
    public void setVoiceChangerType(VoiceChangerType type) {
        effectManager.setVoiceChangerType(type.getChangerType());
    }

    public void setVoicePitch(double pitch) {
        effectManager.setVoicePitch(pitch);
    }

    /**
     * 设置人声混响
     */
    public void setVoiceReverbType(ReverbType type) {
        // Same unwrapping as setVoiceChangerType, through the reverb constant held by the enum.
        effectManager.setVoiceReverbType(type.getReverbType());
    }

    /**
     * Each constant stores exactly one SDK voice-changer value, in declaration order from suffix 0
     * for Disable to suffix 11 for Intangible.
     */
    public enum VoiceChangerType {
        Disable(TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_0),                     ///< 禁用
        NaughtyKid(TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_1),                  ///< 熊孩子
        Lolita(TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_2),                      ///< 萝莉
        Uncle(TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_3),                       ///< 大叔
        HeavyMetal(TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_4),                  ///< 重金属
        CatchCold(TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_5),                   ///< 感冒
        ForeignAccent(TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_6),               ///< 外国人
        CagedAnimalTrappedBeast(TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_7),     ///< 困兽
        Indoorsman(TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_8),                  ///< 死宅
        StrongCurrent(TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_9),               ///< 强电流
        HeavyMachinery(TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_10),             ///< 重机械
        Intangible(TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_11);                 ///< 空灵

        /**
         * Set once by the constructor and only read through getChangerType.
         */
        private TXAudioEffectManager.TXVoiceChangerType changerType;

        VoiceChangerType(TXAudioEffectManager.TXVoiceChangerType changerType) {
            this.changerType = changerType;
        }

        public TXAudioEffectManager.TXVoiceChangerType getChangerType() {
            return changerType;
        }
    }

    /**
     * 人声混响
     */
    public enum ReverbType {
        /**
         * Constants map one to one onto SDK reverb values with suffixes 0 to 10; Disable selects
         * suffix 0.
         */
        Disable(TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_0),         ///< 禁用
        KTV(TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_1),             ///< KTV
        SmallRoom(TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_2),       ///< 小房间
        GreatHall(TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_3),       ///< 大会堂
        DeepVoice(TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_4),       ///< 低沉
        LoudVoice(TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_5),       ///< 洪亮
        MetallicSound(TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_6),   ///< 金属声
        MagneticSound(TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_7),   ///< 磁性
        Ethereal(TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_8),        ///< 空灵
        Studio(TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_9),          ///< 录音棚
        Melodious(TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_10);      ///< 悦耳

        private TXAudioEffectManager.TXVoiceReverbType  reverbType;

        ReverbType(TXAudioEffectManager.TXVoiceReverbType reverbType) {
            this.reverbType = reverbType;
        }

        public TXAudioEffectManager.TXVoiceReverbType getReverbType() {
            return reverbType;
        }
    }
}
