/*
 * Base for every screen. onCreate swaps in a layout with a shared header and a content container,
 * registers the activity with AppManager and optionally with the event bus, and onDestroy undoes
 * both. Subclasses call setContentLayout after super.onCreate and use the header accessors. It
 * also offers network and locale checks, a link that opens the user agreement, and startTask
 * methods that fire server requests through BaseAPI and store the replies in AppSharedPreferences
 * for later screens to read.
 */
package com.stone.app.ui.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gstarmc.lite.R;
import com.stone.app.AppManager;
import com.stone.app.http.BaseAPI;
import com.stone.app.http.xUtilsCallBackCommon;
import com.stone.app.model.EventBusData;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.activity.WebViewActivity;
import com.stone.app.ui.view.CustomDialog;
import com.stone.tools.DeviceUtils;
import com.stone.tools.EventBusUtils;
import com.stone.tools.LogUtils;
import com.stone.tools.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Locale;

/**
 * 所有页面的基类: 公共标题栏, EventBus, 网络检查和启动时的服务器任务
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Evaluated per instance, so it holds the concrete subclass name, e.g. AppAboutActivity, and
     * log lines from shared code name the real screen.
     */
    protected String TAG = getClass().getSimpleName();

    private View baseHeader;
    private TextView textViewBaseTitle;
    private Button buttonBaseLeft;
    private Button buttonBaseRight;
    private ImageButton imageButtonBaseRight2;
    private ViewGroup baseContent;

    public String getTAG() {
        return TAG;
    }

    /**
     * Subclasses override this to return true to receive events; it must give the same answer in
     * onCreate and onDestroy so that register and unregister pair up.
     */
    protected boolean isRegisterEventBus() {
        return false;
    }

    protected void onReceiveEvent(EventBusData data) {
    }

    /**
     * Public and annotated so the event bus can find it; MAIN mode delivers on the UI thread, and
     * the call is forwarded to the overridable onReceiveEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusReceive(EventBusData data) {
        onReceiveEvent(data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        // super is called directly so the base layout becomes the window content; subclass content
        // goes into baseContent through setContentLayout, which therefore works only after this
        // onCreate has run.
        super.setContentView(R.layout.activity_base);
        baseHeader = findViewById(R.id.baseHeader);
        textViewBaseTitle = findViewById(R.id.textViewBaseTitle);
        buttonBaseLeft = findViewById(R.id.buttonBaseLeft);
        buttonBaseRight = findViewById(R.id.buttonBaseRight);
        imageButtonBaseRight2 = findViewById(R.id.imageButtonBaseRight2);
        baseContent = findViewById(R.id.baseContent);
        buttonBaseLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button finishes through AppManager, so the stack entry goes away before
                // the activity is destroyed.
                AppManager.getInstance().finishActivity(BaseActivity.this);
            }
        });
        if (isRegisterEventBus()) {
            EventBusUtils.register(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (isRegisterEventBus()) {
            EventBusUtils.unregister(this);
        }
        // Also runs for activities finished without AppManager; removing an already removed entry
        // does nothing.
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public void setContentLayout(int layoutId) {
        // attachToRoot true adds the inflated views straight into baseContent; calling it twice
        // stacks both layouts.
        LayoutInflater.from(this).inflate(layoutId, baseContent, true);
    }

    public void showBaseHeader() {
        baseHeader.setVisibility(View.VISIBLE);
    }

    public void hideBaseHeader() {
        baseHeader.setVisibility(View.GONE);
    }

    public TextView getHeaderTextViewTitle() {
        return textViewBaseTitle;
    }

    public Button getHeaderButtonLeft() {
        return buttonBaseLeft;
    }

    public void hideHeaderButtonLeft(boolean hide) {
        buttonBaseLeft.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public Button getHeaderButtonRight() {
        return buttonBaseRight;
    }

    public ImageButton getHeaderImageButtonRight2() {
        return imageButtonBaseRight2;
    }

    public void hideHeaderImageButtonRight2(boolean hide) {
        imageButtonBaseRight2.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public boolean checkNetworkAvailable(boolean showTip) {
        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A null NetworkInfo means no active network; connected is required too, so a network
        // still connecting counts as unavailable.
        boolean available = networkInfo != null && networkInfo.isConnected();
        if (!available && showTip) {
            ToastUtils.showToastPublic(getString(R.string.app_network_unavailable), 2000);
        }
        return available;
    }

    /** 设备所在国家是否为中国 */
    public boolean checkChinaPoint() {
        // Depends on the locale's country code, not on physical location: zh_CN gives true, while
        // en_US or a locale with no country gives false.
        return "CN".equals(Locale.getDefault().getCountry());
    }

    /** 文字变为链接, 点击打开用户协议 */
    public void setTextViewSpanClick(final TextView textView) {
        SpannableString spannableString = new SpannableString(textView.getText());
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(BaseActivity.this, WebViewActivity.class);
                intent.putExtra(WebViewActivity.TITLE, textView.getText().toString());
                intent.putExtra(WebViewActivity.URL, AppSharedPreferences.getInstance().getAppParams().getAgreementUrl());
                startActivity(intent);
            }
        }, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** 保存服务器返回的内容 */
    private xUtilsCallBackCommon<String> keepServerData(final String method) {
        return new xUtilsCallBackCommon<String>() {
            @Override
            public void onSuccess(String result) {
                // Stores the raw reply unparsed; failures are only logged, so the previously saved
                // data for that method stays.
                AppSharedPreferences.getInstance().setAppServerData(method, result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e(TAG, method + ": " + ex.getMessage());
            }
        };
    }

    public void startTaskAppParams() {
        BaseAPI.getAppParams(this, new xUtilsCallBackCommon<String>() {
            @Override
            public void onSuccess(String result) {
                // Raw JSON is stored, and AppSharedPreferences.getAppParams parses it on each
                // read.
                AppSharedPreferences.getInstance().setAppParams(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e(TAG, "appParams: " + ex.getMessage());
            }
        });
    }

    /** 服务器上的版本更新时保存升级信息, 并发送事件 5592415 */
    public void startTaskAppUpgrade(final int type) {
        BaseAPI.getAppUpgrade(this, new xUtilsCallBackCommon<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject upgrade = JSON.parseObject(result);
                // Only a strictly higher versionCode counts, e.g. server 25 against installed 24;
                // a missing versionCode reads as 0 through getIntValue and a null parse result is
                // skipped, so neither saves anything.
                if (upgrade != null && upgrade.getIntValue("versionCode") > DeviceUtils.getAppVersionCode(BaseActivity.this)) {
                    AppSharedPreferences.getInstance().setAppUpgradeInfo(result);
                    // type is passed through untouched as the payload, so the subscriber can tell
                    // which caller asked for the check.
                    EventBusUtils.sendEvent(new EventBusData<>(5592415, type));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e(TAG, "appUpgrade: " + ex.getMessage());
            }
        });
    }

    public void showAppUpgradeInfo(final Context context, int type) {
        JSONObject upgrade = JSON.parseObject(AppSharedPreferences.getInstance().getAppUpgradeInfo());
        // Nothing stored yet means nothing to show; stored info stays until overwritten, so this
        // can show an upgrade found on an earlier run.
        if (upgrade == null) {
            return;
        }
        // The version line and the change text below it both go into the dialog title.
        new CustomDialog.Builder(context)
                .setTitle(getString(R.string.app_upgrade_title, upgrade.getString("versionName")) + "\n" + upgrade.getString("content"))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // OK leads to the app market page for this package; cancel only dismisses.
                        DeviceUtils.gotoAppMarketDetail(context, DeviceUtils.getAppPackageName(context));
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    public void startTaskAppFunctionPoint() {
        BaseAPI.getAppFunctionPoint(this, keepServerData("appFunctionPoint"));
    }

    public void startTaskUserPermission() {
        BaseAPI.getUserPermission(this, keepServerData("userPermission"));
    }

    public void startTaskAppAdServer() {
        BaseAPI.getAppAdServer(this, keepServerData("appAdServer"));
    }

    public void startTaskAuthServerList(String user) {
        // user goes to the server as a field but not into the storage key, so replies for
        // different users overwrite each other.
        BaseAPI.getAuthServerList(this, user, keepServerData("authServerList"));
    }

    public void startTaskAppAdList(String position) {
        // The position is folded into the storage name, e.g. position home is stored under
        // server_data_appAdList_home, so each position keeps its own list.
        BaseAPI.getAppAdList(this, position, keepServerData("appAdList_" + position));
    }
}
