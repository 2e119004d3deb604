/*
 * Hosts a single web page for the app: the caller passes a URL, an optional title, an optional
 * mode string and whether to show the header bar through intent extras, and the page is loaded
 * into an AppX5WebView. Page events (load start and finish, error titles, network and SSL
 * failures, JavaScript calls) are all turned into message codes on handlerMain, which switches the
 * loading overlay, sets the header title or swaps in a local error page. The isPageError flag, set
 * from many callbacks, decides whether Back steps through the web history or closes the page.
 * Non-web links, downloads and pop-up windows are handed to other activities instead of being
 * loaded here.
 */
package com.stone.app.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gstarmc.lite.R;
import com.stone.app.AppManager;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.AppX5JavaScriptionMethod;
import com.stone.app.ui.view.AppX5WebView;
import com.stone.app.ui.view.CustomDialog;
import com.stone.tools.FileUtils;
import com.stone.tools.LogUtils;
import com.stone.tools.ToastUtils;

import java.net.URISyntaxException;
import java.util.List;

/**
 * Shows one URL with its own back handling; Back and the header close button both go through
 * goBack, and every exit goes through exitThisPage.
 */
public class WebViewActivity extends BaseActivity {

    /**
     * Intent extra keys read in onCreate; callers opening a new instance (as onCreateWindow does)
     * must use these names.
     */
    public static final String TITLE = "title";
    public static final String URL = "url";
    public static final String PARAM = "param";
    public static final String SHOW_ACTIONBAR = "show_actionbar";
    private Context mContext;
    /**
     * strURL is the page this activity treats as its starting point, and goBack compares the
     * WebView's current URL with it; strParam is never null after onCreate, so equalsIgnoreCase on
     * it is safe.
     */
    private String strTitle, strURL, strParam;
    private View linearLayoutDialog;
    private TextView textView;
    private AppX5WebView appX5WebViewData;
    private FrameLayout flVideoContainer;
    /**
     * Once true it stays true for the life of the activity; it makes the next Back or close leave
     * the page instead of walking history.
     */
    private boolean isPageError = false;
    private boolean showActionBar = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception while building the views or starting the load shows a toast for 5000 ms
        // and finishes the activity, so a bad intent never leaves a blank screen.
        super.onCreate(savedInstanceState);
        try {
            setContentLayout(R.layout.activity_webview);
            mContext = this;

            strTitle = getIntent().getStringExtra(TITLE);
            strURL = getIntent().getStringExtra(URL);
            strParam = getIntent().getStringExtra(PARAM);
            // Empty or missing param becomes "" so goBack can call equalsIgnoreCase without a null
            // check.
            if (TextUtils.isEmpty(strParam))
                strParam = "";
            // Defaults to true, so the header is shown unless the caller passes false explicitly.
            showActionBar = getIntent().getBooleanExtra(SHOW_ACTIONBAR, true);
            initViews();
            // initViews must run first because loadData2WebView uses appX5WebViewData and the
            // handler touches linearLayoutDialog.
            loadData2WebView(strURL);
        } catch (Exception e) {
            ToastUtils.showToastPublic(getString(R.string.app_webview_error), 5000);
            AppManager.getInstance().finishActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the callbacks set in initViews on the same WebView instance.
        AppX5WebView.releaseAllWebViewCallback(appX5WebViewData);
    }

