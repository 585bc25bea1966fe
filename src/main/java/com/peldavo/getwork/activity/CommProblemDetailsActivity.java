/*
 * Shows the answer of one CommProblem as HTML in a WebView. The problem arrives serialized in the
 * intent extras under commProblemEntity, and its answers text is loaded with an empty base URL.
 * Back presses walk the WebView history first. onDestroy blanks, detaches and destroys the WebView
 * before unbinding the views.
 */
package com.peldavo.getwork.activity;

import android.content.Intent;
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
import com.peldavo.getwork.entity.CommProblem;
import com.peldavo.getwork.util.MyLog;
import com.peldavo.getwork.util.UserUtils;

/**
 * 描述：常见问题详情
 */
public class CommProblemDetailsActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.wv)
    WebView webview;
    @BindView(R.id.rl_top)
    RelativeLayout rl_top;
    private CommProblem commProblem;
    private Unbinder unbinder;

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_adsdetails);
        unbinder = ButterKnife.bind(this);
        rl_top.setPadding(0, getStatusBarHeight(), 0, 0);
        // u is reloaded from UserUtils.getUser here, overwriting whatever value it held.
        u = UserUtils.getUser(mActivity);
        tvTitle.setText("问题详情");
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                //获取序列化的对象,需转换
                commProblem = (CommProblem) bundle.getSerializable("commProblemEntity");
                String body = commProblem.getAnswers();
                MyLog.e(body + "==============================");
                // The answer is loaded as UTF-8 HTML text, not fetched from a URL; the background
                // is made transparent so the layout shows through.
                webview.loadDataWithBaseURL("", body, "text/html", "UTF-8", null);
                webview.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        webview.getSettings().setJavaScriptEnabled(true);
    }

    //设置回退
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only while the WebView has history; otherwise the activity
        // handles it as usual.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The order matters: content is blanked and history cleared, then the view is removed from
        // its parent before destroy(), and the field is nulled so nothing touches the destroyed
        // view.
        if (webview != null) {
            webview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webview.clearHistory();
            ((ViewGroup) webview.getParent()).removeView(webview);
            webview.destroy();
            webview = null;
        }
        // The views are unbound before super.onDestroy() runs.
        unbinder.unbind();
        super.onDestroy();
    }
}
