/*
 * Sends real requests through HttpTask.post to a fresh SdkServer and checks the three outcomes a
 * caller can get: success, a server error code with its message, and a network failure. The
 * callback asserts that it runs on the main looper in both onSuccess and onError. Every answer
 * therefore also checks that results are delivered on the main thread.
 */
package com.dorvolin.sdk.net.task;

import static com.dorvolin.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.os.Looper;

import com.dorvolin.sdk.SdkTestSupport;
import com.dorvolin.sdk.callback.ActionCallback;
import com.dorvolin.sdk.constants.SdkConstants.ApiUrls;
import com.dorvolin.sdk.net.model.request.BaseRequest;
import com.dorvolin.sdk.net.model.request.QueryRechargeRequest;
import com.dorvolin.sdk.net.model.response.BaseResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class HttpTaskTest {
    private final List<String> answers = new ArrayList<>();
    /**
     * Answers are recorded as "ok" or code:message in arrival order, so the test can wait on the
     * list's size.
     */
    private final ActionCallback callback = new ActionCallback() {
        @Override public void onSuccess(BaseResponse response) {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            answers.add("ok");
        }

        @Override public void onError(int code, String message) {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            answers.add(code + ":" + message);
        }
    };

    @Test
    public void postsParamsAndAnswersOnTheMainThread() throws Exception {
        SdkServer server = SdkTestSupport.freshSdk();
        Context context = RuntimeEnvironment.getApplication();
        // "x y&z" holds a space and an ampersand and must arrive unchanged; the test never puts
        // app_id, so the value 1001 is added on the way.
        HttpTask.post(context, new BaseRequest(context, ApiUrls.ADD_SDK_LOG_URL).put("type", "t1").put("data", "x y&z"), BaseResponse::new, callback);
        await(() -> answers.size() == 1);
        assertEquals("ok", answers.get(0));
        assertEquals("x y&z", server.calls("addSdkLog").get(0).get("data"));
        assertEquals("1001", server.calls("addSdkLog").get(0).get("app_id"));

        // an order the server doesn't know: its error code and message
        HttpTask.post(context, new QueryRechargeRequest(context, "nope"), BaseResponse::new, callback);
        await(() -> answers.size() == 2);
        assertEquals("-404:订单不存在", answers.get(1));

        // the server gone: a network error
        server.stop();
        HttpTask.post(context, new BaseRequest(context, ApiUrls.ADD_SDK_LOG_URL), BaseResponse::new, callback);
        await(() -> answers.size() == 3);
        // A stopped server is also reported with code -404, so only the message prefix tells a
        // network failure apart from an unknown order.
        assertEquals(true, answers.get(2).startsWith("-404:网络异常"));
    }
}
