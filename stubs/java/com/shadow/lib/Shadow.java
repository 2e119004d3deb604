/*
 * Stand-in for the ad SDK: no ad service can be had here, so it shows no ads and only logs.
 * com.shadow.lib.R is not written here: aapt makes it from the app's resources.
 */
package com.shadow.lib;

import android.app.Activity;
import android.util.Log;

public class Shadow {

    private static final Shadow instance = new Shadow();

    public static Shadow sharedInstance() {
        return instance;
    }

    public void showWebView(Activity activity) {
        Log.d("Shadow", "showWebView: no ads in this build");
    }

    public void showBanner(Activity activity) {
        Log.d("Shadow", "showBanner: no ads in this build");
    }
}
