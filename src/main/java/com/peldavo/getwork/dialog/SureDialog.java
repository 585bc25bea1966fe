/*
 * Base for yes/no dialogs: shows a message, cancel only dismisses, and sure dismisses and then
 * runs the subclass's onSure. Subclasses that delete something pass a prepared request to delete,
 * which adds credentials and sends it. delete then toasts the server's msg and runs the success
 * callback only when code equals "1". The caller updates its own list inside that callback.
 */
package com.peldavo.getwork.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.peldavo.getwork.R;
import com.peldavo.getwork.base.FinalCallBack;
import com.peldavo.getwork.entity.User;
import com.peldavo.getwork.util.MyLog;
import com.peldavo.getwork.util.ToastUtil;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认对话框：退出登录、删除动态/提问/评论共用，点确定后执行 onSure()
 */
public abstract class SureDialog extends Dialog {
    private String message;

    public SureDialog(Context context, String message) {
        super(context);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sure);
        ((TextView) findViewById(R.id.tv_message)).setText(message);
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before onSure runs, so anything onSure shows appears with the
                // dialog already gone.
                dismiss();
                onSure();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    protected abstract void onSure();

    /**
     * 带上用户的 mid、token 发送删除请求，提示返回的 msg，code 为 "1" 才执行 success，列表由调用方更新
     */
    protected void delete(OkHttpRequestBuilder<?> request, User u, final Runnable success) {
        // With no user, no request is sent and no toast is shown: the confirm simply does nothing.
        if (u == null) {
            return;
        }
        request.addParams("mid", u.getMid())
                .addParams("token", u.getToken())
                .id(100).tag(this)
                .build().execute(new FinalCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.getInstance().showShort("删除失败");
            }

            @Override
            public void onResponse(String response, int id) {
                // FinalCallBack's own onResponse runs first, before the body is parsed.
                super.onResponse(response, id);
                MyLog.e(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    ToastUtil.getInstance().showShort(jsonObject.getString("msg"));
                    // getString also turns a JSON number into text, so both "1" and 1 run success.
                    // Any other code only shows the toast.
                    if ("1".equals(jsonObject.getString("code"))) {
                        success.run();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
