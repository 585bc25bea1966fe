/*
 * Composes a text post with attached images and sends it to one of two server endpoints, chosen by
 * the "a" extra. The selected images live in the static list Bimp.tempSelectBitmap, which the grid
 * adapter, the picker screen and the gallery screen share. The list is cleared on entry, filled by
 * picker and camera results, and read by the upload chain. A send click first validates the text.
 * With no images it posts at once with empty picKeys. Otherwise it fetches an upload token,
 * uploads the images one after another, joins their keys with commas in buffer, and only then
 * calls sendInfo.
 */
package com.peldavo.getwork.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.peldavo.getwork.R;
import com.peldavo.getwork.adapter.GridAdapter;
import com.peldavo.getwork.base.BaseActivity;
import com.peldavo.getwork.base.Constants;
import com.peldavo.getwork.base.FinalCallBack;
import com.peldavo.getwork.util.FormatUtil;
import com.peldavo.getwork.util.ImageUtil;
import com.peldavo.getwork.util.MyLog;
import com.peldavo.getwork.util.RandomUtil;
import com.peldavo.getwork.util.ToastUtil;
import com.yy.photo.Bimp;
import com.yy.photo.ImageItem;
import com.yy.photo.activity.GalleryActivity;
import com.yy.photo.activity.MyPicSelectActivity;
import com.yy.photo.util.FileUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SendTalkActivity extends BaseActivity {

	private GridView noScrollgridview;
	private GridAdapter adapter;
	private PopupWindow pop = null;
	private RelativeLayout parent,rl_top,rl_right;
	private Button photo, cancel, camera,bt_right;
	private LinearLayout ll_popup;
	/**
	 * The "a" extra. "0" posts to sendBiao with the text as description; any other value posts to
	 * sendProblem with the text as content. "1" also retitles the screen.
	 */
	private String type;
	/**
	 * Forwarded unchanged as the jid parameter of every send.
	 */
	private String jid;
	private TextView tv_title;

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_sendtalk);
		Intent intent=getIntent();
		type=intent.getStringExtra("a");
		jid=intent.getStringExtra("jid");
		buffer = new StringBuffer();
		// Because the list is static, leftovers from an earlier visit would otherwise reappear in
		// the grid and be uploaded with this post.
		if (Bimp.tempSelectBitmap.size()>0) {
			//当再次进入发布页面时，要清除上次的数据
			Bimp.tempSelectBitmap.clear();
		}
		noScrollgridview = (GridView) findViewById(R.id.gridview);
		bt_right = (Button) findViewById(R.id.bt_right);
		rl_top=(RelativeLayout) findViewById(R.id.rl_top);
		// Pushes the header content below the status bar.
		rl_top.setPadding(0, getStatusBarHeight(), 0, 0);
		rl_right=(RelativeLayout) findViewById(R.id.rl_right);
		ring_content=(EditText) findViewById(R.id.ring_content);
		tv_title=(TextView) findViewById(R.id.tv_title);
		if(type.equals("1")){
			tv_title.setText("提问");
		}

		adapter = new GridAdapter(mActivity);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter.notifyDataSetChanged();
		noScrollgridview.setAdapter(adapter);
		// Recomputes the grid height from its cells. Every later change to the image list repeats
		// this together with a fresh GridAdapter.
		ImageUtil.setGridViewHeightBasedOnChildren(noScrollgridview);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				closeInputMethod();
				// A position equal to the list size is the cell after the last image, and it opens
				// the source popup. Any lower position opens that image in GalleryActivity. E.g.
				// with 2 images, position 2 opens the popup, while 0 and 1 open the gallery.
				if (position == Bimp.tempSelectBitmap.size()) {
					ll_popup.startAnimation(AnimationUtils.loadAnimation(SendTalkActivity.this, R.anim.activity_translate_in));
					pop.showAtLocation((View) mActivity.findViewById(R.id.sendinfo), Gravity.BOTTOM, 0, 0);
				} else {
					Intent intent = new Intent(SendTalkActivity.this, GalleryActivity.class);
					intent.putExtra("position", "1");
					intent.putExtra("ID", position);
					startActivityForResult(intent, PHOTO_REQUEST_GALLERYS);
				}
			}
		});
		// initpop must run before setOnclickListener, which attaches listeners to the popup
		// buttons that initpop creates.
		initpop();
		setOnclickListener();
	}

	private void initpop() {
		pop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.selectphoto_pop, null);
		ll_popup = (LinearLayout)view. findViewById(R.id.ll_popup);
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable together with outside-touchable lets a touch outside the popup
		// dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		parent = (RelativeLayout) view.findViewById(R.id.parent);
		photo = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		cancel = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		camera = (Button) view.findViewById(R.id.item_popupwindows_camera);
	}

	private void setOnclickListener() {
		parent.setOnClickListener(onClickListener);
		photo.setOnClickListener(onClickListener);
		cancel.setOnClickListener(onClickListener);
		camera.setOnClickListener(onClickListener);
		bt_right.setOnClickListener(onClickListener);
		rl_right.setOnClickListener(onClickListener);
	}

	/**
	 * Path handed to the camera, so the TAKE_PICTURE result can add it to the list; the returned
	 * Intent is not read.
	 */
	private String temp_photo;

	public void photo() {
		Intent cameraintent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		long date = System.currentTimeMillis();//以系统时间当作名称
		// Millisecond time plus three random characters, so two shots in the same millisecond
		// still get different names.
		String path = Constants.IMAGE_TEMP_DIR + date	+RandomUtil.getRandomStringByLength(3)+ ".jpg";
		temp_photo = path;
		File file = new File(path);
		// mkdirs creates the whole path, file name included, as directories. Deleting the empty
		// leaf leaves only the parent directories for the camera to write into.
		file.mkdirs();
		if (file.exists()) {
			MyLog.e("file.exists()");
			file.delete();
		}
		cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(cameraintent, TAKE_PICTURE);
	}

	/**
	 * One listener serves the send controls and the popup buttons, switching on the view id.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_right:
				// Both send ids run the same steps: the text must be non-empty and emoji-free.
				// Then the post is sent directly with no images, or the token and upload chain
				// starts otherwise.
				ring_contents = ring_content.getText().toString();
				if (TextUtils.isEmpty(ring_contents)) {
					ToastUtil.getInstance().showShort("内容不能为空哦");
					return;
				}
				/** 不允许发送emoji表情 */
				if(FormatUtil.containsEmoji(ring_contents)){
					ToastUtil.getInstance().showShort("不能发送表情哦");
					return;
				}
				if(Bimp.tempSelectBitmap.size()==0){
					// An empty picKeys sends the pic parameter empty.
					picKeys = "";
					sendInfo();
				}else {
					getQiNiuToken();
				}
				break;
			case R.id.rl_right:
				ring_contents = ring_content.getText().toString();
				if (TextUtils.isEmpty(ring_contents)) {
					ToastUtil.getInstance().showShort("内容不能为空哦");
					return;
				}
				/** 不允许发送emoji表情 */
				if(FormatUtil.containsEmoji(ring_contents)){
					ToastUtil.getInstance().showShort("不能发送表情哦");
					return;
				}
				if (TextUtils.isEmpty(ring_contents)) {
					ToastUtil.getInstance().showShort("内容不能为空");
					return;
				}
				if(Bimp.tempSelectBitmap.size()==0){
					picKeys = "";
					sendInfo();
				}else {
					getQiNiuToken();
				}
				break;
			// Tapping the popup backdrop closes it the same way cancel does.
			case R.id.parent:
				pop.dismiss();
				ll_popup.clearAnimation();
				break;
			case R.id.item_popupwindows_Photo:
				Intent photoPickerIntent = new Intent(mActivity, MyPicSelectActivity.class);
				// Request code 100 returns the picked image Uris, which onActivityResult appends
				// to the list.
				SendTalkActivity.this.startActivityForResult(photoPickerIntent, 100);
				SendTalkActivity.this.overridePendingTransition(R.anim.activity_translate_in,R.anim.activity_translate_out);
				pop.dismiss();
				ll_popup.clearAnimation();
				break;
			case R.id.item_popupwindows_camera:
				// The camera is refused once nine images are selected, and the result handler
				// rechecks the same limit.
				if( Bimp.tempSelectBitmap.size() < 9){
					photo();
					pop.dismiss();
					ll_popup.clearAnimation();
				} else {
					ToastUtil.getInstance().showShort("超出可选图片的张数");
				}
				break;
			case R.id.item_popupwindows_cancel:
				pop.dismiss();
				ll_popup.clearAnimation();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case PHOTO_REQUEST_GALLERYS:
			// The gallery screen may have changed the shared list, so the grid is rebuilt from it.
			adapter = new GridAdapter(this);
			noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
			adapter.notifyDataSetChanged();
			noScrollgridview.setAdapter(adapter);
			ImageUtil.setGridViewHeightBasedOnChildren(noScrollgridview);
			break;
		case 100:
			MyLog.e("100==============="+resultCode);
			if (resultCode == RESULT_OK) {
				noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
				// With RESULT_OK, data and its extras are read without a null check. Each returned
				// Uri string becomes the path of a new ImageItem appended to the list.
				Object sendOrigin = data.getExtras().get("sendOrigin");
				List<Uri> paths = data.getExtras().getParcelableArrayList("android.intent.extra.RETURN_RESULT");
				MyLog.e(paths.size()+"------------------");
				for (int i = 0; i < paths.size(); i++) {
					ImageItem imageItem = new ImageItem();
					imageItem.setImagePath(paths.get(i).toString());
					Bimp.tempSelectBitmap.add(imageItem);
					MyLog.e(paths.get(i).toString()+"------------------");
				}
				adapter = new GridAdapter(this);
				adapter.notifyDataSetChanged();
				noScrollgridview.setAdapter(adapter);
				ImageUtil.setGridViewHeightBasedOnChildren(noScrollgridview);
			}
			break;
		case TAKE_PICTURE:
			// Adds the photo at temp_photo only when the camera reported success and fewer than
			// nine images are chosen.
			if (Bimp.tempSelectBitmap.size() < 9 && resultCode == RESULT_OK) {
				String fileName = String.valueOf(System.currentTimeMillis());
				ImageItem takePhoto = new ImageItem();
				takePhoto.setImagePath(temp_photo);
				Bimp.tempSelectBitmap.add(takePhoto);
				noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
				adapter = new GridAdapter(this);
				adapter.notifyDataSetChanged();
				noScrollgridview.setAdapter(adapter);
				ImageUtil.setGridViewHeightBasedOnChildren(noScrollgridview);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Deletion of the temp image directory, where photo() puts camera shots, is posted to the
		// main thread queue, so it runs after onDestroy returns.
		new Handler().post( new Runnable(){
			public void run() {
				FileUtils.deleteFile(new File(Constants.IMAGE_TEMP_DIR));
			}
		});
	}

	private final static int PHOTO_REQUEST_GALLERY = 200;
	protected static final int PHOTO_REQUEST_GALLERYS = 203;
	private static final int TAKE_PICTURE = 300;
	/**
	 * Key of the most recent successful upload.
	 */
	private String uploadedKey="";
	/**
	 * Comma-joined upload keys sent as the pic parameter. It is set to empty after each send reply
	 * or failure and after a token failure.
	 */
	String picKeys;
	private String ring_contents;
	private EditText ring_content;
	/**
	 * Accumulates keys across the upload chain. It is replaced by a new buffer after an upload
	 * failure and after any send reply, so the next attempt starts empty.
	 */
	StringBuffer buffer = null;
	private String token;
	private String key;
	String filePaths;
	private String sendBiao = "api/friends/ring";
	private String sendProblem = "api/job/addquestion";
	/**
	 * Shows progress and POSTs for an upload token. A reply with code "1" and non-empty data
	 * stores that data in token and starts uploads at index 0. Any other reply, or unparseable
	 * JSON, falls through to onError, which hides progress, toasts and clears picKeys.
	 */
	private void getQiNiuToken() {
		showProgressDialog();
		OkHttpUtils
				.post()
				.url("http://203.0.113.10/api/Qiniu/qiniu_token")
				.id(100)
				.tag(this)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e,int id) {
						dissmissProgressDialog();
						ToastUtil.getInstance().showShort("添加失败");
						picKeys ="";
					}
					@Override
					public void onResponse(String response,int id) {
						try {
							JSONObject o = new JSONObject(response);
							if("1".equals(o.getString("code"))){
								token=o.getString("data");
								if(!TextUtils.isEmpty(token)){
									uploads(0);
									return;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						onError(null, null, id);//没拿到上传凭证
					}
				});
	}
	/**
	 * Uploads the image at index. The completion handler then either recurses to index+1 or, after
	 * the last image, completes picKeys and calls sendInfo, so uploads run strictly one at a time
	 * in list order. With three images, keys k0 and k1 each get a trailing comma and k2 does not,
	 * giving "k0,k1,k2". A failed upload hides progress, empties buffer and stops without sending.
	 */
	private void uploads(final int index){
		String bitmapName=String.valueOf(System.currentTimeMillis())+RandomUtil.getRandomStringByLength(3);
		// Each image is decoded and rewritten to a new file by FileUtils.saveBitmap under a
		// time-plus-random name. That file, not the original path, is what gets uploaded.
		String filePath =FileUtils.saveBitmap(ImageUtil.getBitmap(Bimp.tempSelectBitmap.get(index).getImagePath()),bitmapName);
		filePaths=filePath.replace("file://","");
		// The remote key is the current millisecond time plus ".png". complete receives it back,
		// and that value is recorded.
		key=System.currentTimeMillis()+(".png");
		Configuration config = new Configuration.Builder()
				.zone(Zone.zone0)
				.build();
		UploadManager uploadManager = new UploadManager(config);
		uploadManager.put(filePath, key, token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info,org.json.JSONObject res) {
				MyLog.e(info+"------------");
				if(info.isOK()){
					uploadedKey =key;
					if( index<(Bimp.tempSelectBitmap.size()-1)){
						buffer.append(uploadedKey+",");
						uploads(index+1);
					}else{
						buffer.append(uploadedKey);
						picKeys =buffer.toString();
						sendInfo();
					}
				}else{
					dissmissProgressDialog();
					buffer = new StringBuffer();
					MyLog.e("fail"+buffer);
					ToastUtil.getInstance().showShort("七牛上传失败");
				}
			}
		}, null);
	}
	/** 提交文字内容和已上传的图片地址 */
	private void sendInfo() {
		// Without u no request is made; progress is hidden and LoginActivity opens instead.
		if (u == null) {//从职位的提问进来时可能没有登录
			dissmissProgressDialog();
			startActivity(new Intent(mActivity, LoginActivity.class));
			return;
		}
		showProgressDialog();
		MyLog.e(picKeys+"picKeys"+ring_contents+"ring_contents");
		OkHttpUtils
				.get()
				.url("https://api.example/" + (type.equals("0")?sendBiao:sendProblem))
				.id(100)
				.tag(this)
				.addParams("mid", u.getMid())
				.addParams("token",u.getToken())
				.addParams("jid",jid)
				.addParams(type.equals("0")?"description":"content",ring_contents)
				.addParams("pic", picKeys)
				.build()
				.execute(new FinalCallBack() {
					@Override
					public void onError(Call call, Exception e,int id) {
						dissmissProgressDialog();
						ToastUtil.getInstance().showShort("失败");
						picKeys ="";
						buffer = new StringBuffer();
					}
					@Override
					public void onResponse(String response,int id) {
						super.onResponse(response, id);
						dissmissProgressDialog();
						// State is reset before parsing, so success, refusal by the server and bad
						// JSON all leave picKeys and buffer empty.
						picKeys ="";
						buffer = new StringBuffer();
						try {
							MyLog.e(picKeys+"picKeys"+ring_contents+"ring_contents"+response);
							MyLog.e(response);
							JSONObject object = new JSONObject(response);
							ToastUtil.getInstance().showShort(object.getString("msg"));
							// Only code "1" finishes the screen with RESULT_OK. Otherwise the
							// server's msg is shown and the user stays on the screen.
							if ("1".equals(object.getString("code"))) {
								mActivity.setResult(RESULT_OK);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.getInstance().showShort("失败");
						}
					}
				});
	}

}
