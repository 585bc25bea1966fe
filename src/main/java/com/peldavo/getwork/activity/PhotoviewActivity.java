/*
 * Full-screen image pager over the "stringList" extra, opened at the Constants.PHOTO_POSITION
 * index. Each page loads its image with Glide and attaches a PhotoViewAttacher whose tap closes
 * the activity. The tv button downloads the current page's image into Constants.IMAGE_SAVE_DIR and
 * asks the media scanner to index it.
 */
package com.peldavo.getwork.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.peldavo.getwork.R;
import com.peldavo.getwork.base.BaseActivity;
import com.peldavo.getwork.base.Constants;
import com.peldavo.getwork.util.ImageUtil;
import com.peldavo.getwork.util.ToastUtil;
import com.peldavo.getwork.view.PhotoViewPager;
import com.yy.photo.PhotoView;
import com.yy.photo.PhotoViewAttacher;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;

public class PhotoviewActivity extends BaseActivity implements PhotoViewAttacher.OnViewTapListener {

	private PhotoViewPager mViewPager;
	private PhotoViewAttacher mAttacher;
	private PhotoView mPhotoView;
	private List<String> mImgUrls;
	private PhotoViewAdapter mAdapter;
	List<String> stringList;

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		// The fullscreen flag is set before setContentView so the layout is first drawn without
		// the status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_photo_viewpager);

		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// stringList backs the pager: getCount returns its size and both page loading and
				// saving index into it.
				stringList = (List<String>) bundle.getSerializable("stringList");
			}
		}

		mViewPager = (PhotoViewPager) findViewById(R.id.view_pager);
		mTv = (TextView) findViewById(R.id.tv);
		mTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saves the image of whichever page is showing, using that page's index into
				// stringList.
				saveImg(ImageUtil.getUri(stringList.get(mViewPager.getCurrentItem())));
			}
		});
		setupData();
	}

	private TextView mTv;

	private void setupData() {
		// Defaults to the first image when the extra is absent.
		int photoPosition = getIntent().getIntExtra(Constants.PHOTO_POSITION, 0);
		// 启动图片浏览
		mAdapter = new PhotoViewAdapter();
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(photoPosition);
	}

	/**
	 * Each page is an inflated item_photo_view returned as its own key, which is why
	 * isViewFromObject compares with ==.
	 */
	class PhotoViewAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return stringList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			return view == o;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = ViewGroup.inflate(PhotoviewActivity.this, R.layout.item_photo_view, null);
			mPhotoView = (PhotoView) view.findViewById(R.id.photo);
			Glide.with(mActivity).load(ImageUtil.getUri(stringList.get(position)))
					.diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade().into(mPhotoView);
			// mPhotoView and mAttacher point only at the latest page created, since the pager also
			// builds neighbouring pages.
			mAttacher = new PhotoViewAttacher(mPhotoView);
			mAttacher.setOnViewTapListener(PhotoviewActivity.this);

			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			mAttacher = null;
			// Removing the view undoes the addView done in instantiateItem.
			container.removeView((View) object);
		}
	}

	/**
	 * @param view
	 * @param x
	 *            点击位置的的x值
	 * @param y
	 *            点击位置的的y值
	 */
	@Override
	public void onViewTap(View view, float x, float y) {
		// A tap anywhere on a photo closes the viewer.
		finish();
	}

	private DisplayImageOptions createDisplayImageOptions(String uri) {
		Uri imageUri = Uri.parse(uri);
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		Drawable drawable = Drawable.createFromPath(imageUri.getPath());
		DisplayImageOptions displayImageOptions = builder.resetViewBeforeLoading(false).cacheInMemory(false)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(drawable)
				.showImageOnFail(drawable).showImageOnLoading(drawable).handler(new Handler()).build();

		return displayImageOptions;
	}

	private void saveImg(String imgPath) {
		// The timestamp is captured once so the download name and the scanned path match, e.g.
		// IMAGE_SAVE_DIR + "<millis>.jpg".
		final long timestamp = System.currentTimeMillis();
		OkHttpUtils.get().url(imgPath).build().execute(new FileCallBack(Constants.IMAGE_SAVE_DIR, timestamp + ".jpg") {
			@Override
			public void onError(Call call, Exception e, int id) {
				ToastUtil.getInstance().showShort("保存失败");
			}

			@Override
			public void onResponse(File response, int id) throws JSONException {
				// The scan broadcast lets the media store and gallery apps see the new file.
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				File file = new File(Constants.IMAGE_SAVE_DIR + timestamp + ".jpg");
				Uri uri = Uri.fromFile(file);
				intent.setData(uri);
				mActivity.sendBroadcast(intent);

				ToastUtil.getInstance().showShort("图片已保存至" + Constants.IMAGE_SAVE_DIR + "文件夹");
			}
		});
	}
}
