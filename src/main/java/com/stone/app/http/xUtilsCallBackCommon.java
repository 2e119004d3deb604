/*
 * Gives cancellation and the finish notification empty bodies, so subclasses passed to BaseAPI see
 * only success and error.
 */
package com.stone.app.http;

import org.xutils.common.Callback;

/**
 * 网络请求回调, 调用者只需实现onSuccess和onError
 */
public abstract class xUtilsCallBackCommon<T> implements Callback.CommonCallback<T> {

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
