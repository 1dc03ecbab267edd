/*
 * Walks the certification activity's page through the base fragment helpers. It covers inflation,
 * context and string lookup by name, page start and end records sent to TCAgent, and a view shown
 * by showLayoutById that hides again after a delay. It then runs back-stack operations on pages
 * pushed with startFragment and ends with finishActivity. Only freshSdk's reset is used; its
 * server is stopped at once.
 */
package com.dorvolin.sdk.base.view;

import static com.dorvolin.live.LiveTestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dorvolin.sdk.SdkTestSupport;
import com.dorvolin.sdk.live.TalkingDataTracker;
import com.dorvolin.sdk.module.antiaddction.activity.CertificationActivity;
import com.dorvolin.sdk.module.common.fragment.WebViewFragment;
import com.tendcloud.tenddata.TCAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    @Test
    public void pageInflatesReportsItselfAndNavigates() throws Exception {
        SdkTestSupport.freshSdk().stop();
        // The talking-data meta flag and the app key are set before init, which passes the key on
        // to TCAgent.
        SdkTestSupport.setMeta("sswl_talking_data", true);
        TalkingDataTracker.appKey = "td-key";
        TalkingDataTracker.init(RuntimeEnvironment.getApplication());
        assertEquals("td-key", TCAgent.appKey);

        ActivityController<CertificationActivity> controller = Robolectric.buildActivity(CertificationActivity.class).setup();
        CertificationActivity activity = controller.get();
        FragmentManager fm = activity.getSupportFragmentManager();
        BaseFragment page = (BaseFragment) fm.findFragmentByTag("certification_tag");
        assertNotNull(page.getRootView());
        assertSame(activity, page.getContext());
        // Starting the activity records a page start under the page's title.
        assertTrue(TCAgent.records.contains("pageStart:实名认证"));
        assertEquals("用户协议", page.getString("com_dorvolin_term_detail"));

        View title = page.findView("tv_title");
        title.setVisibility(View.GONE);
        page.showLayoutById("tv_title");
        assertEquals(View.VISIBLE, title.getVisibility());
        // After 3.6 seconds the shown view is gone again, so its hide delay is shorter than that.
        idleFor(3600);
        assertEquals(View.GONE, title.getVisibility());

        page.startFragment(new WebViewFragment(), "web1");
        fm.executePendingTransactions();
        ((BaseFragment) fm.findFragmentByTag("web1")).startFragment(new WebViewFragment(), "web2", true);
        fm.executePendingTransactions();
        assertEquals(2, fm.getBackStackEntryCount());
        // popBackStackNow pops the entries above web1 but keeps web1, leaving one entry.
        assertTrue(page.popBackStackNow("web1"));
        assertEquals(1, fm.getBackStackEntryCount());
        page.startFragment(new WebViewFragment(), "web2");
        fm.executePendingTransactions();
        // popBackStackTo also keeps web1; it is queued, so pending transactions run before the
        // count is checked.
        page.popBackStackTo("web1");
        fm.executePendingTransactions();
        assertEquals(1, fm.getBackStackEntryCount());
        // The inclusive pop removes web1 itself, emptying the stack while the certification page
        // stays added.
        assertTrue(page.popBackStackInclusive("web1"));
        assertEquals(0, fm.getBackStackEntryCount());
        assertTrue(fm.findFragmentByTag("certification_tag").isAdded());

        page.startFragment(new WebViewFragment(), "web3");
        fm.executePendingTransactions();
        ((BaseFragment) fm.findFragmentByTag("web3")).goBack();
        fm.executePendingTransactions();
        assertEquals(0, fm.getBackStackEntryCount());
        assertFalse(activity.isFinishing());

        // Pausing the activity records the page end.
        controller.pause();
        assertTrue(TCAgent.records.contains("pageEnd:实名认证"));
        page.finishActivity();
        assertTrue(activity.isFinishing());
    }
}
