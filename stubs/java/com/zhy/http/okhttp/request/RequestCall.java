// Small replacement for okhttputils' RequestCall (com.zhy.http.okhttp): one built request; execute(Callback)
// enqueues it through OkHttpUtils. Written from the app's calls (build().execute(callback)).
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Request;

public class RequestCall {
    private final OkHttpRequestBuilder builder;
    private volatile Call call;
    private volatile boolean canceled;

    public RequestCall(OkHttpRequestBuilder builder) {
        this.builder = builder;
    }

    public void execute(Callback callback) {
        // Unlike okhttputils, a null callback is not swapped for a default one here, and no
        // onBefore or onAfter hooks run.
        OkHttpUtils.getInstance().execute(this, callback);
    }

    public Request generateRequest() {
        return builder.generateRequest();
    }

    public Object getTag() {
        return builder.getTag();
    }

    public int getId() {
        return builder.getId();
    }

    public void setCall(Call call) {
        this.call = call;
    }

    public void cancel() {
        canceled = true;
        if (call != null) {
            call.cancel();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }
}
