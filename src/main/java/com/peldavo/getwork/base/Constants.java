/*
 * App-wide constants: share and download addresses, a contact number, the folder paths under
 * external storage, a permission request code, share text and API paths. The storage paths are
 * built once, when the class is first loaded, from the external storage directory, and each one
 * ends with a separator so file names can be appended directly.
 */
package com.peldavo.getwork.base;

import android.os.Environment;

import java.io.File;

/**
 * Holds only static final fields and is never instantiated here.
 */
public class Constants {
	public static final String APP_SHAREDOWN = "https://share.example/app";
	/**
	 * 下载APK
	 */
	public static final String APP_DOWN = "http://app.example/app-debug.apk";

	public static final String QRCODEURL = "http://app.example/";

	/**
	 * 公司固定电话
	 */
	public static final String COMPANY_PHONE = "000-0000000";
	/**
	 * 七牛音频服务器
	 */
	public static final String QINIU_RECORD = "http://media.example/";
	/**
	 *  存放资源的文件夹名字
	 */
	public static final String APP_ON_SD_PATH ="GetWork"+File.separator;

	/** App文件路径_外部存储卡物理路径
	 * /mnt/sdcard/GetWork/
	 */
	public static final String APP_FILE_DIR = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator
			+ APP_ON_SD_PATH;

	/**
	 * APP存储图片缓存文件夹路径
	 * /mnt/sdcard/GetWork/imagecache/
	 */
	public static final String IMAGE_CACHE_DIR = APP_FILE_DIR + "imagecache"
			+ File.separator;
	/** App文件路径_外部存储卡物理路径
	 * /mnt/sdcard/GetWork/Image/
	 */
	public static final String IMAGE_SAVE_DIR = APP_FILE_DIR
			+ "Image" + File.separator;

	/** App文件路径 存放APK路径
	 * /mnt/sdcard/GetWork/apk/
	 * */
	public static final String APK_CACHE_DIR = APP_FILE_DIR + "apk"
			+ File.separator;

	/**
	 * /mnt/sdcard/GetWork/Image_temp/
	 */
	public static final String IMAGE_TEMP_DIR =  APP_FILE_DIR
			+ "Image_temp"+ File.separator;

	// 权限请求码
	public static final int PERMISSON_REQUESTCODE =  0;

	/**
	 * 分享内容
	 */
	public static final String SHARE_CONTENT = "邀请您加入高薪打工网" + "," + "高薪工作即可览" + ","
			+ "注册可获得现金红包";

	//跳转到查看图片界面
	public static final String PHOTO_POSITION = "photo_position";
	public static final String MAP_AREA = "太原";
	/**
	 * A hex request code that differs from PERMISSON_REQUESTCODE.
	 */
	public static final int SENDTALK = 0x101;
	/**
	 * Relative API paths with no leading slash, meant to be joined to a base address that ends in
	 * a slash.
	 */
	public static final String ZIXUNZAN="api/news/zan";
	public static final String ZIXUNCANCELZAN="api/news/cancelzan";
	public static final String ZIXUNCOMMENT="api/news/comment";
}
