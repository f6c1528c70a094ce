/*
 * Lists the names of the accounts in LoginUserCache; a tap logs in again with that entry's stored
 * name and password through BaseAccountActivity.login. The other-account button swaps this screen
 * for LoginActivity.
 */
package com.EldaLio.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.user.LoginUser;
import com.EldaLio.utils.LoginUserCache;
import com.EldaLio.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the accounts that logged in on this device; picking one logs it in again.
 */
public class SwitchAccountActivity extends BaseAccountActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId(this, "okgame_switch_account", "layout"));
        // The same list feeds the names and the click handler, so row position i always matches
        // users.get(i).
        final List<LoginUser> users = LoginUserCache.getLoginUsers();
        List<String> names = new ArrayList<>();
        for (LoginUser user : users) {
            names.add(user.getName());
        }
        ListView list = findViewById(ResourceUtil.getResourceId(this, "okgame_account_list", "id"));
        // With an empty cache the list is empty and only the other-account button can be used.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cached password is sent as stored; the user types nothing.
                login(users.get(position).getName(), users.get(position).getPassword());
            }
        });
        findViewById(ResourceUtil.getResourceId(this, "okgame_other_account", "id")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(SwitchAccountActivity.this, LoginActivity.class));
                // finish() closes this screen, so Back from LoginActivity does not return to the
                // list.
                finish();
            }
        });
    }
}
