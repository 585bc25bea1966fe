/*
 * Confirms deleting a question. On confirm, it posts the question's fid through SureDialog.delete,
 * which adds the user's mid and token. deleteSuccess receives the question and its list position,
 * and only when the server answers with code "1". The position is passed back unchanged so the
 * caller can remove that row.
 */
package com.peldavo.getwork.dialog;

import android.content.Context;

import com.peldavo.getwork.entity.Problem;
import com.peldavo.getwork.entity.User;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * 删除自己的提问：确定后请求删除，成功才回调 deleteSuccess
 */
public class ProSureDeleteDialog extends SureDialog {
    private String del_ring = "/api/job/del_ring";
    private Problem problem;
    private int position;
    private User u;
    private DeleteListener deleteListener;

    public ProSureDeleteDialog(Context context, Problem problem, int position, User u, DeleteListener deleteListener) {
        super(context, "确定删除这个问题吗？");
        this.problem = problem;
        this.position = position;
        this.u = u;
        this.deleteListener = deleteListener;
    }

    @Override
    protected void onSure() {
        // The host in this URL is replaced by the interceptor installed in MyApplication, so only
        // the path reaches the configured server as written.
        delete(OkHttpUtils.post().url("https://server.example/" + del_ring).addParams("fid", problem.getFid()), u, new Runnable() {
            @Override
            public void run() {
                if (deleteListener != null) {
                    deleteListener.deleteSuccess(problem, position);
                }
            }
        });
    }

    public interface DeleteListener {
        void deleteSuccess(Problem problem, int position);
    }
}
