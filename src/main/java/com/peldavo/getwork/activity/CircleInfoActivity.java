/*
 * Shows the detail page of one feed post: author, decoded text, time, photo grid, the users who
 * liked it and its comments, with actions to like, collect, comment on and share it. initActivity
 * takes the post from the intent, or from MyApplication.circleList by position, and initView fills
 * a header view above the comment ListView and starts commentAndLike, whose callback can go on to
 * call likelist. The like, collect and comment actions post to the server and, on a success code,
 * update this page's circleInfo, the matching entry that feedCircle finds in
 * MyApplication.circleList, and the header widgets. Sharing builds a UMWeb object and shows a
 * popup whose buttons hand it to Umeng ShareAction through itemsOnClick.
 */
package com.peldavo.getwork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.peldavo.getwork.MyApplication;
import com.peldavo.getwork.R;
import com.peldavo.getwork.adapter.CircleCommentAdapter;
import com.peldavo.getwork.adapter.GridHeaderAdapter;
import com.peldavo.getwork.adapter.GridPhotoAdapter;
import com.peldavo.getwork.base.BaseActivity;
import com.peldavo.getwork.base.Constants;
import com.peldavo.getwork.base.FinalCallBack;
import com.peldavo.getwork.dialog.SureDeleteDialog;
import com.peldavo.getwork.entity.Circle;
import com.peldavo.getwork.entity.CircleComment;
import com.peldavo.getwork.entity.LikeEntity;
import com.peldavo.getwork.pop.SharePopupWindow;
import com.peldavo.getwork.util.Base64Util;
import com.peldavo.getwork.util.FormatUtil;
import com.peldavo.getwork.util.ImageUtil;
import com.peldavo.getwork.util.ListViewUtil;
import com.peldavo.getwork.util.MyLog;
import com.peldavo.getwork.util.ToastUtil;
import com.peldavo.getwork.view.CircleImageView;
import com.peldavo.getwork.view.GridViewForList;
import com.peldavo.getwork.view.SquareLayout;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 朋友圈详情
 */

public class CircleInfoActivity extends BaseActivity implements  View.OnClickListener{


