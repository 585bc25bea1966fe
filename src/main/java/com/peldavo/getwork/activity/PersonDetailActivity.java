/*
 * Shows one person's page: a pull-to-refresh list of Circle posts loaded page by page, under a
 * header with a portrait and a background image fetched from the server. initActivity reads uid,
 * userName and flag from the intent. When u is non-null it starts adddata and background. Refresh
 * resets page to 1 and reloads, and load-more advances page and appends. onActivityResult chains a
 * gallery pick through crop, saveBitmapToFile, UserImgUpload and backgroud_edit, which shows the
 * new background once the server accepts it. page, list and circleList are shared between the
 * paging callbacks and the adapter.
 */
package com.peldavo.getwork.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshLayout;
import com.handmark.pulltorefresh.library.PullToRefreshState;
import com.handmark.pulltorefresh.library.StateUtil;
import com.handmark.pulltorefresh.library.pullableview.PullableListView;
import com.peldavo.getwork.R;
import com.peldavo.getwork.adapter.CircleOldAdapter;
import com.peldavo.getwork.base.BaseActivity;
import com.peldavo.getwork.base.Constants;
import com.peldavo.getwork.base.FinalCallBack;
import com.peldavo.getwork.dialog.SureDeleteDialog;
import com.peldavo.getwork.entity.Circle;
import com.peldavo.getwork.pop.ModifyBgWindow;
import com.peldavo.getwork.util.ImageUtil;
import com.peldavo.getwork.util.ToastUtil;
import com.peldavo.getwork.view.CircleImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人详情
 */
public class PersonDetailActivity extends BaseActivity {
	@BindView(R.id.rl_top)
	RelativeLayout rl_top;

	private ImageView iv_bg;
	private CircleImageView iv_header;
	private ModifyBgWindow mw;

	/**
	 * uid is posted to get_message and getfriends_list and compared with u.getMid() in the header
	 * click handler.
	 */
	private String uid;
	private String userName;
	/**
	 * flag chooses where the title comes from; see initActivity.
	 */
	private String flag;
	/**
	 * Set by crop, then overwritten in onActivityResult by the path saveBitmapToFile returns, and
	 * read by UserImgUpload.
	 */
	private String filePaths;

	private Unbinder unbinder;
	/**
	 * Endpoint paths, each appended to a base URL at request time.
	 */
	private String method = "/api/common/ring_list";
	private String backgroud_edit = "/api/member/backgroud_edit";
	private String get_message = "/api/common/get_message";
	private String getfriends_list = "/api/common/getfriends_list";
	/**
	 * list holds only the most recently parsed page, while circleList accumulates every page and
	 * is the adapter's backing list.
	 */
	private List<Circle> list = new ArrayList<>();
	private List<Circle> circleList = new ArrayList<>();
	private Gson gson;
	private CircleOldAdapter circleOldAdapter;
	/**
	 * 1-based page number sent as "page" to getfriends_list; a response that arrives while it is 1
	 * replaces circleList instead of appending.
	 */
	private int page = 1;
	private String upload = "/api/common/upload";
	@BindView(R.id.lv)
	PullableListView lv;
	@BindView(R.id.refresh_view)
	PullToRefreshLayout refresh_view;

	/**
	 * Request codes that tell the gallery result apart from the crop result in onActivityResult.
	 */
	private static final int PHOTO_REQUEST_GALLERY = 2;
	private static final int PHOTO_REQUEST_CUT = 3;

