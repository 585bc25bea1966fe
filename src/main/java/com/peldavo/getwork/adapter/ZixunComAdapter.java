/*
 * Binds comment rows: author name, content passed through Base64Util.toString, avatar, and a
 * relative age. The age uses the same minute, hour, day, 30-day month and 360-day year bands as
 * the news list. A long press opens ZixunCommentDeleteDialog with the comment, its position, the
 * user and the listener given to the constructor, but only when the comment's mid equals the
 * user's mid.
 */
package com.peldavo.getwork.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldavo.getwork.R;
import com.peldavo.getwork.dialog.ZixunCommentDeleteDialog;
import com.peldavo.getwork.entity.User;
import com.peldavo.getwork.entity.ZixunComment;
import com.peldavo.getwork.util.Base64Util;
import com.peldavo.getwork.util.ImageUtil;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class ZixunComAdapter extends CommonAdapter<ZixunComment> {
    private List<ZixunComment> list;
    private User u;
    private Context context;
    private ZixunCommentDeleteDialog.DeleteListener deleteListener;

    public ZixunComAdapter(Context context, User u, List<ZixunComment> list, ZixunCommentDeleteDialog.DeleteListener deleteListener) {
        super(context, R.layout.item_zixun_comment, list);
        this.list = list;
        this.u = u;
        this.context = context;
        this.deleteListener = deleteListener;
    }

    /**
     * Updates both this field and the inherited mDatas that the superclass was built with, then
     * redraws the list.
     */
    public void setData(List<ZixunComment> list) {
        this.list = list;
        mDatas = list;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder viewHolder, final ZixunComment zixunComment, final int position) {
        viewHolder.setText(R.id.tv_name, zixunComment.getUsername());
        viewHolder.setText(R.id.tv_content, Base64Util.toString(zixunComment.getContent()));
        TextView tv_time = viewHolder.getView(R.id.tv_time);
        try {
            // Time arrives as a string of epoch seconds; a non-numeric value throws
            // NumberFormatException here and shows the unknown-time text instead.
            long time1 = Long.parseLong(zixunComment.getTime());
            long time2 = System.currentTimeMillis() / 1000;
            long time = (time2 - time1) / 60;
            if (time == 0) {
                tv_time.setText("刚刚");
            } else if (time > 0 && time < 60) {
                tv_time.setText(time + "分钟前");
            } else if (time >= 60 && time < 60 * 24) {
                tv_time.setText(time / 60 + "小时前");
            } else if (time >= 60 * 24 && time < 60 * 24 * 30) {
                tv_time.setText(time / 60 / 24 + "天前");
            } else if (time >= 60 * 24 * 30 && time < 60 * 24 * 30 * 12) {
                tv_time.setText(time / 60 / 24 / 30 + "月前");
            } else {
                tv_time.setText(time / 60 / 24 / 30 / 12 + "年前");
            }
        } catch (Exception e) {
            e.printStackTrace();
            tv_time.setText("时间未知");
        }
        ImageUtil.load(zixunComment.getHeader_img(),(ImageView) viewHolder.getView(R.id.iv_headimg));
        viewHolder.getView(R.id.item_all).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // u must be non-null; a long press on another member's comment does nothing.
                if (zixunComment.getMid().equals(u.getMid())) {
                    new ZixunCommentDeleteDialog(context, zixunComment, position, u, deleteListener).show();
                }
                // Returns true even when no dialog opens, so the long press always counts as
                // handled.
                return true;
            }
        });
    }

}
