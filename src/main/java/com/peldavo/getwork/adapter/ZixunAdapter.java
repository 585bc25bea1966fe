/*
 * Builds the rows of a news list: title, description, counts, thumbnail, a relative age and a like
 * icon, plus like and share buttons for each row. A like tap goes through like(), which sends a
 * GET with the stored user's mid and token and updates the row only after the server answers. A
 * share tap builds the web object shared through the `web` field and opens SharePopupWindow. The
 * popup's buttons then go to itemsOnClick, which sends that object to one platform and reports the
 * outcome through shareListener. A share tap must therefore come before any platform pick.
 */
package com.peldavo.getwork.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.peldavo.getwork.R;
import com.peldavo.getwork.base.Constants;
import com.peldavo.getwork.base.FinalCallBack;
import com.peldavo.getwork.entity.User;
import com.peldavo.getwork.entity.ZiXun;
import com.peldavo.getwork.pop.SharePopupWindow;
import com.peldavo.getwork.util.ImageUtil;
import com.peldavo.getwork.util.MyLog;
import com.peldavo.getwork.util.ToastUtil;
import com.peldavo.getwork.util.UserUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ZixunAdapter extends CommonAdapter<ZiXun> {
    private List<ZiXun> list;

    private SharePopupWindow sharePopupWindow;//分享
    /**
     * Shared between the share-button tap, which rebuilds it for the tapped item, and
     * itemsOnClick, which sends it, so a platform pick shares the item whose share button was
     * tapped last.
     */
    private UMWeb web;
    private Context context;

    public ZixunAdapter(Context context, List<ZiXun> list) {
        super(context, R.layout.item_zixun, list);
        this.list = list;
        this.context = context;
    }


    /**
     * Replaces both this field and the inherited mDatas that the superclass was given in the
     * constructor, then redraws; passing the same list instance again still refreshes.
     */
    public void setData(List<ZiXun> list) {
        this.list = list;
        mDatas = list;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder viewHolder, final ZiXun ziXun, int position) {
        viewHolder.setText(R.id.tv_title, ziXun.getTitle());
        viewHolder.setText(R.id.tv_content, ziXun.getDescription());

        TextView tv_time = viewHolder.getView(R.id.tv_time);
        try {
            // Update time is read as seconds since the epoch and the gap is cut to whole minutes:
            // 1000 s ago gives 16 and shows 16 minutes, while 90000 s gives 1500 minutes, which
            // lands in the day band as 1500/60/24 = 1.
            long time1 = ziXun.getUpdate_time();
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


        viewHolder.setText(R.id.tv_likescounts, ziXun.getLikescounts());
        viewHolder.setText(R.id.tv_commentnumber, ziXun.getCommentnumber());
        ImageUtil.load(ziXun.getThumb(),(ImageView) viewHolder.getView(R.id.iv_picture));

        final ImageView iv_goods = viewHolder.getView(R.id.iv_goods);
        // Status "0" means not liked; any other value shows the liked icon.
        if (ziXun.getLikestatus().equals("0")) {//当前未赞
            iv_goods.setBackgroundResource(R.drawable.zixun_zan_no);
        } else {//当前已赞
            iv_goods.setBackgroundResource(R.drawable.zixun_zan_yes);
        }
        viewHolder.getView(R.id.ll_good).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is read at tap time rather than at bind time, so after like() flips
                // it the next tap sends the opposite request.
                like(ziXun, ziXun.getLikestatus(), iv_goods,(TextView)viewHolder.getView(R.id.tv_likescounts));
            }
        });


        viewHolder.getView(R.id.rl_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup and a new web object are made on every tap. The context must be an
                // Activity whose layout contains activity_main, which anchors the popup at the
                // bottom centre.
                sharePopupWindow = new SharePopupWindow((Activity) context, itemsOnClick);
                // 创建友盟网络媒体对象
                web = new UMWeb("http://api.news.example/api/agreement/news?id="+ziXun.getId());
                web.setTitle(ziXun.getTitle());// 标题
                web.setThumb(new UMImage(context, R.mipmap.ic_launcher));//缩略图
                web.setDescription(ziXun.getDescription());// 描述
                sharePopupWindow.showAtLocation((View) ((Activity) context).findViewById(R.id.activity_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
    }


    /**
     * 为弹出窗口实现监听类
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each button sends the web object prepared by the last share tap to one platform; any
            // other id does nothing.
            switch (v.getId()) {
                case R.id.share_qq:
                    new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QQ)
                            .setCallback(shareListener)//回调监听器
                            .withMedia(web)
                            .share();
                    break;
                case R.id.share_qqzone:
                    new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QZONE)
                            .setCallback(shareListener)//回调监听器
                            .withMedia(web)
                            .share();

                    break;
                case R.id.share_weixin:
                    new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(shareListener)//回调监听器
                            .withMedia(web)
                            .share();
                    break;
                case R.id.share_friend:
                    new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(shareListener)//回调监听器
                            .withMedia(web)
                            .share();
                    break;
                default:
                    break;
            }
        }

    };


    /**
     * Reports the share result, error or cancel as a long toast; the start of a share shows
     * nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(context, "成功了", Toast.LENGTH_LONG).show();

        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(context, "失 败", Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(context, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * type is the like status at tap time: "0" calls the like endpoint and anything else calls the
     * cancel endpoint. Without a stored user the tap does nothing. The icon, status and count
     * change only when the reply's code is "1".
     */
    private void like(final ZiXun zixun, final String type, final ImageView iv, final TextView tv) {
        final User user = UserUtils.getUser(context);
        if (user == null) return;
        // Member id, token and item id go as query parameters of a GET, and the request is tagged
        // with this adapter.
        OkHttpUtils
                .get()
                .url("https://api.news.example/" + (type.equals("0") ? Constants.ZIXUNZAN : Constants.ZIXUNCANCELZAN))
                .addParams("mid", user.getMid())
                .addParams("token", user.getToken())
                .addParams("nid", zixun.getId()+"")
                .id(100)
                .tag(this)
                .build()
                .execute(new FinalCallBack() {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        MyLog.e(response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // The msg field is toasted for every parsed reply, whether it
                            // succeeded or not.
                            ToastUtil.getInstance().showShort(object.getString("msg"));
                            if ("1".equals(object.getString("code"))) {
                                // Icon and status both flip to the opposite of type, so the bound
                                // item matches what was just sent.
                                iv.setBackgroundResource(type.equals("0") ? R.drawable.zixun_zan_yes : R.drawable.zixun_zan_no);
                                zixun.setLikestatus(type.equals("0") ? "1" : "0");
                                try {
                                    // The count is kept as a string: "5" becomes 6 on a like or 4
                                    // on a cancel, and it never drops below 0. A non-numeric count
                                    // leaves the count and its text unchanged, while the icon and
                                    // status still flip.
                                    int good = Integer.parseInt(zixun.getLikescounts());
                                    if (type.equals("0")) {
                                        good++;
                                    } else {
                                        good--;
                                    }
                                    if (good < 0) good = 0;
                                    zixun.setLikescounts(good + "");
                                    tv.setText(zixun.getLikescounts());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON, or that lacks msg or code, ends here and
                            // changes nothing.
                            e.printStackTrace();
                            MyLog.e(e.toString());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                });
    }

}
