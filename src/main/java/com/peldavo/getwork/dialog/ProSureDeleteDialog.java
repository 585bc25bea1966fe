package com.peldavo.getwork.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.peldavo.getwork.R;
import com.peldavo.getwork.base.FinalCallBack;
import com.peldavo.getwork.entity.Problem;
import com.peldavo.getwork.entity.User;
import com.peldavo.getwork.util.MyLog;
import com.peldavo.getwork.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除自己的提问：确定后请求删除，返回 code 为 "1" 才回调 deleteSuccess，列表由调用方更新
 */
public class ProSureDeleteDialog extends Dialog {
    private String del_ring = "/api/job/del_ring";
    private Problem problem;
    private int position;
    private User u;
    private DeleteListener deleteListener;

    public ProSureDeleteDialog(Context context, Problem problem, int position, User u, DeleteListener deleteListener) {
        super(context);
        this.problem = problem;
        this.position = position;
        this.u = u;
        this.deleteListener = deleteListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sure);
        ((TextView) findViewById(R.id.tv_message)).setText("确定删除这个问题吗？");
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                delete();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void delete() {
        if (u != null) {
            OkHttpUtils.post().url("http://server.example/" + del_ring)
                    .id(100).tag(this)
                    .addParams("mid", u.getMid())
                    .addParams("token", u.getToken())
                    .addParams("fid", problem.getFid())
                    .build().execute(new FinalCallBack() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtil.getInstance().showShort("删除失败");
                }

                @Override
                public void onResponse(String response, int id) {
                    super.onResponse(response, id);
                    MyLog.e(response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        ToastUtil.getInstance().showShort(jsonObject.getString("msg"));
                        if ("1".equals(jsonObject.getString("code")) && deleteListener != null) {
                            deleteListener.deleteSuccess(problem, position);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public interface DeleteListener {
        void deleteSuccess(Problem problem, int position);
    }
}
