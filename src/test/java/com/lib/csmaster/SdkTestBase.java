/*
 * Gives every Robolectric test the same harness. Before each test it ensures one shared SdkServer
 * exists, empties its recorded orders, roles and shares, grants the phone permission and builds a
 * fresh Activity. After each test it resets SDK static state by reflection. Helpers play the host:
 * startChannel configures and creates the plug-in, openLoginPage and submitLogin go through the
 * login screen, and record turns callbacks into strings. waitFor is the synchronisation point
 * every asynchronous check goes through.
 */
package com.lib.csmaster;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.EldaLio.config.ApiConfig;
import com.EldaLio.http.interceptor.ApiService;
import com.EldaLio.module.point.PlaySessionManager;
import com.EldaLio.sdk.OkGameSdk;
import com.EldaLio.user.OnLineUser;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.DialogUtils;
import com.EldaLio.utils.LoginStateHelper;
import com.EldaLio.utils.MetaDataReader;
import com.EldaLio.utils.PermissionUtils;
import com.EldaLio.utils.ResourceUtil;
import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.lib.csmaster.sdk.CSMasterSDK;
import com.qq.gdt.action.GDTAction;
import com.unity3d.ads.UnityAds;
import com.vungle.publisher.VunglePub;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okgame.server.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Shared by the tests: the server stand-in at the manifest's okServerUrl, a game Activity, the
 * plug-in as the channel host calls it, and the host's callbacks recorded as events.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * This is static and built once, so every test shares it. A clean slate comes only from the
     * clears in setUpHost.
     */
    protected static SdkServer server;
    /**
     * Never reset, so account names stay distinct across tests: player1, then player2, and so on.
     */
    private static int accounts;
    protected Application app;
    protected Activity activity;
    protected CSMasterSDK sdk;
    /** What reached the host's and the game's callbacks, as "name:ok:value" or "name:fail:code". */
    protected final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUpHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Only the first test creates and registers the game; later tests reuse the server.
        if (server == null) {
            server = new SdkServer(MetaDataReader.getMetaData(app, "okServerUrl"));
            server.addGame(MetaDataReader.getMetaData(app, "okGameId"), MetaDataReader.getMetaData(app, "okGameKey"));
        }
        server.orders.clear();
        server.roles.clear();
        server.shares.clear();
        // Granted by default. StartTest denies it again to drive the permission prompt.
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = CSMasterSDK.getInstance();
    }

    /** Static state outlives a test in Robolectric's sandbox; the next Application sets its own. */
    @After
    public void resetStatics() throws Exception {
        // In each listed class, every non-final static field is set to its type's default, with
        // String set to "" rather than null. Final collections are emptied and other final fields
        // are left as they are.
        for (Class<?> type : new Class<?>[]{ApiConfig.class, OkGameSdk.class, CSMasterSDK.class, DialogUtils.class,
                PermissionUtils.class, ApiService.class, UnityAds.class, VunglePub.class, GDTAction.class}) {
            for (Field field : type.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (!Modifier.isStatic(mod) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                if (Modifier.isFinal(mod)) {
                    if (field.get(null) instanceof Collection) {
                        ((Collection<?>) field.get(null)).clear();
                    }
                } else {
                    Class<?> t = field.getType();
                    // Array.newInstance(t, 1) gives a one-element array whose element is the
                    // primitive zero, such as 0 for int or false for boolean. Array.get boxes it
                    // for field.set. Strings become "", so checks such as
                    // ApiConfig.payOrderId.isEmpty() do not meet null.
                    field.set(null, t == String.class ? "" : t.isPrimitive() ? Array.get(Array.newInstance(t, 1), 0) : null);
                }
            }
        }
        // These singletons are not in the list, so their user, session and saved state are cleared
        // through their own methods.
        UserManager.getInstance().cleanUser();
        PlaySessionManager.getInstance().endSession(null);
        OnLineUser.getInstance().resetAlreadySave();
        LoginStateHelper.reset();
    }

    protected <T> CSMasterCallBack<T> record(final String name) {
        return new CSMasterCallBack<T>() {
            @Override
            public void onSuccess(T t) {
                // A user-info result is recorded by its user name, so a login of player3 gives
                // login:ok:player3. Any other value uses its toString.
                events.add(name + ":ok:" + (t instanceof CSMasterGotUserInfo ? ((CSMasterGotUserInfo) t).getUserName() : t));
            }

            @Override
            public void onFailed(CSMasterErrorInfo errorInfo) {
                events.add(name + ":fail:" + errorInfo.getCode());
            }
        };
    }

    /** Runs the main looper until the condition holds, while the server answers on its threads. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            // The loop gives up after more than 1000 rounds of at least 10 ms each and lists the
            // events so far.
            if (i > 1000) {
                fail("timed out; events " + events);
            }
            // Idling runs whatever server answers have posted to the main thread. The sleep then
            // gives network threads time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    protected void waitForEvent(final String event) throws InterruptedException {
        waitFor(() -> events.contains(event));
    }

    /** The host's start: channel config, initGameActivity and onCreate, which inits the SDK. */
    protected void startChannel(String gameKey) {
        // The plug-in reads the manifest's GameID and the given key from this map. Passing another
        // key is how tests make init fail.
        sdk.configInfo.getSdkConfigMap().put("GameID", MetaDataReader.getMetaData(app, "okGameId"));
        sdk.configInfo.getSdkConfigMap().put("GameKey", gameKey);
        sdk.initGameActivity(activity);
        sdk.onCreate(activity);
        sdk.setFloatViewSwitchAccountListener(activity, record("switch"));
    }

    protected void startChannel() throws InterruptedException {
        startChannel(MetaDataReader.getMetaData(app, "okGameKey"));
        // Callers can make requests as soon as this returns, because init has logged success.
        waitFor(() -> initLog().contains("初始化成功"));
    }

    /** What the plug-in logged of the init's result. */
    protected String initLog() {
        // Every message under the tag is concatenated, so contains matches across entries. With
        // nothing logged the result is "".
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("libMaster")) {
            log.append(item.msg);
        }
        return log.toString();
    }

    /** The host's login; returns the page it opened, created as Android would. */
    protected Activity openLoginPage() {
        sdk.login(activity, record("login"));
        // The login page exists only as an intent here, so it is built and set up from that intent
        // to get real views.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                    intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A missing page class fails the test rather than being hidden.
            throw new AssertionError(e);
        }
    }

    protected View view(Activity page, String id) {
        return page.findViewById(ResourceUtil.getResourceId(page, id, "id"));
    }

    protected void submitLogin(Activity page, String account, String password) {
        ((EditText) view(page, "okgame_account")).setText(account);
        ((EditText) view(page, "okgame_password")).setText(password);
        // Ids are resolved by name through view().
        view(page, "okgame_login_button").performClick();
    }

    protected String newAccount() {
        // The pre-increment makes the first name player1.
        return "player" + (++accounts);
    }

    /** Starts the channel and logs a new account in through the login page. */
    protected String loginNewAccount() throws InterruptedException {
        startChannel();
        String account = newAccount();
        Activity page = openLoginPage();
        // Each account gets its own password, derived from its name.
        submitLogin(page, account, "pw-" + account);
        waitForEvent("login:ok:" + account);
        return account;
    }
}
