package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for Tencent LiteAV's video view: a plain FrameLayout the player and pusher render into.
 */
public class TXCloudVideoView extends FrameLayout {
    /**
     * Holds no video surface, unlike the SDK view.
     */
    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
