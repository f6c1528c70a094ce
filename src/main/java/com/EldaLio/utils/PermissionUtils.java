/*
 * Asks for one runtime permission at a time and keeps its callback in pending until handleResult
 * answers it. Only API 23 and up has checkSelfPermission and requestPermissions, which
 * isPermissionSupported checks.
 */
package com.EldaLio.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Runtime permissions. The activity's onRequestPermissionsResult must reach handleResult, which
 * answers the callback of the request.
 */
public class PermissionUtils {

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * handleResult ignores results carrying any other code, so requests made elsewhere do not
     * touch pending.
     */
    private static final int REQUEST_CODE = 0x4f4b;
    /**
     * Only one request is tracked. A new request replaces the callback that is still waiting.
     */
    private static PermissionCallback pending;

    public static boolean isPermissionSupported(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean hasPermission(Activity activity, String permission) {
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String permission, PermissionCallback callback) {
        pending = callback;
        // The answer arrives later through onRequestPermissionsResult, and not from this call.
        activity.requestPermissions(new String[]{permission}, REQUEST_CODE);
    }

    /**
     * Shows the message first; its button asks for the permission.
     */
    public static void requestPermission(final Activity activity, String message, final String permission,
                                         final PermissionCallback callback) {
        // The dialog cannot be cancelled, so its button is the only way out, and pressing it
        // always starts the system request.
        new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermission(activity, permission, callback);
                    }
                }).show();
    }

    public static void handleResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE && pending != null) {
            PermissionCallback callback = pending;
            // pending is cleared before the callback runs, so the callback may start a new
            // request.
            pending = null;
            // An empty grantResults, as with a cancelled request, counts as denied. Only the first
            // result is read, matching the single permission requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
        }
    }
}
