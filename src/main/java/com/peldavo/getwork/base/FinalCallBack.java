/*
 * Shared OkHttp string callback. On a network error it shows a short failure toast. On a response
 * it parses the body and, when msg is "请先登录", clears the stored user, opens LoginActivity and
 * closes the tracked activities.
 */
package com.peldavo.getwork.base;

import android.content.Intent;

import com.peldavo.getwork.MyApplication;
import com.peldavo.getwork.activity.LoginActivity;
import com.peldavo.getwork.util.CloseActivityUtil;
import com.peldavo.getwork.util.ToastUtil;
import com.peldavo.getwork.util.UserUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class FinalCallBack extends StringCallback {
    @Override
    public void onError(Call call, Exception e, int id) {
        ToastUtil.getInstance().showShort("数据获取失败");
    }
    @Override
    public void onResponse(String response, int id) {
        try {
            JSONObject result=new JSONObject(response);
             // A body that is not JSON or has no msg field throws JSONException, which is caught
             // below, so nothing else happens.
             if("请先登录".equals(result.getString("msg"))){
                 UserUtils.updateUser(MyApplication.context, "");
                 Intent intent = new Intent(MyApplication.context, LoginActivity.class);
                 // Required because the activity is started from the application context, not from
                 // an activity.
                 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                 MyApplication.context.startActivity(intent);
                 // Runs after the login screen has been started.
                 CloseActivityUtil.getInstance().exit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
