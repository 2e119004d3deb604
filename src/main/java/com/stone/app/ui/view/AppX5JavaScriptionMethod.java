/*
 * Bridges page JavaScript to Java. The two annotated methods can be called from the page and
 * forward to abstract hooks that subclasses implement.
 */
package com.stone.app.ui.view;

import android.webkit.JavascriptInterface;

/**
 * 网页调用的 JavaScript 接口
 */
public abstract class AppX5JavaScriptionMethod {

    protected abstract void returnMethod(String method, Object data);

    protected abstract void returnBack();

    @JavascriptInterface
    public void callMethod(String method, String json) {
        // The JSON text is passed on unparsed as the data object.
        returnMethod(method, json);
    }

    @JavascriptInterface
    public void goBack() {
        returnBack();
    }
}
