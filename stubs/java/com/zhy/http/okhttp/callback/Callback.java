// Small replacement for okhttputils' Callback<T> (com.zhy.http.okhttp): the app overrides onError and
// onResponse (some overrides declare throws JSONException) and FileCallBack's inProgress. Written from the app's calls.
package com.zhy.http.okhttp.callback;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Lacks okhttputils' onBefore, onAfter and validateReponse hooks.
 */
public abstract class Callback<T> {

    /** 下载进度，主线程回调；progress 为 0..1 */
    public void inProgress(float progress, long total, int id) {
    }

    /** 在后台线程把响应转换为 T（只处理 2xx 响应） */
    public abstract T parseNetworkResponse(RequestCall requestCall, Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id) throws Exception;
}
