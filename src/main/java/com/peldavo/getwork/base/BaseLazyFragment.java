/*
 * Base fragment that delays loading data until its activity has been created and it is visible to
 * the user, as with pages in a ViewPager, and then runs initData once per instance.
 * onActivityCreated marks the fragment prepared and calls initPrepare, setUserVisibleHint records
 * visibility and calls lazyLoad or onInvisible, and onResume repeats a true hint so loading can
 * start once preparation is done. The root view is cached, so later onCreateView calls return it
 * without calling initView again. It shares the activity's LoadSir empty-list mapping and cancels
 * tagged OkHttp requests when its view is destroyed.
 */
package com.peldavo.getwork.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import butterknife.Unbinder;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.Convertor;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.kingja.loadsir.excallback.EmptyCallback;
import com.peldavo.getwork.entity.User;
import com.peldavo.getwork.util.JsonUtil;
import com.peldavo.getwork.util.UserUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;

public abstract class BaseLazyFragment extends Fragment {


    protected Unbinder unbinder;
    protected Context mContext;
    protected User u;
    protected JSONObject memberStats;


    /**
     * Mirrors the latest user-visible hint and is one of the three conditions checked in lazyLoad.
     */
    protected boolean isVisible;
    private boolean isPrepared;
    /**
     * Cleared after the first initData call and never set back, so initData runs at most once even
     * if the view is destroyed and reused.
     */
    private boolean isFirst = true;
    protected View mRootView;

    protected LoadService loadService;
    /**
     * Starts at 0; the convertor treats any page of 1 or below as a first page, so both 0 and 1
     * show the empty layout for an empty list.
     */
    protected int page=0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mContext = getActivity();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView is called only the first time; later calls return the same cached view.
        if (mRootView == null)
            mRootView = initView(inflater, container, savedInstanceState);
        return mRootView;
    }

    protected abstract View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // isPrepared is set here but lazyLoad is not called, so loading that was held back waits
        // for the next visible hint, such as the one repeated in onResume.
        isPrepared = true;
        initPrepare();
    }

    @Override
    public void onResume() {
        super.onResume();
        u = UserUtils.getUser(getActivity());
        if (getUserVisibleHint()) {
            // Repeating a true hint runs lazyLoad now that isPrepared may be true, for fragments
            // whose hint was set before their activity was created.
            setUserVisibleHint(true);
        }
    }
    protected abstract void initData();
    protected abstract void initPrepare();
    /**
     * 禁止用户可见调用 造成的 viewPage 中默认加载旁边的Fragment的问题
     **/
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Uses the value just stored by super, which equals isVisibleToUser.
        if (getUserVisibleHint()) {
            isVisible = true;
            lazyLoad();
        } else {
            isVisible = false;
            onInvisible();
        }
    }
    protected abstract void onVisible();
    protected abstract void onInvisible();
    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Only requests tagged with this fragment are cancelled.
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroyView();
    }
    protected void lazyLoad() {
        // For example, a page that becomes visible before onActivityCreated returns here, and
        // loads on the next true hint after preparation; once isFirst is false every later call
        // returns.
        if (!isPrepared || !isVisible || !isFirst) {
            return;
        }else{
            initData();
            // Cleared after initData returns, so if initData throws, isFirst stays true and the
            // next visible hint tries again.
            isFirst = false;
        }
    }

    /************获取状态栏高度******************/
    protected int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    //list空布局更换显示
    protected LoadService registLoadSir(  View view,Callback.OnReloadListener onReloadListener) {
        // Same mapping as BaseActivity: code "1" or "1012" with an empty data array gives
        // EmptyCallback only when page is 1 or below.
        loadService = LoadSir.getDefault().register(view, onReloadListener, new Convertor<JSONObject>() {
            @Override
            public Class<? extends Callback> map(JSONObject responseBody) {

                Class<? extends Callback> result = SuccessCallback.class;
                String code= JsonUtil.getString(responseBody,"code");
                switch (code){
                    case "1":
                        if(JsonUtil.getJsonArray(responseBody,"data").length()==0){
                            if(page>1){
                                result=SuccessCallback.class;
                            }else{
                                result=EmptyCallback.class;
                            }
                        }else{
                            result=SuccessCallback.class;
                        }
                        break;
                    case "1012":
                        if(JsonUtil.getJsonArray(responseBody,"data").length()==0){
                            if(page>1){
                                result=SuccessCallback.class;
                            }else{
                                result=EmptyCallback.class;
                            }
                        }else{
                            result=SuccessCallback.class;
                        }
                        break;
                    default:
                        break;
                }
                return result;
            }
        });
        return loadService;
    }

    public void closeInputMethod() {
        // getActivity() is used directly, so this must only be called while the fragment is
        // attached.
        View v = getActivity().getWindow().peekDecorView();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
