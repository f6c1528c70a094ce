/*
 * Checks both pay entry points, the host's doPayBySDK and the game's OkGameSdk.pay, along with
 * role reporting, the quit dialog and the welcome overlay. Most tests log a new account in first,
 * then drive the main looper by hand. They use waitFor for server answers and idleFor to jump to
 * the scheduled order-status polls and the overlay's timeout. What the plug-in sent is read back
 * from the server's recorded orders and roles and from ApiConfig.
 */
package com.lib.csmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.EldaLio.common.Lgame;
import com.EldaLio.common.PaymentInfo;
import com.EldaLio.config.ApiConfig;
import com.EldaLio.sdk.OkGameSdk;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.ResourceUtil;
import com.cs.master.callback.CSMasterQuitCallBack;
import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;
import com.google.gson.Gson;

import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class PayTest extends SdkTestBase {

    /**
     * Only the amount varies. Amount 6 is expected to map to product com.okgame.pid6, while amount
     * 7 has no product and fails with -100204. Role r1 and the name Hero are expected to reach the
     * order.
     */
    private CSMasterCpPayInfo cpPay(String amount) {
        return new CSMasterCpPayInfo(amount, "s1", "S1", new CSMasterCpPayInfo.CpUserInfo("r1", "Hero", "12", "3"));
    }

    /**
     * Passing a null zone is how roleDataIsSentWithSceneOnlyWhenValid triggers the ServerName
     * complaint.
     */
    private CSMasterPlatformSubUserInfo role(String id, String zone) {
        return new CSMasterPlatformSubUserInfo(id, 1, "Hero", "12", "s1", zone, "3", 100);
    }

    /**
     * This reads the current user's uid, so it must be called after login. A null roleId triggers
     * the RoleId complaint.
     */
    private PaymentInfo gamePay(String roleId) {
        PaymentInfo info = new PaymentInfo();
        info.setUserCode(UserManager.getInstance().getUser().getUid());
        info.setRoleId(roleId);
        info.setRoleName("Hero");
        info.setServerId("s1");
        info.setServerName("S1");
        info.setLevel("12");
        info.setVip("3");
        info.setCurrency("0");
        info.setBalance("0");
        return info;
    }

    /**
     * Returns the message of the newest AlertDialog, where validation complaints are shown.
     */
    private String dialog() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    // The next poll, then its answer (which schedules the one after).
    private void poll(long ms) throws InterruptedException {
        // Advancing by ms makes the due poll fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        // getNextScheduledTaskTime is zero while nothing is queued, so the wait ends only once the
        // answer handler has queued the following poll. Without it, the next idleFor could run
        // before the answer arrives.
        waitFor(() -> !shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero());
    }

    @Test
    public void payOrdersTableProductAndOpensPayPage() throws Exception {
        loginNewAccount();
        sdk.doPayBySDK(activity, cpPay("6"), record("pay"));
        // This second call comes right after the first and is expected to be refused as too
        // frequent, leaving one order on the server.
        sdk.doPayBySDK(activity, cpPay("6"), record("pay"));
        assertTrue(initLog().endsWith("支付操作频繁"));
        waitFor(() -> !ApiConfig.payOrderId.isEmpty());
        Map<String, String> order = server.orders.get(ApiConfig.payOrderId);
        // BillNo comes from CSMasterBaseSDK.onGotOrderInfo as channel_zone_amount_counter, for
        // example keyi_s1_6_1. The counter is static and never reset, so only its digits are
        // matched.
        assertEquals(Arrays.asList(1, true, "com.okgame.pid6", "r1", "Hero"), Arrays.asList(server.orders.size(),
                order.get("BillNo").matches("keyi_s1_6_\\d+"), order.get("ProductId"), order.get("RoleId"), order.get("RoleName")));
        Intent page = shadowOf(activity).getNextStartedActivity();
        // The pay page opens as a VIEW intent whose path ends with the new order id.
        assertEquals(Intent.ACTION_VIEW + " /pay/" + ApiConfig.payOrderId, page.getAction() + " " + page.getData().getPath());
    }

    @Test
    public void payOfAmountNotInTableFails() throws Exception {
        loginNewAccount();
        sdk.doPayBySDK(activity, cpPay("7"), record("pay"));
        // This is checked with no wait, so amount 7 must be rejected before any order is sent.
        assertTrue(events.contains("pay:fail:-100204"));
        assertTrue(server.orders.isEmpty());
    }

    @Test
    public void gamePayNeedsRoleIdAndPollsOrderStatus() throws Exception {
        loginNewAccount();
        OkGameSdk game = OkGameSdk.getInstance();
        game.pay(activity, gamePay(null));
        // A missing RoleId is reported in a dialog, and no order is created.
        assertTrue(dialog().contains("RoleId"));
        assertTrue(server.orders.isEmpty());
        game.setPaymentCallback(data -> events.add("paid:" + data));
        game.pay(activity, gamePay("r1"));
        waitFor(() -> !ApiConfig.payOrderId.isEmpty());
        poll(3000);
        poll(5000);
        // After the polls at 3 s and then 5 s, the unpaid order is still pending.
        assertTrue(ApiConfig.payPending);
        poll(30000);
        // A further 30 s ends the polling and clears the order id, which is what lets the next pay
        // start.
        assertEquals("", ApiConfig.payOrderId);
        game.pay(activity, gamePay("r1"));
        waitFor(() -> !ApiConfig.payOrderId.isEmpty());
        server.markPaid(ApiConfig.payOrderId);
        // The expected event is computed before the poll that follows, from the server's order
        // once it is marked paid.
        String paid = "paid:" + new Gson().toJson(server.orders.get(ApiConfig.payOrderId));
        // The next poll, 3 s on, sees the paid order and passes it as JSON to the payment
        // callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitForEvent(paid);
        // Only the login and this payment are in events; the earlier pending order raised no
        // callback.
        assertEquals(2, events.size());
    }

    @Test
    public void roleDataIsSentWithSceneOnlyWhenValid() throws Exception {
        startChannel();
        // This is sent before any login. The final assertion shows it raised no host callback.
        sdk.submitUserInfo(activity, CSMasterGameAction.ENTER_SERVER, role("early", "S1"));
        String account = newAccount();
        submitLogin(openLoginPage(), account, "pw");
        waitForEvent("login:ok:" + account);
        sdk.submitUserInfo(activity, CSMasterGameAction.ENTER_SERVER, role("unnamed", null));
        assertTrue(dialog().contains("ServerName"));
        String[] scenes = {"enterServer", "createRole", "levelUp"};
        for (int i = 0; i < 3; i++) {
            // The first three CSMasterGameAction values are expected to map in order to the listed
            // scenes. Each iteration waits for its own report, so index i matches
            // server.roles.get(i).
            sdk.submitUserInfo(activity, CSMasterGameAction.values()[i], role("r1", "S1"));
            int n = i + 1;
            waitFor(() -> server.roles.size() >= n);
            assertEquals(scenes[i], server.roles.get(i).get("Scene_Id"));
        }
        // Role reports never call back the host, so only the login event is present.
        assertEquals(Arrays.asList("login:ok:" + account), events);
    }

    @Test
    public void quitDialogCancelsOrQuits() throws Exception {
        loginNewAccount();
        CSMasterQuitCallBack host = new CSMasterQuitCallBack() {
            public void quit() { events.add("quit"); }
            public void cancel() { events.add("cancel"); }
        };
        sdk.quit(activity, host);
        // Cancel closes the dialog and calls host.cancel; the second quit then goes on to exit.
        button("dialog_cancel").performClick();
        sdk.quit(activity, host);
        // This turns System.exit into a SecurityException so the JVM keeps running, while
        // checkPermission allows everything else. It is removed in finally so later tests run
        // without it.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) { }
            public void checkExit(int status) { throw new SecurityException("exit"); }
        });
        try {
            button("dialog_exit").performClick();
        } catch (SecurityException e) {
            events.add(e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // subList skips the login event at index 0. quit is expected to be called before the exit
        // attempt.
        assertEquals(Arrays.asList("cancel", "quit", "exit"), events.subList(1, events.size()));
    }

    private View button(String id) {
        // Resolves the id by name through ResourceUtil inside the newest dialog.
        return ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getResourceId(activity, id, "id"));
    }

    @Test
    public void welcomeOverlayShowsForThreeSeconds() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        OkGameSdk.getInstance().setShowWelcome(true);
        Lgame.onCreate(activity);
        // The overlay is expected to be the decor view's last child, added by Lgame.onCreate.
        View welcome = decor.getChildAt(decor.getChildCount() - 1);
        assertEquals(ResourceUtil.getResourceId(activity, "l_wecome", "layout"), welcome.getSourceLayoutResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After 3 s of looper time the overlay is detached.
        assertNull(welcome.getParent());
    }
}
