/*
 * Confirms deleting a news comment. On confirm, it sends a GET with the comment id as a query
 * parameter through SureDialog.delete, which adds mid and token. deleteSuccess receives the
 * comment and its position, and only on code "1".
 */
package com.peldavo.getwork.dialog;

import android.content.Context;

import com.peldavo.getwork.entity.ZixunComment;
import com.peldavo.getwork.entity.User;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * 删除自己的资讯评论：确定后请求删除，成功才回调 deleteSuccess
 */
public class ZixunCommentDeleteDialog extends SureDialog {
    private String comment_del = "api/news/comment_del";
    private ZixunComment data;
    private int position;
    private User u;
    private DeleteListener deleteListener;

    public ZixunCommentDeleteDialog(Context context, ZixunComment data, int position, User u, DeleteListener deleteListener) {
        super(context, "确定删除这条评论吗？");
        this.data = data;
        this.position = position;
        this.u = u;
        this.deleteListener = deleteListener;
    }

    @Override
    protected void onSure() {
        // Appending "" turns the id into the string addParams needs, so 42 becomes "42". The host
        // is replaced by the interceptor from MyApplication.
        delete(OkHttpUtils.get().url("https://news.example/" + comment_del).addParams("id", data.getId() + ""), u, new Runnable() {
            @Override
            public void run() {
                if (deleteListener != null) {
                    deleteListener.deleteSuccess(data, position);
                }
            }
        });
    }

    public interface DeleteListener {
        void deleteSuccess(ZixunComment data, int position);
    }
}
