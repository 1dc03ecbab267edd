/*
 * Adds a clickable run of text to a TextView.
 */
package com.dorvolin.sdk.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.dorvolin.sdk.widget.textview.LinkSpan;

public class TextLinkUtils {

    /**
     * Appends text to the view as a link that runs the span's listener when tapped.
     */
    public static void setLinkText(TextView textView, String text, LinkSpan span) {
        SpannableString link = new SpannableString(text);
        // The span covers the whole string; EXCLUSIVE_EXCLUSIVE keeps it from spreading to text
        // added next to it.
        link.setSpan(span, 0, link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(link);
        // Without LinkMovementMethod the view passes no taps to a ClickableSpan, so onClick would
        // never run.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
