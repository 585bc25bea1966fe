/*
 * Hosts the app's four main pages in a CustomViewPager with a bottom tab bar. initFragments adds
 * the pages in a fixed order: FirstFragment, ZixunFragment, CircleFragment, MineFragment.
 * modifyBottomView uses the same indices 0 to 3 to highlight the matching tab. Tapping a tab moves
 * the pager, and every tab except the first must first pass UserUtils.loginValid. Page changes
 * from the pager come back through onPageSelected so the tab bar follows. Logging out from
 * MineFragment goes back to page 0 before the user is cleared.
 */
package com.peldavo.getwork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnPageChange;

import com.umeng.socialize.UMShareAPI;
import com.peldavo.getwork.R;
import com.peldavo.getwork.adapter.MainFragmentAdapter;
import com.peldavo.getwork.base.BaseActivity;
import com.peldavo.getwork.fragment.CircleFragment;
import com.peldavo.getwork.fragment.FirstFragment;
import com.peldavo.getwork.fragment.MineFragment;
import com.peldavo.getwork.fragment.ZixunFragment;
import com.peldavo.getwork.util.KeyStoreUtils;
import com.peldavo.getwork.util.MyLog;
import com.peldavo.getwork.util.UserUtils;
import com.peldavo.getwork.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
    /**
     * The order of this list sets each page's index, and that index must match the numbers used in
     * modifyBottomView, onClick and onPageSelected.
     */
    public List<Fragment> fList = new ArrayList<>();
    @BindView(R.id.viewPager)
    CustomViewPager viewPager;
    @BindView(R.id.tv_first)
    TextView tv_first;
    @BindView(R.id.tv_circle)
    TextView tv_circle;
    @BindView(R.id.tv_mine)
    TextView tv_mine;
    @BindView(R.id.iv_first)
    ImageView iv_first;
    @BindView(R.id.iv_circle)
    ImageView iv_circle;
    @BindView(R.id.iv_mine)
    ImageView iv_mine;
    @BindView(R.id.iv_zixun)
    ImageView iv_zixun;
    @BindView(R.id.tv_zixun)
    TextView tv_zixun;
    @BindView(R.id.ll_menu)
    LinearLayout ll_menu;
    @BindView(R.id.activity_main)
    RelativeLayout activityMain;
    @BindView(R.id.rl_first)
    RelativeLayout rl_first;
    @BindView(R.id.rl_circle)
    RelativeLayout rl_circle;
    @BindView(R.id.rl_mine)
    RelativeLayout rl_mine;
    @BindView(R.id.rl_zixun)
    RelativeLayout rl_zixun;

    private FirstFragment    firstFragment;
    private CircleFragment   circleFragment;
    private MineFragment     mineFragment;

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        // ButterKnife.bind builds MainActivity_ViewBinding, which also routes pager selections to
        // onPageSelected and tab taps to onClick.
        unbinder = ButterKnife.bind(this);
        isAddActivity = false;
        MyLog.e("MD5--》"+KeyStoreUtils.getKeyStoreValue(this, KeyStoreUtils.EnumValue.MD5));
        MyLog.e("SHA1--》"+KeyStoreUtils.getKeyStoreValue(this, KeyStoreUtils.EnumValue.SHA1));
        // Must run after binding, because it uses the viewPager field.
        initFragments();
    }

    private void initFragments(){
        fList.add(new FirstFragment());
        fList.add(new ZixunFragment());
        fList.add(new CircleFragment());

        // Kept in a local variable so its exit-login listener can be attached before it is added
        // as page 3.
        MineFragment fragment = new MineFragment();
        fragment.setExitLoginListener(new MineFragment.ExitLoginListener() {
            @Override
            public void exit() {
                // Tab bar and pager go back to page 0, the one page that needs no login check,
                // before UserUtils.logOut clears the user.
                modifyBottomView(0);
                viewPager.setCurrentItem(0);
                UserUtils.logOut(mActivity);
            }
        });
        fList.add(fragment);
        // Must run after all four fragments are in fList, because it reads the list size.
        viewPagerConfig();
        // The adapter gets the same list, so the pager's positions are the list indices.
        MainFragmentAdapter adapter = new MainFragmentAdapter(getSupportFragmentManager(), fList);
        viewPager.setAdapter(adapter);
    }


    private void modifyBottomView(int index) {
        // Each tab turns blue only when index equals its position and gray otherwise. With index
        // 2, only the circle tab is blue; any index outside 0 to 3 leaves all four gray.
        tv_first.setTextColor(index == 0 ? getResources().getColor(R.color.bottom_blue) : getResources().getColor(R.color.bottom_gray));
        iv_first.setBackgroundResource(index == 0 ? R.drawable.ic_main_blue : R.drawable.ic_main_gray);
        tv_zixun.setTextColor(index == 1 ? getResources().getColor(R.color.bottom_blue) : getResources().getColor(R.color.bottom_gray));
        iv_zixun.setBackgroundResource(index == 1 ? R.drawable.ic_zixun_blue : R.drawable.ic_zixun_gray);
        tv_circle.setTextColor(index == 2 ? getResources().getColor(R.color.bottom_blue) : getResources().getColor(R.color.bottom_gray));
        iv_circle.setBackgroundResource(index == 2 ? R.drawable.ic_circle_blue : R.drawable.ic_circle_gray);
        tv_mine.setTextColor(index == 3 ? getResources().getColor(R.color.bottom_blue) : getResources().getColor(R.color.bottom_gray));
        iv_mine.setBackgroundResource(index == 3 ? R.drawable.ic_mine_blue : R.drawable.ic_mine_gray);
    }

    @OnClick({R.id.rl_first, R.id.rl_circle, R.id.rl_mine, R.id.rl_zixun})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_first:
                modifyBottomView(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.rl_zixun:
                // The page changes only when loginValid reports a valid user through the callback.
                // Otherwise the current page and tab stay as they are.
                UserUtils.loginValid(new UserUtils.LoginValidListener() {
                    @Override
                    public void checker(boolean isUserValid) {
                        if(isUserValid){
                            modifyBottomView(1);
                            viewPager.setCurrentItem(1);
                        }
                    }
                });
                break;
            case R.id.rl_circle:
                UserUtils.loginValid(new UserUtils.LoginValidListener() {
                    @Override
                    public void checker(boolean isUserValid) {
                        if(isUserValid){
                            modifyBottomView(2);
                            viewPager.setCurrentItem(2);
                        }
                    }
                });

                break;
            case R.id.rl_mine:
                UserUtils.loginValid(new UserUtils.LoginValidListener() {
                    @Override
                    public void checker(boolean isUserValid) {
                        if(isUserValid){
                            modifyBottomView(3);
                            viewPager.setCurrentItem(3);
                        }
                    }
                });
                break;
        }
    }

    @OnPageChange(R.id.viewPager)
    public void onPageSelected(int position) {
        // Keeps the tab bar in step when the page changes by swipe or by setCurrentItem; positions
        // other than 0 to 3 change nothing.
        switch (position) {
            case 0:
                modifyBottomView(0);
                break;
            case 1:
                modifyBottomView(1);
                break;
            case 2:
                modifyBottomView(2);
                break;
            case 3:
                modifyBottomView(3);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to Umeng's UMShareAPI so the share SDK gets the results of
        // activities it started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化ViewPager的信息
     */
    private void viewPagerConfig() {
        // With a limit of fList.size(), which is 4, every page stays alive once it has been
        // created, so switching tabs does not rebuild fragments.
        viewPager.setOffscreenPageLimit(fList.size());
    }

    @Override
    public void onBackPressed() {
        // exitBy2Click decides what Back does; super.onBackPressed is not called here, so Back
        // does not close the activity directly.
        exitBy2Click();

    }



}
