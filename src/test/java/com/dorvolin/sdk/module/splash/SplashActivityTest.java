/*
 * Checks SplashActivity's agreement screen, which decides whether the game's MainActivity opens.
 * The screen loads the ys page in its own web view and shows two clickable links that open pages
 * in a webview_tag fragment. Agreeing stores the answer, starts MainActivity and finishes, while
 * disagreeing ends the process. ConfigUtils.needShowAgreement reports whether the question is
 * still open, so a second launch after agreeing goes straight to the game.
 */
package com.dorvolin.sdk.module.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.dorvolin.ddqbb1.MainActivity;
import com.dorvolin.sdk.SdkTestSupport;
import com.dorvolin.sdk.module.common.fragment.WebViewFragment;
import com.dorvolin.sdk.utils.ConfigUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.freshSdk();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * getIdentifier gives 0 for an unknown name, and findViewById answers that with null.
     */
    private static <T extends android.view.View> T view(SplashActivity activity, String name) {
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    /**
     * Reads the last URL loaded by the web view inside the webview_tag fragment; if that fragment
     * is not showing, page is null and the call throws a NullPointerException.
     */
    private static String loadedUrl(SplashActivity activity) {
        WebViewFragment page = (WebViewFragment) activity.getSupportFragmentManager().findFragmentByTag("webview_tag");
        return shadowOf((android.webkit.WebView) page.findView("wv")).getLastLoadedUrl();
    }

    @Test
    public void agreementShowsBothLinksAndAgreeOpensTheGame() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash's own web view shows the ys page, the same page the second link opens.
        assertEquals(server.url() + "user.sdk.example/ys/ayxx.html", shadowOf((android.webkit.WebView) view(splash, "wv")).getLastLoadedUrl());
        TextView detail = view(splash, "tv_detail");
        ClickableSpan[] links = ((Spanned) detail.getText()).getSpans(0, detail.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertTrue(detail.getText().toString().endsWith("《用户协议》和《隐私政策》"));

        // The first link opens the xy page, and back removes that fragment and returns to the
        // agreement.
        links[0].onClick(detail);
        splash.getSupportFragmentManager().executePendingTransactions();
        assertEquals(server.url() + "user.sdk.example/xy/ayxx.html", loadedUrl(splash));
        splash.onBackPressed();
        assertNull(splash.getSupportFragmentManager().findFragmentByTag("webview_tag"));
        links[1].onClick(detail);
        splash.getSupportFragmentManager().executePendingTransactions();
        assertEquals(server.url() + "user.sdk.example/ys/ayxx.html", loadedUrl(splash));
        // This back only closes the ys page that the second link opened.
        splash.onBackPressed();
        // back never leaves the agreement unanswered
        splash.onBackPressed();
        assertFalse(splash.isFinishing());

        // Agreeing clears needShowAgreement, starts MainActivity and finishes the splash.
        view(splash, "btn_agree").performClick();
        assertFalse(ConfigUtils.needShowAgreement(splash));
        Intent game = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // answered once: straight to the game
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeKeepsAskingAndEndsTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Disagreeing kills this process without storing an answer or starting the game, so the
        // question is asked again on the next launch.
        view(splash, "btn_disagree").performClick();
        assertTrue(ConfigUtils.needShowAgreement(splash));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
