/*
 * Exercises the SDK's HTTP calls against the local server through ApiService, checking a
 * successful answer, two refusals with their messages, an expired-login answer and an HTTP error
 * status. Each test starts the channel, then makes one call per fresh subscriber from loading()
 * and reads the result with await(). await() also checks that a loading dialog is up during the
 * call and gone once the answer arrives.
 */
package com.lib.csmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.EldaLio.config.ApiConfig;
import com.EldaLio.http.interceptor.ApiService;
import com.EldaLio.http.interceptor.RequestSigner;
import com.EldaLio.http.subscriber.ApiCallback;
import com.EldaLio.http.subscriber.LoadingSubscriber;
import com.EldaLio.net.params.RequestParams;
import com.EldaLio.wight.Loading.LoadingDialog;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NetworkTest extends SdkTestBase {

    /**
     * Null means no answer yet. It is volatile so the polling loop in await() sees a write made on
     * whatever thread runs the callback.
     */
    private volatile String answer;

    /**
     * Call this once per request and before await(). It clears answer, so a stale result from an
     * earlier call cannot satisfy the wait. A failure message X is recorded as fail:X.
     */
    private LoadingSubscriber<String> loading() {
        answer = null;
        return new LoadingSubscriber<>(true, activity, new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                answer = "ok:" + data;
            }

            @Override
            public void onFailure(String message) {
                answer = "fail:" + message;
            }
        });
    }

    /**
     * This is the key the tests treat as correct: the server URL followed by the game key.
     * refusalsReachOnFailureWithTheirMsg signs with any other string to get a signature refusal.
     */
    private String sign(Map<String, String> params) {
        return RequestSigner.sign(params, ApiConfig.serverUrl + ApiConfig.gameKey);
    }

    /** Waits for the callback; the loading dialog shows while the call runs and goes with its answer. */
    private String await() throws InterruptedException {
        // The dialog is fetched before the wait, so the isShowing check afterwards is on the
        // dialog shown for this call.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoadingDialog && dialog.isShowing());
        waitFor(() -> answer != null);
        assertFalse(dialog.isShowing());
        return answer;
    }

    @Test
    public void codeZeroDeliversDecryptedData() throws Exception {
        startChannel();
        ApiService.getService().init(sign(RequestParams.buildInitParams(activity)), "", loading());
        String answer = await();
        // The answer is passed as the assertion message so a failure shows what came back. The
        // data must be a JSON object holding the configured GameId.
        assertTrue(answer, answer.startsWith("ok:{") && answer.contains("\"GameId\":\"" + ApiConfig.gameId + "\""));
    }

    @Test
    public void refusalsReachOnFailureWithTheirMsg() throws Exception {
        startChannel();
        ApiService.getService().init(RequestSigner.sign(RequestParams.buildInitParams(activity), "wrong key"), "", loading());
        assertEquals("fail:签名校验失败", await());
        // This changes a shared static for the rest of the test; resetStatics clears it
        // afterwards.
        ApiConfig.gameId = "no-such-game";
        ApiService.getService().init(sign(RequestParams.buildInitParams(activity)), "", loading());
        assertEquals("fail:游戏不存在 no-such-game", await());
    }

    @Test
    public void codeThreeLogsTheUserOut() throws Exception {
        startChannel();
        ApiService.getService().fetchPublicPic(sign(RequestParams.buildPublicPicParams()), "U0", loading());
        assertEquals("fail:登录已过期，请重新登录", await());
        // The same expiry also reaches the switch-account listener set in startChannel, with code
        // -1000103, and is shown as a toast.
        waitForEvent("switch:fail:-1000103");
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void httpErrorReachesOnFailure() throws Exception {
        startChannel();
        // The next sdk/ request gets a 404, and the expected message ends with that status.
        server.failNextRequest("sdk/", 404);
        ApiService.getService().init(sign(RequestParams.buildInitParams(activity)), "", loading());
        assertEquals("fail:请求接口访问异常-404", await());
    }
}
