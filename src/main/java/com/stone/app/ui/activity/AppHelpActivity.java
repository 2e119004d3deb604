/*
 * Shows one web page, whose address comes from the htmlpath intent extra, inside the shared header
 * layout.
 */
package com.stone.app.ui.activity;

import android.os.Bundle;

import com.gstarmc.lite.R;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.AppX5WebView;

/**
 * 帮助文档: 加载 htmlpath 指向的页面
 */
public class AppHelpActivity extends BaseActivity {

    private AppX5WebView appX5WebViewData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_webview);
        getHeaderTextViewTitle().setText(R.string.help_document);
        appX5WebViewData = AppX5WebView.findWebViewById(this, R.id.appX5WebViewData);
        appX5WebViewData.loadUrl(getIntent().getStringExtra("htmlpath"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands the web view to AppX5WebView.releaseAllWebViewCallback at destruction; the field
        // is kept only for this call.
        AppX5WebView.releaseAllWebViewCallback(appX5WebViewData);
    }
}
