// Stand-in for the social share SDK's ShareAction: no social network is reached. share() records
// what it was asked to share in ShareAction.shared (platform, title, text = description,
// link = url, image = thumbnail drawable id, 0 if none), then answers the listener with onStart and
// onResult, posted to the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {

    /** One share() call. */
    public static class Shared {
        public final SHARE_MEDIA platform;
        public final String title;
        public final String text;
        public final String link;
        public final int image;

        Shared(SHARE_MEDIA platform, String title, String text, String link, int image) {
            this.platform = platform;
            this.title = title;
            this.text = text;
            this.link = link;
            this.image = image;
        }

        @Override
        public String toString() {
            return platform + " title=" + title + " text=" + text + " link=" + link + " image=" + image;
        }
    }

    /** Every share so far, oldest first. */
    public static final List<Shared> shared = new ArrayList<Shared>();

    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;
    private UMWeb mWeb;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    public void share() {
        shared.add(new Shared(mPlatform, mWeb.getTitle(), mWeb.getDescription(), mWeb.getUrl(),
                mWeb.getThumb() == null ? 0 : mWeb.getThumb().getResId()));
        final SHARE_MEDIA platform = mPlatform;
        final UMShareListener listener = mListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onResult(platform);
            }
        });
    }
}
