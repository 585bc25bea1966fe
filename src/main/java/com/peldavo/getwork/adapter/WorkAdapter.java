/*
 * Binds WorkSimp job summaries into item_job rows through the CommonAdapter base, which calls
 * convert for each visible row. convert fills in the company, salary and enrolment count, and
 * shows the subsidy and top badges when their flags are "1". It also loads the logo and lays out
 * the comma-separated tags in a TagFlowLayout.
 */
package com.peldavo.getwork.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldavo.getwork.R;
import com.peldavo.getwork.entity.WorkSimp;
import com.peldavo.getwork.util.ImageUtil;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.Arrays;
import java.util.List;

public class WorkAdapter extends CommonAdapter<WorkSimp> {
    private List<WorkSimp> data;
    private Context context;

    public WorkAdapter(Context context, List<WorkSimp> data) {
        super(context, R.layout.item_job, data);
        this.data = data;
        this.context = context;
    }

    /**
     * Replaces the inherited mDatas list as well as the local field before redrawing, so the base
     * class binds rows from the new list.
     */
    public void setData(List<WorkSimp> data) {
        this.data = data;
        mDatas = data;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder holder, final WorkSimp jobSimp, int position) {
        holder.setText(R.id.tv_company, jobSimp.getCompany());
        holder.setText(R.id.tv_money, jobSimp.getSalary());
        // Shows 已报名N人, where N is the value of getEnroll.
        holder.setText(R.id.tv_enroll, "已报名" + jobSimp.getEnroll() + "人");
        // Flags are strings compared with equals, so getIssubsidy and getIs_top must be non-null;
        // any value other than "1" removes the badge from the layout.
        holder.getView(R.id.iv_butie).setVisibility(jobSimp.getIssubsidy().equals("1") ? View.VISIBLE : View.GONE);
        holder.getView(R.id.iv_jing).setVisibility(jobSimp.getIs_top().equals("1") ? View.VISIBLE : View.GONE);

        ImageUtil.load(jobSimp.getLogo(), (ImageView) holder.getView(R.id.iv_picture));

        // Tags arrive as one comma-joined string: "full-time,weekend" gives two tags, while an
        // empty string gives one empty tag, because split returns a one-element array. A new
        // TagAdapter is set on every bind, so a recycled row never keeps the previous job's tags.
        List<String> mVals = Arrays.asList(jobSimp.getTag().split(","));
        final TagFlowLayout tfl = (TagFlowLayout) holder.getView(R.id.tagflowlayout);
        tfl.setAdapter(new TagAdapter<String>(mVals) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // Each tag inflates mainfg_tag using the flow layout for its layout params without
                // attaching it; the returned view is handed to the flow layout.
                TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.mainfg_tag,
                        tfl, false);
                tv.setText(s);
                return tv;
            }
        });
    }
}
