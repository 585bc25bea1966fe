/*
 * Process-wide setup that runs once when the app starts. onCreate publishes the application
 * context in a static field and registers the error, empty and loading-null page states with
 * LoadSir. It then initialises the shared image loader with default settings, creates the image
 * and apk directories, and installs one OkHttp client for OkHttpUtils. That client's interceptor
 * moves every request to one configured server, so URLs built elsewhere only decide the path and
 * query. The static circle lists are shared state for other screens.
 */
package com.peldavo.getwork;

import android.app.Application;
import android.content.Context;

import com.kingja.loadsir.core.LoadSir;
import com.kingja.loadsir.excallback.EmptyCallback;
import com.kingja.loadsir.excallback.ErrorCallback;
import com.kingja.loadsir.excallback.LoadingNullCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.peldavo.getwork.base.Constants;
import com.peldavo.getwork.entity.Circle;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 应用入口：全局 context、圈子列表，以及 LoadSir、图片加载、网络请求的初始化
 */
public class MyApplication extends Application {
    /**
     * Set in onCreate before any activity runs; it holds the application context, so it does not
     * keep an activity alive.
     */
    public static Context context;
    public static List<Circle> circlePage;
    /**
     * Starts as an empty list, unlike circlePage, which stays null until something assigns it.
     */
    public static List<Circle> circleList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        LoadSir.beginBuilder()
                .addCallback(new ErrorCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new LoadingNullCallback())
                .commit();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        for (String dir : new String[]{Constants.IMAGE_CACHE_DIR, Constants.IMAGE_SAVE_DIR,
                Constants.APK_CACHE_DIR, Constants.IMAGE_TEMP_DIR}) {
            // mkdirs returns false when the directory already exists, and the result is ignored,
            // so repeated launches do no harm.
            new File(dir).mkdirs();
        }
        //所有请求都发往配置的后台：替换协议、主机和端口
        final HttpUrl server = HttpUrl.parse(System.getProperty("getwork.server", getString(R.string.server_url)));
        // The getwork.server system property wins over the server_url resource. The interceptor
        // swaps only scheme, host and port: a request built with any host and the path
        // /api/job/del_ring leaves for the configured server with the same path and query.
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                HttpUrl url = request.url().newBuilder().scheme(server.scheme())
                        .host(server.host()).port(server.port()).build();
                return chain.proceed(request.newBuilder().url(url).build());
            }
        }).build());
    }
}
