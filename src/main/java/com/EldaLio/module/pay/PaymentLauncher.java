/*
 * Posts a signed order for the current user, then reads the answer's OrderId and PayUrl. It stores
 * the order in ApiConfig, opens PayUrl in an ACTION_VIEW activity and asks OkGameSdk to schedule
 * the order check. The request uses the activity given to launch, while toasts and the pay page
 * use the one given to the constructor.
 */
package com.EldaLio.module.pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.EldaLio.common.PaymentInfo;
import com.EldaLio.config.ApiConfig;
import com.EldaLio.http.interceptor.ApiService;
import com.EldaLio.http.interceptor.RequestSigner;
import com.EldaLio.http.subscriber.ApiCallback;
import com.EldaLio.http.subscriber.LoadingSubscriber;
import com.EldaLio.net.params.RequestParams;
import com.EldaLio.sdk.OkGameSdk;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Places the order, opens the pay page the server returns and starts the status polling.
 */
public class PaymentLauncher {

    private final Activity activity;

    public PaymentLauncher(Activity activity) {
        this.activity = activity;
    }

    public void launch(Activity activity, PaymentInfo paymentInfo) {
        // Needs a logged-in user, because getUser() is used without a check.
        String uid = UserManager.getInstance().getUser().getUid();
        String sign = RequestSigner.sign(RequestParams.buildOrderParams(activity, uid, paymentInfo),
                ApiConfig.serverUrl + ApiConfig.gameKey);
        ApiService.getService().createOrder(sign, uid, new LoadingSubscriber<>(true, activity, new ApiCallback<String>() {

            @Override
            public void onSuccess(String data) {
                try {
                    // getString throws JSONException when a key is missing, and the constructor
                    // does when data is not a JSON object; both end in the toast.
                    JSONObject order = new JSONObject(data);
                    ApiConfig.payOrderId = order.getString("OrderId");
                    // The order id and pending flag are set before the page opens, so the
                    // scheduled check finds them.
                    ApiConfig.payPending = true;
                    PaymentLauncher.this.activity.startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(order.getString("PayUrl"))));
                    OkGameSdk.getInstance().scheduleOrderCheck();
                } catch (JSONException e) {
                    ToastUtils.showToast(PaymentLauncher.this.activity, "订单数据异常");
                }
            }

            @Override
            public void onFailure(String message) {
                // The server's failure message is shown as is; the game gets no callback.
                ToastUtils.showToast(PaymentLauncher.this.activity, message);
            }
        }));
    }
}
