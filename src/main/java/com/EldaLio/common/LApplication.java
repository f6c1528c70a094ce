package com.EldaLio.common;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.EldaLio.config.ApiConfig;
import com.EldaLio.utils.MetaDataReader;
import com.ss.android.common.applog.TeaAgent;

/**
 * The SDK's application startup: keeps the application context for the SDK's caches, takes the
 * game id and key of the manifest for OkGameSdk.init(context, listener) and starts AppLog when its
 * app id is given.
 */
public class LApplication extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        String gameId = MetaDataReader.getMetaData(this, "okGameId");
        if (!TextUtils.isEmpty(gameId)) {
            ApiConfig.gameId = gameId;
            ApiConfig.gameKey = MetaDataReader.getMetaData(this, "okGameKey");
        }
        String appLogId = MetaDataReader.getMetaData(this, "okAppLogId");
        if (!TextUtils.isEmpty(appLogId)) {
            TeaAgent.init(this, appLogId);
            ApiConfig.appLogEnabled = true;
        }
    }
}
