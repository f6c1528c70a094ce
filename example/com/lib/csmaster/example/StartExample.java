// Example of the channel host's part of the start, run under Robolectric against the server stand-in:
// init, resume and login as a host calls the plug-in, printing what comes back.
package com.lib.csmaster.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.EldaLio.utils.MetaDataReader;
import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.lib.csmaster.sdk.CSMasterSDK;

import okgame.server.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Robolectric supplies the Application whose manifest meta-data is read below, and a main looper
 * that runs posted work only when idled.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Server and SDK read the same meta-data, so the server is given the game id and key that
        // are put into the SDK's config map below.
        SdkServer server = new SdkServer(MetaDataReader.getMetaData(app, "okServerUrl"));
        server.addGame(MetaDataReader.getMetaData(app, "okGameId"), MetaDataReader.getMetaData(app, "okGameKey"));
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        CSMasterSDK sdk = CSMasterSDK.getInstance();
        sdk.configInfo.getSdkConfigMap().put("GameID", MetaDataReader.getMetaData(app, "okGameId"));
        sdk.configInfo.getSdkConfigMap().put("GameKey", MetaDataReader.getMetaData(app, "okGameKey"));
        // Called in lifecycle order, with create before resume.
        sdk.initGameActivity(game);
        sdk.onCreate(game);
        sdk.onResume(game);
        // Waits for the first log under tag libMaster. Each of at most 500 rounds idles the main
        // looper, so posted work such as ApiService results runs, then sleeps 10 ms, about 5
        // seconds in all.
        for (int i = 0; i < 500 && ShadowLog.getLogsForTag("libMaster").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Prints every libMaster log item; if the wait ran out, nothing is printed.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("libMaster")) {
            System.out.println("init result: " + item.msg);
        }

        sdk.login(game, new CSMasterCallBack<CSMasterGotUserInfo>() {
            @Override
            public void onSuccess(CSMasterGotUserInfo info) {
                System.out.println("login: " + info.getUserName());
            }

            @Override
            public void onFailed(CSMasterErrorInfo errorInfo) {
                System.out.println("login failed: " + errorInfo.getCode());
            }
        });
        // login is expected to start an activity from game; its class name shows which login page
        // opened.
        System.out.println("login page: " + shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        server.stop();
    }
}
