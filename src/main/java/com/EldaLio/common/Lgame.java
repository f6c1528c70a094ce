/*
 * Static facade a channel plug-in calls instead of OkGameSdk. Each method gets the singleton
 * through OkGameSdk.getInstance() and forwards its arguments, so every call shares one SDK state.
 * Most methods map one to one. onCreate runs two SDK steps, logout sends a message rather than
 * calling a method, onPause and onResume go to onPause2 and onResume2, and onWindowFocusChanged
 * does nothing.
 */
package com.EldaLio.common;

import android.app.Activity;
import android.content.Intent;

import com.EldaLio.sdk.OkGameSdk;

/**
 * The static entry a channel plug-in calls; each call is handed on to OkGameSdk.
 */
public class Lgame {

    public static void setWelcome(boolean show) {
        OkGameSdk.getInstance().setShowWelcome(show);
    }

    /**
     * onCreate is handled before onAppStart, on the same activity.
     */
    public static void onCreate(Activity activity) {
        OkGameSdk.getInstance().onCreate(activity);
        OkGameSdk.getInstance().onAppStart(activity);
    }

    public static void init(Activity activity, String gameId, String gameKey, InitListener listener) {
        OkGameSdk.getInstance().init(activity, gameId, gameKey, listener);
    }

    public static void setUserListener(UserApiListenerInfo listener) {
        OkGameSdk.getInstance().setUserApiListener(listener);
    }

    public static void login(Activity activity, LoginListener listener) {
        OkGameSdk.getInstance().login(activity, listener);
    }

    public static void payment(Activity activity, PaymentInfo paymentInfo) {
        OkGameSdk.getInstance().pay(activity, paymentInfo);
    }

    public static void setExtraData(Activity activity, ExtraDataInfo extraData) {
        OkGameSdk.getInstance().submitExtraData(activity, extraData);
    }

    public static void exit(Activity activity, ExitListener listener) {
        OkGameSdk.getInstance().exit(activity, listener);
    }

    /**
     * Runs the SDK's logout, which tells the game through UserApiListenerInfo.onLogout.
     */
    public static void logout(Activity activity) {
        // The activity is not passed on; the logout goes out as MSG_LOGOUT_COMPLETE with a fixed
        // message text.
        OkGameSdk.getInstance().sendMessage(OkGameSdk.MSG_LOGOUT_COMPLETE, "已退出登录");
    }

    public static void onPause(Activity activity) {
        // The SDK's pause and resume handlers are the ones named onPause2 and onResume2.
        OkGameSdk.getInstance().onPause2(activity);
    }

    public static void onResume(Activity activity) {
        OkGameSdk.getInstance().onResume2(activity);
    }

    public static void onNewIntent(Intent intent) {
        OkGameSdk.getInstance().onNewIntent(intent);
    }

    public static void onStop(Activity activity) {
        OkGameSdk.getInstance().onStop(activity);
    }

    public static void onRestart(Activity activity) {
        OkGameSdk.getInstance().onRestart(activity);
    }

    public static void onDestroy(Activity activity) {
        OkGameSdk.getInstance().onDestroy(activity);
    }

    public static void onStart(Activity activity) {
        OkGameSdk.getInstance().onStart(activity);
    }

    /**
     * Focus changes stop here; no SDK code is called.
     */
    public static void onWindowFocusChanged(boolean hasFocus) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        OkGameSdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        OkGameSdk.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
