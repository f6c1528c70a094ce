/*
 * Signs the role data with the current user's uid and posts it through ApiService.submitRole. The
 * outcome is only written to the log; the game is not told whether the server accepted it.
 */
package com.EldaLio.module.game;

import android.app.Activity;

import com.EldaLio.common.ExtraDataInfo;
import com.EldaLio.config.ApiConfig;
import com.EldaLio.http.interceptor.ApiService;
import com.EldaLio.http.interceptor.RequestSigner;
import com.EldaLio.http.subscriber.ApiCallback;
import com.EldaLio.http.subscriber.LoadingSubscriber;
import com.EldaLio.net.params.RequestParams;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.LogUtil2;

/**
 * Sends the game's role data to the server.
 */
public class ExtraDataSubmitter {

    public void submit(Activity activity, ExtraDataInfo extraData) {
        // Needs a logged-in user, because getUser() is used without a check.
        String uid = UserManager.getInstance().getUser().getUid();
        // The signing key is serverUrl followed by gameKey, the same form SdkInitializer uses, so
        // both must match what the server holds.
        String sign = RequestSigner.sign(RequestParams.buildRoleParams(activity, uid, extraData),
                ApiConfig.serverUrl + ApiConfig.gameKey);
        ApiService.getService().submitRole(sign, uid, new LoadingSubscriber<>(false, activity, new ApiCallback<String>() {

            @Override
            public void onSuccess(String data) {
                LogUtil2.log("角色信息上报成功");
            }

            @Override
            public void onFailure(String message) {
                LogUtil2.log("角色信息上报失败 = " + message);
            }
        }));
    }
}
