/*
 * Shows a two-row list with the app name and the installed version name read from the package
 * manager.
 */
package com.stone.app.ui.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gstarmc.lite.R;
import com.stone.app.ui.base.BaseActivity;

/**
 * 关于: 应用名称和版本
 */
public class AppAboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated into BaseActivity's content area under the shared header.
        setContentLayout(R.layout.list_view);
        getHeaderTextViewTitle().setText(R.string.menu_left_about);
        // Stays empty if the package lookup throws, so the second row is blank rather than the
        // screen failing.
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((ListView) findViewById(R.id.listView)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                new String[]{getString(R.string.app_name), versionName}));
    }
}
