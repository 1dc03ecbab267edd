/*
 * Hosts one payment: it may first require identity certification, then creates an order and sends
 * the user to the payment page. onCreate reads the verification flags from preferences and either
 * shows CertificationFragement or calls startPayFromIntent. That method reads the order fields
 * from the launching Intent and passes them to startPay. startPay calls PayManager.createOrder
 * and, on success, picks a payment URL and one of three paths: mini-program report, H5 payment
 * page or an in-app WebViewFragment. onDestroy reports the order number it ended with to the
 * shared session callback.
 */
package com.dorvolin.sdk.module.pay.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dorvolin.sdk.base.view.BaseActivity;
import com.dorvolin.sdk.callback.ActionCallback;
import com.dorvolin.sdk.callback.CallbackHolder;
import com.dorvolin.sdk.entity.result.PayResult;
import com.dorvolin.sdk.net.model.request.PayRequest;
import com.dorvolin.sdk.net.model.response.BaseResponse;
import com.dorvolin.sdk.net.model.response.CreateOrderResponse;
import com.dorvolin.sdk.utils.ConfigUtils;
import com.dorvolin.live.util.Logger;
import com.dorvolin.live.util.ResourceUtil2;
import com.dorvolin.sdk.live.LiveHelper;
import com.dorvolin.sdk.live.TalkingDataTracker;
import com.dorvolin.sdk.module.antiaddction.fragment.CertificationFragement;
import com.dorvolin.sdk.module.common.fragment.WebViewFragment;
import com.dorvolin.sdk.module.pay.PayManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

public class PayActivity extends BaseActivity {

