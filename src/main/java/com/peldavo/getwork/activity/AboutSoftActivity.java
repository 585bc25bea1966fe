/*
 * Shows the about screen: the top bar is padded below the status bar and the version text is
 * filled from the installed package's versionName.
 */
package com.peldavo.getwork.activity;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldavo.getwork.R;
import com.peldavo.getwork.base.BaseActivity;

/**
 * 关于我们：应用名和版本号
 */
public class AboutSoftActivity extends BaseActivity {

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);
        RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        // Top padding equals the status bar height so the bar's content is not drawn underneath
        // it.
        rl_top.setPadding(0, getStatusBarHeight(), 0, 0);
        TextView tv_version = (TextView) findViewById(R.id.tv_version);
        tv_version.setText(getString(R.string.about_version, getVersionName()));
    }

    private String getVersionName() {
        // If the package lookup throws, a fixed resource string is shown instead, so the screen
        // still has text.
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return getString(R.string.can_not_find_version_name);
        }
    }
}
