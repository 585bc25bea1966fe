/*
 * First-run guide. A ViewPager shows one centred text page for each entry of the guide_pages
 * string array, and the experience button is visible only while the last page is selected. Tapping
 * it stores isFirstIn=false in the first_pref preferences, opens MainActivity and finishes this
 * activity.
 */
package com.peldavo.getwork.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.peldavo.getwork.R;
import com.peldavo.getwork.base.BaseActivity;

/**
 * 首次启动的引导页，最后一页“立即体验”后记下已启动过，进入主页
 */
public class GuideActivity extends BaseActivity {
    private ViewPager vp_guide;
    private Button bt_experience;
    /**
     * Loaded in initActivity before the adapter is set; both the adapter and the page listener
     * read its length.
     */
    private String[] pages;

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guide);
        pages = getResources().getStringArray(R.array.guide_pages);
        vp_guide = (ViewPager) findViewById(R.id.vp_guide);
        bt_experience = (Button) findViewById(R.id.bt_experience);
        vp_guide.setAdapter(new GuideAdapter());
        vp_guide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pages, only position 2 shows the button. ViewPager does not call
                // onPageSelected for the first page when the adapter is set, so the button's
                // starting visibility comes from the layout.
                bt_experience.setVisibility(position == pages.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        bt_experience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });
    }

    /**
     * 记下已不是首次启动（WelcomeActivity读取），进入主页
     */
    private void goHome() {
        SharedPreferences preferences = getSharedPreferences("first_pref", MODE_PRIVATE);
        // apply writes to disk in the background, but the new value is visible at once to other
        // readers in this process.
        preferences.edit().putBoolean("isFirstIn", false).apply();
        startActivity(new Intent(mActivity, MainActivity.class));
        // Finishing removes the guide from the back stack, so Back from the main screen does not
        // return here.
        finish();
    }

    private class GuideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so an identity check is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a new TextView; destroyItem removes it from the container and nothing
            // is reused.
            TextView tv = new TextView(mActivity);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(22);
            tv.setText(pages[position]);
            container.addView(tv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return tv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
