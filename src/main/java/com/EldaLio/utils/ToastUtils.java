package com.EldaLio.utils;

import android.app.Activity;
import android.widget.Toast;

public class ToastUtils {

    /**
     * May be called from any thread; the toast is shown on the activity's UI thread.
     */
    public static void showToast(final Activity activity, final String message) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
