/*
 * Shows an article's web page in a WebView. The launching intent carries a serialized
 * ArticleEntity under "aid": its title fills the header and its href is loaded with the user's mid
 * and token added as query parameters. Downloads, and links containing one fixed prefix, are
 * handed to other apps through ACTION_VIEW intents, while all other navigation stays inside the
 * WebView. The back key walks the WebView history, and onDestroy tears the WebView down before
 * unbinding the views.
 */
package com.peldavo.getwork.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.peldavo.getwork.R;
import com.peldavo.getwork.base.BaseActivity;
import com.peldavo.getwork.entity.ArticleEntity;
import com.peldavo.getwork.util.UserUtils;

/**
 * 描述：广告页
 */
public class AdsDetailsActivity extends BaseActivity {

    private String articleHref;
    private ArticleEntity article;

    @BindView(R.id.wv)
    WebView webview;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rl_top)
    RelativeLayout rl_top;

    private Unbinder unbinder;

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_adsdetails);
        unbinder = ButterKnife.bind(this);
        // Pads the top bar by the status bar height so that its content starts below the status
        // bar.
        rl_top.setPadding(0, getStatusBarHeight(), 0, 0);
        u = UserUtils.getUser(mActivity);
        Intent intent = getIntent();
        if (intent != null) {
            article = (ArticleEntity) intent.getExtras().getSerializable("aid");
        }
        tvTitle.setText(article.getTitle());
        articleHref = article.getHref();
        // JavaScript is switched on here, before init() loads the page.
        webview.getSettings().setJavaScriptEnabled(true);
        init();
    }

    private void init() {

        // Any download the page starts is passed on as a VIEW intent for the URL, so another app
        // handles the file instead of the WebView.
        webview.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        // Example: with href "…/ad" and a user whose mid is 5 and token is "t", this loads
        // "…/ad?mid=5&token=t". With no user, both values are empty, giving "…/ad?mid=&token=".
        webview.loadUrl(articleHref + "?mid=" + (u == null ? "" : u.getMid()) + "&token=" + (u == null ? "" : u.getToken()));

        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true in both branches means this code, not the WebView's default
                // handling, decides every navigation: matching URLs leave the app, and all others
                // are reloaded in the same view.
                if (url.contains("http://a.app.qq.com")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } else {
                    view.loadUrl(url);
                }
                return true;//返回true在网页中打开
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has history, back goes to the previous page; otherwise the default
        // back handling in super runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webview != null) {
            // Blanks the page and clears its history, then detaches the WebView from its parent
            // before destroy() frees it. The WebView documentation asks for a WebView to be
            // removed from the view hierarchy before it is destroyed.
            webview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webview.clearHistory();

            ((ViewGroup) webview.getParent()).removeView(webview);
            webview.destroy();
            webview = null;
        }
        // Unbinding comes after the WebView teardown because unbind nulls the webview field this
        // block still uses.
        unbinder.unbind();
        super.onDestroy();
    }
}
