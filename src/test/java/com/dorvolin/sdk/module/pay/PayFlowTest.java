/*
 * Exercises PayActivity and PayManager against a fresh SdkServer with a logged-in user, from
 * creating the order to querying the recharge. openPay builds the intent with the role, order and
 * goods extras, and the tests then read the payOrder parameters, the fragment shown by tag,
 * browser intents and posted logs. The tags are webview_tag for the pay page and certification_tag
 * for verification. setUp installs a session callback that records "closed:" plus the order
 * number, which shows when the pay session ends. The recharge test drives PayManager directly with
 * an ActionCallback and checks what AntiAddictionManager's PayInfo holds after each step.
 */
package com.dorvolin.sdk.module.pay;

import static com.dorvolin.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.dorvolin.sdk.SdkTestSupport;
import com.dorvolin.sdk.callback.ActionCallback;
import com.dorvolin.sdk.callback.CallbackHolder;
import com.dorvolin.sdk.live.LiveHelper;
import com.dorvolin.sdk.module.antiaddction.AntiAddictionManager;
import com.dorvolin.sdk.module.common.fragment.WebViewFragment;
import com.dorvolin.sdk.module.pay.activity.PayActivity;
import com.dorvolin.sdk.module.report.model.PayInfo;
import com.dorvolin.sdk.net.model.response.BaseResponse;
import com.dorvolin.sdk.net.model.response.CreateOrderResponse;
import com.dorvolin.sdk.utils.ConfigUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {
    private SdkServer server;
    private Context context;
    /**
     * JUnit creates a new test instance for each method, so every test starts with an empty list.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.freshSdk();
        context = RuntimeEnvironment.getApplication();
        SdkTestSupport.login();
        // sessionCallback is static, so each test replaces it with one that writes to this
        // instance's list.
        CallbackHolder.sessionCallback = result -> results.add("closed:" + result.getOrderSn());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** PayActivity as SSWLSdkApi.pay starts it. */
    private ActivityController<PayActivity> openPay() {
        return openPay("6");
    }

    /**
     * money is a decimal string as the caller passes it, and cp_send_gold_url is left empty.
     */
    private ActivityController<PayActivity> openPay(String money) {
        Intent intent = new Intent(context, PayActivity.class)
                .putExtra("game_role_id", "r1").putExtra("game_role_name", "Hero").putExtra("game_role_level", "10")
                .putExtra("cp_trade_sn", "cp1").putExtra("money", money).putExtra("goods_id", "g1")
                .putExtra("goods_name", "gems").putExtra("goods_desc", "60 gems").putExtra("server", "s1")
                .putExtra("extinfo", "r1_g1_s1").putExtra("cp_send_gold_url", "");
        return Robolectric.buildActivity(PayActivity.class, intent).setup();
    }

    /**
     * Fragment commits are asynchronous, so pending transactions run before the lookup; otherwise
     * a page that was just added would not be found.
     */
    private Fragment page(PayActivity activity, String tag) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void orderIsCreatedWithItsFieldsAndThePayPageOpens() {
        ActivityController<PayActivity> controller = openPay();
        PayActivity activity = controller.get();
        // The pay page appears only after the server answers payOrder, so the test waits for it.
        await(() -> page(activity, "webview_tag") != null);
        Map<String, String> order = server.calls("payOrder").get(0);
        // All ten order fields are joined with "|", so a single comparison shows every field that
        // differs.
        assertEquals("r1|Hero|10|cp1|6|g1|gems|60 gems|s1|r1_g1_s1", order.get("game_role_id") + "|" + order.get("game_role_name")
                + "|" + order.get("game_role_level") + "|" + order.get("cp_trade_sn") + "|" + order.get("money")
                + "|" + order.get("goods_id") + "|" + order.get("goods_name") + "|" + order.get("goods_desc")
                + "|" + order.get("server") + "|" + order.get("extinfo"));
        WebViewFragment payPage = (WebViewFragment) page(activity, "webview_tag");
        String url = shadowOf((android.webkit.WebView) payPage.findView("wv")).getLastLoadedUrl();
        // The pay page URL is built on the server base URL and carries the returned order number
        // SN1.
        assertTrue(url.startsWith(server.url() + "pay.sdk.example/?ct=index&ac=web&order_sn=SN1"));
        assertEquals(0xFF1AAD19, ((ColorDrawable) payPage.findView("rl_title_bar").getBackground()).getColor());
        // Destroying the activity ends the session, and the session callback receives order SN1.
        controller.pause().stop().destroy();
        assertTrue(results.get(0).startsWith("closed:SN1"));
    }

    @Test
    public void certificationComesFirstWhenPayNeedsIt() {
        // With both flags stored, certification comes before any order: no payOrder call is made,
        // and the page is marked forced.
        ConfigUtils.getPreferences(context).edit().putBoolean("pay_need_verified", true).putBoolean("pay_force_verified", true).apply();
        PayActivity activity = openPay().get();
        assertNotNull(page(activity, "certification_tag"));
        assertTrue(page(activity, "certification_tag").getArguments().getBoolean("is_force"));
        assertTrue(server.calls("payOrder").isEmpty());
        // one back leaves the certification page and the pay page with it
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // once verified, the pay page opens and one back leaves it
        PayActivity verified = openPay().get();
        ((EditText) verified.findView("et_name")).setText("张三");
        ((EditText) verified.findView("et_idcard")).setText("11010519491231002X");
        // Submitting a valid name and id number verifies the user, after which the pay page is
        // shown.
        verified.findView("btn_submit").performClick();
        await(() -> page(verified, "webview_tag") != null);
        verified.onBackPressed();
        assertTrue(verified.isFinishing());
    }

    @Test
    public void serverAskingForCertificationReopensItAndOtherErrorsClose() {
        // Here only the server's game config asks for verification, and the activity stays open on
        // the certification page.
        server.gameConfig.put("pay_need_verified", 1);
        PayActivity activity = openPay().get();
        await(() -> page(activity, "certification_tag") != null);
        assertFalse(activity.isFinishing());
        // With the server stopped the order request fails, and the failure finishes the activity.
        server.stop();
        PayActivity second = openPay().get();
        await(second::isFinishing);
    }

    @Test
    public void h5AndMiniProgramHostsPayThemselves() {
        // In h5 mode the pay URL with the order number is handed to an ACTION_VIEW intent, and the
        // activity finishes.
        LiveHelper.h5Sdk = true;
        PayActivity h5 = openPay().get();
        await(h5::isFinishing);
        Intent browser = shadowOf(h5).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().contains("order_sn=SN1"));

        LiveHelper.h5Sdk = false;
        LiveHelper.miniProgram = true;
        // In mini-program mode 9.9 is logged as money 990, that is 9.9 × 100.
        PayActivity mini = openPay("9.9").get();
        await(mini::isFinishing);
        await(() -> !server.calls("addSdkLog").isEmpty());
        assertTrue(server.calls("addSdkLog").get(0).get("data").contains("\"money\":990"));
    }

    @Test
    public void rechargeIsConfirmedOnlyOncePaid() {
        List<String> orders = new ArrayList<>();
        // The callback records the order number for a create answer, "paid" for any other success
        // and code:message for errors, so one list shows the whole sequence in order.
        ActionCallback callback = new ActionCallback() {
            @Override public void onSuccess(BaseResponse response) {
                orders.add(response instanceof CreateOrderResponse ? ((CreateOrderResponse) response).getOrderSn() : "paid");
            }

            @Override public void onError(int code, String message) { orders.add(code + ":" + message); }
        };
        PayManager.getInstance().createOrder(context, null, "6.5", "r1", "Hero", "10", "cp1", "6.5", "g1", "gems", "", "s1", "", callback);
        await(() -> orders.size() == 1);
        // After the order for "6.5" is created, the stored PayInfo holds amount 6.
        assertEquals(6, AntiAddictionManager.getInstance().getPayInfo().getAmount());
        String orderSn = orders.get(0);

        // Before the order is paid, the query answers -1010 with the not-paid message.
        PayManager.getInstance().queryRechargeResult(context, orderSn, callback);
        await(() -> orders.size() == 2);
        assertEquals("-1010:订单未支付", orders.get(1));

        // markPaid makes the server report the order as paid; the PayInfo then holds amount 650
        // and paid money 600, and recharge_state becomes 1.
        server.markPaid(orderSn);
        PayManager.getInstance().queryRechargeResult(context, orderSn, callback);
        await(() -> orders.size() == 3 && AntiAddictionManager.getInstance().getPayInfo().isPaid());
        PayInfo info = AntiAddictionManager.getInstance().getPayInfo();
        assertEquals(650, info.getAmount());
        assertEquals(600, info.getPaidMoney());
        assertEquals(1, ConfigUtils.getPreferences(context).getInt("recharge_state", 0));

        // For an order already paid, and for an empty order number, the query sends nothing to the
        // server and never calls back, so both counts stay unchanged.
        int queries = server.calls("query").size();
        PayManager.getInstance().queryRechargeResult(context, orderSn, callback);
        PayManager.getInstance().queryRechargeResult(context, "", callback);
        SdkTestSupport.await(() -> true);
        assertEquals(queries, server.calls("query").size());
        assertEquals(3, orders.size());
    }
}
