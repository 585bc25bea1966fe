/*
 * Shows one news item passed as the serializable "data" extra. It loads the item's page in a
 * WebView, shows its title, like count and comment count, and lets the user like or unlike it,
 * comment, open the comment list, or share it. The ZiXun object is the shared state. like and send
 * update its status and counts only after the server returns code "1", then copy them to the
 * views. One UMWeb built in initActivity is reused by every share platform.
 */
package com.peldavo.getwork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kingja.loadsir.excallback.ErrorCallback;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.peldavo.getwork.R;
import com.peldavo.getwork.base.BaseActivity;
import com.peldavo.getwork.base.Constants;
import com.peldavo.getwork.base.FinalCallBack;
import com.peldavo.getwork.dialog.CommentDialog;
import com.peldavo.getwork.entity.ZiXun;
import com.peldavo.getwork.pop.SharePopupWindow;
import com.peldavo.getwork.util.MyLog;
import com.peldavo.getwork.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ZixunDetailActivity extends BaseActivity {

    @BindView(R.id.rl_top)
    RelativeLayout rl_top;
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_commentnumber)
    TextView tv_commentnumber;
    @BindView(R.id.tv_likescounts)
    TextView tv_likescounts;
    @BindView(R.id.iv_share)
    ImageView iv_share;
    @BindView(R.id.iv_comment)
    ImageView iv_comment;
    @BindView(R.id.iv_goods)
    ImageView iv_goods;
    @BindView(R.id.rl_share)
    RelativeLayout rl_share;
    @BindView(R.id.ll_say)
    LinearLayout ll_say;
    @BindView(R.id.ll_good)
    LinearLayout ll_good;
    @BindView(R.id.ll_bottom)
    LinearLayout ll_bottom;
    /**
     * Set once from the intent; every handler below reads and updates it.
     */
    private ZiXun zixun;
    /**
     * Built in initActivity before any share button can be pressed, and shared by all four
     * platforms.
     */
    private UMWeb web;
    private SharePopupWindow sharePopupWindow;

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_zixundetail);
        unbinder = ButterKnife.bind(this);
        rl_top.setPadding(0, getStatusBarHeight(), 0, 0);
        // The caller must supply "data": the following lines call methods on zixun straight away.
        zixun = (ZiXun) getIntent().getSerializableExtra("data");
        // Points at the same URL the WebView loads, so a share links to the page being viewed.
        web = new UMWeb("http://news.example/api/agreement/news?id="+zixun.getId());
        web.setTitle(zixun.getTitle());//标题
        web.setThumb(new UMImage(mActivity, R.mipmap.ic_launcher));  //缩略图
       web.setDescription(zixun.getDescription());//描述
        webview.loadUrl("http://news.example/api/agreement/news?id="+zixun.getId());
        tv_title.setText(zixun.getTitle());
        tv_likescounts.setText(zixun.getLikescounts());
        tv_commentnumber.setText(zixun.getCommentnumber());
        // Only "0" shows the not-liked drawable; any other value shows the liked one.
        if (zixun.getLikestatus().equals("0")) {
            iv_goods.setBackgroundResource(R.drawable.zixun_zan_no);
        } else {
            iv_goods.setBackgroundResource(R.drawable.zixun_zan_yes);
        }
        ll_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The status is read at click time, so after a successful toggle the next click
                // sends the opposite request.
                like(zixun.getLikestatus());
            }
        });
        iv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, ZixunCommentActivity.class);
                // The id is passed as a String because ZixunCommentActivity reads it with
                // getStringExtra.
                intent.putExtra("id", zixun.getId() + "");
                startActivity(intent);
            }
        });
        ll_say.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommentDialog commentDialog = new CommentDialog(mActivity);
                commentDialog.setOnCommitListener(new CommentDialog.OnCommitListener() {
                    @Override
                    public void onCommit(String trim) {
                        send(trim);
                    }
                });
                commentDialog.show();
            }
        });
        rl_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup is created on each click and anchored at the bottom centre of the
                // activity_main view.
                sharePopupWindow = new SharePopupWindow(mActivity, itemsOnClick);
                sharePopupWindow.showAtLocation((View) mActivity.findViewById(R.id.activity_main),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
    }

    /**
     * Posts a comment on this item, then bumps the shown comment count locally instead of
     * refetching it.
     */
    private void send(String content) {
        if (u == null) {
            return;
        }
        OkHttpUtils
                .get()
                .url("https://news.example/" + Constants.ZIXUNCOMMENT)
                .addParams("mid", u.getMid())
                .addParams("token", u.getToken())
                .addParams("nid", zixun.getId() + "")
                .addParams("content", content )
                .id(100)
                .tag(this)
                .build()
                .execute(new FinalCallBack() {
                    //失败回调
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.getInstance().showShort("加载失败");
                    }

                    //网络成功的回调
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        MyLog.e(response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            ToastUtil.getInstance().showShort(jsonObject.getString("msg"));
                            if ("1".equals(jsonObject.getString("code"))) {
                                try {
                                    // Example: "4" parses to 4, becomes 5, and is stored and shown
                                    // as "5". A non-numeric count throws, which is caught here, so
                                    // the view is left unchanged.
                                    int i = Integer.parseInt(zixun.getCommentnumber());
                                    i++;
                                    if (i < 0) {
                                        i = 0;
                                    }
                                    zixun.setCommentnumber(i + "");
                                    tv_commentnumber.setText(zixun.getCommentnumber());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            MyLog.e(e.toString());
                            ToastUtil.getInstance().showShort("加载失败");
                            if (page == 1 && loadService != null) {//本页没有注册 LoadSir
                                loadService.showCallback(ErrorCallback.class);
                            }
                        }


                    }


                });
    }

    /**
     * flag is the like status at the moment of the click: "0" calls the like endpoint, and any
     * other value calls the cancel endpoint.
     */
    private void like(String flag) {
        if (u == null) {
            return;
        }
        OkHttpUtils
                .get()
                .url("https://news.example/" + (flag.equals("0") ? Constants.ZIXUNZAN : Constants.ZIXUNCANCELZAN))
                .addParams("mid", u.getMid())
                .addParams("token", u.getToken())
                .addParams("nid", zixun.getId() + "")
                .id(100)
                .tag(this)
                .build()
                .execute(new FinalCallBack() {
                    //失败回调
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.getInstance().showShort("加载失败");
                    }

                    //网络成功的回调
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        MyLog.e(response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            ToastUtil.getInstance().showShort(jsonObject.getString("msg"));
                            if ("1".equals(jsonObject.getString("code"))) {
                                // Everything here flips relative to flag, the value sent with the
                                // request. With flag "0" the drawable becomes liked, the status
                                // becomes "1", and a count of 7 becomes 8.
                                iv_goods.setBackgroundResource(flag.equals("0") ? R.drawable.zixun_zan_yes : R.drawable.zixun_zan_no);
                                zixun.setLikestatus(flag.equals("0") ? "1" : "0");
                                try {
                                    int i = Integer.parseInt(zixun.getLikescounts());
                                    if (flag.equals("0")) {
                                        i++;
                                    } else {
                                        i--;
                                    }
                                    // The clamp keeps the count from going negative. Example: flag
                                    // "1" with count "0" gives -1, which is reset to 0.
                                    if (i < 0) {
                                        i = 0;
                                    }
                                    zixun.setLikescounts(i + "");
                                    tv_likescounts.setText(zixun.getLikescounts());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            MyLog.e(e.toString());
                        }


                    }


                });
    }

    //为弹出窗口popupwindow实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        // Each branch shares the same UMWeb through a different platform, and all of them report
        // to shareListener; any other id does nothing.
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.share_weixin:

                    new ShareAction(mActivity)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(shareListener)
                            .withMedia(web)
                            .share();
                    break;
                case R.id.share_friend:

                    new ShareAction(mActivity)
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(shareListener)
                            .withMedia(web)
                            .share();
                    break;
                case R.id.share_qq:

                    new ShareAction(mActivity)
                            .setPlatform(SHARE_MEDIA.QQ)
                            .setCallback(shareListener)
                            .withMedia(web)
                            .share();
                    break;
                case R.id.share_qqzone:

                    new ShareAction(mActivity)
                            .setPlatform(SHARE_MEDIA.QZONE)
                            .setCallback(shareListener)
                            .withMedia(web)
                            .share();
                    break;
                default:
                    break;
            }
        }

    };

    //分享
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {


        }

        // A toast reports each outcome; onStart does nothing.
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(mActivity, "成功了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(mActivity, "失 败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

            Toast.makeText(mActivity, "取消了", Toast.LENGTH_LONG).show();
        }
    };
}
