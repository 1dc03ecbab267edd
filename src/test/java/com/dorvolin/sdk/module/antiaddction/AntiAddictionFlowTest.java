/*
 * Runs the anti-addiction flow through CertificationActivity, the GameExperienceFloat play-time
 * overlay and AntiAddictionManager, with a logged-in user and a fresh SdkServer. The certification
 * helper builds the activity with force, login and experience flags and 30 minutes of play time,
 * and the view helpers find widgets by resource name at run time. The tests fill in and submit the
 * form, press back and close, drag the float and fire its timer. They then check the SdkServer
 * calls, the stored preferences, LoginSession and the activities that were started. setUp logs in
 * before each test, so there is a session for verification to keep and for logout to clear.
 */
package com.dorvolin.sdk.module.antiaddction;

import static com.dorvolin.live.LiveTestSupport.field;
import static com.dorvolin.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvolin.live.util.DisplayUtil;
import com.dorvolin.sdk.SdkTestSupport;
import com.dorvolin.sdk.callback.LoginSession;
import com.dorvolin.sdk.module.antiaddction.activity.CertificationActivity;
import com.dorvolin.sdk.module.antiaddction.floatview.GameExperienceFloat;
import com.dorvolin.sdk.utils.ConfigUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionFlowTest {
    private SdkServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.freshSdk();
        context = RuntimeEnvironment.getApplication();
        SdkTestSupport.login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Every certification screen gets play time 30, which the experience page is expected to show;
     * setup() takes the activity through create, start and resume.
     */
    private static ActivityController<CertificationActivity> certification(boolean force, boolean login, boolean experience) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CertificationActivity.class)
                .putExtra(CertificationActivity.EXTRA_IS_FORCE, force)
                .putExtra(CertificationActivity.EXTRA_IS_LOGIN, login)
                .putExtra(CertificationActivity.EXTRA_IS_SHOW_EXPERIENCE, experience)
                .putExtra(CertificationActivity.EXTRA_PLAY_TIME, 30);
        return Robolectric.buildActivity(CertificationActivity.class, intent).setup();
    }

    /**
     * getIdentifier gives 0 for a name it doesn't know, and findViewById(0) then returns null, so
     * a missing widget shows up as null rather than an exception.
     */
    private static <T extends View> T view(Activity activity, String name) {
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    @Test
    public void experiencePageLeadsToTheFormWhichVerifiesTheUser() {
        boolean[] told = {false};
        // The callback sets a flag so the test can see that a successful verification reports
        // back.
        CertificationActivity.setCallback(() -> told[0] = true);
        CertificationActivity activity = certification(false, false, true).get();
        // The message on the experience page includes the 30 minutes passed in the intent.
        assertTrue(((TextView) view(activity, "tv_msg")).getText().toString().contains("30"));
        view(activity, "btn_verify").performClick();
        // The form is shown as a fragment, so the pending transaction must run before its fields
        // can be found.
        activity.getSupportFragmentManager().executePendingTransactions();

        ((EditText) view(activity, "et_name")).setText("张三");
        ((EditText) view(activity, "et_idcard")).setText("110105194912310021");
        // The first id number is expected to be refused, and the refusal surfaces as a toast;
        // await waits until a toast exists before its text is read.
        view(activity, "btn_submit").performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("姓名或身份证号码不正确", ShadowToast.getTextOfLatestToast());

        ((EditText) view(activity, "et_idcard")).setText("11010519491231002X");
        // The second submission is accepted and the activity finishes; its verifyIdcard call is
        // index 1 because the refused one was index 0.
        view(activity, "btn_submit").performClick();
        await(activity::isFinishing);
        assertEquals("张三", server.calls("verifyIdcard").get(1).get("real_name"));
        // Success stores is_verified 1, calls the callback and keeps the user logged in.
        assertEquals(1, ConfigUtils.getPreferences(context).getInt("is_verified", 0));
        assertTrue(told[0]);
        assertNotNull(LoginSession.current);
    }

    @Test
    public void forcedCertificationCantBeLeftAndAnUnhandledLoginOneLogsOut() {
        // A forced screen ignores back and hides its close button, so verifying is the only way
        // out.
        ActivityController<CertificationActivity> forced = certification(true, false, false);
        forced.get().onBackPressed();
        assertFalse(forced.get().isFinishing());
        assertEquals(View.GONE, view(forced.get(), "tv_close").getVisibility());

        // A non-forced login screen closes on tv_close, and destroying it without a handled result
        // clears LoginSession.current, which is the logout.
        ActivityController<CertificationActivity> login = certification(false, true, false);
        view(login.get(), "tv_close").performClick();
        assertTrue(login.get().isFinishing());
        login.pause().stop().destroy();
        assertNull(LoginSession.current);

        // a forced login with the experience page goes straight to the form
        CertificationActivity forcedLogin = certification(true, true, true).get();
        assertNotNull(view(forcedLogin, "et_idcard"));
    }

    @Test
    public void playTimeFloatCountsDownMovesAndCloses() {
        // The countdown setting is stored before show builds the float; the game activity is the
        // one that later starts certification.
        ConfigUtils.getPreferences(context).edit().putBoolean("show_game_experience_countdown", true).apply();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        GameExperienceFloat experience = GameExperienceFloat.getInstance();
        // show(3, 2) displays 3 minutes, and firing the timer once takes one minute off, leaving
        // 2.
        experience.show(3, 2);
        // floatView and timer are private and are read by reflection; a non-null parent means the
        // float is attached.
        ViewGroup floatView = field(experience, "floatView");
        assertNotNull(floatView.getParent());
        TextView time = view(floatView, "tv_time");
        assertEquals("可玩时长：3分钟", time.getText().toString());
        SdkTestSupport.fire(field(experience, "timer"));
        assertEquals("可玩时长：2分钟", time.getText().toString());

        view(floatView, "tv_verify").performClick();
        Intent verify = shadowOf(game).getNextStartedActivity();
        assertEquals(CertificationActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals(2, verify.getIntExtra(CertificationActivity.EXTRA_PLAY_TIME, 0));

        // A touch down at (10, 10) followed by a move to (40, 50) is a shift of 30 and 40, and
        // those are the stored coordinates.
        long now = SystemClock.uptimeMillis();
        floatView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        floatView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 40, 50, 0));
        // the float's own place is kept, not the finger's
        assertEquals(30, (int) ConfigUtils.getFloatPosition(context).keyAt(0));
        assertEquals(40, (int) ConfigUtils.getFloatPosition(context).valueAt(0));
        // and it stays whole on the screen
        floatView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 5000, 9000, 0));
        assertEquals(DisplayUtil.getScreenWidth(game) - floatView.getMeasuredWidth(), (int) ConfigUtils.getFloatPosition(context).keyAt(0));
        assertEquals(DisplayUtil.getScreenHeight(game) - floatView.getMeasuredHeight(), (int) ConfigUtils.getFloatPosition(context).valueAt(0));

        experience.updateTime(5, 1);
        assertEquals(View.GONE, view(floatView, "tv_verify").getVisibility());
        // A negative time ends the countdown and detaches the float from its parent.
        experience.updateTime(-1, 1);
        assertNull(floatView.getParent());
    }

    /**
     * Same lookup as the Activity overload, for views inside floatView; the view's own context
     * supplies the package name.
     */
    private static <T extends View> T view(View root, String name) {
        return root.findViewById(root.getResources().getIdentifier(name, "id", root.getContext().getPackageName()));
    }

    @Test
    public void atZeroTheServerIsAskedAndCertificationStartsWhenItAgrees() {
        // Both the countdown and the reminder are on, so reaching zero is expected to ask the
        // server and then start certification.
        ConfigUtils.getPreferences(context).edit().putBoolean("show_game_experience_countdown", true)
                .putBoolean("show_game_experience_remind", true).apply();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The first postPlayTime call reports the trial minutes, and the test waits for it so that
        // the call made at zero is index 1.
        AntiAddictionManager.getInstance().requestPlayTime(context, SdkServer.TRIAL_MINUTES, null);
        await(() -> server.calls("postPlayTime").size() == 1);
        GameExperienceFloat.getInstance().show(1, 2);
        SdkTestSupport.fire(field(GameExperienceFloat.getInstance(), "timer"));
        // Certification starts only after the server answers, which happens asynchronously, so the
        // test waits for the started activity.
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent certification = shadowOf(game).getNextStartedActivity();
        assertTrue(certification.getBooleanExtra(CertificationActivity.EXTRA_IS_FORCE, false));
        assertTrue(certification.getBooleanExtra(CertificationActivity.EXTRA_IS_SHOW_EXPERIENCE, false));
        // At zero the play time is posted as "-1", and the manager drops its reference to the
        // float.
        assertEquals("-1", server.calls("postPlayTime").get(1).get("play_time"));
        assertNull(field(GameExperienceFloat.getInstance(), "floatView"));
    }
}
