package com.EldaLio.utils;

import android.util.Log;

import com.EldaLio.config.ApiConfig;

public class LogUtil2 {

    /**
     * Logs only while the test mode set by OkGameSdk.setTestMode is on.
     */
    public static void log(String msg) {
        if (ApiConfig.testMode) {
            Log.d("OkGameSdk", msg);
        }
    }
}
