/*
 * Checks WebViewActivity and the smaller menu screens: the header and loading panel, the offline
 * error page, back handling, where links go, the page's JavaScript bridge, SSL errors, downloads
 * and new windows, then the help, about, settings and message screens. open starts a
 * WebViewActivity with title, URL and param extras and runs the looper once. The Robolectric
 * shadow of the web view records loaded URLs and the clients the activity installs, so tests call
 * those clients directly and no page is fetched.
 */
package com.stone.app;

import android.app.AlertDialog;
import android.content.*;
import android.content.pm.ResolveInfo;
import android.net.*;
import android.net.http.SslError;
import android.os.*;
import android.view.View;
import android.webkit.*;
import android.widget.ListView;

import com.gstarmc.lite.R;
import com.stone.app.model.ActivityMessageModel;
import com.stone.app.ui.activity.*;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.AppX5JavaScriptionMethod;

import org.junit.Test;
import org.robolectric.shadows.*;

import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WebViewTest extends AppTestCase {

    private static final String URL = "http://localhost:18765/skills.html";

    private WebViewActivity open(String title, String param) {
        AppManager.getInstance().AppExit();
        WebViewActivity activity = start(WebViewActivity.class, new Intent(app(), WebViewActivity.class)
                .putExtra(WebViewActivity.TITLE, title).putExtra(WebViewActivity.URL, URL).putExtra(WebViewActivity.PARAM, param));
        idle(0);
        return activity;
    }

    /**
     * The view is cast to the platform WebView, which shadowOf needs in order to reach
     * ShadowWebView.
     */
    private static WebView web(BaseActivity activity) {
        return (WebView) activity.findViewById(R.id.appX5WebViewData);
    }

    @Test
    public void openShowsTitleLoadingPanelAndUrl() {
        // A given title goes to the header, and the second right button shows. The loading panel
        // stays until progress reaches 100 and is then GONE.
        WebViewActivity activity = open("Skills", null);
        assertEquals("Skills", activity.getHeaderTextViewTitle().getText().toString());
        assertEquals(View.VISIBLE, activity.getHeaderImageButtonRight2().getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayoutDialog).getVisibility());
        assertEquals(URL, shadowOf(web(activity)).getLastLoadedUrl());
        shadowOf(web(activity)).getWebChromeClient().onProgressChanged(web(activity), 100);
        idle(0);
        assertEquals(View.GONE, activity.findViewById(R.id.linearLayoutDialog).getVisibility());

        // With a null title, the header takes the web view's own title once loading ends.
        activity = open(null, null);
        shadowOf(web(activity)).getWebChromeClient().onProgressChanged(web(activity), 100);
        idle(0);
        assertEquals(web(activity).getTitle(), activity.getHeaderTextViewTitle().getText().toString());
    }

    @Test
    public void offlineShowsTheErrorPageAndBackLeaves() {
        // With no active network the URL is never loaded. After 700 ms an error page holding the
        // URL is loaded as data, and back then finishes the screen and starts MainActivityHome.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WebViewActivity activity = open("Skills", null);
        assertNull(shadowOf(web(activity)).getLastLoadedUrl());
        idle(700);
        assertTrue(shadowOf(web(activity)).getLastLoadDataWithBaseURL().data.contains(URL));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivityHome.class.getName(), nextStarted());
    }

    @Test
    public void backGoesBackInThePageOrLeaves() {
        WebViewActivity activity = open("Skills", null);
        // Two history entries let the web view go back, so back calls goBack once and keeps the
        // screen. The second right button finishes it anyway.
        ShadowWebView shadow = shadowOf(web(activity));
        shadow.pushEntryToHistory(URL);
        shadow.pushEntryToHistory("http://localhost:18765/video.html");
        activity.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.getHeaderImageButtonRight2().performClick();
        assertTrue(activity.isFinishing());

        // A fresh screen has no history, so back finishes it.
        activity = open("Skills", null);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // When opened with param Help_Video_Play, back loads the helpVideoUrl from the stored app
        // params instead of finishing.
        PREFERENCES.setAppParams("{\"helpVideoUrl\": \"http://localhost:18765/video.html\"}");
        activity = open("Help", "Help_Video_Play");
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("http://localhost:18765/video.html", shadowOf(web(activity)).getLastLoadedUrl());
    }

    @Test
    public void linksLoadHereOrGoToWhatTakesThem() {
        WebViewActivity activity = open("Skills", null);
        WebView webView = web(activity);
        // An https link is loaded in the same web view.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://localhost/next.html");
        assertEquals("https://localhost/next.html", shadowOf(webView).getLastLoadedUrl());

        // taker borrows the activityInfo of AppAboutActivity, so the package manager resolves the
        // custom scheme to a real component. The link is then started as an intent rather than
        // loaded.
        ResolveInfo taker = new ResolveInfo();
        taker.activityInfo = activity.getPackageManager().resolveActivity(new Intent(activity, AppAboutActivity.class), 0).activityInfo;
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("cad://open")), taker);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "cad://open");
        assertEquals("cad://open", nextStarted());

        // The intent URI parses to a cad view intent with the BROWSABLE category. Even with a
        // resolver registered, nothing is started and the web view keeps its last URL.
        Intent parsed = new Intent(Intent.ACTION_VIEW, Uri.parse("cad://intent")).addCategory(Intent.CATEGORY_BROWSABLE);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(parsed, taker);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "intent://intent#Intent;scheme=cad;end");
        assertNull(nextStarted());
        assertEquals("https://localhost/next.html", shadowOf(webView).getLastLoadedUrl());

        // A mailto link is started as an intent, though no resolver was added for it.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:support@localhost");
        assertEquals("mailto:support@localhost", nextStarted());
    }

    @Test
    public void pageBridgeSetsTheTitle() throws Exception {
        WebViewActivity activity = open("Skills", null);
        ((AppX5JavaScriptionMethod) shadowOf(web(activity)).getJavascriptInterface("Gstar")).callMethod("Title", "{\"title\": \"Tips\"}");
        idle(0);
        assertEquals("Tips", activity.getHeaderTextViewTitle().getText().toString());
    }

    @Test
    public void sslErrorNeverProceeds() {
        WebViewActivity activity = open("Skills", null);
        final StringBuilder answers = new StringBuilder();
        // The handler only records which answer the activity gives.
        SslErrorHandler handler = new SslErrorHandler() {
            public void proceed() {
                answers.append("proceed ");
            }

            public void cancel() {
                answers.append("cancel ");
            }
        };
        // The SSL error is raised twice, and the dialog is answered first with the positive and
        // then with the negative button. Both answers must lead to cancel, and the error page is
        // shown.
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            shadowOf(web(activity)).getWebViewClient().onReceivedSslError(web(activity), handler, new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, URL));
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            idle(0);
        }
        assertEquals("cancel cancel ", answers.toString());
        assertTrue(shadowOf(web(activity)).getLastLoadDataWithBaseURL().data.contains(URL));
    }

    @Test
    public void downloadsAndNewWindowsGoElsewhere() {
        WebViewActivity activity = open("Skills", null);
        // A download is handed out as a started intent that carries the file URL.
        shadowOf(web(activity)).getDownloadListener().onDownloadStart("http://localhost:18765/a.dwg", "", "", "", 1);
        assertEquals("http://localhost:18765/a.dwg", nextStarted());

        // onCreateWindow must place a new WebView in the transport. The first link loaded there
        // starts another WebViewActivity with that URL as its extra, instead of loading in the new
        // window.
        WebView.WebViewTransport transport = web(activity).new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        shadowOf(web(activity)).getWebChromeClient().onCreateWindow(web(activity), false, true, message);
        WebView window = transport.getWebView();
        shadowOf(window).getWebViewClient().shouldOverrideUrlLoading(window, "http://localhost:18765/video.html");
        // getNextStartedActivity is used here instead of nextStarted because the extras must be
        // read.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://localhost:18765/video.html", next.getStringExtra(WebViewActivity.URL));
    }

    private static String item(BaseActivity activity, int position) {
        return ((ListView) activity.findViewById(R.id.listView)).getAdapter().getItem(position).toString();
    }

    @Test
    public void menuScreensShowTheirContent() {
        // Help home entry 0 starts WebViewActivity with the helpVideoUrl from app params and param
        // Help_Video_Play. Entry 1 starts AppHelpActivity, and that intent is then reused to start
        // the help screen.
        PREFERENCES.setAppParams("{\"helpVideoUrl\": \"http://localhost:18765/video.html\"}");
        AppHelpHomeActivity helpHome = start(AppHelpHomeActivity.class, null);
        ListView entries = (ListView) helpHome.findViewById(R.id.listView);
        entries.performItemClick(null, 0, 0);
        Intent video = shadowOf(app()).getNextStartedActivity();
        assertEquals("http://localhost:18765/video.html", video.getStringExtra(WebViewActivity.URL));
        assertEquals("Help_Video_Play", video.getStringExtra(WebViewActivity.PARAM));
        entries.performItemClick(null, 1, 1);
        Intent document = shadowOf(app()).getNextStartedActivity();
        assertEquals(AppHelpActivity.class.getName(), document.getComponent().getClassName());

        AppHelpActivity help = start(AppHelpActivity.class, document);
        // The help screen loads its page from the app's bundled assets.
        assertEquals("file:///android_asset/help/index.html", shadowOf(web(help)).getLastLoadedUrl());

        AppAboutActivity about = start(AppAboutActivity.class, null);
        // The about list shows the app label CAD first and the version 1.0 second.
        assertEquals("CAD", item(about, 0));
        assertEquals("1.0", item(about, 1));

        AppSettingActivity setting = start(AppSettingActivity.class, null);
        assertEquals("Settings", setting.getHeaderTextViewTitle().getText().toString());

        ActivityMessageModel message = new ActivityMessageModel();
        message.title = "Welcome";
        // A message stored before AppMessageActivity starts is listed by its title.
        app().setActivityMessage(Collections.singletonList(message));
        AppMessageActivity messages = start(AppMessageActivity.class, null);
        assertEquals("Welcome", item(messages, 0));

        // Every screen must finish when its left header button is clicked.
        for (BaseActivity activity : new BaseActivity[]{helpHome, help, about, setting, messages}) {
            activity.getHeaderButtonLeft().performClick();
            assertTrue(activity.isFinishing());
        }
    }
}
