/*
 * Sends every server call as a form POST to the configured base URL plus a method name, with
 * optional body fields given as alternating name and value strings. The typed wrappers only pick
 * the method name and the fields.
 */
package com.stone.app.http;

import android.content.Context;

import com.gstarmc.lite.R;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 服务器接口, 地址见 R.string.app_server_url
 */
public class BaseAPI {

    private static void post(Context context, String method, xUtilsCallBackCommon<String> callBack, String... params) {
        // The method name is appended with no separator, so the base URL string must already end
        // where a method name can follow.
        RequestParams requestParams = new RequestParams(context.getString(R.string.app_server_url) + method);
        // Reads params in pairs, and an odd trailing value is dropped: with 3 values, i=0 adds the
        // first pair and i=2 fails 3 < 3.
        for (int i = 0; i + 1 < params.length; i += 2) {
            requestParams.addBodyParameter(params[i], params[i + 1]);
        }
        x.http().post(requestParams, callBack);
    }

    public static void getAppMessage(Context context, xUtilsCallBackCommon<String> callBack) {
        post(context, "appMessage", callBack);
    }

    public static void agreementUserGrant(Context context, float version, long time, xUtilsCallBackCommon<String> callBack) {
        // The float is sent in its String.valueOf form, e.g. 1.5f becomes "1.5", and time as plain
        // digits.
        post(context, "agreementUserGrant", callBack, "version", String.valueOf(version), "time", String.valueOf(time));
    }

    public static void getAppParams(Context context, xUtilsCallBackCommon<String> callBack) {
        post(context, "appParams", callBack);
    }

    public static void getAppUpgrade(Context context, xUtilsCallBackCommon<String> callBack) {
        post(context, "appUpgrade", callBack);
    }

    public static void getAppFunctionPoint(Context context, xUtilsCallBackCommon<String> callBack) {
        post(context, "appFunctionPoint", callBack);
    }

    public static void getUserPermission(Context context, xUtilsCallBackCommon<String> callBack) {
        post(context, "userPermission", callBack);
    }

    public static void getAppAdServer(Context context, xUtilsCallBackCommon<String> callBack) {
        post(context, "appAdServer", callBack);
    }

    public static void getAuthServerList(Context context, String user, xUtilsCallBackCommon<String> callBack) {
        post(context, "authServerList", callBack, "user", user);
    }

    public static void getAppAdList(Context context, String position, xUtilsCallBackCommon<String> callBack) {
        post(context, "appAdList", callBack, "position", position);
    }
}
