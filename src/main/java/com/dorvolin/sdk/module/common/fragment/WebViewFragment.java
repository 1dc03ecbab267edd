/*
 * Web view page under a title bar. The arguments, read under the four public keys, give the URL,
 * an optional Origin header and the bar and text colours. initViews applies the colours and loads
 * the URL through HttpTask.route. The page title from the web view replaces the bar's title text.
 */
package com.dorvolin.sdk.module.common.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorvolin.live.util.ResourceUtil2;
import com.dorvolin.sdk.base.view.BaseFragment;
import com.dorvolin.sdk.net.task.HttpTask;
import com.dorvolin.sdk.widget.x5.WebwitWebView;

import java.util.Collections;

/**
 * Web page: a page in a web view under a title bar, coloured as its caller asks.
 */
public class WebViewFragment extends BaseFragment {
    public static final String URL_KEY = "url";
    public static final String BAR_COLOR_KEY = "bar_color";
    public static final String TEXT_COLOR_KEY = "text_color";
    public static final String ORIGIN_KEY = "origin";

    private String url;
    private String origin;
    private int barColor;
    private int textColor;
    private WebwitWebView webView;
    private TextView titleText;

    @Override
    protected int getLayoutRes() {
        return ResourceUtil2.getLayoutId(mContext, "com_dorvolin_fragment_webview");
    }

    @Override
    protected void initData() {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        url = args.getString(URL_KEY);
        origin = args.getString(ORIGIN_KEY);
        // Default colours: a white bar with dark grey text.
        barColor = args.getInt(BAR_COLOR_KEY, Color.WHITE);
        textColor = args.getInt(TEXT_COLOR_KEY, Color.parseColor("#333333"));
    }

    @Override
    protected void initViews() {
        findView("rl_title_bar").setBackgroundColor(barColor);
        titleText = (TextView) findView("tv_title");
        titleText.setTextColor(textColor);
        ((TextView) findView("tv_back")).setTextColor(textColor);
        webView = (WebwitWebView) findView("wv");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The bar title follows every title the loaded page reports.
                titleText.setText(title);
            }
        });
        // An empty or missing URL loads nothing and leaves a blank page.
        if (!TextUtils.isEmpty(url)) {
            if (TextUtils.isEmpty(origin)) {
                webView.loadUrl(HttpTask.route(url));
            } else {
                // The Origin header is sent only when the caller provided one.
                webView.loadUrl(HttpTask.route(url), Collections.singletonMap("Origin", origin));
            }
        }
    }

    @Override
    protected void initListeners() {
        findView("tv_back").setOnClickListener(this);
    }

    /**
     * tv_back is the only view with this listener, so every click goes back.
     */
    @Override
    public void onClick(View v) {
        goBack();
    }

    @Override
    public String getPageName() {
        return "网页";
    }
}
