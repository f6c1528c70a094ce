/*
 * Copies the game id and key into ApiConfig, reads the server address from the manifest, then
 * signs the init params and posts them with no uid. Either outcome is handed to OkGameSdk as a
 * message; the game hears nothing from this class directly.
 */
package com.EldaLio.module.game;

import android.content.Context;

import com.EldaLio.config.ApiConfig;
import com.EldaLio.http.interceptor.ApiService;
import com.EldaLio.http.interceptor.RequestSigner;
import com.EldaLio.http.subscriber.ApiCallback;
import com.EldaLio.http.subscriber.LoadingSubscriber;
import com.EldaLio.net.params.RequestParams;
import com.EldaLio.sdk.OkGameSdk;
import com.EldaLio.utils.MetaDataReader;

/**
 * Registers the game with the server at the okServerUrl of the manifest and reports the answer to
 * OkGameSdk as MSG_INIT_SUCCESS or MSG_INIT_FAIL.
 */
public class SdkInitializer {

    private final Context context;
    private final String gameId;
    private final String gameKey;

    public SdkInitializer(Context context, String gameId, String gameKey) {
        this.context = context;
        this.gameId = gameId;
        this.gameKey = gameKey;
    }

    public void start() {
        // These assignments must come before signing: the sign key below and the ApiService base
        // URL are both built from ApiConfig.
        ApiConfig.gameId = gameId;
        ApiConfig.gameKey = gameKey;
        // getService compares against this value, so a changed okServerUrl builds a new
        // ApiService.
        ApiConfig.serverUrl = MetaDataReader.getMetaData(context, "okServerUrl");
        String sign = RequestSigner.sign(RequestParams.buildInitParams(context), ApiConfig.serverUrl + ApiConfig.gameKey);
        ApiService.getService().init(sign, "", new LoadingSubscriber<>(false, context, new ApiCallback<String>() {

            @Override
            public void onSuccess(String data) {
                // The server's data string is passed on unparsed as the message payload.
                OkGameSdk.getInstance().sendMessage(OkGameSdk.MSG_INIT_SUCCESS, data);
            }

            @Override
            public void onFailure(String message) {
                OkGameSdk.getInstance().sendMessage(OkGameSdk.MSG_INIT_FAIL, message);
            }
        }));
    }
}
