/*
 * Only sets the header title; no content layout is inflated, so the area below the header stays
 * empty.
 */
package com.stone.app.ui.activity;

import android.os.Bundle;

import com.gstarmc.lite.R;
import com.stone.app.ui.base.BaseActivity;

/**
 * 软件设置
 */
public class AppSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeaderTextViewTitle().setText(R.string.menu_left_setting);
    }
}
