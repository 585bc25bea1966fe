// Small replacement for the okhttputils library (com.zhy.http.okhttp), written from the app's calls:
// get()/post() builders, cancelTag(tag), and initClient(OkHttpClient) for MyApplication. It hands every
// request on to okhttp3 and delivers callbacks later on the main thread; callbacks of cancelled calls are dropped.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class OkHttpUtils {
    private static final String TAG = "OkHttpUtils";
    private static volatile OkHttpUtils mInstance;

    private final OkHttpClient mOkHttpClient;
    private final Handler mDelivery = new Handler(Looper.getMainLooper());
    /** 尚未回调完成的请求（用于 cancelTag） */
    private final List<RequestCall> mPending = new ArrayList<>();

    public OkHttpUtils(OkHttpClient okHttpClient) {
        mOkHttpClient = okHttpClient == null ? new OkHttpClient() : okHttpClient;
    }

    /** 用给定的 client 初始化（每次调用都替换实例） */
    public static OkHttpUtils initClient(OkHttpClient okHttpClient) {
        // The okhttputils initClient builds an instance only while none exists and otherwise
        // returns the old one; this stub builds a new one on every call, so getInstance() then
        // uses the latest client.
        synchronized (OkHttpUtils.class) {
            mInstance = new OkHttpUtils(okHttpClient);
        }
        return mInstance;
    }

    public static OkHttpUtils getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtils(null);
                }
            }
        }
        return mInstance;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /** 取消 tag 相同的请求，它们的回调不再送达 */
    public void cancelTag(Object tag) {
        List<RequestCall> hit = new ArrayList<>();
        synchronized (mPending) {
            for (RequestCall rc : mPending) {
                if (tag != null && tag.equals(rc.getTag())) {
                    hit.add(rc);
                }
            }
            mPending.removeAll(hit);
        }
        for (RequestCall rc : hit) {
            rc.cancel();
        }
    }

    /** RequestCall.execute 调用：入队，结果在主线程回调 */
    @SuppressWarnings("unchecked")
    public void execute(final RequestCall requestCall, final Callback callback) {
        final int id = requestCall.getId();
        final Call call;
        try {
            call = mOkHttpClient.newCall(requestCall.generateRequest());
        } catch (final Exception e) {
            sendFail(requestCall, null, e, callback, id);
            return;
        }
        requestCall.setCall(call);
        synchronized (mPending) {
            mPending.add(requestCall);
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                sendFail(requestCall, c, e, callback, id);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        sendFail(requestCall, c, new IOException("request failed , response's code is : " + response.code()), callback, id);
                        return;
                    }
                    final Object o = callback.parseNetworkResponse(requestCall, response, id);
                    deliver(requestCall, true, new Runnable() {
                        @Override
                        public void run() {
                            try {
                                callback.onResponse(o, id);
                            } catch (RuntimeException e) {
                                throw e;
                            } catch (Exception e) {
                                Log.e(TAG, "onResponse", e);
                            }
                        }
                    });
                } catch (Exception e) {
                    sendFail(requestCall, c, e, callback, id);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    private void sendFail(RequestCall requestCall, final Call call, final Exception e, final Callback callback, final int id) {
        deliver(requestCall, true, new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }

    /** 在主线程执行；请求已取消则丢弃 */
    public void deliver(final RequestCall requestCall, final boolean last, final Runnable r) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                // In okhttputils a cancelled call still reaches onError with an IOException; this
                // stub drops every callback of a cancelled request, error ones included, so
                // nothing is delivered after cancelTag.
                if (requestCall.isCanceled()) {
                    return;
                }
                if (last) {
                    synchronized (mPending) {
                        mPending.remove(requestCall);
                    }
                }
                r.run();
            }
        });
    }
}
