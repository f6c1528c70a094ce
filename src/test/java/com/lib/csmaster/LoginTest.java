/*
 * Robolectric tests of the account login flow through the CSMaster callbacks. Each test drives the
 * login pages and then checks the reported user, the toasts, the recorded events and OkGameSdk's
 * login state. loginNewAccount and openLoginPage log in a fresh account and reopen the login flow.
 * waitFor polls until the asynchronous server answer arrives.
 */
package com.lib.csmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.EldaLio.module.login.LoginActivity;
import com.EldaLio.module.login.SwitchAccountActivity;
import com.EldaLio.sdk.OkGameSdk;
import com.EldaLio.user.UserManager;
import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends SdkTestBase {

    @Test
    public void newAccountRegistersLogsInAndIsReported() throws Exception {
        // GDT reports only when OkGameSdk.onCreate finds these meta-data
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // These keys are set before startChannel and removed in the finally block. That way they
        // exist only while the channel starts up, even if startup throws.
        meta.putString("UserActionSetId", "set1");
        meta.putString("AppSecretKey", "secret1");
        try {
            startChannel();
        } finally {
            meta.remove("UserActionSetId");
            meta.remove("AppSecretKey");
        }
        AtomicReference<CSMasterGotUserInfo> got = new AtomicReference<>();
        sdk.login(activity, new CSMasterCallBack<CSMasterGotUserInfo>() {
            @Override
            public void onSuccess(CSMasterGotUserInfo info) {
                got.set(info);
            }

            @Override
            public void onFailed(CSMasterErrorInfo info) {
            }
        });
        // The intent that sdk.login started is used to build and set up the real LoginActivity.
        Activity page = Robolectric.buildActivity(LoginActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        String account = newAccount();
        // Both incomplete submits must end in the toast asking for account and password, with no
        // request sent.
        submitLogin(page, account, "");
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        submitLogin(page, "", "pw");
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        submitLogin(page, account, "pw");
        waitFor(() -> got.get() != null);
        assertEquals(account, got.get().getUserName());
        // The code the host receives must be the same uid that UserManager keeps.
        assertEquals(UserManager.getInstance().getUser().getUid(), got.get().getUserCode());
        assertTrue(got.get().getUserCode().startsWith("U"));
        assertFalse(got.get().getToken().isEmpty());
        assertTrue(OkGameSdk.getInstance().isLogin2());
        assertTrue(page.isFinishing());
        // the empty submits sent nothing, so this login registered the account
        assertEquals("[user " + got.get().getUserCode() + ", register account_register true, login account_login true]",
                logs("AppLog").subList(1, 4).toString());
        // The log list is also passed as the message, so a failure shows what was logged.
        assertTrue(logs("GDTAction").toString(), logs("GDTAction").contains("REGISTER {\"REGISTER_METHOD\":\"account_register\"}"));
    }

    @Test
    public void wrongPasswordKeepsPageAndBackFailsLogin() throws Exception {
        String account = loginNewAccount();
        Activity page = openLoginPage();
        // The account exists but the password is wrong, so the server refuses. The toast shows its
        // message and the page stays open.
        submitLogin(page, account, "wrong");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
        // Going back from the page reports a failed login to the host, with the code checked next.
        page.onBackPressed();
        waitForEvent("login:fail:-100103");
        assertTrue(page.isFinishing());
        assertFalse(OkGameSdk.getInstance().isLogin2());
    }

    @Test
    public void logoutTellsHostThroughSwitchListener() throws Exception {
        loginNewAccount();
        sdk.logout(activity, record("logout"));
        // The logout shows up as a failure event on the switch listener, as well as the logout
        // callback's own success event.
        waitForEvent("switch:fail:-1000103");
        assertTrue(events.contains("logout:ok:logout"));
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertFalse(OkGameSdk.getInstance().isLogin2());
    }

    @Test
    public void loginAfterLogoutOffersCachedAccount() throws Exception {
        String account = loginNewAccount();
        sdk.logout(activity, record("logout"));
        waitForEvent("switch:fail:-1000103");
        Activity page = openLoginPage();
        // With a cached account, opening login shows the switch page instead of the login form.
        assertEquals(SwitchAccountActivity.class, page.getClass());
        view(page, "okgame_other_account").performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
        page = openLoginPage();
        ListView list = (ListView) view(page, "okgame_account_list");
        // The cache holds exactly the one account that logged in before.
        assertEquals(1, list.getCount());
        assertEquals(account, list.getItemAtPosition(0));
        list.performItemClick(null, 0, 0);
        // The account now has two login successes in events. lastIndexOf only exceeds indexOf once
        // a second one is recorded.
        waitFor(() -> events.lastIndexOf("login:ok:" + account) > events.indexOf("login:ok:" + account));
        assertTrue(OkGameSdk.getInstance().isLogin2());
        assertTrue(page.isFinishing());
    }

    @Test
    public void expiredLoginLogsOut() throws Exception {
        String account = loginNewAccount();
        // Replacing the user code with an unknown one makes the next signed request fail as an
        // expired login.
        UserManager.getInstance().saveUser(account, "", "nobody");
        OkGameSdk.getInstance().loadPublicQrCode(activity);
        waitForEvent("switch:fail:-1000103");
        // The expired login shows the toast asking the user to log in again and logs out through
        // the switch listener.
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(OkGameSdk.getInstance().isLogin2());
    }

    private static List<String> logs(String tag) {
        List<String> msgs = new ArrayList<>();
        // Only the messages are kept, in logging order, so that tests can compare them with plain
        // strings.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            msgs.add(item.msg);
        }
        return msgs;
    }
}
