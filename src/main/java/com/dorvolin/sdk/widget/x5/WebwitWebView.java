/*
 * A WebView set up once in its constructor; the one-argument constructor delegates with null
 * attributes.
 */
package com.dorvolin.sdk.widget.x5;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The SDK's web view: JavaScript and DOM storage on, pages stay inside the view.
 */
public class WebwitWebView extends WebView {

    public WebwitWebView(Context context) {
        this(context, null);
    }

    public WebwitWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        // DOM storage is off by default, and pages that use localStorage need it.
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient returns false from shouldOverrideUrlLoading, and that is what
        // keeps navigation inside this view.
        setWebViewClient(new WebViewClient());
    }
}
