/*
 * Shows a paged feed of Circle posts in a pull-to-refresh list, with a header holding the user's
 * background and avatar images. Every list load goes through adddata. It requests one page for the
 * current sort type and appends the results into the shared MyApplication.circleList, which is
 * cleared on page 1, then hands that list to the adapter. background fetches the header images
 * separately. The page counter is shared state: each fresh load sets it to 1 before calling
 * adddata, and only a successful response advances it. Changing the background runs in a fixed
 * order: pick an image, crop it to a square with UCrop into mDestinationUri, upload the cropped
 * file, then post the returned value to the background-edit endpoint.
 */
package com.peldavo.getwork.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.AddBannerPullToRefreshlayout;
import com.handmark.pulltorefresh.library.PullToRefreshLayout;
import com.handmark.pulltorefresh.library.PullToRefreshState;
import com.handmark.pulltorefresh.library.StateUtil;
import com.handmark.pulltorefresh.library.pullableview.PullableListView;
import com.kevin.crop.UCrop;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.excallback.ErrorCallback;
import com.peldavo.getwork.MyApplication;
import com.peldavo.getwork.R;
import com.peldavo.getwork.activity.CropActivity;
import com.peldavo.getwork.activity.PersonDetailActivity;
import com.peldavo.getwork.activity.SendTalkActivity;
import com.peldavo.getwork.adapter.CircleOldAdapter;
import com.peldavo.getwork.base.BaseLazyFragment;
import com.peldavo.getwork.base.Constants;
import com.peldavo.getwork.base.FinalCallBack;
import com.peldavo.getwork.dialog.SureDeleteDialog;
import com.peldavo.getwork.entity.Circle;
import com.peldavo.getwork.pop.ModifyBgWindow;
import com.peldavo.getwork.pop.SelectCircleWindow;
import com.peldavo.getwork.util.ImageUtil;
import com.peldavo.getwork.util.MyLog;
import com.peldavo.getwork.util.ToastUtil;
import com.yy.photo.activity.MyPicSelectActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleFragment extends BaseLazyFragment implements View.OnClickListener {
    /**
     * Created with an empty list in initHeadView, or in adddata if still null; once it exists,
     * later loads call setData rather than building a new adapter.
     */
    private CircleOldAdapter circleOldAdapter;
    @BindView(R.id.rl_top)
    RelativeLayout rl_top;
    @BindView(R.id.rl_left)
    RelativeLayout rl_left;
    @BindView(R.id.rl_right)
    RelativeLayout rl_right;
    @BindView(R.id.lv)
    PullableListView lv;
    @BindView(R.id.refresh_view)
    AddBannerPullToRefreshlayout refresh_view;

    /**
     * Looked up in the header view that initHeadView inflates, not bound by ButterKnife, so they
     * are null until initHeadView has run.
     */
    private ImageView iv_bg, iv_myhead;
    /**
     * Crop output target. userImgUpload reads the same cache path, so the two file names must stay
     * identical.
     */
    private Uri mDestinationUri;
    private Gson gson = new Gson();
    private SelectCircleWindow scw;
    private ModifyBgWindow mw;
    /**
     * Endpoint paths that are appended to the base URL in the request methods.
     */
    private String get_message = "/api/common/get_message";
    private String backgroud_edit = "/api/member/backgroud_edit";
    private String upload = "/api/common/upload";
    //筛选的排序：""最新，"1"评论最多，"2"点赞最多
    private String type = "";

    //修改背景
    private static final int PHOTO_REQUEST_GALLERY = 2;
    private static final int PHOTO_REQUEST_CUT = 3;

    @Override
    protected void initPrepare() {
        // Binding has to come first because initHeadView uses lv and refresh_view immediately.
        unbinder = ButterKnife.bind(this, mRootView);
        initHeadView();
        // Pads the top bar by the status bar height so its content starts below the status bar.
        rl_top.setPadding(0, getStatusBarHeight(), 0, 0);
        mDestinationUri = Uri.fromFile(new File(Constants.IMAGE_CACHE_DIR + "cropImage.jpg"));
    }


    @Override
    protected void initData() {
        // Page 1 makes adddata treat the load as fresh: it clears the shared list and drives the
        // LoadSir page state.
        page = 1;
        adddata(PullToRefreshState.Common, type);
        background();
    }

    private void initHeadView() {
        // Inflated with a null parent because ListView adds it as a header row itself.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.include_circle, null);
        iv_bg = (ImageView) headView.findViewById(R.id.iv_bg);
        iv_myhead = (ImageView) headView.findViewById(R.id.iv_myhead);
        iv_bg.setOnClickListener(this);
        iv_myhead.setOnClickListener(this);
            // On older Android versions ListView only accepts header views added before
            // setAdapter, so this must precede the adapter setup below.
            lv.addHeaderView(headView);
            if (circleOldAdapter == null) {
                circleOldAdapter = new CircleOldAdapter(getActivity(), new ArrayList<Circle>(), true, u, deleteListener);
                lv.setAdapter(circleOldAdapter);
            } else {
                circleOldAdapter.setData(new ArrayList<Circle>(), true, u);
            }
            // Pull-to-refresh resets to page 1 and reloads both the list and the header images;
            // load-more keeps the current page.
            refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                    lv.requestLayout();
                    page = 1;
                    adddata(PullToRefreshState.Refresh, type);
                    background();
                }

                @Override
                public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                    // page already points to the next page, because the last successful response
                    // incremented it.
                    adddata(PullToRefreshState.Loadmore, type);
                }
            });
        // The LoadSir retry view reloads page 1 of the list only; the header images are not
        // fetched again.
        registLoadSir(refresh_view, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                page = 1;
                adddata(PullToRefreshState.Refresh, type);
            }
        });
    }

    /**
     * Uploads the cropped file as the multipart field "image", shows the server msg, then passes
     * the response's "data" string to backgroud_edit. A body without "msg" or "data" throws
     * JSONException and shows the load-failed toast instead.
     */
    private void userImgUpload() {
        File imgPath = new File(Constants.IMAGE_CACHE_DIR + "cropImage.jpg");
        MyLog.e("图片-------------》" + imgPath.getName());
        OkHttpUtils
                .post()
                .url("http://k.server.example/" + upload)
                .id(100)
                .tag(this)
                .addFile("image", imgPath.getName(), imgPath)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        ToastUtil.getInstance().showShort("加载失败");
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        try {
                            JSONObject json = new JSONObject(s);
                            ToastUtil.getInstance().showShort(json.getString("msg"));
                            String data = json.getString("data");
                            backgroud_edit(data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.getInstance().showShort("加载失败");
                        }
                    }
                });
    }

    /**
     * Sends mid, token and the uploaded value as "backgroud". Only when code is "1" is that same
     * value loaded into iv_bg, so the header changes only after the server accepts it.
     */
    private void backgroud_edit(final String data) {
        OkHttpUtils
                .post()
                .url("https://k.server.example/" + backgroud_edit)
                .id(100)
                .tag(this)
                .addParams("mid", u.getMid())
                .addParams("token", u.getToken())
                .addParams("backgroud", data)
                .build()
                .execute(new FinalCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        ToastUtil.getInstance().showShort("修改失败");
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        super.onResponse(s, i);
                        try {
                            JSONObject json = new JSONObject(s);
                            ToastUtil.getInstance().showShort(json.getString("msg"));
                            if ("1".equals(json.getString("code"))) {
                                ImageUtil.load("" + data, iv_bg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Without a logged-in user u there is nothing to query, so it returns before any request is
     * sent.
     */
    private void background() {
        if (u == null) {
            return;
        }
        OkHttpUtils
                .post()
                .url("http://k.server.example/" + get_message)
                .id(100)
                .tag(this)
                .addParams("uid", u.getMid())
                .build()
                .execute(new FinalCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        ToastUtil.getInstance().showShort("加载失败");
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        super.onResponse(s, i);
                        try {
                            JSONObject json = new JSONObject(s);
                            ToastUtil.getInstance().showShort(json.getString("msg"));
                            if ("1".equals(json.getString("code"))) {
                                // getString returns a nested object's JSON text, so re-parsing
                                // works whether "data" arrives as an object or as an encoded
                                // string.
                                JSONObject data = new JSONObject(json.getString("data"));
                                String header_img = data.getString("header_img");
                                String backgroud = data.getString("backgroud");
                                MyLog.e("==========" + backgroud);
                                // Default drawables cover empty or failing image URLs.
                                ImageUtil.load(header_img, iv_myhead, R.drawable.icon_defaultportrait);
                                ImageUtil.load(backgroud, iv_bg, R.drawable.icon_default_bg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * type is passed explicitly; the filter handlers pass literals that match what they just
     * stored in the field.
     */
    private void adddata(final PullToRefreshState state, String type) {
        if (u == null) {
            return;
        }
        OkHttpUtils
                .get()
                .url("https://k.server.example/api/common/ring_list")
                .addParams("mid", u.getMid())
                .addParams("token", u.getToken())
                .addParams("type", type)
                .addParams("page", String.valueOf(page))
                .id(100)
                .tag(this)
                .build()
                .execute(new FinalCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // Only a failed first page replaces the list with the error view; a failed
                        // load-more just ends the footer animation as failed and keeps the rows
                        // already shown.
                        if (page == 1) {
                            loadService.showCallback(ErrorCallback.class);
                        }
                        StateUtil.s(state, refresh_view, false);
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        super.onResponse(s, i);
                        // Ends the refresh or load-more indicator as successful before parsing, so
                        // it stops even when the body turns out to be invalid.
                        StateUtil.s(state, refresh_view, true);
                        try {
                            JSONObject json = new JSONObject(s);
                            // On the first page, LoadSir picks the page state from the JSON
                            // response.
                            if (page == 1)
                                loadService.showWithConvertor(json);
                            ToastUtil.getInstance().showShort(json.getString("msg"));
                            if ("1".equals(json.getString("code"))) {
                                // circlePage holds only this page. Example: a refresh returns 10
                                // items, so the list is cleared and becomes 10 and page becomes 2;
                                // a load-more then returns 10 more, the list becomes 20 and page
                                // becomes 3.
                                MyApplication.circlePage = gson.fromJson(json.getString("data"), new TypeToken<List<Circle>>() {
                                }.getType());
                                if (page == 1)
                                    MyApplication.circleList.clear();
                                MyApplication.circleList.addAll(MyApplication.circlePage);
                                // page advances only on code "1", so a rejected load-more asks for
                                // the same page next time.
                                page++;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            MyLog.e(e.toString());
                            if (page == 1)
                                loadService.showCallback(ErrorCallback.class);
                        }
                        // Runs after success and failure alike, so the adapter always reflects the
                        // current contents of the shared list.
                        if (circleOldAdapter == null) {
                            circleOldAdapter = new CircleOldAdapter(getActivity(), MyApplication.circleList, true, u, deleteListener);
                            lv.setAdapter(circleOldAdapter);
                        } else {
                            circleOldAdapter.setData(MyApplication.circleList, true, u);
                        }
                    }
                });
    }


    /**
     * Handles the top-bar views bound by ButterKnife and the header images registered in
     * initHeadView.
     */
    @Override
    @OnClick({R.id.rl_left, R.id.rl_right})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left:/// 最新切换选择筛选
                if (scw == null) {
                    // Created on first use and then reused; both popups share itemsOnClick.
                    scw = new SelectCircleWindow(getActivity(), itemsOnClick);
                }
                // Anchored to the activity's activity_main view, so the fragment expects a host
                // activity whose layout contains that id.
                scw.showAtLocation((View) getActivity().findViewById(R.id.activity_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.rl_right://发布动态
                Intent sendTalk = new Intent(getActivity(), SendTalkActivity.class);
                sendTalk.putExtra("a", "0");
                // On RESULT_OK, the SENDTALK branch of onActivityResult reloads the feed from page
                // 1.
                startActivityForResult(sendTalk, Constants.SENDTALK);
                break;
            case R.id.iv_bg://修改背景
                if (mw == null) {
                    mw = new ModifyBgWindow(getActivity(), itemsOnClick);
                }
                mw.showAtLocation((View) getActivity().findViewById(R.id.activity_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.iv_myhead://头像
                // Without a logged-in user the avatar tap does nothing.
                if (u != null) {
                    Intent detail = new Intent(getActivity(), PersonDetailActivity.class);
                    detail.putExtra("uid", u.getMid());
                    detail.putExtra("flag", "2");
                    detail.putExtra("userName", u.getUsername());
                    getActivity().startActivity(detail);
                }
                break;
        }
    }

    /**
     * 弹出窗口（修改背景、筛选）的点击监听
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        // Each sort option stores its type in the field so that later refresh and load-more calls
        // keep the same order, resets to page 1, and reloads both the list and the header.
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_modify_bg:// 图库
                    mw.dismiss();
                    // Asks the picker for a single image; the result comes back under request code
                    // 100.
                    Intent i = new Intent(getActivity(), MyPicSelectActivity.class);
                    i.putExtra("count", 1);
                    startActivityForResult(i, 100);
                    break;
                case R.id.tv_new:
                    scw.dismiss();
                    page = 1;
                    type = "";
                    adddata(PullToRefreshState.Common, "");
                    background();
                    break;
                case R.id.tv_comment_most:
                    scw.dismiss();
                    page = 1;
                    type = "1";
                    adddata(PullToRefreshState.Common, "1");
                    background();
                    break;
                case R.id.tv_most_like:
                    scw.dismiss();
                    page = 1;
                    type = "2";
                    adddata(PullToRefreshState.Common, "2");
                    background();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The rows come from MyApplication.circleList, which lives outside this fragment, so they
        // are redrawn from it on every resume.
        if (circleOldAdapter != null) {
            circleOldAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes by position from the shared list, so position must index MyApplication.circleList
     * itself, not a copy.
     */
    private SureDeleteDialog.DeleteListener deleteListener = new SureDeleteDialog.DeleteListener() {
        @Override
        public void deleteSuccess(Circle item, int position) {
            MyApplication.circleList.remove(position);
            circleOldAdapter.notifyDataSetChanged();
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned content URI goes straight into the square crop.
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (data != null) {
                startCropActivity(data.getData());
            }
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {// 裁剪完成
            if (data != null) {
                userImgUpload();
            }
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == UCrop.RESULT_ERROR) {// 裁剪出错
            handleCropError(data);
        } else if (requestCode == Constants.SENDTALK) {
            if (resultCode == Activity.RESULT_OK) {
                page = 1;
                initData();
                background();
            }
        } else if (requestCode == 100) {
            MyLog.e("100===============" + resultCode);
            if (resultCode == Activity.RESULT_OK) {
                data.getExtras().get("sendOrigin");
                ArrayList<Uri> sdList = data.getExtras().getParcelableArrayList("android.intent.extra.RETURN_RESULT");
                startCropActivity(sdList.get(0));
            }
        }
    }

    /**
     * Shows UCrop's own error message when one is attached to the result, otherwise a generic
     * cannot-crop message.
     */
    private void handleCropError(Intent result) {
        deleteTempPhotoFile();
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            MyLog.e("handleCropError: " + cropError);
            ToastUtil.getInstance().showShort(cropError.getMessage());
        } else {
            ToastUtil.getInstance().showShort("无法剪切选择图片");
        }
    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void onVisible() {

    }

    private void deleteTempPhotoFile() {
    }

    /**
     * Crops to a 1:1 ratio at most 720 by 720 pixels, writing into mDestinationUri. The result
     * returns to this fragment's onActivityResult with UCrop.REQUEST_CROP.
     */
    public void startCropActivity(Uri uri) {
        UCrop.of(uri, mDestinationUri)
                .withAspectRatio(1, 1)
                .withMaxResultSize(720, 720)
                .withTargetActivity(CropActivity.class)
                .start(getActivity(), this);
    }

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Root layout that initPrepare binds against with ButterKnife.
        return inflater.inflate(R.layout.fg_circle, null);
    }
}
