/*
 * Appends text to a TextView in a single color, using a foreground span that covers the whole
 * appended text.
 */
package com.dorvolin.live.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class TextColorUtil {

    /**
     * 给TextView中的某一段文字添加颜色
     *
     * @param source 源view
     * @param msg    追加的文本
     * @param color  追加文本的颜色，颜色值为字符串，如：#ffffff
     */
    public static void appendColoredText(TextView source, String msg, String color) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(msg);

        // Color.parseColor takes forms such as "#ffffff" or "#80ffffff" and throws
        // IllegalArgumentException for a string it cannot parse; this method does not catch it.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(color));
        spannableStringBuilder.setSpan(foregroundColorSpan, 0, msg.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        source.append(spannableStringBuilder);
    }

}
