/*
 * Gates game launch on the privacy agreement. When ConfigUtils says the agreement must be shown,
 * it loads the privacy policy into a WebView and builds a detail line with user-agreement and
 * privacy-policy links that open WebViewFragments. Agreeing saves the choice and starts the game
 * activity, disagreeing saves it and kills the process. When no agreement is needed, onCreate goes
 * straight to the game activity.
 */
package com.dorvolin.sdk.module.splash;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvolin.sdk.base.view.BaseActivity;
import com.dorvolin.sdk.utils.ConfigUtils;
import com.dorvolin.sdk.utils.DeviceUtils;
import com.dorvolin.live.util.Logger;
import com.dorvolin.sdk.utils.ProcessUtils;
import com.dorvolin.sdk.utils.ProtocolUtil;
import com.dorvolin.live.util.ResourceUtil2;
import com.dorvolin.live.util.DisplayUtil;
import com.dorvolin.sdk.utils.TextLinkUtils;
import com.dorvolin.sdk.module.common.fragment.WebViewFragment;
import com.dorvolin.sdk.widget.textview.LinkSpan;
import com.dorvolin.sdk.widget.x5.WebwitWebView;

public class SplashActivity extends BaseActivity {

    private WebwitWebView webView;
    private TextView tvDetail;
    private Button btnDisagree;
    private Button btnAgree;
    /**
     * Privacy policy URL, loaded in onCreate and reused by the privacy link.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up only on this branch, so initListener must not run when the agreement
        // is skipped.
        if (ConfigUtils.needShowAgreement(this)) {
            getWindow().setBackgroundDrawable(
                    new ColorDrawable(getResources().getColor(android.R.color.black)));
            setContentView(ResourceUtil2.getLayoutId(this, "com_dorvolin_activity_splash"));

            webView = findViewById(ResourceUtil2.getViewId(this, "wv"));
            tvDetail = findViewById(ResourceUtil2.getViewId(this, "tv_detail"));
            btnDisagree = findViewById(ResourceUtil2.getViewId(this, "btn_disagree"));
            btnAgree = findViewById(ResourceUtil2.getViewId(this, "btn_agree"));

            url = ProtocolUtil.getPrivacyPolicyUrl(this);
            webView.loadUrl(url);

            initListener();
        } else {
            jumpToGameActivity();
        }
    }

    private void initListener() {
        // The detail text is built in sequence: the lead-in string, the user-agreement link, the
        // joining string from user_agreement3, then the privacy link.
        tvDetail.setText(ResourceUtil2.getString(this, "com_dorvolin_read_full_version"));

        // 用户协议
        TextLinkUtils.setLinkText(tvDetail, ResourceUtil2.getString(this, "com_dorvolin_user_agreement2"), new LinkSpan(this, new LinkSpan.OnLinkClickListener() {
            @Override
            public void onLinkClick() {
                WebViewFragment webViewFragment = new WebViewFragment();
                Bundle bundle = new Bundle();
                // This local url shadows the field and is fetched fresh for the user agreement.
                String url = ProtocolUtil.getUserAgreementUrl(SplashActivity.this);
                bundle.putString(WebViewFragment.URL_KEY, url);
                webViewFragment.setArguments(bundle);
                addFragment(webViewFragment, "webview_tag");
            }
        }).setLinkColor(getResources().getColor(ResourceUtil2.getColorId(this, "com_dorvolin_color_protocol")))
                .setTextSize(DisplayUtil.dp2px(this, 12)));

        tvDetail.append(ResourceUtil2.getString(this, "com_dorvolin_user_agreement3"));
        // 隐私政策
        TextLinkUtils.setLinkText(tvDetail, ResourceUtil2.getString(this, "com_dorvolin_privacy_policy"), new LinkSpan(this, new LinkSpan.OnLinkClickListener() {
            @Override
            public void onLinkClick() {
                WebViewFragment webViewFragment = new WebViewFragment();
                Bundle bundle = new Bundle();
                // Reuses the privacy URL already loaded into the WebView.
                bundle.putString(WebViewFragment.URL_KEY, url);
                webViewFragment.setArguments(bundle);
                addFragment(webViewFragment, "webview_tag");
            }
        }).setLinkColor(getResources().getColor(ResourceUtil2.getColorId(this, "com_dorvolin_color_protocol")))
                .setTextSize(DisplayUtil.dp2px(this, 12)));

        btnDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disagreeing stores true and agreeing stores false; the process is then killed,
                // so no game activity starts.
                ConfigUtils.saveAgreement(SplashActivity.this, true);
                ProcessUtils.killProcess(SplashActivity.this);
            }
        });

        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigUtils.saveAgreement(SplashActivity.this, false);
                jumpToGameActivity();
            }
        });

    }

    private void jumpToGameActivity() {
        try {
            // The game activity is found by class name at run time. A bad name throws, is only
            // logged and leaves this activity open.
            Class gameActivity = Class.forName(DeviceUtils.getGameActivityName(this));
            startActivity(new Intent(this, gameActivity));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
            Logger.i("跳转到游戏activity");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected boolean handleBack() {
        // Pops the top fragment, such as a link's WebViewFragment, at once instead of leaving the
        // activity.
        getSupportFragmentManager().popBackStackImmediate();
        return false;
    }
}
