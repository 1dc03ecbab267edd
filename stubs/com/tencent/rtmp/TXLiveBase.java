package com.tencent.rtmp;

import android.content.Context;

/**
 * Stand-in for Tencent LiteAV's TXLiveBase. The licence set here goes to the licence service, and
 * the licence service's stand-in refuses every licence: pushes then answer the licence error (-5).
 */
public class TXLiveBase {
    private static final TXLiveBase INSTANCE = new TXLiveBase();

    public static TXLiveBase getInstance() {
        return INSTANCE;
    }

    /**
     * Arguments are dropped; the SDK keeps them for its licence checks.
     */
    public void setLicence(Context context, String url, String key) {
    }

    /** The licence service's answer: refused, whatever was set. */
    public boolean isLicenceValid() {
        return false;
    }
}
