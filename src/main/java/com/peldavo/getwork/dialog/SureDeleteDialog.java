/*
 * Confirms deleting a circle post. On confirm, it posts the post's fid through SureDialog.delete,
 * which adds the user's mid and token. deleteSuccess receives the post and its list position, and
 * only when the server answers with code "1". The position is passed back unchanged so the caller
 * can remove that row.
 */
package com.peldavo.getwork.dialog;

import android.content.Context;

import com.peldavo.getwork.entity.Circle;
import com.peldavo.getwork.entity.User;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * 删除自己的动态：确定后请求删除，成功才回调 deleteSuccess
 */
public class SureDeleteDialog extends SureDialog {
    private String del_ring = "/api/friends/del_ring";
    private Circle circle;
    private int position;
    private User u;
    private DeleteListener deleteListener;

    public SureDeleteDialog(Context context, Circle circle, int position, User u, DeleteListener deleteListener) {
        super(context, "确定删除这条动态吗？");
        this.circle = circle;
        this.position = position;
        this.u = u;
        this.deleteListener = deleteListener;
    }

    @Override
    protected void onSure() {
        // The host in this URL is replaced by the interceptor installed in MyApplication, so only
        // the path matters for where the request goes.
        delete(OkHttpUtils.post().url("https://api.getwork.example/" + del_ring).addParams("fid", circle.getFid()), u, new Runnable() {
            @Override
            public void run() {
                if (deleteListener != null) {
                    deleteListener.deleteSuccess(circle, position);
                }
            }
        });
    }

    public interface DeleteListener {
        void deleteSuccess(Circle circle, int position);
    }
}
