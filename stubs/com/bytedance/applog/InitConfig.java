package com.bytedance.applog;

/** Stand-in for ByteDance AppLog's init settings. */
public class InitConfig {
    final String aid;
    final String channel;
    ILogger logger;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    /**
     * Ignored here, as are setEnablePlay and setAutoStart.
     */
    public void setUriConfig(int config) {
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public void setEnablePlay(boolean enable) {
    }

    public void setAutoStart(boolean autoStart) {
    }
}
