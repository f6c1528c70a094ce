/*
 * Shows a progress spinner that back cannot close. Code outside this class must dismiss it. The
 * package-private constructor leaves LoadingDialogBuilder as the way to create it from outside the
 * package.
 */
package com.EldaLio.wight.Loading;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A spinner shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    LoadingDialog(Context context, int theme) {
        super(context, theme);
        setContentView(new ProgressBar(context));
        // With cancel turned off, neither back nor a touch outside closes it.
        setCancelable(false);
    }

    public static class LoadingDialogBuilder {

        private final Context context;
        /**
         * It stays 0 unless setTheme is called. Dialog takes 0 to mean the context's default
         * dialog theme.
         */
        private int theme;

        public LoadingDialogBuilder(Context context) {
            this.context = context;
        }

        public LoadingDialogBuilder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public LoadingDialog build() {
            return new LoadingDialog(context, theme);
        }
    }
}
