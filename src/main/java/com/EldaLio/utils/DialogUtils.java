/*
 * Every dialog goes through show(), which records it in dialogs, pauses the play clock once and
 * arms a dismiss listener that restarts the clock. The shared sessionPaused flag stops repeated
 * pauses while dialogs stack up. isDialogShowing, hideDialogs and clearDialogs work on the
 * recorded list. The list only shrinks when clearDialogs runs.
 */
package com.EldaLio.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.EldaLio.module.point.PlaySessionManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The SDK's own dialogs. While one shows, the play session is paused and sessionPaused is set;
 * dismissing it resumes the session and clears the flag.
 */
public class DialogUtils {

    /**
     * The methods follow the order of the items in showShareChannels.
     */
    public interface ShareChannelActions {
        void shareToQQ();

        void shareToQzone();

        void shareToWeChat();

        void shareToMoments();

        void shareToWeibo();
    }

    public static boolean sessionPaused = false;
    /**
     * Holds every dialog passed to show(), including ones that are hidden or dismissed, until
     * clearDialogs prunes them.
     */
    private static final List<Dialog> dialogs = new ArrayList<>();

    private static void show(Dialog dialog) {
        dialogs.add(dialog);
        // Only the first dialog pauses the clock, so a second dialog shown while one is open does
        // not pause it again.
        if (!sessionPaused) {
            PlaySessionManager.getInstance().pause();
            sessionPaused = true;
        }
        // The listener is set before show(), so dismissing by button, back or code all reach it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface d) {
                // The flag is cleared here, so the next show() pauses again.
                if (sessionPaused) {
                    PlaySessionManager.getInstance().resume();
                    sessionPaused = false;
                }
            }
        });
        dialog.show();
    }

    public static void showMessage(Activity activity, String message, String title, String button) {
        // With a null listener the positive button still dismisses the dialog, and that fires the
        // resume above.
        show(new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(button, null).create());
    }

    public static void showShareChannels(Activity activity, final ShareChannelActions actions) {
        String[] channels = {"QQ", "QQ空间", "微信好友", "微信朋友圈", "新浪微博"};
        show(new AlertDialog.Builder(activity).setTitle("分享到").setItems(channels, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        actions.shareToQQ();
                        break;
                    case 1:
                        actions.shareToQzone();
                        break;
                    case 2:
                        actions.shareToWeChat();
                        break;
                    case 3:
                        actions.shareToMoments();
                        break;
                    // Index 4, the last channel, lands here, as does any other index.
                    default:
                        actions.shareToWeibo();
                        break;
                }
            }
        }).create());
    }

    public static void showQrCode(Activity activity, Bitmap bitmap) {
        ImageView image = new ImageView(activity);
        image.setImageBitmap(bitmap);
        show(new AlertDialog.Builder(activity).setView(image).setPositiveButton("关闭", null).create());
    }

    public static boolean isDialogShowing() {
        for (Dialog dialog : dialogs) {
            // A hidden dialog reports false here, so hideDialogs makes this return false.
            if (dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Forgets the dialogs that are no longer showing. */
    public static void clearDialogs() {
        Iterator<Dialog> it = dialogs.iterator();
        while (it.hasNext()) {
            if (!it.next().isShowing()) {
                // Iterator.remove is what allows removal during the loop without a
                // ConcurrentModificationException.
                it.remove();
            }
        }
    }

    /** Hides the dialogs still showing, as the game leaves the foreground. */
    public static void hideDialogs() {
        for (Dialog dialog : dialogs) {
            if (dialog.isShowing()) {
                // hide() does not fire the dismiss listener, so the clock stays paused and the
                // dialog stays in the list.
                dialog.hide();
            }
        }
    }
}