    private void initViews() {
        if (showActionBar) {
            showBaseHeader();
            if (!TextUtils.isEmpty(strTitle))
                getHeaderTextViewTitle().setText(strTitle);
            // The left header button acts like the system Back key, while the right image button
            // (close icon) passes true to exit at once, whatever the history.
            hideHeaderButtonLeft(false);
            getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack(false);
                }
            });
            getHeaderButtonRight().setVisibility(View.GONE);
            hideHeaderImageButtonRight2(false);
            getHeaderImageButtonRight2().setImageResource(R.drawable.icon_close_white);
            getHeaderImageButtonRight2().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack(true);
                }
            });
        } else
            hideBaseHeader();

        linearLayoutDialog = findViewById(R.id.linearLayoutDialog);
        // The views are looked up here and only here, so nothing below may run before initViews.
        appX5WebViewData = AppX5WebView.findWebViewById(this, R.id.appX5WebViewData);
        flVideoContainer = findViewById(R.id.flVideoContainer);
        textView = findViewById(R.id.textView);
        textView.setVisibility(View.GONE);
        appX5WebViewData.setVisibility(View.VISIBLE);

        appX5WebViewData.setDownloadListener(new MyWebViewDownLoadListener(mContext));
        appX5WebViewData.setWebViewClient(new MyWebViewClient());
        appX5WebViewData.setWebChromeClient(new WebChromeClient() {
            // Holds the callback from the last onShowCustomView for the full-screen video view.
            CustomViewCallback mCallback;

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // Below Android 6.0, treat error-looking titles as a failed load
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // Example: a title "Error 500" on an older device sets isPageError and posts
                    // 404, which replaces the page with the local error page; on 6.0 and up
                    // onReceivedError is used instead.
                    if (title.contains("404") || title.contains("500") || title.contains("Error")) {
                        isPageError = true;
                        handlerMain.sendEmptyMessage(404);
                    }
                }
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // Progress 100 hides the loading overlay and, if no title was passed, fills the
                // header from the page title.
                if (100 == newProgress)
                    handlerMain.sendEmptyMessage(1);
                super.onProgressChanged(webView, newProgress);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // A throwaway WebView receives the pop-up's first navigation; its URL is opened in
                // a new instance of this activity instead of inside the pop-up.
                WebView webView = new WebView(mContext);
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                webView.setWebChromeClient(new WebChromeClient());
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Intent i = new Intent(mContext, WebViewActivity.class);
                        // The new page always gets this fixed title, whatever the pop-up contains.
                        i.putExtra(WebViewActivity.TITLE, getString(R.string.menu_left_cad_skills));
                        i.putExtra(WebViewActivity.URL, url);
                        startActivity(i);
                        return true;
                    }
                });
                // The transport must be filled before sendToTarget, otherwise the engine has no
                // view to load the new window into.
                transport.setWebView(webView);
                resultMsg.sendToTarget();
                return true;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Full-screen video swaps the WebView for flVideoContainer; onHideCustomView below
                // reverses exactly these three steps.
                appX5WebViewData.setVisibility(View.GONE);
                flVideoContainer.setVisibility(View.VISIBLE);
                flVideoContainer.addView(view);

                mCallback = callback;
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                appX5WebViewData.setVisibility(View.VISIBLE);
                flVideoContainer.setVisibility(View.GONE);
                flVideoContainer.removeAllViews();

                super.onHideCustomView();
            }
        });
        // Registered under the name "Gstar", so page scripts call it on that object; each
        // recognised method parses its data as JSON and posts a message code, so UI work runs on
        // handlerMain's thread rather than in the bridge call.
        appX5WebViewData.addJavascriptInterface(new AppX5JavaScriptionMethod() {
            @Override
            protected void returnMethod(String method, Object originalData) {
                if (method.equalsIgnoreCase("open")) {
                    JSONObject jsonObject = JSON.parseObject(originalData.toString());
                    if (jsonObject != null && jsonObject.containsKey("id")) {
                        Message msg = handlerMain.obtainMessage();
                        msg.what = 100;
                        // "open" posts code 100 with the id as text, and "Title" posts code 200
                        // with the title, which the handler writes to the header.
                        msg.obj = jsonObject.get("id").toString();
                        handlerMain.sendMessage(msg);
                    }
                } else if (method.equalsIgnoreCase("Title")) {
                    JSONObject jsonObject = JSON.parseObject(originalData.toString());
                    if (jsonObject != null && jsonObject.containsKey("title")) {
                        Message msg = handlerMain.obtainMessage();
                        msg.what = 200;
                        msg.obj = jsonObject.get("title").toString();
                        handlerMain.sendMessage(msg);
                    }
                } else if (method.equalsIgnoreCase("upgrade")) {
                    JSONObject jsonObject = JSON.parseObject(originalData.toString());
                    if (jsonObject != null && jsonObject.containsKey("upgrade")) {
                        // Boolean.valueOf is true only for the text "true" in any case, so any
                        // other value posts 400 instead of 300.
                        if (Boolean.valueOf(jsonObject.get("upgrade").toString())) {
                            Message msg = handlerMain.obtainMessage();
                            msg.what = 300;
                            handlerMain.sendMessage(msg);
                        } else {
                            Message msg = handlerMain.obtainMessage();
                            msg.what = 400;
                            handlerMain.sendMessage(msg);
                        }
                    }
                }
            }

            @Override
            protected void returnBack() {

            }
        }, "Gstar");
    }

    /**
     * Shows the overlay and loads when the network is up; offline, it hides the overlay, marks the
     * page as failed and posts 404 after 700 ms so the local error page is shown.
     */
    private void loadData2WebView(String url) {
        LogUtils.d(getTAG(), "webview url=" + url);
        if (checkNetworkAvailable(false)) {
            handlerMain.sendEmptyMessage(0);
            appX5WebViewData.loadUrl(url);
        } else {
            handlerMain.sendEmptyMessage(1);
            isPageError = true;
            handlerMain.sendEmptyMessageDelayed(404, 700);
        }
    }

    @Override
    public void onBackPressed() {
        goBack(false);
    }

    /**
     * Decides what Back means: bClose or a failed page exits; in "Help_Video_Play" mode, leaving
     * the first page reloads the help video list instead of exiting; otherwise the WebView history
     * is walked until the starting URL, then the page exits.
     */
    private void goBack(boolean bClose) {
        if (isPageError || bClose) {
            exitThisPage();
        } else if (strParam.equalsIgnoreCase("Help_Video_Play")) {
            if (!appX5WebViewData.canGoBack()) {
                strParam = "";
                strURL = AppSharedPreferences.getInstance().getAppParams().getHelpVideoUrl();
                loadData2WebView(strURL);
            } else {
                // Even with history left, being on the starting URL counts as the first page, so
                // history entries from before that URL are skipped.
                if (strURL.equalsIgnoreCase(appX5WebViewData.getUrl())) {
                    strParam = "";
                    strURL = AppSharedPreferences.getInstance().getAppParams().getHelpVideoUrl();
                    loadData2WebView(strURL);
                } else {
                    appX5WebViewData.goBack();
                }
            }
        } else {
            if (!appX5WebViewData.canGoBack()) {
                exitThisPage();
            } else {
                // Same start-URL check as above: Back on strURL exits even if earlier history
                // entries exist.
                if (strURL.equalsIgnoreCase(appX5WebViewData.getUrl())) {
                    exitThisPage();
                } else {
                    appX5WebViewData.goBack();
                }
            }
        }
    }

    private void exitThisPage() {
        // Starts the home screen first when it is not running, so closing this page still leaves
        // the user in the app.
        if (!AppManager.checkActivityRunning(mContext, MainActivityHome.class))
            startActivity(new Intent(mContext, MainActivityHome.class));
        AppManager.getInstance().finishActivity(this);
    }

    /**
     * Downloads are not handled in the WebView; the URL is passed to whatever app handles
     * ACTION_VIEW for it.
     */
    public class MyWebViewDownLoadListener implements DownloadListener {

        private Context context;

        public MyWebViewDownLoadListener(Context context) {
            this.context = context;
        }

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
    }

    /**
     * Keeps http and https navigation inside this WebView and sends every other scheme to another
     * app, always returning true so the engine never loads the URL itself.
     */
    public class MyWebViewClient extends WebViewClient {
        @SuppressLint("NewApi")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("http:") || url.startsWith("https:")) {
                view.loadUrl(url);
            } else if (FileUtils.openActivityByDeepLink(WebViewActivity.this, url)) {
                //实现deeplink跳转
            } else if (url.startsWith("intent://")) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory("android.intent.category.BROWSABLE");
                    intent.setComponent(null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        intent.setSelector(null);
                    }
                    PackageManager pm = mContext.getPackageManager();
                    List<ResolveInfo> info = pm.queryIntentActivities(intent, 0);
                    // Started only if some activity resolves it; with requestCode -1 no result is
                    // expected.
                    if (info.size() > 0) {
                        startActivityIfNeeded(intent, -1);
                    }
                    // Set whether or not an activity was found, so Back afterwards closes this
                    // page instead of returning to the link's origin.
                    isPageError = true;
                } catch (URISyntaxException e) {
                }
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // Other schemes (for example mailto: or tel:) go to an outside app; a failure
                    // to start is swallowed and leaves the page unchanged.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    isPageError = true;
                } catch (Exception e) {
                }
            }
            return true;
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only host lookup, connect and timeout failures are treated as page errors; other
            // error codes are ignored.
            if (error.getErrorCode() == WebViewClient.ERROR_HOST_LOOKUP//主机名解析错误
                    || error.getErrorCode() == WebViewClient.ERROR_CONNECT
                    || error.getErrorCode() == WebViewClient.ERROR_TIMEOUT) {
                LogUtils.d("onReceivedError=" + error.getDescription() + ",ErrorCode=" + error.getErrorCode());
                // Failures of sub-resources such as images or scripts are ignored; only a failed
                // main document shows the error page.
                if (request.isForMainFrame()) {
                    isPageError = true;
                    handlerMain.sendEmptyMessage(404);
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // Asks the user through a non-cancelable dialog titled with the SslError text; both
            // buttons call handler.cancel, so the failing resource is never loaded.
            CustomDialog dialog = new CustomDialog.Builder(mContext).setTitle(error.toString()).setPositiveButton(getResources().getString(R.string.open), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    handler.cancel();
                }
            }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel also marks the page as failed and posts 404 to show the local error
                    // page.
                    dialog.dismiss();
                    handler.cancel();
                    isPageError = true;
                    handlerMain.sendEmptyMessage(404);

                }
            }).create();
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Created in a field initializer, so it runs on the thread that builds the activity; all UI
     * changes from WebView and JavaScript callbacks go through it by message code.
     */
    private Handler handlerMain = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 0 shows the loading overlay; it is sent just before loadUrl.
                case 0://开始加载
                    linearLayoutDialog.setVisibility(View.VISIBLE);
                    break;
                // Code 1 hides the overlay; the header takes the page title only when no title was
                // passed, and a failure here is logged rather than thrown.
                case 1://加载完成
                    linearLayoutDialog.setVisibility(View.GONE);
                    try {
                        if (TextUtils.isEmpty(strTitle))
                            getHeaderTextViewTitle().setText(appX5WebViewData.getTitle());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                // Code 200 carries the title text from the "Title" JavaScript call in msg.obj.
                case 200://网页标题
                    getHeaderTextViewTitle().setText(msg.obj.toString());
                    break;
                case 404://404页面
                    // Hides the overlay first, then loads the local error page for strURL, passing
                    // the left header button along with it.
                    handlerMain.sendEmptyMessage(1);
                    isPageError = true;
                    AppX5WebView.loadLocalErrorPage(mContext, getHeaderButtonLeft(), appX5WebViewData, strURL);
                    break;
            }
            super.handleMessage(msg);
        }
    };

}
