/*
 * Binds MyMessage items into item_message rows through the CommonAdapter base, which calls convert
 * for each visible row. convert picks a label and icon from the message type, shows a red dot for
 * unread messages and fills in the content text.
 */
package com.peldavo.getwork.adapter;

import android.content.Context;
import android.view.View;

import com.peldavo.getwork.R;
import com.peldavo.getwork.entity.MyMessage;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class MessageAdapter extends CommonAdapter<MyMessage> {
    private List<MyMessage> data;
    private Context context;

    public MessageAdapter(Context context, List<MyMessage> data) {
        super(context, R.layout.item_message, data);
        this.data = data;
        this.context = context;
    }

    /**
     * Replaces the inherited mDatas list as well as the local field before redrawing, so the base
     * class binds rows from the new list.
     */
    public void setData(List<MyMessage> data) {
        this.data = data;
        mDatas = data;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder holder, MyMessage myMessage, int position) {
        // Type 1 gets the system-message label and icon, 2 the interview label, and 3 the follow
        // label; types 2 and 3 share the interview icon.
        if (myMessage.getType() == 1) {
            holder.setText(R.id.tv_type, "系统消息");
            holder.setBackgroundRes(R.id.iv_type, R.drawable.xitongxiaoxi);
        } else if (myMessage.getType() == 2) {
            holder.setText(R.id.tv_type, "面试消息");
            holder.setBackgroundRes(R.id.iv_type, R.drawable.mianshixiaoxi);
        } else if (myMessage.getType() == 3) {
            holder.setText(R.id.tv_type, "关注消息");
            holder.setBackgroundRes(R.id.iv_type, R.drawable.mianshixiaoxi);
        }

        // is_read 0 marks an unread message and shows the dot; any other value removes it from the
        // layout.
        if (myMessage.getIs_read() == 0) {
            holder.getView(R.id.tv_redpoint).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.tv_redpoint).setVisibility(View.GONE);
        }

        holder.setText(R.id.tv_content, myMessage.getMessage());

    }
}