    private String payUrl;
    /**
     * Kept from onCreate so that a certification retry requested by the server uses the same force
     * setting.
     */
    private boolean forceVerified;
    /**
     * Error code from createOrder that means certification must be shown again instead of closing.
     */
    private static final int CERT_RETRY_CODE = 99999999;
    /**
     * Filled from the create-order response; stays null if no order was created, which onDestroy
     * then reports.
     */
    private String mOrderSn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sharedPreferences = ConfigUtils.getPreferences(this);
        boolean paymentNeedVerified = sharedPreferences.getBoolean("pay_need_verified", false);
        int status = sharedPreferences.getInt("is_verified", 0);
        forceVerified = sharedPreferences.getBoolean("pay_force_verified", false);
        // Certification is shown only when the user is unverified (0) and payment requires
        // verification. For example, is_verified=0 with pay_need_verified=true shows the fragment,
        // while is_verified=1 pays at once.
        if (status == 0) {
            if (paymentNeedVerified) {
                showCertification(forceVerified);
            } else {
                startPayFromIntent();
            }
        } else {
            startPayFromIntent();
        }
    }

    private void showCertification(boolean forceVerified) {
        CertificationFragement certificationFragement = new CertificationFragement();
        Bundle certBundle = new Bundle();
        // is_force carries the server's force flag, and is_recharge marks the certification as
        // started from payment.
        certBundle.putBoolean("is_force", forceVerified);
        certBundle.putBoolean("is_recharge", true);
        certificationFragement.setArguments(certBundle);
        showFragment(certificationFragement, "certification_tag");
    }

    private void startPay(final String gameRoleId, final String gameRoleName, final String gameRoleLevel,
                          final String cpTradeSn, final String money, final String goodsId,
                          final String goodsName, final String goodsDesc, final String server,
                          final String extInfo, final String cpSendGoldUrl) {
        // money is passed as createOrder's amount, so its fractional yuan are dropped from the
        // anti-addiction record. extInfo goes with the order's extra params.
        PayManager.getInstance().createOrder(this, Collections.singletonMap("extinfo", extInfo), money,
                gameRoleId, gameRoleName, gameRoleLevel, cpTradeSn, money, goodsId, goodsName, goodsDesc,
                server, cpSendGoldUrl,
                new ActionCallback() {
                    @Override
                    public void onSuccess(BaseResponse t) {
                        CreateOrderResponse createOrderResponse = (CreateOrderResponse) t;
                        payUrl = createOrderResponse.getPayUrl();
                        mOrderSn = createOrderResponse.getOrderSn();
                        Logger.i("SSWLSdk orderSn = " + mOrderSn);

                        final PayRequest request = new PayRequest(PayActivity.this,
                                gameRoleId, gameRoleName, gameRoleLevel, cpTradeSn,
                                money, "CNY", goodsId, goodsName,
                                goodsDesc, server, extInfo);
                        // Prefers the server-supplied pay URL. Without it, the request's own
                        // parameters are appended to its base URL with "&".
                        if (!TextUtils.isEmpty(payUrl)) {
                            request.setUrl(payUrl);
                        } else {
                            String url = request.getUrl() + "&" + request.getParams();
                            request.setUrl(url);
                        }

                        if (LiveHelper.isMiniProgram()) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                // The order number is sent wrapped in JSON, for example
                                // {"order_sn":"..."}.
                                jsonObject.put("order_sn", mOrderSn);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String cpOrderSn = jsonObject.toString();

                            // Yuan to cents, rounded: "6.5" gives 650 and "9.9" 990. parseFloat
                            // throws on null or non-numeric money.
                            int amount_pay = Math.round(Float.parseFloat(money) * 100);
                            LiveHelper.reportPayResult(server, gameRoleId, gameRoleName, amount_pay, cpOrderSn);
                            // The mini-program and H5 paths close the activity at once; only the
                            // WebView path keeps it open.
                            finish();
                        } else if (LiveHelper.isH5Sdk()) {
                            // The URL was already chosen above.
                            LiveHelper.openH5Pay(request.getUrl());
                            finish();
                        } else {
                            WebViewFragment webViewFragment = new WebViewFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString(WebViewFragment.URL_KEY, request.getUrl());
                            // The green bar color is looked up by resource name.
                            int barColor = getResources().getColor(ResourceUtil2.getColorId(PayActivity.this, "com_dorvolin_color_green_1aad19"));
                            bundle.putInt(WebViewFragment.BAR_COLOR_KEY, barColor);
                            bundle.putInt(WebViewFragment.TEXT_COLOR_KEY, Color.WHITE);
                            bundle.putString(WebViewFragment.ORIGIN_KEY, "Android");
                            webViewFragment.setArguments(bundle);
                            showFragment(webViewFragment, "webview_tag", false);
                        }
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        // Any other error closes the activity, which still triggers the onDestroy
                        // report.
                        if (errCode == CERT_RETRY_CODE) {
                            showCertification(forceVerified);
                        } else {
                            finish();
                        }
                    }
                });
    }

    /**
     * Missing extras come through as null and are passed on unchanged to startPay and createOrder.
     */
    public void startPayFromIntent() {
        Intent intent = getIntent();
        final String gameRoleId = intent.getStringExtra("game_role_id");
        final String gameRoleName = intent.getStringExtra("game_role_name");
        final String gameRoleLevel = intent.getStringExtra("game_role_level");
        final String cpTradeSn = intent.getStringExtra("cp_trade_sn");
        final String money = intent.getStringExtra("money");
        final String goodsId = intent.getStringExtra("goods_id");
        final String goodsName = intent.getStringExtra("goods_name");
        final String goodsDesc = intent.getStringExtra("goods_desc");
        final String server = intent.getStringExtra("server");
        final String extInfo = intent.getStringExtra("extinfo");
        final String cpSendGoldUrl = intent.getStringExtra("cp_send_gold_url");

        startPay(gameRoleId, gameRoleName, gameRoleLevel, cpTradeSn, money, goodsId, goodsName, goodsDesc, server, extInfo, cpSendGoldUrl);
    }

    public View findView(String name) {
        // Resolves the view by resource name.
        int id = ResourceUtil2.getViewId(this, name);
        return findViewById(id);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with trackPageEnd in onPause under the same page name so that the page visit is
        // timed.
        TalkingDataTracker.trackPageStart(this, "H5支付");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TalkingDataTracker.trackPageEnd(this, "H5支付");
    }

    @Override
    protected void onDestroy() {
        // Reports on every destroy, paid or not, with the status flag true and mOrderSn possibly
        // null.
        if (CallbackHolder.sessionCallback != null) {
            PayResult payResult = new PayResult("", mOrderSn, true);
            CallbackHolder.sessionCallback.notifyChange(payResult);
        }
        super.onDestroy();

    }

}