    @BindView(R.id.rl_top)
    RelativeLayout rl_top;
    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.lv_comment)
    ListView lv_comment;

    @BindView(R.id.et_content)
    EditText et_content;

    /**
     * The header views below are looked up by hand in initView because they live in
     * include_circleinfo, a layout inflated separately from the content view that ButterKnife.bind
     * covers.
     */
    CircleImageView ivHeadimg;
    TextView tvName;
    TextView tvDescribe;
    GridViewForList gvNinePhoto;
    TextView tvTime;


    GridViewForList gv_headerimg;
    ImageView iv_right;
    RelativeLayout rl_more;
    ImageView iv_one_photo;

    RelativeLayout rl_share;
    SquareLayout square_onephoto;




    /**
     * The post shown on this page; every request sends its fid, and its like and collection status
     * decide which endpoint a tap calls.
     */
    private Circle circleInfo;
    private Gson gson;
    private List<CircleComment> listcomment;

    private String[] ss;
    /**
     * Photo URLs parsed from getPic in initView and passed to PhotoviewActivity on a tap; it ends
     * up either an ArrayList or the fixed-size list Arrays.asList builds over ss.
     */
    private List<String> stringList;
    /**
     * Endpoint paths; each request appends one of these to the server base address.
     */
    private String comment_list = "/api/common/ringcomment_list";
    private String likes_list = "/api/common/likes_list";
    private String likes_cancel = "/api/friends/likes_candel";
    private String likes = "/api/friends/likes";
    private String comment_del = "/api/friends/ringcomment_del";
    private String submit_comment = "/api/friends/ring_comment";
    private String collect_cancel = "/api/friends/collection_cancel";

    private String collects = "/api/friends/add_collection";

    LinearLayout ll_two;
    RelativeLayout rl_mylike;
    TextView tv_mylike;
    ImageView iv_mylike;

    @BindView(R.id.tv_Submit)
    TextView tv_Submit;

    @BindView(R.id.ll_bottom)
    LinearLayout ll_bottom;


    /**
     * Row index from the intent, or -1 when none was sent; used only to read the post from
     * MyApplication.circleList when no serialized Circle came with the intent.
     */
    private int position;



    /**
     * Users who liked the post, replaced on each successful likelist response.
     */
    private List<LikeEntity> likeEntityList;
    /**
     * Created on the first successful comment load and reused after that, so later loads only swap
     * its data.
     */
    private CircleCommentAdapter ringCommentAdapter;

    private Unbinder unbinder;

    /**
     * Local copy of the post's like status ("0" or "1"); it picks the endpoint in the rl_mylike
     * click and is updated after a successful like or unlike.
     */
    private String like_status;

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        // The content view must be set before ButterKnife.bind, or the @BindView fields would not
        // be found and rl_top would be null on the next line.
        setContentView(R.layout.activity_circleinfo);
        unbinder = ButterKnife.bind(this);
        // Pads the top bar by the status bar height so its contents sit below the status bar.
        rl_top.setPadding(0, getStatusBarHeight(), 0, 0);
        tv_title.setText("详情");
        gson = new Gson();


        Intent intent = getIntent();
        circleInfo = (Circle) intent.getSerializableExtra("value");
        position = intent.getIntExtra("position", -1);
        // The serialized Circle wins; the shared list is read only when the intent has a position
        // but no Circle.
        if (position != -1 && circleInfo == null) {
            circleInfo = MyApplication.circleList.get(position);
        }
        initView();
    }

    private void initView() {
        View inflate = View.inflate(this, R.layout.include_circleinfo, null);
        // The header is added here, before commentAndLike's callback calls setAdapter; ListView
        // has required header views to come before the adapter on older platform releases.
        lv_comment.addHeaderView(inflate);
        ivHeadimg = (CircleImageView) inflate.findViewById(R.id.iv_headimg);
        tvName = (TextView) inflate.findViewById(R.id.tv_name);
        tvDescribe = (TextView) inflate.findViewById(R.id.tv_describe);
        gvNinePhoto = (GridViewForList) inflate.findViewById(R.id.gv_nine_photo);
        tvTime = (TextView) inflate.findViewById(R.id.tv_time);
        gv_headerimg = (GridViewForList) inflate.findViewById(R.id.gv_headerimg);
        iv_one_photo = (ImageView) inflate.findViewById(R.id.iv_one_photo);
        iv_right = (ImageView) inflate.findViewById(R.id.iv_right);
        rl_more = (RelativeLayout) inflate.findViewById(R.id.rl_more);

        ll_two = (LinearLayout) inflate.findViewById(R.id.ll_two);
        rl_mylike = (RelativeLayout) inflate.findViewById(R.id.rl_mylike);
        rl_share = (RelativeLayout) inflate.findViewById(R.id.rl_share);
        tv_mylike = (TextView) inflate.findViewById(R.id.tv_mylike);
        iv_mylike = (ImageView) inflate.findViewById(R.id.iv_mylike);

        square_onephoto = (SquareLayout) inflate.findViewById(R.id.square_onephoto);


        rl_more.setOnClickListener(this);
        ivHeadimg.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        iv_one_photo.setOnClickListener(this);

        tv_Submit.setOnClickListener(this);
        rl_mylike.setOnClickListener(this);

        // Only "0" and "1" change the like button; any other value leaves the layout's default
        // icon and text.
        like_status = circleInfo.getLike_status();
        if (like_status.equals("0")){
            iv_mylike.setImageResource(R.drawable.icon_good_unselect);
            tv_mylike.setText("点赞");
        }
        if (like_status.equals("1")){
            iv_mylike.setImageResource(R.drawable.icon_good_select);
            tv_mylike.setText("取赞");
        }




        // Toggles the panel with the like and share buttons; closing it also clears the flag on
        // the shared list entry.
        rl_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ll_two.getVisibility()==View.VISIBLE){
                    ll_two.setVisibility(View.GONE);
                    feedCircle().setFlag(false);
                }else{
                    ll_two.setVisibility(View.VISIBLE);

                }
            }
        });

        // Closes the action panel, then builds the web share object that itemsOnClick later hands
        // to ShareAction, so web is set before any popup button can be pressed.
        rl_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_two.setVisibility(View.GONE);
                feedCircle().setFlag(false);
                String description = circleInfo.getDescription();
                // The share description is the result of Base64Util.toString on the stored
                // description, not the text decoded for display below.
                String s = Base64Util.toString(description);
                sharePopupWindow = new SharePopupWindow(mActivity,itemsOnClick);
                web = new UMWeb("https://www.pgyer.com/H11E");


                web.setTitle(mActivity.getResources().getString(R.string.app_name));
                web.setThumb(new UMImage(mActivity, R.mipmap.ic_launcher));
                web.setDescription(s);
                sharePopupWindow.showAtLocation((View) mActivity.findViewById(R.id.activity_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);



            }
        });

        tvName.setText(circleInfo.getUsername());

        String description = circleInfo.getDescription();
        // The description is stored Base64-encoded; a null decode result shows as empty text
        // instead of failing.
        byte[] decode = Base64Util.decode(description);
        if (decode == null){
            description = "";
        }else {
            description = new String(decode);
        }
        MyLog.e(description);
        // Whitespace-only text hides the description view rather than showing a blank line.
        if (!TextUtils.isEmpty(description.trim())) {
            tvDescribe.setText(description);
            tvDescribe.setVisibility(View.VISIBLE);
        } else {
            tvDescribe.setVisibility(View.GONE);
        }

        // true also loads the like list once the comment list has come back.
        commentAndLike(true);

        //是否收藏
        String collection_status = circleInfo.getCollection_status();
        // Only "0" shows the not-collected icon; any other value shows the collected one.
        if (collection_status.equals("0")){
            iv_right.setImageResource(R.drawable.icon_uncollect);
        }else{
            iv_right.setImageResource(R.drawable.icon_collect);
        }

        String t = circleInfo.getTime();
        // The time is stored in seconds and scaled to milliseconds for FormatUtil, e.g.
        // "1500000000" becomes 1500000000000.
        tvTime.setText(FormatUtil.formatTime(Long.parseLong(t) * 1000));
        String header_img = circleInfo.getHeader_img();
        ImageUtil.load(header_img,ivHeadimg);

        stringList = new ArrayList<>();
        // Three cases: no pictures gives an empty grid; a value without a comma is one URL;
        // otherwise the value is split on commas, e.g. "a.jpg,b.jpg" becomes two entries and a
        // two-column grid.
        if (TextUtils.isEmpty(circleInfo.getPic())) {
            initInfoImages(gvNinePhoto, new ArrayList<String>());
            square_onephoto.setVisibility(View.GONE);
        } else if (!circleInfo.getPic().contains(",")) {
            square_onephoto.setVisibility(View.GONE);
            stringList.add(circleInfo.getPic());
            initInfoImages(gvNinePhoto, stringList);
            gvNinePhoto.setVisibility(View.VISIBLE);
        } else {
            square_onephoto.setVisibility(View.GONE);
            gvNinePhoto.setVisibility(View.VISIBLE);
            ss = circleInfo.getPic().split(",");
            stringList = Arrays.asList(ss);
            initInfoImages(gvNinePhoto, stringList);
        }



        // The tapped cell index becomes the start page in PhotoviewActivity, which gets the full
        // URL list.
        gvNinePhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, PhotoviewActivity.class);
                intent.putExtra("stringList", (Serializable) stringList);
                intent.putExtra(Constants.PHOTO_POSITION, position);
                startActivity(intent);
            }
        });
    }
    /**
     * Kept so that later like-list loads reuse the same adapter through setData.
     */
    GridHeaderAdapter gridHeaderAdapter;
    private GridPhotoAdapter gridPhotoAdapter;
    /**
     * Sets the grid's column count from the photo count, then attaches a new GridPhotoAdapter; a
     * null list leaves the grid untouched.
     */
    public void initInfoImages(GridViewForList gv_nine_photo, List<String> photoList) {
        if (photoList != null) {
            // One photo gives one column, two or four give a 2-column grid (four as 2x2), and
            // every other count, including 0 and more than 9, gives three columns, e.g. five
            // photos show as rows of three and two.
            switch (photoList.size()) {
                case 1:
                    gv_nine_photo.setNumColumns(1);
                    break;
                case 2:
                case 4:
                    gv_nine_photo.setNumColumns(2);

                    break;
                case 3:
                case 5:
                case 6:
                    gv_nine_photo.setNumColumns(3);
                    break;
                case 7:
                case 8:
                case 9:
                    gv_nine_photo.setNumColumns(3);
                    break;
                default:
                    gv_nine_photo.setNumColumns(3);
                    break;
            }
            gridPhotoAdapter = new GridPhotoAdapter(mActivity, photoList);
            gv_nine_photo.setAdapter(gridPhotoAdapter);

        }
    }


    private UMWeb web;
    SharePopupWindow sharePopupWindow;

    /**
     * Each popup button sends the same web object to a different share platform; unknown ids do
     * nothing.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.share_qq:
                    new ShareAction(mActivity).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener).withMedia(web).share();
                    break;
                case R.id.share_qqzone:
                    new ShareAction(mActivity).setPlatform(SHARE_MEDIA.QZONE).setCallback(shareListener).withMedia(web).share();
                    break;
                case R.id.share_friend:
                    new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).withMedia(web).share();
                    break;
                case R.id.share_weixin:
                    new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener).withMedia(web).share();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Reports the share result as a toast; nothing is done when sharing starts.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(mActivity, "成功了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(mActivity, "失 败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(mActivity, "取消了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
    };






        @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case  R.id.iv_one_photo:
                Intent intent = new Intent(mActivity, PhotoviewActivity.class);
                intent.putExtra("stringList", (Serializable) stringList);
                intent.putExtra(Constants.PHOTO_POSITION, 0);
                startActivity(intent);
                break;
            case  R.id.iv_right:

                // "0" adds a collection and "1" cancels it; any other status sends nothing.
                String collection_status = circleInfo.getCollection_status();
                if (collection_status.equals("0")){
                    collectOrNot("https://k.server.example/" + collects,true);
                }
                if (collection_status.equals("1")){
                    collectOrNot("https://k.server.example/" + collect_cancel,false );
                }

                break;
            case  R.id.rl_more:
                if(ll_two.getVisibility()==View.VISIBLE){
                    ll_two.setVisibility(View.GONE);
                    feedCircle().setFlag(false);
                }else{
                    ll_two.setVisibility(View.VISIBLE);

                }
                break;
            case  R.id.rl_mylike:
                // Closes the action panel first, then sends like or unlike according to the cached
                // like_status.
                ll_two.setVisibility(View.GONE);
                feedCircle().setFlag(false);
                if (like_status.equals("0")){
                    likeOrNot("https://k.server.example/" + likes,circleInfo,true);
                }else if (like_status.equals("1")){
                    likeOrNot("https://k.server.example/" + likes_cancel,circleInfo,false);
                }
                break;

                case R.id.tv_Submit:
                    // Whitespace-only input is ignored; otherwise the keyboard is closed before
                    // the comment is sent.
                    String trim = et_content.getText().toString().trim();
                    if (!TextUtils.isEmpty(trim)){
                        closeInputMethod();
                        submitComment(trim);

                    }

                    break;
            default:
                break;

        }
    }
    /**
     * Posts a like (flag true) or unlike (flag false) for the post's fid, and on success updates
     * the like count and status on the shared list entry, on circle and on the header button.
     */
    private void likeOrNot(String url, final Circle circle, final boolean flag) {
        // With u null no request is sent and nothing changes on screen.
        if (u != null){


            OkHttpUtils.post().url(url)
                    .id(100).tag(this)
                    .addParams("mid", u.getMid())
                    .addParams("token", u.getToken())
                    .addParams("fid", circle.getFid())
                    .build()
                    .execute(new FinalCallBack() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtil.getInstance().showShort("加载失败");
                        }

                        @Override
                        public void onResponse(String s, int id) {
                            super.onResponse(s, id);
                            try {
                                JSONObject object = new JSONObject(s);
                                ToastUtil.getInstance().showShort(object.getString("msg"));
                                // Both "1" and "1012" count as success here, and the server's msg
                                // is shown either way.
                                if ("1".equals(object.getString("code")) || "1012".equals(object.getString("code"))) {//请求成功
                                    //更新点赞列表
                                    likelist();
                                    if (flag) {//点赞成功
                                        feedCircle().setLike_status("1");
                                        try {
                                            // The count is stored as a string, e.g. "5" becomes
                                            // "6"; a non-numeric count throws, is caught and stays
                                            // as it was.
                                            feedCircle().setLikescounts("" + (Integer.parseInt(feedCircle().getLikescounts()) + 1));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // circle is the circleInfo passed in, so this page's copy
                                        // changes too even when feedCircle returned a list entry.
                                        circle.setLike_status("1");
                                        like_status = "1";
                                        iv_mylike.setImageResource(R.drawable.icon_good_select);
                                        tv_mylike.setText("取赞");

                                    } else {//取消点赞成功！
                                        feedCircle().setLike_status("0");
                                        try {
                                            feedCircle().setLikescounts("" + (Integer.parseInt(feedCircle().getLikescounts()) - 1));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        circle.setLike_status("0");
                                        like_status = "0";
                                        iv_mylike.setImageResource(R.drawable.icon_good_unselect);
                                        tv_mylike.setText("点赞");


                                    }

                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
        }
    }

    /**
     * Loads page 1 of the comments; flag true also refreshes the like list, while submitComment
     * passes false so only comments reload.
     */
    private void commentAndLike(final boolean flag) {
        OkHttpUtils.post().url("http://k.server.example/" + comment_list)
                .id(100).tag(this)
                .addParams("fid", circleInfo.getFid())
                .addParams("page", "1")
                .build()
                .execute(new FinalCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.getInstance().showShort("加载失败");
                    }

                    @Override
                    public void onResponse(String s, int id) {
                        super.onResponse(s, id);
                        try {
                            JSONObject object = new JSONObject(s);
                            // "1" and "1012" are success codes; any other code shows the server's
                            // msg.
                            if ("1".equals(object.getString("code"))|| "1012".equals(object.getString("code"))) {//请求成功
                                if (flag) {
                                    //点赞列表
                                    likelist();
                                }
                                //评论列表
                                listcomment = gson.fromJson(object.getString("data"),
                                        new TypeToken<ArrayList<CircleComment>>() {
                                        }.getType());
                                // The ListView height is sized from its rows only when the adapter
                                // is first created; later loads only pass the new list to setData.
                                if (ringCommentAdapter == null) {
                                    ringCommentAdapter = new CircleCommentAdapter(mActivity, listcomment);
                                    lv_comment.setAdapter(ringCommentAdapter);
                                    ListViewUtil.setListViewHeightBasedOnChildren(lv_comment);
                                } else {
                                    ringCommentAdapter.setData(listcomment);
                                }
                            } else {
                                ToastUtil.getInstance().showShort(object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }
    //点赞列表
    private void likelist() {
        // Loads the users who liked the post and fills the avatar grid.
        OkHttpUtils.post().url("http://k.server.example/" + likes_list)
                .id(100).tag(this)
                .addParams("mid", u.getMid())
                .addParams("fid", circleInfo.getFid())
                .build()
                .execute(new FinalCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.getInstance().showShort("加载失败");
                    }

                    @Override
                    public void onResponse(String s, int id) {
                        super.onResponse(s, id);
                        try {
                            JSONObject object = new JSONObject(s);

                            MyLog.e(object.getString("data"));
                            MyLog.e(s);
                            // Empty data clears the grid; if no adapter was kept yet, an empty one
                            // is set without being stored in gridHeaderAdapter.
                            if (TextUtils.isEmpty(object.getString("data"))){
                                if (gridHeaderAdapter == null) {
                                    gv_headerimg.setAdapter(new GridHeaderAdapter(mActivity,new ArrayList<LikeEntity>()));
                                } else {
                                    gridHeaderAdapter.setData(new ArrayList<LikeEntity>());
                                }

                            }

                            // Only code "1" parses data into LikeEntity objects; a data value that
                            // is not a JSON array makes Gson throw here.
                            if ("1".equals(object.getString("code"))) {//请求成功

                                likeEntityList = gson.fromJson(object.getString("data"),
                                        new TypeToken<ArrayList<LikeEntity>>() {
                                        }.getType());

                                if (gridHeaderAdapter == null) {
                                    gridHeaderAdapter = new GridHeaderAdapter(mActivity,likeEntityList);
                                    gv_headerimg.setAdapter(gridHeaderAdapter);

                                } else {
                                    gridHeaderAdapter.setData(likeEntityList);
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }
    //收藏or取消收藏

    private void collectOrNot(String url, final boolean flag) {
        // Posts an add or cancel collection request, and on code "1" changes the icon and the
        // status on both the shared entry and circleInfo.
        if (u != null) {
            OkHttpUtils.post().url(url)
                    .id(100).tag(this)
                    .addParams("mid", u.getMid())
                    .addParams("token", u.getToken())
                    .addParams("fid", circleInfo.getFid())
                    .build()
                    .execute(new FinalCallBack() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtil.getInstance().showShort("加载失败");
                        }

                        @Override
                        public void onResponse(String s, int id) {
                            super.onResponse(s, id);
                            MyLog.e(s.trim());
                            try {
                                JSONObject object = new JSONObject(s);
                                ToastUtil.getInstance().showShort(object.getString("msg"));
                                // Only "1" counts as success here, unlike the like calls, which
                                // also accept "1012".
                                if ("1".equals(object.getString("code"))) {//请求成功
                                    if (flag) {//收藏成功
                                        feedCircle().setCollection_status("1");
                                        iv_right.setImageResource(R.drawable.icon_collect);
                                        circleInfo.setCollection_status("1");


                                    } else {//取消收藏
                                        feedCircle().setCollection_status("0");
                                        iv_right.setImageResource(R.drawable.icon_uncollect);
                                        circleInfo.setCollection_status("0");



                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
        }
    }

    /**
     * Sends the comment text with the user's mid and token for this post, then on success bumps
     * the comment count and reloads the comment list.
     */
    private void submitComment(String content) {

        OkHttpUtils.post().url("https://k.server.example/" + submit_comment)
                .id(100).tag(this)
                .addParams("mid", u.getMid())
                .addParams("token", u.getToken())
                .addParams("content", content)
                .addParams("fid", circleInfo.getFid())
                .build()
                .execute(new FinalCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.getInstance().showShort("加载失败");
                    }

                    @Override
                    public void onResponse(String s, int id) {
                        super.onResponse(s, id);
                        // The input is cleared on any server response, before the code is checked.
                        et_content.setText("");
                        MyLog.e("-----------------"+s);
                        try {
                            JSONObject object = new JSONObject(s);
                            ToastUtil.getInstance().showShort(object.getString("msg"));
                            MyLog.e("-----------------"+object.getString("data"));
                            if ("1".equals(object.getString("code"))) {
                                try {
                                    // Same string counter rule as the like count: "3" becomes "4",
                                    // and a non-numeric value is left as it was.
                                    feedCircle().setCommentnumber("" + (Integer.parseInt(feedCircle().getCommentnumber()) + 1));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                //刷新评论列表
                                commentAndLike(false);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }



    /** 动态列表里的这条动态（按 fid 找，position 是打开本页的那个列表的行号）；列表里没有时用本页的这份 */
    private Circle feedCircle() {
        // Returns the first list entry whose fid matches, so status and count changes also land in
        // MyApplication.circleList.
        for (Circle circle : MyApplication.circleList) {
            if (circle.getFid().equals(circleInfo.getFid())) {
                return circle;
            }
        }
        // With no match, updates fall back to this page's own object only.
        return circleInfo;
    }

    /**
     * After a successful delete this page closes.
     */
    private SureDeleteDialog.DeleteListener deleteListener = new SureDeleteDialog.DeleteListener() {
        @Override
        public void deleteSuccess(Circle info, int position) {
           finish();
        }

    };
}
