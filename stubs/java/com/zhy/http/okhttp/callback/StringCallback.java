// Small replacement for okhttputils' StringCallback (com.zhy.http.okhttp): hands the response body as a String.
package com.zhy.http.okhttp.callback;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {
    @Override
    public String parseNetworkResponse(RequestCall requestCall, Response response, int id) throws Exception {
        return response.body().string();
    }
}
