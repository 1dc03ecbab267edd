/*
 * Runs a single-line TextView that always scrolls as a marquee and tells a listener when each
 * scroll pass ends. Setup forces marquee ellipsizing and reports focus at all times so the scroll
 * keeps running. It then uses reflection to swap TextView's internal Marquee for one whose restart
 * callback runs the stock behaviour before calling the listener. setText reports completion at
 * once for text narrower than the screen, since such text never scrolls.
 */
package com.dorvolin.live.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Choreographer;
import android.widget.TextView;

import com.dorvolin.live.util.DeviceInfo;
import com.dorvolin.live.util.Logger;
import com.dorvolin.live.util.ReflectUtil;

import java.lang.reflect.Field;

import me.weishu.reflection.Reflection;

public class MarqueeTextView extends TextView {
    /**
     * The new Marquee's own restart callback, kept so the wrapping callback can still run the
     * stock restart.
     */
    private Choreographer.FrameCallback originalCallback;
    private Choreographer.FrameCallback restartCallback;
    private int scrollThreshold;
    private MarqueeTextView.OnMarqueeListener listener;
    /**
     * Only this constructor sets a listener; the attribute-based constructors leave it null, so no
     * pass or short-text notifications are sent.
     */
    public MarqueeTextView(Context context, MarqueeTextView.OnMarqueeListener onShowTextListener) {
        super(context);
        initView(context);
        listener = onShowTextListener;
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // Runs before the reflective lookups below, which reach hidden TextView internals.
        Reflection.unseal(context.getApplicationContext());
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setSingleLine(true);
        setFocusable(true);
        // Screen width in pixels, not the view's width; setText compares measured text width
        // against it.
        scrollThreshold = DeviceInfo.getScreenWidth(getContext());
        // Install an own Marquee whose restart callback also notifies the listener after each pass
        try {
            // If any reflective step fails, the error is logged and the view keeps the default
            // marquee, so the listener is told only about short text.
            Field marqueeField = ReflectUtil.getField(TextView.class, "mMarquee");
            Object marquee = ReflectUtil.getConstructor(Class.forName("android.widget.TextView$Marquee"), TextView.class)
                    .newInstance(MarqueeTextView.this);
            Field field = ReflectUtil.getField(Class.forName("android.widget.TextView$Marquee"),
                    "mRestartCallback");
            originalCallback = (Choreographer.FrameCallback) field.get(marquee);
            restartCallback = new Choreographer.FrameCallback() {
                @Override
                public void doFrame(long frameTimeNanos) {
                    Logger.info("跑马灯结束");
                    // The stock restart runs first, so scrolling continues as usual before the
                    // listener hears of the finished pass.
                    originalCallback.doFrame(frameTimeNanos);
                    if (listener != null) {
                        listener.onMarqueeFinished(10000);
                    }
                }
            };
            field.set(marquee, restartCallback);
            marqueeField.set(MarqueeTextView.this, marquee);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("tvLive", String.valueOf(e.getMessage()));
        }
    }

    @Override
    public boolean isFocused() {
        // Reports focus at all times so the marquee scrolls without the view ever holding real
        // input focus.
        return true;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (text != null) {
            // Text narrower than the threshold does not scroll, so report it as finished right away
            float dstLength = getPaint().measureText(text.toString());
            // Example: text measuring 300 px against a 1080 px screen width fires the listener
            // immediately with 10000.
            if (dstLength < scrollThreshold) {
                if (listener != null) {
                    listener.onMarqueeFinished(10000);
                }
            }
        }
    }


    public interface OnMarqueeListener {
        void onMarqueeFinished(int ms);
    }

}
