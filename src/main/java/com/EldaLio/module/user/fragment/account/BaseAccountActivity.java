package com.EldaLio.module.user.fragment.account;

import android.app.Activity;
import android.os.Bundle;

import com.EldaLio.config.ApiConfig;
import com.EldaLio.http.interceptor.ApiService;
import com.EldaLio.http.interceptor.RequestSigner;
import com.EldaLio.http.subscriber.ApiCallback;
import com.EldaLio.http.subscriber.LoadingSubscriber;
import com.EldaLio.net.bean.LoginResponse;
import com.EldaLio.net.params.RequestParams;
import com.EldaLio.sdk.OkGameSdk;
import com.EldaLio.user.LoginUser;
import com.EldaLio.utils.LoginStateHelper;
import com.EldaLio.utils.LoginUserCache;
import com.EldaLio.utils.ToastUtils;
import com.google.gson.Gson;

/**
 * A page of the account flow. Leaving it with back fails the login; a logout closes it.
 */
public class BaseAccountActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginStateHelper.add(this);
        OkGameSdk.getInstance().setAccountActivity(this);
    }

    @Override
    protected void onDestroy() {
        LoginStateHelper.remove(this);
        super.onDestroy();
    }

    public void onLogout() {
        finish();
    }

    @Override
    public void onBackPressed() {
        OkGameSdk.getInstance().sendMessage(OkGameSdk.MSG_LOGIN_FAIL, "取消登录");
        finish();
    }

    /**
     * Logs the account in; the server registers an account it does not know yet. The account goes
     * first into the cache, then OkGameSdk takes the login's result. A refusal is a toast here.
     */
    protected void login(final String account, final String password) {
        String sign = RequestSigner.sign(RequestParams.buildLoginParams(this, account, password),
                ApiConfig.serverUrl + ApiConfig.gameKey);
        ApiService.getService().login(sign, "", new LoadingSubscriber<>(true, this, new ApiCallback<String>() {

            @Override
            public void onSuccess(String data) {
                LoginUserCache.saveLoginUser(new LoginUser(account, password, LoginUser.LoginType.ACCOUNT_PWD));
                OkGameSdk.getInstance().sendMessage(OkGameSdk.MSG_LOGIN_RESULT, new Gson().fromJson(data, LoginResponse.class));
            }

            @Override
            public void onFailure(String message) {
                ToastUtils.showToast(BaseAccountActivity.this, message);
            }
        }));
    }
}
