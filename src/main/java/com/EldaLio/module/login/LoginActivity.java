/*
 * Account and password login screen. It looks up its layout and views by resource name, checks
 * that both fields are filled, then hands the pair to BaseAccountActivity.login, which does the
 * rest.
 */
package com.EldaLio.module.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.utils.ResourceUtil;
import com.EldaLio.utils.ToastUtils;

/**
 * Login with account and password.
 */
public class LoginActivity extends BaseAccountActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resources are looked up by name at runtime; if the layout lacks one of the ids below,
        // findViewById returns null.
        setContentView(ResourceUtil.getResourceId(this, "okgame_login", "layout"));
        final EditText account = findViewById(ResourceUtil.getResourceId(this, "okgame_account", "id"));
        final EditText password = findViewById(ResourceUtil.getResourceId(this, "okgame_password", "id"));
        findViewById(ResourceUtil.getResourceId(this, "okgame_login_button", "id")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The account is trimmed but the password is not, so spaces in a password are sent
                // as typed.
                String name = account.getText().toString().trim();
                String pwd = password.getText().toString();
                // A blank or all-space account, or an empty password, shows the toast and sends
                // nothing.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
                    ToastUtils.showToast(LoginActivity.this, "请输入账号和密码");
                } else {
                    login(name, pwd);
                }
            }
        });
    }
}
