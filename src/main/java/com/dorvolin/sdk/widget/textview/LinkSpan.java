/*
 * Styles a run of text and handles taps on it; TextLinkUtils attaches it to a TextView.
 */
package com.dorvolin.sdk.widget.textview;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A tappable piece of text in its own colour and size, without underline.
 */
public class LinkSpan extends ClickableSpan {
    private final OnLinkClickListener listener;
    /**
     * Must be set before the text is shown: at its default of 0 the text is drawn fully
     * transparent.
     */
    private int linkColor;
    private int textSize;

    public interface OnLinkClickListener {
        void onLinkClick();
    }

    public LinkSpan(Context context, OnLinkClickListener listener) {
        this.listener = listener;
    }

    /**
     * The setters return this, so colour and size chain onto the constructor.
     */
    public LinkSpan setLinkColor(int linkColor) {
        this.linkColor = linkColor;
        return this;
    }

    /**
     * In pixels.
     */
    public LinkSpan setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(linkColor);
        // A size of 0 or less keeps the view's own text size.
        if (textSize > 0) {
            paint.setTextSize(textSize);
        }
        paint.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        // With a null listener a tap does nothing.
        if (listener != null) {
            listener.onLinkClick();
        }
    }
}
