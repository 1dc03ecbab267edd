/*
 * Holds the settings for one live-streaming session: user id, user signature, room id and name,
 * push URL, and the video and audio settings in a PushStreamConfig. It is a plain mutable holder
 * with no checks. The five-argument constructor supplies default stream settings, and the
 * six-argument one takes them from the caller.
 */
package com.dorvolin.live.message;

public class LiveConfig {
    private String userId;
    private String userSig;
    private String roomId;
    private String roomName;
    private String pushUrl;
    private PushStreamConfig pushStreamConfig;

    /**
     * Fills in landscape, 960x540 and 48K/50kbps audio, the same values the PushStreamConfig
     * no-argument constructor uses.
     */
    public LiveConfig(String userId, String userSig, String roomId, String roomName, String pushUrl) {
        this.userId = userId;
        this.userSig = userSig;
        this.roomId = roomId;
        this.roomName = roomName;
        this.pushUrl = pushUrl;
        pushStreamConfig = new PushStreamConfig(
                PushStreamConfig.ResolutionMode.Landscape,
                PushStreamConfig.Resolution.Resolution_960x540,
                PushStreamConfig.AudioQuality.AudioQuality_48K_50kbps);
    }

    /**
     * The stream settings are kept as given; a null is stored as is and is not replaced by
     * defaults.
     */
    public LiveConfig(String userId, String userSig, String roomId, String roomName, String pushUrl, PushStreamConfig pushStreamConfig) {
        this.userId = userId;
        this.userSig = userSig;
        this.roomId = roomId;
        this.roomName = roomName;
        this.pushUrl = pushUrl;
        this.pushStreamConfig = pushStreamConfig;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public PushStreamConfig getPushStreamConfig() {
        return pushStreamConfig;
    }

    public void setPushStreamConfig(PushStreamConfig pushStreamConfig) {
        this.pushStreamConfig = pushStreamConfig;
    }

    @Override
    public String toString() {
        // Includes every field. The nested stream settings print through PushStreamConfig's
        // toString, which that class does not override, so they appear in Object's default form.
        return "LiveConfig{" +
                "userId='" + userId + '\'' +
                ", userSig='" + userSig + '\'' +
                ", roomId='" + roomId + '\'' +
                ", roomName='" + roomName + '\'' +
                ", pushUrl='" + pushUrl + '\'' +
                ", pushStreamConfig=" + pushStreamConfig +
                '}';
    }
}
