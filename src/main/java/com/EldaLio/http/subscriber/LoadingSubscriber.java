/*
 * Subscribes to an API call, shows an optional loading dialog while it runs, and passes the
 * outcome to an ApiCallback. onStart shows the dialog, and onNext, onCompleted, onError and cancel
 * dismiss it. The dialog exists only when showLoading is true and a context was given. Exceptions
 * become user-facing messages by matching text in their toString, and a missing network connection
 * overrides whatever message was chosen.
 */
package com.EldaLio.http.subscriber;

import android.content.Context;
import android.text.TextUtils;

import com.EldaLio.utils.LogUtil2;
import com.EldaLio.utils.MetaDataReader;
import com.EldaLio.utils.ResourceUtil;
import com.EldaLio.wight.Loading.LoadingDialog;

import rx.Subscriber;

public class LoadingSubscriber<T> extends Subscriber<T> implements Cancelable {
    /**
     * Must not be null, because the constructor unboxes it.
     */
    private Boolean showLoading;
    private ApiCallback<T> callback;
    private LoadingDialog loadingDialog = null;
    private Context context;

    public LoadingSubscriber(Boolean showLoading, Context context, ApiCallback<T> callback) {
        this.showLoading = showLoading;
        this.context = context;
        this.callback = callback;
        if (this.showLoading && this.context != null) {
            loadingDialog = new LoadingDialog.LoadingDialogBuilder(context)
                    .setTheme(ResourceUtil.getResourceId(this.context, "OkGame_Dialog_theme", "style"))
                    .build();
            // Touching outside does not close the dialog, so it stays open until this subscriber
            // dismisses it.
            loadingDialog.setCanceledOnTouchOutside(false);
        }
    }

    private void showDialog() {
        // The isShowing checks prevent a second show or dismiss, since onNext and onCompleted both
        // call dismissDialog.
        if (showLoading && loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void dismissDialog() {
        if (showLoading && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        showDialog();
    }

    @Override
    public void onCompleted() {
        dismissDialog();
    }

    @Override
    public void onError(Throwable e) {
        dismissDialog();
        String errorMessage;
        // Only Exception instances go through text matching, while other throwables, such as the
        // Error from ResultTransformer, pass their message through as it is.
        if (e instanceof Exception) {
            String exception = e.toString();
            if (!TextUtils.isEmpty(exception)) {
                // The checks run from top to bottom, so a SocketTimeoutException matches here
                // before the general "timeout" test. Text that matches nothing is shown after a
                // prefix.
                if (exception.contains("SocketTimeoutException")) {
                    errorMessage = "请求连接超时，请重试";
                } else if (exception.contains("JsonSyntaxException")) {
                    errorMessage = "Json数据解析异常，请重新启动游戏";
                } else if (exception.contains("IllegalStateException")) {
                    errorMessage = "非法数据状态异常";
                } else if (exception.contains("timeout")) {
                    errorMessage = "请求连接超时，请重试";
                } else if (exception.contains("HTTP 404 Not Found")) {
                    errorMessage = "请求接口访问异常-404";
                } else if (exception.contains("No address associated with hostname")) {
                    errorMessage = "无法连接到API地址";
                } else if (exception.contains("ConnectException")) {
                    errorMessage = "网络连接异常，请检查设备网络状态";
                } else if (exception.contains("SSLHandshakeException")) {
                    errorMessage = "Https证书验证失败";
                }  else {
                    errorMessage = "异常信息 -> " + exception;
                }
            } else {
                errorMessage = "未知错误";
            }
            LogUtil2.log(errorMessage + " --->  " + exception);
        } else {
            errorMessage = e.getMessage();
        }

        // Runs last, so with no connectivity the callback always gets the offline message,
        // whatever the throwable was.
        if (!MetaDataReader.isNetworkConnected(context)) {
            errorMessage = "无法访问网络，请检查网络连接状态";
        }

        if (callback != null) {
            callback.onFailure(errorMessage);
        }
    }

    @Override
    public void onNext(T response) {
        dismissDialog();
        if (callback != null) {
            // Each item is passed on as a String, so in practice T must be String, and any other
            // type fails at this cast.
            callback.onSuccess((String) response);
        }
    }

    @Override
    public void cancel() {
        dismissDialog();
        // The dialog is closed first, and unsubscribe runs only if the subscriber is still
        // subscribed.
        if (!isUnsubscribed()) {
            unsubscribe();
        }
    }
}