	@BindView(R.id.tv_title)
	TextView tv_title;

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_persondetail);
		// Binding must follow setContentView because the bound views are looked up in the inflated
		// layout.
		unbinder = ButterKnife.bind(this);
		// Top padding equal to the status bar height keeps the title bar below it.
		rl_top.setPadding(0, getStatusBarHeight(), 0, 0);

		Intent intent = getIntent();
		uid = intent.getStringExtra("uid");
		userName = intent.getStringExtra("userName");
		flag = intent.getStringExtra("flag");

		// "1" titles the page with the userName extra and "2" with u.getUsername(); any other
		// value leaves the title as laid out.
		if (flag.equals("1")) {
			tv_title.setText(userName);
		} else if (flag.equals("2")) {
			tv_title.setText(u.getUsername());
		}
		page = 1;
		list = new ArrayList<>();
		gson = new Gson();
		// adddata reads u.getMid() and u.getToken(), so neither request is sent without u.
		if (u != null) {
			adddata(PullToRefreshState.Common);
			background();
		}
		// initView creates iv_bg and iv_header, the views that background()'s response loads
		// images into.
		initView();

	}

	private void initView() {
		View view = View.inflate(mActivity, R.layout.include_circle, null);
		// The header is added as a list header so it scrolls together with the posts.
		lv.addHeaderView(view);

		iv_bg = (ImageView) view.findViewById(R.id.iv_bg);
		iv_header = (CircleImageView) view.findViewById(R.id.iv_myhead);
		iv_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		iv_header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only when uid equals u.getMid(), calling mw.dismiss() when mw is non-null.
				if (uid.equals(u.getMid())) {
					if (mw != null) {
						mw.dismiss();
					}

				}
			}
		});

		refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				lv.requestLayout();
				if (u == null) {

					return;
				}
				// Restarting at page 1 makes adddata's response clear circleList before adding the
				// new posts.
				page = 1;
				adddata(PullToRefreshState.Refresh);
				background();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				if (u == null) {

					return;
				}
				// Incremented before the request, so after pages 1 and 2 the next call asks for
				// page 3 and its posts are appended.
				page++;
				adddata(PullToRefreshState.Loadmore);
				background();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			if (data != null) {
				// A cancelled pick returns null data and is ignored; otherwise the picked image's
				// Uri goes on to crop.
				crop(data.getData());
			}
		} else if (requestCode == PHOTO_REQUEST_CUT) {
			if (data != null) {
				// The crop intent sets return-data to true, so the cropped bitmap comes back
				// inline under "data".
				Bitmap bitmap = data.getParcelableExtra("data");
				filePaths = saveBitmapToFile(bitmap);
				UserImgUpload();
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 上传背景图片
	private void UserImgUpload() {
		final File file = new File(filePaths);
		// Sends the file as multipart field "image"; tag(this) associates the request with this
		// activity.
		OkHttpUtils.post().url("http://k.server.example/" + upload).id(100).tag(this).addFile("image", file.getName(), file).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {

						ToastUtil.getInstance().showShort("加载失败");
					}

					@Override
					public void onResponse(String response, int id) {
						JSONObject job;
						try {
							job = new JSONObject(response);

							ToastUtil.getInstance().showShort(job.getString("msg"));

							// The upload response's "data" string is passed on as the new
							// background path.
							String data = job.getString("data");
							backgroud_edit(data);

						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.getInstance().showShort("加载失败");
						}

					}
				});

	}

	private void backgroud_edit(final String backPath) {
		// Posts mid and token from u together with the uploaded path as "backgroud".
		OkHttpUtils.post().url("https://k.server.example/" + backgroud_edit).id(100).tag(this).addParams("mid", u.getMid())
				.addParams("token", u.getToken()).addParams("backgroud", backPath).build()
				.execute(new FinalCallBack() {
					@Override
					public void onError(Call call, Exception e, int id) {

						ToastUtil.getInstance().showShort("修改失败");
					}

					@Override
					public void onResponse(String response, int id) {
						super.onResponse(response, id);
						JSONObject job;
						try {
							job = new JSONObject(response);
							ToastUtil.getInstance().showShort(job.getString("msg"));
							// The new background is shown only when code is "1"; msg is toasted
							// whatever the code.
							if ("1".equals(job.getString("code"))) {

								ImageUtil.load(backPath + "", iv_bg);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

	private String saveBitmapToFile(Bitmap bitmap) {
		// Name comes from the current time in milliseconds, e.g. IMAGE_CACHE_DIR + "<millis>.png";
		// on any exception the method returns an empty string instead.
		String filePath = Constants.IMAGE_CACHE_DIR + System.currentTimeMillis() + ".png";
		File file = new File(filePath);
		try {
			FileOutputStream outputStream = new FileOutputStream(file);
			// PNG is lossless, so Android's compress ignores the quality value 90.
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
			outputStream.flush();
			outputStream.close();
		} catch (Exception e) {
			filePath = "";
		}
		return filePath;
	}

	private void crop(Uri uri) {

		// Asks for a square crop (aspect 1:1) scaled to 720 by 720, with face detection off.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 输出是X方向的比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 720);
		intent.putExtra("outputY", 720);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);// 取消人脸识别
		intent.putExtra("return-data", true);// true:不返回uri，false：返回uri

		// The cut result handler later replaces this .jpg path with the PNG written by
		// saveBitmapToFile.
		filePaths = Constants.IMAGE_CACHE_DIR + System.currentTimeMillis() + ".jpg";
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + filePaths));

		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			// mw is dismissed first; tv_modify_bg then opens the gallery, whose result returns
			// under PHOTO_REQUEST_GALLERY.
			mw.dismiss();
			switch (v.getId()) {
			case R.id.tv_modify_bg:
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
				break;

			default:
				break;
			}
		}

	};

	@OnClick({ R.id.rl_top })
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	private void background() {
		// Posts uid only; a code "1" response carries "data" as a JSON string that is parsed a
		// second time.
		OkHttpUtils.post().url("http://k.server.example/" + get_message).id(100).tag(this).addParams("uid", uid).build()
				.execute(new FinalCallBack() {
					@Override
					public void onError(Call call, Exception e, int id) {

						ToastUtil.getInstance().showShort("加载失败");
					}

					@Override
					public void onResponse(String response, int id) {
						super.onResponse(response, id);
						JSONObject job;
						try {
							job = new JSONObject(response);
							ToastUtil.getInstance().showShort(job.getString("msg"));
							if ("1".equals(job.getString("code"))) {
								job = new JSONObject(job.getString("data"));
								String img_url = job.getString("header_img");
								String backImg = job.getString("backgroud");

								// Default drawables act as placeholders when a URL is empty or
								// fails to load.
								ImageUtil.load(img_url, iv_header, R.drawable.icon_defaultportrait);
								ImageUtil.load(backImg, iv_bg, R.drawable.icon_default_bg);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

	private void adddata(final PullToRefreshState state) {
		// Posts mid and token from u, plus uid and the current page number.
		OkHttpUtils.post().url("https://k.server.example/" + getfriends_list).id(100).tag(this).addParams("mid", u.getMid())
				.addParams("token", u.getToken()).addParams("uid", uid).addParams("page", String.valueOf(page)).build()
				.execute(new FinalCallBack() {
					@Override
					public void onError(Call call, Exception e, int id) {
						// The same state passed in (Common, Refresh or Loadmore) goes to
						// StateUtil.s, with false here and true on a response.
						StateUtil.s(state, refresh_view, false);
						ToastUtil.getInstance().showShort("加载失败");
					}

					@Override
					public void onResponse(String response, int id) {
						super.onResponse(response, id);
						StateUtil.s(state, refresh_view, true);
						JSONObject job;
						try {
							job = new JSONObject(response);
							ToastUtil.getInstance().showShort(job.getString("msg"));

							// Gson turns "data" into List<Circle>; a null result is replaced by an
							// empty list so addAll below stays valid.
							list = gson.fromJson(job.getString("data"), new TypeToken<List<Circle>>() {
							}.getType());
							if (list == null) {
								list = new ArrayList<>();
							}
							if (page == 1) {
								circleList.clear();
							}
							circleList.addAll(list);

							// The adapter is created once over circleList; later pages hand the
							// same list back through setData.
							if (circleOldAdapter == null) {
								circleOldAdapter = new CircleOldAdapter(mActivity, circleList, false, u,
										new SureDeleteDialog.DeleteListener() {

											@Override
											public void deleteSuccess(Circle circle, int position) {
												// position is treated as an index into circleList,
												// and the item is removed before the list is
												// redrawn.
												circleList.remove(position);
												circleOldAdapter.notifyDataSetChanged();
											}
										});
								lv.setAdapter(circleOldAdapter);
							} else {
								circleOldAdapter.setData(circleList, false, u);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinding after super.onDestroy nulls the bound view fields.
		unbinder.unbind();
	}
}
