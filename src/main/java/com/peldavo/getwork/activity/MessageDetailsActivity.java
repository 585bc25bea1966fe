/*
 * Shows a message whose HTML comes from the launching intent's data extra, under a fixed title, in
 * a WebView with JavaScript turned off. Back first steps through WebView history when there is
 * any, then falls back to the normal handling. onDestroy empties, detaches and destroys the
 * WebView before releasing the bindings.
 */
package com.peldavo.getwork.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.peldavo.getwork.R;
import com.peldavo.getwork.base.BaseActivity;
import com.peldavo.getwork.util.UserUtils;

public class MessageDetailsActivity extends BaseActivity {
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
        rl_top.setPadding(0, getStatusBarHeight(), 0, 0);
        u = UserUtils.getUser(mActivity);
        tvTitle.setText("消息");
        String html = getIntent().getStringExtra("data");
        webview.getSettings().setJavaScriptEnabled(false);
        // The HTML is shown from the string itself rather than from a URL, and it is decoded as
        // UTF-8.
        webview.loadDataWithBaseURL("", html, "text/html", "UTF-8", null);
        webview.setBackgroundColor(Color.TRANSPARENT); //设置透明背景


    }

    /**
     * 返回键的监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first goes back through pages opened from links in the message; only when the
        // WebView has no history left does the activity handle the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();//返回上一页面
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }


    }
    @Override
    protected void onDestroy() {
        if (webview != null) {
            // Clears the content and history, then removes the WebView from its parent, because
            // destroy() should only be called on a WebView that is no longer attached to a parent.
            webview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webview.clearHistory();

            ((ViewGroup) webview.getParent()).removeView(webview);
            webview.destroy();
            webview = null;
        }
        // Bindings are released only after the WebView teardown, because that teardown still uses
        // the webview field.
        unbinder.unbind();
        super.onDestroy();
    }
}
