/*
 * Lists the titles of the stored activity messages in stored order; opening it changes no read
 * flag, so the count from getActivityMessageNewCount is unaffected.
 */
package com.stone.app.ui.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gstarmc.lite.R;
import com.stone.app.ApplicationStone;
import com.stone.app.model.ActivityMessageModel;
import com.stone.app.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */
public class AppMessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.list_view);
        getHeaderTextViewTitle().setText(R.string.menu_left_message);
        List<String> titles = new ArrayList<>();
        // Reads the saved list once at creation; an empty or missing list shows an empty screen.
        for (ActivityMessageModel message : ApplicationStone.getInstance().getActivityMessage()) {
            titles.add(message.title);
        }
        ((ListView) findViewById(R.id.listView)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
    }
}
