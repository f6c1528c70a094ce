// Stand-in for the GDT (Tencent ads) action reporting SDK (not the real SDK): logs each action.
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class GDTAction {

    private static final String TAG = "GDTAction";

    private static boolean initialized;

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        initialized = true;
        Log.i(TAG, "init " + userActionSetId);
    }

    public static void logAction(String action) {
        logAction(action, null);
    }

    public static void logAction(String action, JSONObject extInfo) {
        if (!initialized) {
            Log.w(TAG, "not initialized, dropped " + action);
            return;
        }
        Log.i(TAG, extInfo == null ? action : action + " " + extInfo);
    }
}
