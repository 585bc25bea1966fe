/*
 * Feeds a ListView of comments. Each row shows the username, the Base64-decoded content, a
 * formatted time and an avatar. setData replaces the list and notifies the view. A null list, from
 * the constructor or from setData, becomes an empty list, so getCount returns 0 instead of
 * throwing. Rows reuse inflated views through a ViewHolder kept in the view's tag.
 */
package com.peldavo.getwork.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldavo.getwork.R;
import com.peldavo.getwork.entity.CircleComment;
import com.peldavo.getwork.util.Base64Util;
import com.peldavo.getwork.util.FormatUtil;
import com.peldavo.getwork.util.ImageUtil;
import com.peldavo.getwork.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作圈动态/问题详情的评论列表。服务器没有评论时data为""，Gson得到null，这里按空列表处理
 */
public class CircleCommentAdapter extends BaseAdapter {
    private Context context;
    private List<CircleComment> list;

    public CircleCommentAdapter(Context context, List<CircleComment> list) {
        this.context = context;
        // The null guard keeps getCount and getItem from dereferencing null.
        this.list = list == null ? new ArrayList<CircleComment>() : list;
    }

    public void setData(List<CircleComment> list) {
        this.list = list == null ? new ArrayList<CircleComment>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Only a new row is inflated and searched for its children; a recycled row takes its
        // holder from the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_circle_comment, viewGroup, false);
            holder = new ViewHolder();
            holder.iv_headimg = (CircleImageView) view.findViewById(R.id.iv_headimg);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        CircleComment comment = list.get(position);
        holder.tv_name.setText(comment.getUsername());
        // 评论内容和动态正文一样是Base64
        holder.tv_content.setText(Base64Util.toString(comment.getContent()));
        String time = comment.getTime();
        // time is in seconds, so it is multiplied by 1000 to get milliseconds: "1500000000"
        // becomes 1500000000000. Null or empty shows blank; any other value must be numeric for
        // Long.parseLong.
        holder.tv_time.setText(TextUtils.isEmpty(time) ? "" : FormatUtil.formatTime(Long.parseLong(time) * 1000));
        ImageUtil.load(comment.getHeader_img(), holder.iv_headimg, R.drawable.icon_defaultportrait);
        return view;
    }

    /**
     * Holds the four child views of a row so findViewById runs once per inflated view.
     */
    private static class ViewHolder {
        CircleImageView iv_headimg;
        TextView tv_name;
        TextView tv_content;
        TextView tv_time;
    }
}
