/*
 * Runs a viewer's room through the api LivePlayer. showRoomPopup plays the stream, logs in to IM
 * as viewer1, joins room1 and opens the LivePlayerPopup chat panel, while StateCallback events are
 * logged in states. A second IM client, anchor, creates the group beforehand and records members
 * entering and leaving and the custom messages it receives. Popup views are found by resource name
 * through the chatPanel field, and BarrageManager's container is watched so the text of each
 * scrolling TextView is logged as it is added. Tests click those views or send IM traffic from the
 * anchor, then check player state, panel content, IM status and the callback log.
 */
package com.dorvolin.live.impl;

import static com.dorvolin.live.LiveTestSupport.field;
import static com.dorvolin.live.LiveTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorvolin.live.LiveTestSupport;
import com.dorvolin.live.RecordingChatListener;
import com.dorvolin.live.api.LivePlayer;
import com.dorvolin.live.api.StateCallback;
import com.dorvolin.live.barrage.BarrageManager;
import com.dorvolin.live.message.CustomMsg;
import com.dorvolin.live.util.PreferenceUtil;
import com.dorvolin.live.widget.popup.LivePlayerPopup;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.live2.impl.V2TXLivePlayerImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TxLiveRoomTest {
    private static final String ROOM = "room1";
    /**
     * Room callbacks as text in call order; tests read the last entry after each action.
     */
    private final List<String> states = new ArrayList<>();
    /**
     * What the anchor client sees: "enter:" or "leave:" with a user id, or "sender:text" for
     * custom messages.
     */
    private final List<String> anchorHeard = new ArrayList<>();
    /**
     * Text of each barrage TextView added to the container, oldest first.
     */
    private final List<String> barrageLines = new ArrayList<>();
    private final RecordingChatListener chat = new RecordingChatListener();
    private Activity activity;
    private V2TIMManager anchor;

    private final StateCallback roomCallback = new StateCallback() {
        @Override public void onStart() { states.add("start"); }
        @Override public void onExit(boolean groupDismissed) { states.add("exit:" + groupDismissed); }
        @Override public void onRefresh() { states.add("refresh"); }
        @Override public void onFailed(int errorCode, String errorMsg) { states.add("failed:" + errorCode); }
    };

    @Before
    public void openRoom() {
        LiveTestSupport.freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        LivePlayer.getInstance().initSdk(app, 1400000001, chat);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        anchor = V2TIMManager.serverClient("anchor");
        // The group is created before showRoomPopup so the viewer has a room to join.
        anchor.createGroup(V2TIMManager.GROUP_TYPE_AVCHATROOM, ROOM, "room", null);
        anchor.addGroupListener(new V2TIMGroupListener() {
            @Override public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) { anchorHeard.add("enter:" + memberList.get(0).getUserID()); }
            @Override public void onMemberLeave(String groupID, V2TIMGroupMemberInfo member) { anchorHeard.add("leave:" + member.getUserID()); }
        });
        anchor.addSimpleMsgListener(new V2TIMSimpleMsgListener() {
            @Override public void onRecvGroupCustomMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, byte[] data) {
                anchorHeard.add(sender.getUserID() + ":" + new CustomMsg(new String(data)).getMsg());
            }
        });
        LivePlayer.getInstance().setUserInfo("nick", "s1", "role", "avatar");
        // 3 is the audience count shown as 3人, and "welcome" is the system message that becomes
        // the first child of ll_sys_msg.
        LivePlayer.getInstance().showRoomPopup(activity, "rtmp://live.example/app/stream", 3, "viewer1", "sig", ROOM, "welcome", roomCallback);
        // Lets login, join and popup setup finish before the barrage container is read and any
        // test begins.
        idle();
        // the system message opened the barrage window; its scrolling lines are recorded as added
        android.view.ViewGroup container = field(BarrageManager.getInstance(), "container");
        // Only additions are recorded; removals are ignored, so lines stay in the list after they
        // scroll away.
        container.setOnHierarchyChangeListener(new android.view.ViewGroup.OnHierarchyChangeListener() {
            @Override public void onChildViewAdded(View parent, View child) {
                if (child instanceof TextView) {
                    barrageLines.add(((TextView) child).getText().toString());
                }
            }

            @Override public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    /**
     * Returns null once the room is closed, as controlsDriveThePlayerAndTheRoom checks.
     */
    private LivePlayerPopup panel() {
        return field(LivePlayer.getInstance(), "chatPanel");
    }

    /**
     * Ids are looked up by name through getIdentifier, so a missing name yields id 0 and
     * findViewById returns null.
     */
    private <T extends View> T view(String name) {
        View root = panel().getContentView();
        return root.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    /**
     * The SDK player sits in the effects LivePlayer, not in the api LivePlayer that opened the
     * room.
     */
    private V2TXLivePlayerImpl player() {
        return field(com.dorvolin.live.effects.LivePlayer.getInstance(), "player");
    }

    @Test
    public void roomOpensPlaysJoinsAndShowsTheSystemMessage() {
        assertTrue(panel().isShowing());
        assertTrue(com.dorvolin.live.effects.LivePlayer.getInstance().isPlaying());
        assertEquals(V2TIMManager.V2TIM_STATUS_LOGINED, V2TIMManager.getInstance().getLoginStatus());
        // The anchor saw viewer1 enter, so the join reached the group.
        assertTrue(anchorHeard.contains("enter:viewer1"));
        assertTrue(chat.events.contains("connected"));
        assertTrue(chat.events.contains("login:viewer1"));
        assertFalse(chat.events.contains("disconnected"));
        assertEquals("start", states.get(0));
        // each detail line is coloured to its last character
        Spanned detail = (Spanned) ((TextView) view("tv_detail")).getText();
        ForegroundColorSpan[] colours = detail.getSpans(0, detail.length(), ForegroundColorSpan.class);
        assertEquals(detail.length(), detail.getSpanEnd(colours[colours.length - 1]));
        LinearLayout sysMsgs = view("ll_sys_msg");
        assertEquals("welcome", ((TextView) sysMsgs.getChildAt(0)).getText().toString());
        // The count 3 passed to showRoomPopup is shown with its unit.
        assertEquals("3人", ((TextView) view("tv_audience_num")).getText().toString());
    }

    @Test
    public void controlsDriveThePlayerAndTheRoom() {
        // Each click on the play button toggles pause; below, the volume button toggles audio
        // muting on the SDK player in the same way.
        view("iv_menu_play").performClick();
        assertTrue(com.dorvolin.live.effects.LivePlayer.getInstance().isPaused());
        view("iv_menu_play").performClick();
        assertFalse(com.dorvolin.live.effects.LivePlayer.getInstance().isPaused());

        view("iv_volumn").performClick();
        assertTrue(player().isAudioPaused());
        view("iv_volumn").performClick();
        assertFalse(player().isAudioPaused());

        ((SeekBar) view("sb_volume")).setProgress(30);
        assertEquals(30, player().getPlayoutVolume());

        // Turning barrage off also stores false in PreferenceUtil.
        view("iv_menu_barrage").performClick();
        assertFalse(panel().isBarrageEnabled());
        assertFalse(PreferenceUtil.isBarrageOpen(activity));

        view("iv_menu_refresh").performClick();
        assertEquals("refresh", states.get(states.size() - 1));

        // Five clicks on the audience count reveal the detail text.
        for (int i = 0; i < 5; i++) {
            view("tv_audience_num").performClick();
        }
        assertEquals(View.VISIBLE, view("tv_detail").getVisibility());

        // The guide shows when the room opens; one click hides it, and PreferenceUtil.isGuideShown
        // then reads false.
        assertEquals(View.VISIBLE, view("cl_guide").getVisibility());
        view("cl_guide").performClick();
        assertEquals(View.GONE, view("cl_guide").getVisibility());
        assertFalse(PreferenceUtil.isGuideShown(activity));

        // The popup is kept before closing because panel() returns null afterwards.
        LivePlayerPopup popup = panel();
        // Closing leaves the group, logs out of IM, reports exit with false because the group was
        // not dismissed, and stops playback.
        view("iv_close").performClick();
        idle();
        assertFalse(popup.isShowing());
        assertNull(panel());
        assertTrue(anchorHeard.contains("leave:viewer1"));
        assertEquals(V2TIMManager.V2TIM_STATUS_LOGOUT, V2TIMManager.getInstance().getLoginStatus());
        assertEquals("exit:false", states.get(states.size() - 1));
        assertFalse(com.dorvolin.live.effects.LivePlayer.getInstance().isPlaying());
    }

    @Test
    public void danmuIsSentAsGroupCustomMessageAndShownAsOwnBarrage() {
        EditText input = view("et_msg");
        // at the window's first size the input has room and the send button is inside
        assertTrue(input.getWidth() > 0);
        assertTrue(view("tv_send").getRight() <= panel().getContentView().getWidth());
        // The sent danmu reaches the anchor as viewer1's custom message, clears the input and
        // shows as the newest barrage line.
        input.setText("hello");
        view("tv_send").performClick();
        idle();
        assertTrue(anchorHeard.contains("viewer1:hello"));
        assertEquals("", input.getText().toString());
        assertEquals("hello", lastBarrageLine());
    }

    @Test
    public void emptyDanmuAndTooFrequentDanmuAreRefused() {
        // With an empty input the send is refused with a toast.
        view("tv_send").performClick();
        assertEquals("发送的弹幕不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) view("et_msg")).setText("again");
        // This click comes straight after the first and meets the ten-second frequency limit
        // instead of being sent.
        view("tv_send").performClick();
        assertEquals("您的发言过于频繁，请过10秒再发言哦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mutedDanmuReachesTheCallbackAndOtherErrorsToast() {
        // The anchor mutes viewer1 for 60 before the send, so the group refuses it and the anchor
        // never hears it.
        anchor.muteGroupMember(ROOM, "viewer1", 60, null);
        EditText input = view("et_msg");
        input.setText("blocked");
        view("tv_send").performClick();
        idle();
        // 10017 goes to the popup's callback: the text still shows as the user's barrage
        assertEquals("blocked", lastBarrageLine());
        assertEquals("", input.getText().toString());
        assertFalse(anchorHeard.contains("viewer1:blocked"));

        // Setting lastSendTime to 0 lets the next send past the frequency limit without waiting.
        LiveTestSupport.setField(LivePlayer.getInstance(), "lastSendTime", 0L);
        // After quitting the group the send fails with 10007, and that error is shown as a toast
        // instead of as a barrage line.
        V2TIMManager.getInstance().quitGroup(ROOM, null);
        input.setText("late");
        view("tv_send").performClick();
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("发送弹幕失败 code = 10007"));

        // leaving the group fails now, and closing the room still logs out of IM
        view("iv_close").performClick();
        idle();
        assertEquals(V2TIMManager.V2TIM_STATUS_LOGOUT, V2TIMManager.getInstance().getLoginStatus());
        assertEquals("exit:false", states.get(states.size() - 1));
    }

    @Test
    public void arrivingMessagesBecomeBarrageOrPanelEntries() {
        // A group text from the anchor becomes a barrage line and is also passed to the chat
        // listener.
        anchor.sendGroupTextMessage("hi all", ROOM, 2, null);
        idle();
        assertEquals("hi all", lastBarrageLine());
        assertTrue(chat.events.contains("groupText:hi all"));

        // An administrator custom message becomes the last child of ll_sys_msg and turns on the
        // red point.
        byte[] admin = new CustomMsg(CustomMsg.MsgType.ADMINISTRATOR_MSG, "rules", "s", "r").toBytes();
        anchor.sendGroupCustomMessage(admin, ROOM, 2, null);
        idle();
        LinearLayout sysMsgs = view("ll_sys_msg");
        assertEquals("rules", ((TextView) sysMsgs.getChildAt(sysMsgs.getChildCount() - 1)).getText().toString());
        assertEquals(View.VISIBLE, view("iv_red_point").getVisibility());

        // A REFRESH_PLAY custom message ends in the refresh state callback.
        anchor.sendGroupCustomMessage(new CustomMsg(CustomMsg.MsgType.REFRESH_PLAY, "r", null, null).toBytes(), ROOM, 2, null);
        idle();
        assertEquals("refresh", states.get(states.size() - 1));

        // Another member joining and then leaving moves the shown count from 3 to 4 and back.
        V2TIMManager other = V2TIMManager.serverClient("viewer2");
        other.joinGroup(ROOM, "", null);
        idle();
        assertEquals("4人", ((TextView) view("tv_audience_num")).getText().toString());
        other.quitGroup(ROOM, null);
        idle();
        assertEquals("3人", ((TextView) view("tv_audience_num")).getText().toString());

        LivePlayerPopup popup = panel();
        // The anchor dismissing the group closes the popup, reports exit with true and logs the
        // viewer out of IM.
        anchor.dismissGroup(ROOM, null);
        idle();
        assertFalse(popup.isShowing());
        assertEquals("exit:true", states.get(states.size() - 1));
        assertEquals(V2TIMManager.V2TIM_STATUS_LOGOUT, V2TIMManager.getInstance().getLoginStatus());
    }

    /** The newest scrolling line BarrageManager shows. */
    private String lastBarrageLine() {
        return barrageLines.get(barrageLines.size() - 1);
    }
}
