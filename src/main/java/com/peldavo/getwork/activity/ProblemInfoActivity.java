/*
 * Shows one Problem passed in the intent under "value" as a detail screen: a header view with the
 * author, Base64-decoded text, time, photos and a like/share bar, and a list of comments below it.
 * initActivity binds the views and then calls initView, which fills the header and calls
 * commentAndLike(true); that loads comment page 1 and then the likers through likelist. Liking
 * goes through likeOrNot, which flips the shared like_status field, and submitComment posts a
 * comment and reloads the list through commentAndLike(false). Sharing builds a UMWeb and opens a
 * popup whose buttons, handled by itemsOnClick, send it to a chosen platform.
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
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
import com.peldavo.getwork.entity.Problem;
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

public class ProblemInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Pieces of the comma-separated pic string, filled only when it holds more than one photo.
	 */
	private String[] ss;
	/**
	 * Photo URLs handed to the photo viewer: empty when there is no photo, one entry for a single
	 * photo, otherwise the split pieces.
	 */
	private List<String> stringList;
	/**
	 * The item being shown; it is read throughout and its like status, like count, comment count
	 * and flag are changed in place.
	 */
	private Problem problem;
	@BindView(R.id.tv_title)
	TextView tv_title;
	@BindView(R.id.rl_top)
	RelativeLayout rl_top;
	@BindView(R.id.lv_comment)
	ListView lv_comment;
	@BindView(R.id.tv_Submit)
	TextView tv_Submit;
	@BindView(R.id.et_content)
	EditText et_content;
	@BindView(R.id.ll_bottom)
	LinearLayout ll_bottom;
	/**
	 * These header views are found by hand in initView because they live in the inflated list
	 * header, not in the bound content layout.
	 */
	CircleImageView ivHeadimg;
	TextView tvName, tvDescribe, tvTime;
	ImageView ivRight;
	RelativeLayout rl_more, rl_mylike, rl_share;
	GridViewForList gvNinePhoto, gv_headerimg;
	LinearLayout ll_two;
	TextView tv_mylike;
	ImageView iv_mylike;
	/**
	 * Built each time share is tapped and read later by itemsOnClick, so the popup is always
	 * created after it is set.
	 */
	private UMWeb web;
	private GridPhotoAdapter gridPhotoAdapter;
	private GridHeaderAdapter gridHeaderAdapter;
	ImageView iv_one_photo;
	SquareLayout square_onephoto;
	private Gson gson;
	private List<CircleComment> listcomment;
	private CircleCommentAdapter ringCommentAdapter;
	/**
	 * Endpoint paths; each request appends one to the same base host.
	 */
	private String comment_list = "/api/job/ringcomment_list";//评论列表
	private String likes_list = "/api/job/likes_list";//点赞记录
	private String likes_cancel = "/api/job/likes_candel";//取消点赞
	private String likes = "/api/job/likes";//点赞
	private String comment_del = "/api/job/ringcomment_del";//删除评论
	private String submit_comment = "/api/job/comment";//评论
	private String collect_cancel = "/api/job/collection_cancel";//取消收藏
	private String collects = "/api/job/add_collection";//收藏
	private List<LikeEntity> likeEntityList;
	/**
	 * Either "0" (not liked) or "1" (liked), copied from problem; it picks the endpoint in
	 * onClick, and any other value makes the like tap send nothing.
	 */
	private String like_status;
	private SharePopupWindow sharePopupWindow;
	/**
	 * Holds -1 when the intent carries no "position".
	 */
	private int position;

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_circleinfo);
		unbinder = ButterKnife.bind(this);
		// Pads the top bar by the status bar height so the title is not drawn under it.
		rl_top.setPadding(0, getStatusBarHeight(), 0, 0);
		tv_title.setText("详情");
		gson = new Gson();
		Intent intent = getIntent();
		// The caller must put a Problem under "value"; initView reads it without a null check.
		problem = (Problem) intent.getSerializableExtra("value");
		position = intent.getIntExtra("position", -1);
		initView();
	}

	private void initView() {
		// The header is added here, before commentAndLike sets the list adapter in its callback,
		// so it scrolls with the comments.
		View headView = View.inflate(this, R.layout.include_circleinfo, null);
		lv_comment.addHeaderView(headView);
		ivHeadimg = (CircleImageView) headView.findViewById(R.id.iv_headimg);
		tvName = (TextView) headView.findViewById(R.id.tv_name);
		tvDescribe = (TextView) headView.findViewById(R.id.tv_describe);
		gvNinePhoto = (GridViewForList) headView.findViewById(R.id.gv_nine_photo);
		tvTime = (TextView) headView.findViewById(R.id.tv_time);
		gv_headerimg = (GridViewForList) headView.findViewById(R.id.gv_headerimg);
		iv_one_photo = (ImageView) headView.findViewById(R.id.iv_one_photo);
		ivRight = (ImageView) headView.findViewById(R.id.iv_right);
		rl_more = (RelativeLayout) headView.findViewById(R.id.rl_more);
		ll_two = (LinearLayout) headView.findViewById(R.id.ll_two);
		rl_mylike = (RelativeLayout) headView.findViewById(R.id.rl_mylike);
		rl_share = (RelativeLayout) headView.findViewById(R.id.rl_share);
		tv_mylike = (TextView) headView.findViewById(R.id.tv_mylike);
		iv_mylike = (ImageView) headView.findViewById(R.id.iv_mylike);
		square_onephoto = (SquareLayout) headView.findViewById(R.id.square_onephoto);

		rl_more.setOnClickListener(this);
		ivHeadimg.setOnClickListener(this);
		ivRight.setOnClickListener(this);
		iv_one_photo.setOnClickListener(this);
		tv_Submit.setOnClickListener(this);
		rl_mylike.setOnClickListener(this);

		//取出点赞状态
		like_status = problem.getLike_status();
		if (like_status.equals("0"))//0 - 没有点赞 1 点赞过

		{
			iv_mylike.setImageResource(R.drawable.icon_good_unselect);
			tv_mylike.setText("点赞");
		}
		if (like_status.equals("1")) {
			iv_mylike.setImageResource(R.drawable.icon_good_select);
			tv_mylike.setText("取赞");
		}
		// Toggles the like/share bar ll_two, clearing the item's flag whenever the bar is hidden.
		rl_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (ll_two.getVisibility() == View.VISIBLE) {
					ll_two.setVisibility(View.GONE);
					problem.setFlag(false);
				} else {
					ll_two.setVisibility(View.VISIBLE);
				}
			}
		});
		// Hides the bar, turns the Base64 content into text for the share description, and builds
		// a new popup and UMWeb on each tap.
		rl_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ll_two.setVisibility(View.GONE);
				problem.setFlag(false);
				String s = Base64Util.toString(problem.getContent());
				//实例化SharePopupWindow
				sharePopupWindow = new SharePopupWindow(mActivity, itemsOnClick);

				web = new UMWeb("https://www.pgyer.com/YOUR_APP_KEY");
				//标题
				web.setTitle(mActivity.getResources().getString(R.string.app_name));
				//缩略图
				UMImage image = new UMImage(mActivity, R.mipmap.ic_launcher);

				web.setThumb(image);
				//描述
				web.setDescription(s);
				sharePopupWindow.showAtLocation((View) mActivity.
								findViewById(R.id.activity_main),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		tvName.setText(problem.getUsername());
		// If decoding yields null the text becomes empty, and empty or whitespace-only text hides
		// the description view.
		byte[] decode = Base64Util.decode(problem.getContent());
		String content = decode == null ? "" : new String(decode);
		MyLog.e(content);
		if (!TextUtils.isEmpty(content.trim())) {
			tvDescribe.setText(content);
			tvDescribe.setVisibility(View.VISIBLE);
		} else {
			tvDescribe.setVisibility(View.GONE);
		}

		// Starts the comment and liker loads before the photo branch below, which can return
		// early.
		commentAndLike(true);

		// The time is stored as seconds in a string; multiplying by 1000 gives milliseconds, e.g.
		// "1500000000" becomes 1500000000000. A non-numeric value makes parseLong throw.
		tvTime.setText(FormatUtil.formatTime(Long.parseLong(problem.getTime()) * 1000));
		ImageUtil.load(problem.getHeader_img(), ivHeadimg);

		stringList = new ArrayList<>();
		// Three cases: an empty pic hides the single-photo box, a pic with no comma is one photo,
		// and a pic with commas goes to the grid, e.g. "a.jpg,b.jpg" becomes ["a.jpg", "b.jpg"].
		if (TextUtils.isEmpty(problem.getPic())) {
			square_onephoto.setVisibility(View.GONE);
			// Returning here skips the grid click listener, which is not needed because the grid
			// is not filled.
			return;
		} else {
			if (!problem.getPic().contains(",")) {
				stringList.add(problem.getPic());
				ImageUtil.load(problem.getPic(), iv_one_photo);
				square_onephoto.setVisibility(View.VISIBLE);
			} else {
				square_onephoto.setVisibility(View.GONE);
				gvNinePhoto.setVisibility(View.VISIBLE);
				ss = problem.getPic().split(",");
				// Arrays.asList gives a fixed-size list backed by ss; it is serializable, so the
				// cast when it is passed to the viewer holds.
				stringList = Arrays.asList(ss);
				if (gridPhotoAdapter == null) {
					gridPhotoAdapter = new GridPhotoAdapter(mActivity, stringList);
					gvNinePhoto.setAdapter(gridPhotoAdapter);
				} else {
					gridPhotoAdapter.setData(stringList);
				}
			}
		}
		// Opens the photo viewer at the tapped index i.
		gvNinePhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent = new Intent(mActivity, PhotoviewActivity.class);
				intent.putExtra("stringList", (Serializable) stringList);
				intent.putExtra(Constants.PHOTO_POSITION, i);
				startActivity(intent);
			}
		});

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.rl_more:
				if (ll_two.getVisibility() == View.VISIBLE) {
					ll_two.setVisibility(View.GONE);
					problem.setFlag(false);
				} else {
					ll_two.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.rl_mylike:
				ll_two.setVisibility(View.GONE);
				problem.setFlag(false);
				// The current status picks the endpoint, and the boolean tells the callback which
				// way to update the count and icon.
				if (like_status.equals("0")) {//0 - 没有点赞 1 点赞过
					likeOrNot("https://api.example/" + likes, problem, true);//点赞
				} else if (like_status.equals("1")) {
					likeOrNot("https://api.example/" + likes_cancel, problem, false);//取赞
				}


				break;
			case R.id.tv_Submit:
				// Trimmed text is sent, so an empty or whitespace-only entry sends nothing.
				String s = et_content.getText().toString().trim();
				if (!TextUtils.isEmpty(s)) {
					closeInputMethod();
					submitComment(s);
				}
				break;
			case R.id.iv_one_photo:
				Intent intent = new Intent(mActivity, PhotoviewActivity.class);
				intent.putExtra("stringList", (Serializable) stringList);
				// The single photo is always at index 0 in stringList.
				intent.putExtra(Constants.PHOTO_POSITION, 0);
				startActivity(intent);
				break;
		}
	}

	/**
	 * Sends a like or unlike for item's fid. Nothing is sent when no user u is present. On
	 * code "1" or "1012" it reloads the likers and updates the local status and count.
	 */
	private void likeOrNot(final String url, final Problem item, final boolean like) {

		if (u != null) {
			OkHttpUtils.post()
					.url(url)
					.id(100)
					.tag(this)
					.addParams("mid",u.getMid())
					.addParams("token",u.getToken())
					.addParams("fid",item.getFid())
					.build()
					.execute(new FinalCallBack() {
						@Override
						public void onError(Call call, Exception e, int id) {
							ToastUtil.getInstance().showShort("加载失败");
						}

						@Override
						public void onResponse(String s, int i) {
							super.onResponse(s, i);
							try {
								JSONObject object = new JSONObject(s);
								ToastUtil.getInstance().showShort(object.getString("msg"));
								// Codes "1" and "1012" are both treated as success.
								if ("1".equals(object.getString("code")) || "1012".equals(object.getString("code"))) {
									// This liker reload is asynchronous and runs alongside the
									// local update below.
									likelist();
									// 1.更新列表
									if (like) {
										problem.setLike_status("1");
										try {
											// onClick passes problem as item, so both setters
											// touch the same object. The string count is
											// incremented, e.g. "5" becomes "6"; if it does not
											// parse, the count stays unchanged.
											problem.setLikescounts((Integer .parseInt(item.getLikescounts()) +
													1) + "");
										} catch (Exception e) {
											e.printStackTrace();
										}
										item.setLike_status("1");
										like_status = "1";
										iv_mylike.setImageResource(R.drawable.icon_good_select);
										tv_mylike.setText("取赞");
									} else {
										problem.setLike_status("0");
										try {
											// The count is decremented the same way, e.g. "6"
											// becomes "5"; if it does not parse, the count stays
											// unchanged.
											problem.setLikescounts((Integer .parseInt(item.getLikescounts()) -
													1) + "");
										} catch (Exception e) {
											e.printStackTrace();
										}
										item.setLike_status("0");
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

	//点击分享出现的底部弹窗里面的内容
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.share_friend:
					new ShareAction(mActivity)
							.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
							.setCallback(shareListener)
							.withMedia(web)
							.share();
					break;
				case R.id.share_weixin:
					new ShareAction(mActivity)
							.setPlatform(SHARE_MEDIA.WEIXIN)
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

	/**
	 * Shows a long toast for success, failure or cancel and does nothing when sharing starts.
	 */
	private UMShareListener shareListener = new UMShareListener() {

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

		@Override
		public void onStart(SHARE_MEDIA share_media) {

		}
	};


	/**
	 * Fetches only page 1 of the comments. like is true on first load, so the likers load too, and
	 * false after posting a comment, when the likers are unchanged. On success the list is
	 * replaced; other codes show the server message.
	 */
	private void commentAndLike(final boolean like) {
		OkHttpUtils.post()
				.url("https://api.example/" + comment_list)
				.id(100)
				.tag(this)
				.addParams("fid", problem.getFid())
				.addParams("page", "1")
				.build()
				.execute(new FinalCallBack() {
					@Override
					public void onError(Call call, Exception e, int id) {
						ToastUtil.getInstance().showShort("加载失败");
					}

					@Override
					public void onResponse(String s, int i) {
						super.onResponse(s, i);
						try {
							JSONObject object = new JSONObject(s);
							if ("1".equals(object.getString("code")) || "1012".equals(object.getString("code"))) {

								if (like)
									likelist();
								listcomment = gson.fromJson(object.getString("data"),
										new TypeToken<List<CircleComment>>() {
										}.getType());

								if (ringCommentAdapter == null) {
									ringCommentAdapter = new CircleCommentAdapter(mActivity, listcomment);
									lv_comment.setAdapter(ringCommentAdapter);
									// Sizes the list to the height of all its rows; this runs only
									// when the adapter is first created, not on later setData
									// calls.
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

	/**
	 * Needs a logged-in user u, because u.getMid() is read without a check. Empty data clears the
	 * likers grid; code "1" parses data into LikeEntity objects and shows them.
	 */
	private void likelist() {
		OkHttpUtils.post()
				.url("https://api.example/" + likes_list)
				.id(100)
				.tag(this)
				.addParams("mid", u.getMid())
				.addParams("fid", problem.getFid())
				.build()
				.execute(new FinalCallBack() {
					@Override
					public void onError(Call call, Exception e, int id) {
						ToastUtil.getInstance().showShort("加载失败");
					}

					@Override
					public void onResponse(String s, int i) {
						super.onResponse(s, i);
						try {
							JSONObject object = new JSONObject(s);
							MyLog.e(object.getString("data"));
							MyLog.e(s);
							// Empty data shows an empty likers grid, which clears the avatars
							// after the last like is removed.
							if (TextUtils.isEmpty(object.getString("data"))) {
								if (gridHeaderAdapter == null) {
									gv_headerimg.setAdapter(new GridHeaderAdapter(mActivity,new ArrayList<LikeEntity
											>()));
								} else {
									gridHeaderAdapter.setData(new ArrayList<LikeEntity>());
								}
							}
							if ("1".equals(object.getString("code"))) {
								likeEntityList = gson.fromJson(object.getString("data"),
										new TypeToken<List<LikeEntity>>() {
										}.getType());
								if (gridHeaderAdapter == null) {
									gridHeaderAdapter = new GridHeaderAdapter(mActivity, likeEntityList);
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


	/**
	 * Needs a logged-in user u, because its mid and token are read without a check.
	 */
	private void submitComment(String s) {
		OkHttpUtils.post()
				.url("https://api.example/" + submit_comment)
				.id(100)
				.tag(this)
				.addParams("mid", u.getMid())
				.addParams("token", u.getToken())
				.addParams("content", s)
				.addParams("fid", problem.getFid())
				.build()
				.execute(new FinalCallBack() {
					@Override
					public void onError(Call call, Exception e, int id) {
						ToastUtil.getInstance().showShort("加载失败");
					}

					@Override
					public void onResponse(String s, int i) {
						super.onResponse(s, i);
						// The input is cleared as soon as any response arrives, whether or not the
						// code is "1".
						et_content.setText("");
						MyLog.e("-----------------" + s);
						try {
							JSONObject object = new JSONObject(s);
							ToastUtil.getInstance().showShort(object.getString("msg"));
							MyLog.e("-----------------" + object.getString("data"));
							if ("1".equals(object.getString("code"))) {
								try {
									// Increments the string count, e.g. "3" becomes "4"; if it
									// does not parse, the count stays unchanged. The comments are
									// then reloaded without the likers.
									problem.setCommentnumber(( Integer
											.parseInt(problem.getCommentnumber()) + 1) + "");
								} catch (Exception e) {
									e.printStackTrace();
								}
								commentAndLike(false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}


	/**
	 * Closes this screen when a delete reports success.
	 */
	private SureDeleteDialog.DeleteListener deleteListener = new SureDeleteDialog.DeleteListener() {
		@Override
		public void deleteSuccess(Circle circle, int position) {
			finish();
		}
	};
}
