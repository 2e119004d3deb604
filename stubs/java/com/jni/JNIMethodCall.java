/*
 * Stand-in for the native CAD engine and analytics bridge: the event ids are only logged.
 */
package com.jni;

import android.util.Log;

public class JNIMethodCall {

    public static void setUmengDataAnalysis(String event) {
        Log.d("JNIMethodCall", "event " + event);
    }
}
