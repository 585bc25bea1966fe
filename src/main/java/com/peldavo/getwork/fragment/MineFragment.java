/*
 * Shows the signed-in user's profile page: name, avatar, counts of sign-ups, follows and
 * favourites, and an unread-message badge, with rows that open other screens, share an invite,
 * call support or log out. loadMemberStats fills the counts by POST, on each onResume and on
 * pull-to-refresh when a user is loaded. Changing the avatar is a chain: gallery pick, crop
 * activity, save as PNG, upload the file, then post the returned path to the member edit endpoint
 * and store it in the cached user. The field u, read from UserUtils in initData and onResume,
 * feeds every step of these flows.
 */
package com.peldavo.getwork.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.peldavo.getwork.R;
import com.peldavo.getwork.activity.BaomingGuanzhuActivity;
import com.peldavo.getwork.activity.CollectListActivity;
import com.peldavo.getwork.activity.CommonProblemActivity;
import com.peldavo.getwork.activity.ModifyNickNameActivity;
import com.peldavo.getwork.activity.MyMessageActivity;
import com.peldavo.getwork.activity.SetActivity;
import com.peldavo.getwork.base.BaseLazyFragment;
import com.peldavo.getwork.base.Constants;
import com.peldavo.getwork.base.FinalCallBack;
import com.peldavo.getwork.dialog.LoginCancelDialog;
import com.peldavo.getwork.pop.ModifyNickHeadPop;
import com.peldavo.getwork.pop.SelectPhonePopup;
import com.peldavo.getwork.pop.SharePopupWindow;
import com.peldavo.getwork.util.ImageUtil;
import com.peldavo.getwork.util.JsonUtil;
import com.peldavo.getwork.util.MyLog;
import com.peldavo.getwork.util.ToastUtil;
import com.peldavo.getwork.util.UserUtils;
import com.peldavo.getwork.view.CircleImageView;
import com.yy.photo.activity.ClipImageActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseLazyFragment {

    //设置头部透明栏
    @BindView(R.id.rl_top)
    RelativeLayout rl_top;
    //设置弹窗
    private SelectPhonePopup spp;

    //报名、关注和收藏总数
    private String enrolls_count,attention_count,collection_count;
    @BindView(R.id.rl_baoming)
    RelativeLayout rl_baoming;
    @BindView(R.id.rl_guanzhu)
    RelativeLayout rl_guanzhu;
    //设置下拉刷新
    @BindView(R.id.scroll_main)
    PullToRefreshScrollView scroll_main;
    @BindView(R.id.iv_head)
    CircleImageView iv_head;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.rl_invite)
    RelativeLayout rl_invite;
    @BindView(R.id.rl_shoucang)
    RelativeLayout rl_shoucang;
    @BindView(R.id.rl_set)
    RelativeLayout rl_set;
    @BindView(R.id.tv_redpoint)
    TextView tv_redpoint;
    @BindView(R.id.tv_guanzhu_count)
    TextView tv_guanzhu_count;
    @BindView(R.id.tv_shoucang_count)
    TextView tv_shoucang_count;
    @BindView(R.id.tv_baoming_count)
    TextView tv_baoming_count;
    @BindView(R.id.rl_mymessage)
    RelativeLayout rl_mymessage;
    @BindView(R.id.rl_contactkf)
    RelativeLayout rl_contactkf;
    @BindView(R.id.rl_exitlogin)
    RelativeLayout rl_exitlogin;
    @BindView(R.id.rl_left)
    RelativeLayout rl_left;
    @BindView(R.id.rl_commonproblem)
    RelativeLayout rl_commonproblem;
    /**
     * Set by the host through setExitLoginListener; while it is unset, confirming logout does
     * nothing.
     */
    private ExitLoginListener exitLoginListener;

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_mine,null);
    }
    /**
     * Forwarded as the crop screen's "type" extra; set to 1 both here and on each avatar pick.
     */
    private int type = 1;
    /**
     * The base class's visibility hooks are left empty; loading happens in onResume and on refresh
     * instead.
     */
    @Override
    protected void onVisible() {

    }
    @Override
    protected void onInvisible() {

    }
    private SharePopupWindow sharePopupWindow;
    /**
     * Endpoint paths that userImgUpload and modifyUserImg append to the host.
     */
    private String member_edit = "/api/member/member_edit";
    private String upload = "/api/common/upload";

    @Override
    protected void initPrepare() {

        // Binding must come before the lines below, because rl_top and scroll_main stay null until
        // it runs; the returned Unbinder is kept in unbinder.
        unbinder = ButterKnife.bind(this, mRootView);
        // Top padding equal to the status bar height keeps the header below the translucent status
        // bar.
        rl_top.setPadding(0,getStatusBarHeight(),0,0);
        // Created up front because itemsOnClick dismisses this popup on every click, including
        // clicks from the share popup, and would otherwise find it null.
        modifyNickHeadPop = new ModifyNickHeadPop(getActivity(), itemsOnClick);
        scroll_main.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // With no logged-in user there is nothing to fetch, so the refresh spinner is
                // stopped at once instead of spinning.
                if (u!=null){
                    loadMemberStats();
                }else {
                    scroll_main.onRefreshComplete();
                }
            }
        });
    }
     /**
      * Posts mid and token to the stats endpoint and fills the badge and the three count labels
      * from the reply's data object. u must be non-null. tag(this) marks the request with this
      * fragment so it can be cancelled by tag.
      */
     protected void loadMemberStats() {
        OkHttpUtils.post().url("https://jobs.example/api/member/tj")
                    .addParams("mid",u.getMid())
                    .addParams("token",u.getToken())
                    .id(100).tag(this).build().execute(new FinalCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.getInstance().showShort("加载失败");
                // The pull-to-refresh state is ended on both error and success, but only if a pull
                // started it, since onResume calls this method without one.
                if (scroll_main.isRefreshing()){
                    scroll_main.onRefreshComplete();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                MyLog.e(response);
                if (scroll_main.isRefreshing()){
                    scroll_main.onRefreshComplete();
                }
                try {
                    MyLog.e("返回的数据--》"+response);
                    JSONObject json = new JSONObject(response);
                    // The server's msg is shown as a toast whatever the outcome.
                    ToastUtil.getInstance().showShort(json.getString("msg"));
                    // If data is missing, a JSONException is thrown and every label update below
                    // is skipped.
                    memberStats = json.getJSONObject("data");
                    String mymessage = JsonUtil.getString(memberStats, "mymessage");
                    // Badge rule: 150 shows "99+", 7 shows "7", 0 hides the badge. A negative
                    // count leaves the badge as it was, and a non-numeric value is caught and also
                    // leaves it unchanged.
                    if (!TextUtils.isEmpty(mymessage)){
                        try {
                            int i = Integer.parseInt(mymessage);
                            if (i>99){
                                tv_redpoint.setText("99+");
                                tv_redpoint.setVisibility(View.VISIBLE);
                            }else if (i>0){
                                tv_redpoint.setText(""+i);
                                tv_redpoint.setVisibility(View.VISIBLE);
                            }else if (i==0){
                                tv_redpoint.setVisibility(View.GONE);
                            }
                            // The avatar reload sits inside the parse block, so it runs only when
                            // mymessage parses as a number.
                            ImageUtil.load(u.getHeader_img(),iv_head,R.drawable.icon_defaultportrait);

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    // The counts stay as strings; onClick uses whether each one is empty to decide
                    // if the matching list screen may open.
                    enrolls_count = JsonUtil.getString(memberStats, "enrolls");
                    attention_count = JsonUtil.getString(memberStats, "attention");
                    collection_count = JsonUtil.getString(memberStats, "collection");

                    // An empty count leaves its label at the previous text instead of blanking it.
                    if (!TextUtils.isEmpty(enrolls_count)){
                        tv_baoming_count.setText(enrolls_count);
                    }
                    if (!TextUtils.isEmpty(attention_count)){
                        tv_guanzhu_count.setText(attention_count);
                    }
                    if (!TextUtils.isEmpty(collection_count)){
                        tv_shoucang_count.setText(collection_count);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void initData() {
        u = UserUtils.getUser(getActivity());
        // The invite shared by all four share items is built once here, with the app name as
        // title, the launcher icon as thumbnail and the user's name in the description.
        web = new UMWeb("https://www.pgyer.com/H11E");
        web.setTitle(getActivity().getString(R.string.app_name));
        web.setThumb(new UMImage(getActivity(), R.mipmap.ic_launcher));
        web.setDescription("您的好友"+u.getUsername()+Constants.SHARE_CONTENT);
        if (u!=null){
            tv_name.setText(u.getUsername());
            ImageUtil.load(u.getHeader_img(),iv_head);
        }
    }
    /**
     * ButterKnife wires every listed id to this single method, so a new row needs its id both in
     * this list and in the switch.
     */
    @OnClick({R.id.rl_baoming,R.id.rl_contactkf,R.id.rl_guanzhu,R.id.rl_invite,R.id.rl_left,
            R.id.rl_mymessage,R.id.rl_set,R.id.rl_shoucang,R.id.rl_exitlogin,R.id.rl_commonproblem})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_baoming://报名
                // Sign-ups and follows open the same BaomingGuanzhuActivity, told apart by a type
                // extra of "1" or "2"; like favourites, they stay closed until the stats load a
                // non-empty count.
                if (!TextUtils.isEmpty(enrolls_count)){
                    Intent intent1 = new Intent(getActivity(), BaomingGuanzhuActivity.class);
                    intent1.putExtra("type","1");
                    startActivity(intent1);
                }
                break;
            case R.id.rl_guanzhu:
                if (!TextUtils.isEmpty(attention_count)){
                    Intent intent2 = new Intent(getActivity(), BaomingGuanzhuActivity.class);
                    intent2.putExtra("type","2");
                    startActivity(intent2);
                }
                break;
            case R.id.rl_left://个人信息
                showModifyWindow();
                break;
            case R.id.rl_invite://邀请
                // A new share popup is built on each tap and anchored to activity_main, which must
                // be in the host activity's layout; its item clicks go to itemsOnClick.
                sharePopupWindow = new SharePopupWindow(getActivity(),itemsOnClick);
                sharePopupWindow.showAtLocation((View) getActivity().findViewById(R.id.activity_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.rl_set://设置
                Intent set = new Intent(getActivity(), SetActivity.class);
                startActivity(set);
                break;
            case R.id.rl_shoucang://收藏
                if (!TextUtils.isEmpty(collection_count)){
                    Intent collection = new Intent(getActivity(), CollectListActivity.class);
                    startActivity(collection);
                }
                break;
            case R.id.rl_mymessage://消息
                Intent intent = new Intent(getActivity(), MyMessageActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_commonproblem:
                startActivity(new Intent(getActivity(), CommonProblemActivity.class));
                break;
            case R.id.rl_contactkf://联系客服
                // The support popup is created on first use and reused afterwards.
                if (spp==null){
                    spp = new SelectPhonePopup(getActivity(), "010-00000000", "");//内容,取消内容
                }
                spp.showAtLocation((View) getActivity().findViewById(R.id.activity_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.rl_exitlogin:
                // Confirming the dialog calls out(), which passes the logout on to
                // exitLoginListener when one is set; the logout work itself belongs to the
                // listener.
                LoginCancelDialog loginCancelDialog = new LoginCancelDialog(getActivity(), new LoginCancelDialog.OutListener() {
                    @Override
                    public void out() {
                        if (exitLoginListener!=null){
                            exitLoginListener.exit();
                        }
                    }
                });
                loginCancelDialog.show();
                break;
            default:break;
        }
    }

    private ModifyNickHeadPop modifyNickHeadPop;
    /**
     * Reuses the popup created in initPrepare and anchors it to scroll_main, looked up through the
     * activity.
     */
    private void showModifyWindow() {
        if (modifyNickHeadPop == null) {
            modifyNickHeadPop = new ModifyNickHeadPop(getActivity(), itemsOnClick);
        }
        modifyNickHeadPop.showAtLocation((View) getActivity().findViewById(R.id.scroll_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    //修改头像昵称个人信息修改
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            modifyNickHeadPop.dismiss();
            switch (v.getId()) {
                case R.id.modify_user_pic:// 选择本地图片
                    type = 1;
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    // Starts the avatar chain: this picker result comes back to onActivityResult,
                    // then goes through gotoClipActivity to the crop screen, and the crop result
                    // goes on to saving and upload.
                    startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                    break;
                case R.id.modify_user_nickname:
                    Intent intentToModify = new Intent(getActivity(), ModifyNickNameActivity.class);
                    // The current name and avatar are passed so the edit screen has both to show.
                    intentToModify.putExtra("userNickName", u.getUsername());
                    intentToModify.putExtra("userImg", u.getHeader_img());
                    startActivity(intentToModify);
                    break;
                case R.id.share_friend://朋友圈
                    // All share targets reuse the same web object and shareListener; only the
                    // platform differs.
                    new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).withMedia(web).share();
                    break;
                case R.id.share_weixin://微信
                    new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener).withMedia(web).share();
                    break;
                case R.id.share_qq://qq
                    new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener).withMedia(web).share();
                    break;
                case R.id.share_qqzone://qq空间
                    new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QZONE).setCallback(shareListener).withMedia(web).share();
                    break;
            }
        }
    };
    /**
     * 裁剪处理
     */
    public void gotoClipActivity(Uri uri) {
        // A null uri means the picker returned nothing usable, so no crop starts.
        if (uri == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), ClipImageActivity.class);
        intent.putExtra("type", type);
        intent.setData(uri);
        startActivityForResult(intent, REQUEST_CROP_PHOTO);
    }
    /**
     * Request codes that onActivityResult uses to tell gallery results from crop results; they
     * must differ.
     */
    private static final int PHOTO_REQUEST_GALLERY = 2;
    private static final int REQUEST_CROP_PHOTO=102;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-gallery code is acted on only if it is the crop code with RESULT_OK; cancelled
        // crops and unknown codes do nothing.
        if (requestCode != PHOTO_REQUEST_GALLERY) {
            if (requestCode == REQUEST_CROP_PHOTO && resultCode == Activity.RESULT_OK) {
                Uri fileUri = data.getData();// 在Intent中获取裁剪好的图片的uri.
                if (fileUri == null) {
                    return;

                }
                // The cropped image goes from uri to file path, then to a decoded bitmap, then to
                // a new PNG whose path userImgUpload reads from filePaths.
                final String filePath = getRealFilePathFromUri(getActivity().getApplicationContext(), fileUri);
                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                filePaths = saveBitmapToFile(bitmap);
                userImgUpload();
            }
        }
        // 从相册选取图片返回
        else {
            // data is null when the user backs out of the picker.
            if (data != null) {
                gotoClipActivity(data.getData());
            }
        }
    }
    /**
     * 根据uri获取文件的真实路径
     */
    public static String getRealFilePathFromUri(Context context, Uri uri) {
        // file: URIs and URIs without a scheme return their path directly. content: URIs are
        // resolved by querying the MediaStore DATA column and give null if the cursor is null,
        // empty or lacks the column. Any other scheme gives null.
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was read.
                cursor.close();
            }
        }
        return data;
    }
    private String filePaths;
    private String backPath;
    private UMWeb web;
    private String saveBitmapToFile(Bitmap bitmap ) {
        // The file is named after the current time in milliseconds in the external storage root,
        // so a save at time t writes t.png and each save gets a new file.
        String path = Environment.getExternalStorageDirectory().getPath() + File.separator + System.currentTimeMillis()+ ".png" ;
        File file = new File( path ) ;
        try
        {
            FileOutputStream fos = new FileOutputStream( file );
            // PNG is lossless, so the quality value 90 does not change the output.
            bitmap.compress( Bitmap.CompressFormat.PNG , 90 , fos );
            fos.flush();
            fos.close();
        } catch ( Exception e )
        {
            // Any write failure returns an empty path instead of throwing.
            path = "";
        }
        return path;
    }
    /**
     * Uploads the saved file as the multipart field "image"; the reply's data string is the stored
     * image path, which is handed to modifyUserImg.
     */
    private void userImgUpload() {
        File file = new File(filePaths);
        OkHttpUtils.post()
                .url("http://jobs.example/"+upload)
                .id(100).tag(this)
                .addFile("image",file.getName(), file)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.getInstance().showShort("加载失败");
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            ToastUtil.getInstance().showShort(json.getString("msg"));
                            // A missing data key throws here and stops the chain before
                            // modifyUserImg.
                            backPath = json.getString("data");
                            modifyUserImg(backPath);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * Sends mid, token and the unchanged username along with the new header_img.
     */
    private void modifyUserImg(final String backPath) {
        OkHttpUtils.post().url("https://jobs.example/" + member_edit)
                .id(100).tag(this)
                .addParams("mid", u.getMid()+"")
                .addParams("token", u.getToken())
                .addParams("username",u.getUsername())
                .addParams("header_img",backPath)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.getInstance().showShort("修改失败");
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject json = JsonUtil.toJSONObject(response);
                // A null result from toJSONObject ends the callback without a message.
                if (json == null) {
                    return;
                }
                ToastUtil.getInstance().showShort(JsonUtil.getString(json, "msg"));
                String code = JsonUtil.getString(json, "code");

                // The new avatar is kept only when code is "1": the cached user is updated and
                // saved through UserUtils, then the image reloads. Any other code keeps the old
                // avatar.
                if ("1".equals(code)) {
                    u.setHeader_img(backPath);
                    UserUtils.updateUser(getActivity(),u);
                    ImageUtil.load(""+backPath,iv_head);
                }
            }
        });
    }
    /**
     * Reports each share's outcome with a long toast; onStart does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(), "分享成功",Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getActivity(),"分享失败",Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(), "分享取消",Toast.LENGTH_LONG).show();

        }
    };
    @Override
    public void onResume() {
        super.onResume();
        // The user is re-read on each resume so changes made on other screens, such as a new
        // nickname, show here; with no user, no stats are fetched and the labels keep their text.
        u = UserUtils.getUser(getActivity());
        if (u!=null){
            loadMemberStats();
            tv_name.setText(u.getUsername());
        }
    }

    /**
     * The host registers here to handle a confirmed logout.
     */
    public void setExitLoginListener(ExitLoginListener exitLoginListener) {
        this.exitLoginListener = exitLoginListener;
    }

    /**
     * Callback to the host; exit() runs once for each confirmed logout dialog.
     */
    public interface ExitLoginListener{
        void exit();
    }
}
