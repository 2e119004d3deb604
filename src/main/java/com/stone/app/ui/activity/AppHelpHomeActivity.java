/*
 * Menu of two help entries. The first row opens the help video in WebViewActivity, using the URL
 * from the stored app parameters. Any other row opens AppHelpActivity on the help document named
 * by a string resource.
 */
package com.stone.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gstarmc.lite.R;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.base.BaseActivity;

/**
 * 帮助: 帮助视频和帮助文档
 */
public class AppHelpHomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.list_view);
        getHeaderTextViewTitle().setText(R.string.menu_left_help);
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                new String[]{getString(R.string.help_video), getString(R.string.help_document)}));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row order matches the array above, with 0 as the video entry, so reordering that
                // array means changing this test.
                if (position == 0) {
                    Intent intent = new Intent(AppHelpHomeActivity.this, WebViewActivity.class);
                    intent.putExtra(WebViewActivity.TITLE, getString(R.string.help_video));
                    // Comes from the last stored appParams reply, so before any successful fetch
                    // the URL extra is null.
                    intent.putExtra(WebViewActivity.URL, AppSharedPreferences.getInstance().getAppParams().getHelpVideoUrl());
                    intent.putExtra(WebViewActivity.PARAM, "Help_Video_Play");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(AppHelpHomeActivity.this, AppHelpActivity.class);
                    // The resource string itself is passed as the page address that
                    // AppHelpActivity loads.
                    intent.putExtra("htmlpath", getString(R.string.CAD_Help_Help));
                    startActivity(intent);
                }
            }
        });
    }
}
