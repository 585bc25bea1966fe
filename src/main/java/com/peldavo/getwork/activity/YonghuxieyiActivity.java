/*
 * Shows the user agreement. It reuses the ads-details layout, pads the top bar by the status bar
 * height, sets the title and loads the agreement page from the server into the WebView.
 */
package com.peldavo.getwork.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peldavo.getwork.R;
import com.peldavo.getwork.base.BaseActivity;

//用户协议
public class YonghuxieyiActivity extends BaseActivity {
    @BindView(R.id.rl_top)
    RelativeLayout rl_top;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.wv)
    WebView webview;

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_adsdetails);
        unbinder = ButterKnife.bind(this);
        rl_top.setPadding(0, getStatusBarHeight(), 0, 0);
        tvTitle.setText("用户协议");
        webview.loadUrl("http://jobs.example/api/agreement/detaile");
        // A transparent background lets the layout behind the WebView show through wherever the
        // page draws none.
        webview.setBackgroundColor(Color.TRANSPARENT);
    }
}
