/*
 * Small queries about the installed package and device locale, plus a jump to the app market page
 * for a package.
 */
package com.stone.tools;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.Locale;

public class DeviceUtils {

    public static int getAppVersionCode(Context context) {
        try {
            // An unknown package name yields 0 instead of an exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean checkLanguageChinese() {
        // Compares only the language code, so any Chinese region counts: zh-CN and zh-TW both give
        // true.
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /** 打开应用市场的详情页 */
    public static void gotoAppMarketDetail(Context context, String packageName) {
        try {
            // The market: scheme goes to whichever installed store handles it. With none
            // installed, startActivity throws ActivityNotFoundException, which is logged and
            // swallowed here.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.e("gotoAppMarketDetail", e.getMessage());
        }
    }
}
