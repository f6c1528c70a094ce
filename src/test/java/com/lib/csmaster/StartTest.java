/*
 * Checks startup and init. It covers what the application class reads from the manifest, init
 * success or failure by game key, the delayed-message timer, the phone-permission prompt, GDT
 * reporting with a shake that resumes the play session, and the fixed answers of simple queries.
 * Permission tests deny the phone permission first, then play the host by forwarding each result
 * through answer(). Looper time is advanced by hand, so delays and played time are checked in
 * exact milliseconds.
 */
package com.lib.csmaster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;

import com.EldaLio.config.ApiConfig;
import com.EldaLio.module.point.PlaySessionManager;
import com.EldaLio.sdk.OkGameSdk;
import com.EldaLio.utils.MetaDataReader;
import com.lib.csmaster.sdk.CSMasterApplication;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends SdkTestBase {

    private static final String PHONE = "android.permission.READ_PHONE_STATE";

    @Test
    public void applicationStartupReadsTheManifest() {
        // The application is created from the manifest before the test runs, so ApiConfig already
        // holds its values.
        assertEquals(CSMasterApplication.class, app.getClass());
        assertEquals("1001", ApiConfig.gameId);
        assertEquals("ok1001key", ApiConfig.gameKey);
        assertTrue(ApiConfig.appLogEnabled);
    }

    @Test
    public void initSucceedsWithTheRightKeyAndFailsWithAWrongOne() throws Exception {
        startChannel();
        // A second start with another key is expected to log the failure after the first start's
        // success.
        startChannel("wrong-key");
        waitFor(() -> initLog().contains("初始化失败"));
    }

    @Test
    public void delayedMessageWaitsForItsDelay() throws Exception {
        startChannel();
        // Idling well past start-up leaves the delayed message below as the only thing under test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        OkGameSdk.getInstance().sendDelayedMessage(OkGameSdk.MSG_INIT_FAIL, "late", 3000);
        // At 0 ms elapsed the 3000 ms message is not yet due. After 3 s more it has fired and
        // logged the init-failure text.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(initLog().contains("初始化失败"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(initLog().contains("初始化失败"));
    }

    @Test
    public void grantedPhonePermissionRunsInit() throws Exception {
        shadowOf(app).denyPermissions(PHONE);
        // The one-argument form is used because startChannel() would wait for a success that the
        // prompt holds back.
        startChannel(MetaDataReader.getMetaData(app, "okGameKey"));
        PermissionsRequest request = answer(PackageManager.PERMISSION_GRANTED);
        assertEquals(PHONE, request.requestedPermissions[0]);
        waitFor(() -> initLog().contains("初始化成功"));
    }

    @Test
    public void phonePermissionDeniedTwiceAsksOnceMoreThenStopsInit() throws Exception {
        shadowOf(app).denyPermissions(PHONE);
        startChannel(MetaDataReader.getMetaData(app, "okGameKey"));
        PermissionsRequest first = answer(PackageManager.PERMISSION_DENIED);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The explanation dialog's positive button asks again, which makes a new request.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Denying the second request stops init: no new dialog, serverUrl stays at its reset value
        // "", and nothing is logged.
        assertNotSame(first, answer(PackageManager.PERMISSION_DENIED));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("", ApiConfig.serverUrl);
        assertEquals("", initLog());
    }

    @Test
    public void gdtMetaDataTurnsGdtOnAndAShakeResumesThePlaySession() throws Exception {
        // The GDT keys are added to the installed app's meta-data before login, so the plug-in
        // sees them when it starts.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        meta.putString("UserActionSetId", "1108");
        meta.putString("AppSecretKey", "gdt-secret");
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer is registered so there is a sensor to deliver the shake.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        loginNewAccount();
        assertTrue(ApiConfig.gdtEnabled);
        assertTrue(ShadowLog.getLogsForTag("GDTAction").stream().anyMatch(l -> "START_APP".equals(l.msg)));
        sdk.onPause(activity);
        long played = PlaySessionManager.getInstance().getPlayedMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        // While paused, 5 s of looper time add nothing to played time.
        assertEquals(played, PlaySessionManager.getInstance().getPlayedMillis());
        // The test expects this reading to count as a shake. After it, the next 5 s count in full,
        // so played rises by exactly 5000.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{0, 25, 0}).build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(played + 5000, PlaySessionManager.getInstance().getPlayedMillis());
    }

    @Test
    public void queriesAnswerAsWritten() {
        OkGameSdk game = OkGameSdk.getInstance();
        assertEquals("keyi", game.getAgentInfo(activity));
        assertEquals("keyi", game.getParam(activity, "okAgent"));
        // An empty name gives "" and a toast asking for a parameter name.
        assertEquals("", game.getParam(activity, ""));
        assertEquals("请传入要获取的参数名", ShadowToast.getTextOfLatestToast());
        game.playVungleAd(activity, "p1");
        // playVungleAd logs under OkGameSdk only in test mode: nothing before setTestMode(true),
        // one entry after.
        assertTrue(ShadowLog.getLogsForTag("OkGameSdk").isEmpty());
        game.setTestMode(true);
        game.playVungleAd(activity, "p1");
        assertEquals(1, ShadowLog.getLogsForTag("OkGameSdk").size());
        assertEquals("3.4", game.getSdkVersion());
        assertEquals("keyi", sdk.getChannelName());
        assertEquals("3.4", sdk.getPlatformVersion());
        assertArrayEquals(new String[]{"GameID", "GameKey"}, sdk.getConfigKeys());
        assertTrue(sdk.hadPlatformQuitUI());
    }

    /** The host forwards the answer to the last permission request. */
    private PermissionsRequest answer(int result) {
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The single result applies to the one permission requested. The request is returned so
        // callers can check what was asked and tell requests apart.
        sdk.onRequestPermissionsResult(activity, request.requestCode, request.requestedPermissions, new int[]{result});
        return request;
    }
}
