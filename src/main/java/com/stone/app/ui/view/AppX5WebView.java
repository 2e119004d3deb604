/*
 * Extends the platform WebView with static lifecycle helpers. One finds a view in an activity with
 * JavaScript turned on, one tears a view down, and one shows an inline error page with a visible
 * back control.
 */
package com.stone.app.ui.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.gstarmc.lite.R;

public class AppX5WebView extends WebView {

    public AppX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static AppX5WebView findWebViewById(Activity activity, int id) {
        // The id must name an AppX5WebView in the activity's layout. A missing view gives null,
        // and the next line then throws NullPointerException.
        AppX5WebView webView = activity.findViewById(id);
        webView.getSettings().setJavaScriptEnabled(true);
        return webView;
    }

    public static void releaseAllWebViewCallback(AppX5WebView webView) {
        if (webView == null) {
            return;
        }
        // Detaching from the parent first keeps the view tree from holding a destroyed WebView.
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        // Stops any load in progress before destroy releases the view.
        webView.stopLoading();
        webView.destroy();
    }

    /** 显示返回按钮, 并加载本地的错误页面 */
    public static void loadLocalErrorPage(Context context, View back, AppX5WebView webView, String url) {
        back.setVisibility(View.VISIBLE);
        // The url is HTML-escaped so that characters such as < or & show as text. String.valueOf
        // turns a null url into the word null.
        String html = "<html><body><h3>" + context.getString(R.string.app_webview_error) + "</h3><p>"
                + TextUtils.htmlEncode(String.valueOf(url)) + "</p></body></html>";
        // A null base URL and null history URL load the markup as a standalone document.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
