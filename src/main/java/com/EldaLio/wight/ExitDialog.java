/*
 * Builds the exit prompt from a layout found by name at run time. Both buttons share one click
 * handler that passes the pressed view to the listener. The dialog does not dismiss itself; the
 * listener tells the buttons apart by the view's id and decides what happens.
 */
package com.EldaLio.wight;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.EldaLio.utils.ResourceUtil;

/**
 * Asks whether to leave the game; both buttons go to the listener.
 */
public class ExitDialog extends Dialog {

    public interface ExitDialogListener {
        void onClick(View v);
    }

    private final Activity activity;
    private final ExitDialogListener listener;

    public ExitDialog(Activity activity, int themeResId, ExitDialogListener listener) {
        super(activity, themeResId);
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before the findViewById calls below, or no view is found.
        setContentView(ResourceUtil.getResourceId(activity, "okgame_exit_dialog", "layout"));
        View.OnClickListener click = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        };
        // getIdentifier returns 0 for a name missing from the layout. findViewById then returns
        // null, and setting the listener throws.
        findViewById(ResourceUtil.getResourceId(activity, "dialog_exit", "id")).setOnClickListener(click);
        findViewById(ResourceUtil.getResourceId(activity, "dialog_cancel", "id")).setOnClickListener(click);
    }
}
