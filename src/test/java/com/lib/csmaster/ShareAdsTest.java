/*
 * Checks sharing, the public QR code and the two ad wrappers through OkGameSdk after a logged-in
 * start. Share tests pick from the channel dialog by item index and inspect the intents the
 * activity started. A share result reaches the callback and the server only once the host forwards
 * onActivityResult. Ad tests pass one listener that writes every callback to events, so callback
 * order is checked as a list.
 */
package com.lib.csmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.EldaLio.common.IShareCallback;
import com.EldaLio.common.OnUnityAdsListener;
import com.EldaLio.common.OnVungleAdListener;
import com.EldaLio.sdk.OkGameSdk;
import com.EldaLio.utils.MetaDataReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ShareAdsTest extends SdkTestBase {

    /**
     * JUnit fetches this when it builds the test instance, before setUpHost runs.
     */
    private final OkGameSdk game = OkGameSdk.getInstance();

    private final Ads ads = new Ads();

    /**
     * Both ad listeners write start:id, so the two are told apart only by placement id.
     */
    private class Ads implements OnUnityAdsListener, OnVungleAdListener {
        @Override
        public void onUnityAdsStart(String id) {
            events.add("start:" + id);
        }

        @Override
        public void onUnityAdsCompleted(String id) {
            events.add("completed:" + id);
        }

        @Override
        public void onUnityAdsSkipped(String id) {
            events.add("skipped:" + id);
        }

        @Override
        public void onUnityAdsError(String id, String message) {
            events.add("error:" + id + ":" + message);
        }

        @Override
        public void onAdStart(String id) {
            events.add("start:" + id);
        }

        @Override
        public void onAdEnd(String id, boolean successful, boolean clicked) {
            events.add("end:" + id + ":" + successful);
        }
    }

    private AlertDialog shownAlert() throws InterruptedException {
        // The alert may be shown from a callback, so the wait lasts until the newest one is both
        // present and showing.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shareToWeChatIsReportedAndChannelWithoutAppToasts() throws Exception {
        loginNewAccount();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Only com.tencent.mm is installed, so item 0 (QQ) must end in a toast and start nothing.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        List<IShareCallback.Type> shared = new ArrayList<>();
        game.getShareInfo(activity, shared::add);
        shadowOf(shownAlert()).clickOnItem(0);
        idle();
        assertEquals("手机未安装QQ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // This call passes null, yet the later result still reaches shared, the callback given to
        // the first call.
        game.getShareInfo(activity, null);
        AlertDialog channels = shownAlert();
        assertEquals(Arrays.asList("QQ", "QQ空间", "微信好友", "微信朋友圈", "新浪微博"), Arrays.asList(shadowOf(channels).getItems()));
        // Index 2 is the WeChat-friends entry in the list asserted above.
        shadowOf(channels).clickOnItem(2);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.tencent.mm", started.intent.getComponent().getPackageName());
        assertTrue(started.intent.getStringExtra(Intent.EXTRA_TEXT).startsWith("一起来玩游戏"));
        // The request code of the started share is forwarded with RESULT_OK. Only then is the
        // share reported, with the channel's display name going to the server.
        sdk.onActivityResult(activity, started.requestCode, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList(IShareCallback.Type.WeChat), shared);
        waitFor(() -> !server.shares.isEmpty());
        assertEquals("微信好友", server.shares.get(0).get("Channel"));
    }

    @Test
    public void shareToPlatformOpensChooserWithServerImage() throws Exception {
        loginNewAccount();
        // Channel 3 is expected to be WeChat inside a chooser. Its text joins the text, the image
        // name and the server's img/share.png URL with commas. The start happens asynchronously,
        // hence the wait.
        game.shareToPlatform(activity, "hi", "a.png", 3);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("com.tencent.mm", inner.getComponent().getPackageName());
        assertEquals("hi,a.png," + MetaDataReader.getMetaData(app, "okServerUrl") + "img/share.png",
                inner.getStringExtra(Intent.EXTRA_TEXT));

        game.shareToPlatform(activity, "hi", "a.png", 4);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        inner = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        // Channel 4 builds a URI with the comma encoded as %2C.
        assertEquals("sinaweibo://sendweibo?content=hi%2Ca.png", inner.getDataString());
    }

    @Test
    public void publicQrCodeShowsServedImageOrToastsFailedLoad() throws Exception {
        loginNewAccount();
        game.loadPublicQrCode(activity);
        AlertDialog qrCode = shownAlert();
        // The served image must decode into a bitmap shown in the alert's view.
        assertNotNull(((BitmapDrawable) ((ImageView) shadowOf(qrCode).getView()).getDrawable()).getBitmap());

        // After a failed image load, a toast appears and no new alert is shown, so the newest
        // alert is still the first one.
        server.failNextRequest("img/", 404);
        game.loadPublicQrCode(activity);
        waitFor(() -> "图片加载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertSame(qrCode, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void unityAdOfReadyPlacementPlaysAndUnreadyOneReportsState() throws Exception {
        loginNewAccount();
        // This clears the login event so only ad callbacks are compared.
        events.clear();
        // Shown before initUnityAds, so the placement reports its state as an error instead of
        // playing.
        game.showUnityAd(activity, "video", ads);
        idle();
        game.initUnityAds(activity, "game1");
        game.showUnityAd(activity, "video", ads);
        idle();
        assertEquals(Arrays.asList("error:video:当前广告位状态：NOT_AVAILABLE", "start:video", "completed:video"), events);
    }

    @Test
    public void vungleLoadsPlacementsAndPlaysPlayableOne() throws Exception {
        loginNewAccount();
        events.clear();
        // Only placement p1 is given at init.
        game.initVungle(activity, "app1", new String[]{"p1"}, ads);
        idle();
        assertTrue(game.isVungleAdPlayable("p1"));
        assertTrue(game.playVungleAd(activity, "p1"));
        assertFalse(game.playVungleAd(activity, "p2"));
        assertTrue(game.isVungleAdPlayable("p2"));
        idle();
        // Only p1's play produced callbacks, and it ended successfully.
        assertEquals(Arrays.asList("start:p1", "end:p1:true"), events);
    }
}
