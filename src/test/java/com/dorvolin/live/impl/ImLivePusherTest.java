/*
 * Exercises the api LivePusher facade: preview, camera, screen and image pushes go to the SDK
 * pusher held by PushManager, and room and message calls go through the IM manager. setUp
 * initialises LivePusher with the application, an app id, the anchor's id and signature, and a
 * RecordingChatListener that logs login and connection events. The SDK pusher is read back from
 * PushManager's private pusher field. licensedPusher puts one subclass whose push calls return 0
 * into both PushManager and LivePusherController, so tests reach the login, room creation and
 * messaging that follow a successful push. A second V2TIMManager client made with serverClient
 * acts as the viewer.
 */
package com.dorvolin.live.impl;

import static com.dorvolin.live.LiveTestSupport.field;
import static com.dorvolin.live.LiveTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;

import com.dorvolin.live.LiveTestSupport;
import com.dorvolin.live.RecordingChatListener;
import com.dorvolin.live.api.LivePusher;
import com.dorvolin.live.api.ResultCallback;
import com.dorvolin.live.effects.AudioEffectController;
import com.dorvolin.live.effects.LivePusherController;
import com.dorvolin.live.effects.PushManager;
import com.dorvolin.live.message.CustomMsg;
import com.dorvolin.live.message.LiveConfig;
import com.dorvolin.live.message.PushStreamConfig;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.impl.V2TXLivePusherImpl;
import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImLivePusherTest {
    /**
     * Login, connection and message events reported by the facade; tests check them with contains
     * because their order is not asserted.
     */
    private final RecordingChatListener chat = new RecordingChatListener();
    /**
     * ResultCallback outcomes in call order; the controller test compares the whole list in one
     * assert.
     */
    private final List<String> results = new ArrayList<>();
    private Activity activity;
    private TXCloudVideoView videoView;
    /**
     * The id and signature match those given to init; room9 is the group id, and the last value is
     * the push URL.
     */
    private final LiveConfig config = new LiveConfig("anchor1", "sig", "room9", "Room 9", "rtmp://push.example/live/room9");

    private final ResultCallback result = new ResultCallback() {
        @Override public void onSuccess() { results.add("ok"); }
        @Override public void onError(int errorCode, String errorMsg) { results.add("error:" + errorCode); }
    };

    @Before
    public void setUp() {
        LiveTestSupport.freshProcess();
        LivePusher.getInstance().init(RuntimeEnvironment.getApplication(), 1400000001, "anchor1", "sig", chat);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        videoView = new TXCloudVideoView(activity);
    }

    private V2TXLivePusherImpl sdkPusher() {
        return field(PushManager.getInstance(), "pusher");
    }

    /** A pusher whose licence check passed, so the test begins behind it. */
    private void licensedPusher() {
        // startPush, stopPush and isPushing only set and read the pushing flag, so a push always
        // succeeds and isPushing answers 1 or 0 as the SDK's int result does.
        V2TXLivePusherImpl licensed = new V2TXLivePusherImpl(activity, V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTMP) {
            private boolean pushing;

            @Override public int startPush(String url) {
                pushing = true;
                return 0;
            }

            @Override public int stopPush() {
                pushing = false;
                return 0;
            }

            @Override public int isPushing() {
                return pushing ? 1 : 0;
            }
        };
        // Both holders get the same object: PushManager for push state, and LivePusherController
        // for the calls made through getVideoManager.
        LiveTestSupport.setField(PushManager.getInstance(), "pusher", licensed);
        LivePusherController.getInstance().setPusher(licensed);
    }

    @Test
    public void cameraPushPreviewsThenMeetsTheLicenceCheck() {
        // startPreview turns the camera on and renders into the given view before any push starts.
        LivePusher.getInstance().startPreview(activity, videoView, new PushStreamConfig());
        assertTrue(sdkPusher().isCameraOn());
        assertSame(videoView, sdkPusher().getRenderView());

        // Without licensedPusher the SDK pusher fails with -5. That failure appears as a toast,
        // isPushing stays false, and the 960x540 resolution from the no-argument PushStreamConfig
        // stays set.
        LivePusher.getInstance().startCameraPush(activity, videoView, config, null);
        assertEquals("直播推流失败：code = -5, msg = 操作失败，license 不合法，鉴权失败", ShadowToast.getTextOfLatestToast());
        assertFalse(LivePusher.getInstance().isPushing());
        assertEquals(V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution960x540, sdkPusher().getVideoQuality().videoResolution);
        // Once queued work runs, IM ends logged out, so a failed push leaves no IM session.
        idle();
        assertEquals(V2TIMManager.V2TIM_STATUS_LOGOUT, V2TIMManager.getInstance().getLoginStatus());
    }

    @Test
    public void badPushUrlIsReportedAndScreenAndImagePushSwitchSources() {
        // With an empty push URL, screen capture and the microphone are still switched on, and
        // only then does the push fail with -2.
        LiveConfig bad = new LiveConfig("anchor1", "sig", "room9", "Room 9", "");
        LivePusher.getInstance().startScreenPush(activity, bad, null);
        assertTrue(sdkPusher().isScreenCapturing());
        assertFalse(sdkPusher().isCameraOn());
        assertTrue(sdkPusher().isMicrophoneOn());
        assertEquals("直播推流失败：code = -2, msg = 操作失败，URL 不合法", ShadowToast.getTextOfLatestToast());

        // A null image switches the pusher from screen capture to its virtual camera image, which
        // is then a 64-pixel-wide bitmap.
        LivePusher.getInstance().setPlaceholderImage(activity, null);
        assertFalse(sdkPusher().isScreenCapturing());
        Bitmap sample = sdkPusher().getVirtualCameraImage();
        assertEquals(64, sample.getWidth());
    }

    @Test
    public void behindTheLicenceAPushLogsInCreatesTheRoomAndMessages() {
        // The preview creates the SDK pusher first, then licensedPusher replaces it so the push
        // succeeds.
        LivePusher.getInstance().startPreview(activity, videoView, new PushStreamConfig());
        licensedPusher();
        // The viewer is a second IM client in the same process; its listener records each arrival
        // prefixed by kind.
        V2TIMManager viewer = V2TIMManager.serverClient("viewer");
        List<String> heard = new ArrayList<>();
        viewer.addSimpleMsgListener(new V2TIMSimpleMsgListener() {
            @Override public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) { heard.add("text:" + text); }
            @Override public void onRecvGroupCustomMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, byte[] data) { heard.add("custom:" + new CustomMsg(new String(data)).getMsg()); }
            @Override public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] data) { heard.add("c2c:" + new CustomMsg(new String(data)).getMsg()); }
        });

        // A successful push logs in to IM and creates the room, and both are reported to the chat
        // listener with their ids.
        LivePusher.getInstance().startCameraPush(activity, videoView, config, null);
        idle();
        assertTrue(LivePusher.getInstance().isPushing());
        assertEquals(V2TIMManager.V2TIM_STATUS_LOGINED, V2TIMManager.getInstance().getLoginStatus());
        assertTrue(chat.events.contains("login:room9"));
        assertTrue(chat.events.contains("login:anchor1"));
        assertFalse(chat.events.contains("disconnected"));

        // The viewer joins before the sends so the group messages reach it; the C2C message is
        // addressed to it by the id "viewer".
        viewer.joinGroup("room9", "", null);
        LivePusher.getInstance().sendGroupTextMessage("hello", result);
        LivePusher.getInstance().sendGroupCustomMessage(CustomMsg.MsgType.SYSTEM_MSG, "notice", result);
        LivePusher.getInstance().sendC2CCustomMessage(CustomMsg.MsgType.NORMAL_MSG, "psst", "viewer", result);
        idle();
        // Three ok results, one per send, and each kind of message arrived at the viewer.
        assertEquals(3, results.size());
        assertTrue(heard.contains("text:hello") && heard.contains("custom:notice") && heard.contains("c2c:psst"));

        // dismissRoom(false) stops the push but keeps the IM login; dismissRoom(true) below also
        // logs out.
        LivePusher.getInstance().dismissRoom(false);
        idle();
        assertFalse(LivePusher.getInstance().isPushing());
        assertEquals(V2TIMManager.V2TIM_STATUS_LOGINED, V2TIMManager.getInstance().getLoginStatus());

        LivePusher.getInstance().dismissRoom(true);
        idle();
        assertEquals(V2TIMManager.V2TIM_STATUS_LOGOUT, V2TIMManager.getInstance().getLoginStatus());
        // With the room dismissed, the viewer's send to room9 fails and error 10010 is recorded.
        viewer.sendGroupTextMessage("anyone?", "room9", 2, new com.tencent.imsdk.v2.V2TIMValueCallback<com.tencent.imsdk.v2.V2TIMMessage>() {
            @Override public void onSuccess(com.tencent.imsdk.v2.V2TIMMessage message) { heard.add("sent"); }
            @Override public void onError(int code, String desc) { heard.add("gone:" + code); }
        });
        idle();
        assertTrue(heard.contains("gone:10010"));
    }

    @Test
    public void aRoomIdAlreadyUsedCountsAsCreated() {
        // Another client creates room9 first, so the pusher's own room creation meets an id
        // already in use; login:room9 still arrives, so that case counts as success.
        V2TIMManager.serverClient("someone").createGroup(V2TIMManager.GROUP_TYPE_AVCHATROOM, "room9", "taken", null);
        // A null stream config is accepted by startPreview.
        LivePusher.getInstance().startPreview(activity, videoView, null);
        licensedPusher();
        LivePusher.getInstance().startScreenPush(activity, config, null);
        idle();
        assertTrue(chat.events.contains("login:room9"));
    }

    @Test
    public void controllersReachTheEngine() throws Exception {
        // Portrait 1280x720 with the 16K audio quality maps to the SDK's portrait resolution mode
        // and its speech audio quality.
        LivePusher.getInstance().startPreview(activity, videoView, new PushStreamConfig(PushStreamConfig.ResolutionMode.Portrait,
                PushStreamConfig.Resolution.Resolution_1280x720, PushStreamConfig.AudioQuality.AudioQuality_16K_16Kps));
        assertEquals(V2TXLiveDef.V2TXLiveVideoResolutionMode.V2TXLiveVideoResolutionModePortrait, sdkPusher().getVideoQuality().videoResolutionMode);
        assertEquals(V2TXLiveDef.V2TXLiveAudioQuality.V2TXLiveAudioQualitySpeech, sdkPusher().getAudioQuality());

        TXBeautyManager beauty = sdkPusher().getBeautyManager();
        // The beauty style is already 2 after preview, before any setter runs.
        assertEquals(2, beauty.getBeautyStyle());
        LivePusher.getInstance().getBeautyManager().setBeautyLevel(7);
        LivePusher.getInstance().getBeautyManager().setFilter(activity, 2);
        // setFilterStrength works on a scale of tenths, so 5 becomes 0.5 on the engine, while
        // setBeautyLevel passes 7 through unchanged; filter index 0 below clears the filter.
        LivePusher.getInstance().getBeautyManager().setFilterStrength(5);
        assertEquals(7f, beauty.getBeautyLevel(), 0f);
        assertNotNull(beauty.getFilter());
        assertEquals(0.5f, beauty.getFilterStrength(), 0f);
        LivePusher.getInstance().getBeautyManager().setFilter(activity, 0);
        assertNull(beauty.getFilter());

        AudioEffectController audio = LivePusher.getInstance().getAudioEffectManager();
        TXAudioEffectManager effects = sdkPusher().getAudioEffectManager();
        // Lolita maps to voice changer type 2, and KTV to reverb type 1.
        audio.setVoiceChangerType(AudioEffectController.VoiceChangerType.Lolita);
        audio.setVoiceReverbType(AudioEffectController.ReverbType.KTV);
        assertEquals(TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_2, effects.getVoiceChangerType());
        assertEquals(TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_1, effects.getVoiceReverbType());
        File music = File.createTempFile("bgm", ".mp3");
        // startPlayMusic returns false for a path that does not exist, which is why a real
        // temporary file is created for id 1.
        assertTrue(audio.startPlayMusic(new TXAudioEffectManager.AudioMusicParam(1, music.getPath())));
        assertFalse(audio.startPlayMusic(new TXAudioEffectManager.AudioMusicParam(2, "/missing.mp3")));
        audio.pausePlayMusic(1);
        assertTrue(effects.isMusicPaused(1));

        LivePusherController video = LivePusher.getInstance().getVideoManager();
        Bitmap mark = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The first watermark call is in range and gives ok; the second, with x at 2, gives -1.
        // The two microphone calls add ok twice, giving the list asserted below.
        video.setWatermarkImage(mark, 0.1f, 0.1f, 0.2f, result);
        video.setWatermarkImage(mark, 2f, 0.1f, 0.2f, result);
        video.closeMicrophone(result);
        assertFalse(sdkPusher().isMicrophoneOn());
        video.openMicrophone(result);
        assertEquals("[ok, error:-1, ok, ok]", results.toString());
        assertSame(mark, sdkPusher().getWatermark());

        // After preview the front camera and autofocus are on; switchCamera(false) selects the
        // back camera, and the torch state is read back from the SDK's device manager.
        assertTrue(video.isFrontCamera());
        assertTrue(video.isAutoFocusEnabled());
        video.switchCamera(false);
        video.enableCameraTorch(true);
        assertFalse(video.isFrontCamera());
        assertTrue(sdkPusher().getDeviceManager().isCameraTorchEnabled());
    }
}
