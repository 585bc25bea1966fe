/*
 * Settings screen with views bound by ButterKnife. The sound toggle shows and saves a flag through
 * SPUtil, and three rows open AboutSoftActivity, open YonghuxieyiActivity or clean caches.
 * Cleaning runs in an AsyncTask so the deletion work stays off the UI thread, and the result toast
 * comes back on it.
 */
package com.peldavo.getwork.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.peldavo.getwork.R;
import com.peldavo.getwork.base.BaseActivity;
import com.peldavo.getwork.base.Constants;
import com.peldavo.getwork.util.SPUtil;
import com.peldavo.getwork.util.ToastUtil;

import java.io.File;

public class SetActivity extends BaseActivity {

	@BindView(R.id.rl_top)
	RelativeLayout rl_top;
	@BindView(R.id.tb_sound)
	ToggleButton tb_sound;
	@BindView(R.id.rl_sound)
	RelativeLayout rl_sound;
	@BindView(R.id.rl_about)
	RelativeLayout rl_about;
	@BindView(R.id.rl_clear)
	RelativeLayout rl_clear;
	@BindView(R.id.rl_xieyi)
	RelativeLayout rl_xieyi;

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_set);
		// bind must follow setContentView and precede any use of the annotated fields. The binding
		// is kept in unbinder.
		unbinder = ButterKnife.bind(this);
		rl_top.setPadding(0, getStatusBarHeight(), 0, 0);
		boolean soundState = SPUtil.getInstance().getSoundState();
		tb_sound.setChecked(soundState);
		// The listener is attached after setChecked, so restoring the stored state does not save
		// it again.
		tb_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SPUtil.getInstance().saveSoundState(isChecked);
			}
		});
	}

	@OnClick({R.id.rl_clear,R.id.rl_about,R.id.rl_xieyi})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_clear:
			// 后台清理图片缓存和应用文件
			new AsyncTask<Void,Void,Void>(){
				@Override
				protected Void doInBackground(Void... params) {
					// Clears the memory and disk image caches, then deletes APP_FILE_DIR
					// recursively. onPostExecute then toasts on the UI thread.
					ImageLoader.getInstance().clearMemoryCache();
					ImageLoader.getInstance().clearDiskCache();
					deleteFile(new File(Constants.APP_FILE_DIR));
					return null;
				}
				@Override
				protected void onPostExecute(Void aVoid) {
					super.onPostExecute(aVoid);
					ToastUtil.getInstance().showShort("清理成功");
				}
			}.execute();
			break;
		case R.id.rl_about:
			startActivity(new Intent(mActivity,AboutSoftActivity.class));
			break;
        case R.id.rl_xieyi:
            startActivity(new Intent(mActivity, YonghuxieyiActivity.class));
            break;
		}
	}


    /**
     * Depth-first delete: a file is removed directly, and a directory has its children removed
     * first because a non-empty directory cannot be deleted. A path that does not exist is left
     * alone.
     */
    public void deleteFile(File baseFile) {
        if (baseFile.exists()) {
            if (baseFile.isFile()) {
                baseFile.delete();
            } else if (baseFile.isDirectory()) {
                File[] files = baseFile.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            baseFile.delete();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }
}
