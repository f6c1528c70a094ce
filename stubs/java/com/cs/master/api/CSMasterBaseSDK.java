// Stand-in for the channel host SDK's base class (not the real SDK): keeps callbacks, builds user info and order ids.
package com.cs.master.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.callback.CSMasterQuitCallBack;
import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.pay.CSMasterGotPayInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;
import com.cs.master.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public abstract class CSMasterBaseSDK {

    private static final long PAY_INTERVAL_MS = 3000;

    private static final AtomicLong ORDER_COUNTER = new AtomicLong();

    protected Activity mActivity;
    public ConfigInfo configInfo = new ConfigInfo();
    protected CSMasterCallBack<CSMasterGotUserInfo> loginCallBack;
    protected CSMasterCallBack<Bundle> payCallBack;
    protected long startTime;

    public static class ConfigInfo {
        private final Map<String, Object> sdkConfigMap = new HashMap<String, Object>();

        public Map<String, Object> getSdkConfigMap() {
            return sdkConfigMap;
        }
    }

    public void initGameActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void onCreate(Context context) {
        LogUtil.i("onCreate");
    }

    public void onPause(Context context) {
        LogUtil.i("onPause");
    }

    public void onResume(Context context) {
        LogUtil.i("onResume");
    }

    public void onStop(Context context) {
        LogUtil.i("onStop");
    }

    public void onRestart(Context context) {
        LogUtil.i("onRestart");
    }

    public void onDestroy(Context context) {
        LogUtil.i("onDestroy");
    }

    public void onStart(Context context) {
        LogUtil.i("onStart");
    }

    public void onNewIntent(Context context, Intent intent) {
        LogUtil.i("onNewIntent " + intent);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtil.i("onWindowFocusChanged " + hasFocus);
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        LogUtil.i("onActivityResult " + requestCode + " " + resultCode);
    }

    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions,
            int[] grantResults) {
        LogUtil.i("onRequestPermissionsResult " + requestCode);
    }

    public void destroySDK(Context context) {
        LogUtil.i("destroySDK");
    }

    public void login(Context context, CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        this.loginCallBack = callBack;
    }

    public void doPayBySDK(Context context, CSMasterCpPayInfo payInfo, CSMasterCallBack<Bundle> callBack) {
        this.payCallBack = callBack;
        this.startTime = System.currentTimeMillis();
    }

    /** True when more than PAY_INTERVAL_MS has passed since start. */
    public boolean timeOut(long start) {
        return System.currentTimeMillis() - start > PAY_INTERVAL_MS;
    }

    public void submitUserInfo(Context context, CSMasterGameAction action, CSMasterPlatformSubUserInfo info) {
        LogUtil.i("submitUserInfo " + action + " role " + (info == null ? null : info.getRoleId()));
    }

    public void setFloatViewSwitchAccountListener(Context context, CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        LogUtil.i("setFloatViewSwitchAccountListener");
    }

    /** The stand-in host has no quit UI of its own, so it quits at once. */
    public void quit(Context context, CSMasterQuitCallBack callBack) {
        LogUtil.i("quit");
        callBack.quit();
    }

    public void logout(Context context, CSMasterCallBack<String> callBack) {
        LogUtil.i("logout");
    }

    public void onGotUserInfo(Activity activity, String channelName, Map<String, String> params,
            CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        String userCode = params == null ? null : params.get("userCode");
        String userName = params == null ? null : params.get("userName");
        String token = params == null ? null : params.get("token");
        if (isEmpty(token) || isEmpty(userCode)) {
            callBack.onFailed(new CSMasterErrorInfo(-100103, "missing token or userCode"));
            return;
        }
        callBack.onSuccess(new CSMasterGotUserInfo(userCode, userName, token));
    }

    public void onGotOrderInfo(Activity activity, String channelName, CSMasterCpPayInfo payInfo,
            Map<String, Object> extra, CSMasterCallBack<CSMasterGotPayInfo> callBack) {
        if (payInfo == null || isEmpty(payInfo.getAmount())) {
            callBack.onFailed(new CSMasterErrorInfo(-100204, "missing pay amount"));
            return;
        }
        String orderId = channelName + "_" + payInfo.getZoneId() + "_" + payInfo.getAmount() + "_"
                + ORDER_COUNTER.incrementAndGet();
        callBack.onSuccess(new CSMasterGotPayInfo(orderId));
    }

    public abstract boolean hadPlatformQuitUI();

    public abstract String[] getConfigKeys();

    public abstract String getChannelName();

    public abstract String getPlatformVersion();

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
