/*
 * Receives the share-info response from getShareInfo, stores its order id on the SDK so that later
 * activity results are reported, and opens the share channel dialog with a ShareChannelListener
 * built from the content and description.
 */
package com.EldaLio.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.EldaLio.net.bean.ShareInfo;
import com.EldaLio.utils.DialogUtils;
import com.EldaLio.utils.ToastUtils;
import com.EldaLio.http.subscriber.ApiCallback;
import com.google.gson.Gson;

class ShareOrderCallback implements ApiCallback<String> {

    final Activity activity;

    final OkGameSdk sdk;

    ShareOrderCallback(OkGameSdk sdk, Activity activity) {
        this.sdk = sdk;
        this.activity = activity;
    }

    @Override
    public void onFailure(String message) {
        ToastUtils.showToast(activity, message);
    }

    @Override
    public void onSuccess(String data) {
        if (!TextUtils.isEmpty(data)) {
            ShareInfo shareInfo = new Gson().fromJson(data, ShareInfo.class);
            if (shareInfo != null) {
                // Setting shareOrderId turns on the share reporting in OkGameSdk.onActivityResult.
                sdk.shareOrderId = shareInfo.getOrderId();
                String content = shareInfo.getContent();
                String description = shareInfo.getDescription();
                // A null content makes this constructor throw NullPointerException, and the dialog
                // does not open.
                final StringBuilder builder = new StringBuilder(content);
                DialogUtils.showShareChannels(activity, new ShareChannelListener(this, builder, description));
            }
        }
    }
}
