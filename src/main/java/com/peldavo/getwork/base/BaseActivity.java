/*
 * Base class for the app's screens. onCreate loads the stored user into u when getUser is true,
 * sets page to 1, runs the subclass's initActivity and then registers the activity with
 * ActivityUtil and, when isAddActivity is true, with CloseActivityUtil. onDestroy undoes both
 * registrations, cancels OkHttp requests tagged with the activity and unbinds ButterKnife.
 * registLoadSir builds a LoadSir service whose convertor reads the shared page field to pick
 * between the empty layout and the normal content. Back navigation is gated by isQuit, and
 * exitBy2Click exits the app on a second call within two seconds.
 */
package com.peldavo.getwork.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import butterknife.Unbinder;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.Convertor;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.kingja.loadsir.excallback.EmptyCallback;
import com.peldavo.getwork.R;
import com.peldavo.getwork.dialog.LoadingDialog;
import com.peldavo.getwork.entity.User;
import com.peldavo.getwork.util.ActivityUtil;
import com.peldavo.getwork.util.CloseActivityUtil;
import com.peldavo.getwork.util.JsonUtil;
import com.peldavo.getwork.util.ToastUtil;
import com.peldavo.getwork.util.UserUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;

/**
 *
 * 基类 封装activity集合管理类 和 toast类
 */

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * 保存到框架管理类
     */
    protected boolean isAddActivity = true;
    protected Activity mActivity;


    /**
     * Current user, reloaded in onCreate (when getUser is true) and again on every onResume.
     */
    protected User u;
    protected Unbinder unbinder;

    protected boolean isRegist = false;
    /**
     * When false, both onBackPressed and goBack() do nothing, so the screen cannot be left by the
     * back key.
     */
    protected boolean isQuit=true;  //是否允许返回退出
    /**
     * Read in onCreate before initActivity, so a subclass must set it in a field initializer or
     * constructor for it to take effect.
     */
    protected boolean getUser=true; //创建时是否读取用户

    protected LoadService loadService;
    /**
     * Page number of the list being loaded; the LoadSir convertors treat any value above 1 as a
     * later page.
     */
    protected int page;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //不恢复已保存的fragment
        if (savedInstanceState != null) {
            // Clearing the support library's saved fragment key means fragments are not restored
            // after recreation; initActivity builds them again instead.
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);
        mActivity = this;
        if(getUser){
            // Loaded before initActivity so subclass setup code can already use u.
            u = UserUtils.getUser(mActivity);
        }
        page=1;
        // Runs before the registration below, so a subclass may change isAddActivity inside
        // initActivity and still affect both the add here and the remove in onDestroy.
        initActivity(savedInstanceState);
        ActivityUtil.getInstance().add(mActivity);
        if(isAddActivity) {
            CloseActivityUtil.getInstance().add(mActivity);
        }
    }
    protected abstract void initActivity(Bundle savedInstanceState);

    //list空布局更换显示
    protected LoadService registLoadSir(Callback.OnReloadListener onReloadListener) {
        // The convertor maps a JSON response to a layout. For example, code "1" with an empty data
        // array and page 1 gives EmptyCallback, while the same response at page 3 gives
        // SuccessCallback so the items already loaded stay visible. Code "1012" follows the same
        // rule, and every other code gives SuccessCallback.
        loadService = LoadSir.getDefault().register(mActivity, onReloadListener, new Convertor<JSONObject>() {
            @Override
            public Class<? extends Callback> map(JSONObject responseBody) {

                Class<? extends Callback> result = SuccessCallback.class;
                String code= JsonUtil.getString(responseBody,"code");
                switch (code){
                    case "1":
                        if(JsonUtil.getJsonArray(responseBody,"data").length()==0){
                            // page is read when the convertor runs, not when it is registered, so
                            // it must be updated before each response is passed to the service.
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
    //list空布局更换显示
    protected LoadService registLoadSir(View view,Callback.OnReloadListener onReloadListener) {
        // Same mapping as the activity-wide version, but only the given view is wrapped; the
        // result also replaces loadService.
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
    /**
     * 自定义dialog
     */
    private LoadingDialog loadingDialog;
    /**
     * One dialog is created on first use and reused after that; it cannot be cancelled by back or
     * by an outside touch, so dissmissProgressDialog must be called to close it.
     */
    public void showProgressDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this,R.style.NoBgProgressDialog);
        }
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    public void dissmissProgressDialog() {
        // Safe to call before the dialog was ever shown, because the null check skips it.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
    /************获取状态栏高度******************/
    protected int getStatusBarHeight() {
        // Stays 0 when the platform dimension resource is not found.
        int result = 0;
        int resourceId = getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onResume() {
        // Reloaded on every resume so changes to the stored user made while this screen was in the
        // background are picked up.
        u = UserUtils.getUser(mActivity);
        super.onResume();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }


    /**
     * 界面结束时取消网络请求并解绑
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only cancels requests that were tagged with this activity.
        OkHttpUtils.getInstance().cancelTag(this);
        if (unbinder != null) {
            unbinder.unbind();
        }
        ActivityUtil.getInstance().remove(mActivity);
        if(isAddActivity) {
            CloseActivityUtil.getInstance().remove(mActivity);
        }
    }

    /**
     * Has the signature of a layout onClick handler and closes the screen regardless of isQuit.
     */
    public void goBack(View v) {
        closeInputMethod();
        finish();
    }

    public void goBack(){
        if(isQuit){
            closeInputMethod();
            finish();
        }
    }
    @Override
    public void onBackPressed() {
        if(isQuit){
            super.onBackPressed();
        }
    }
    public void closeInputMethod() {
        // peekDecorView returns null if the window's decor has not been created yet; the keyboard
        // is then left as it is.
        View v = this.getWindow().peekDecorView();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * Set by the first call to exitBy2Click and cleared after 2000 ms.
     */
    private Boolean isExit = false;
    protected void exitBy2Click() {

        // A second call within the window closes the toast, clears the CloseActivityUtil list and
        // exits through ActivityUtil.
        if (isExit) {
            ToastUtil.getInstance().cancel();
            CloseActivityUtil.getInstance().clear();
            ActivityUtil.getInstance().exit();
        } else {
            isExit = true;
            ToastUtil.getInstance().showShort(R.string.alert_exit);
            // The handler uses the calling thread's looper, so this must be called from the UI
            // thread; after 2000 ms the next call shows the toast again instead of exiting.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        }
    }
}
