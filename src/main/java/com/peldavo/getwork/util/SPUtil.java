/*
 * Keeps app settings and user data in one private SharedPreferences file, named by USERINFO,
 * through a lazily created singleton. Each save method opens that file, writes one or two keys and
 * calls commit, which writes synchronously on the calling thread; its boolean result is dropped.
 * Each getter reads one key with its own default, and some of them turn an empty stored string
 * into null, so callers must check which convention a getter follows. The instance holds the
 * application context read once at creation, so MyApplication.context must be set before the first
 * getInstance call.
 */
package com.peldavo.getwork.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.peldavo.getwork.MyApplication;

public class SPUtil {
	/**
	 * Read from MyApplication.context when the holder class creates the singleton; a later change
	 * to that static field is not seen by this instance.
	 */
	private Context context = MyApplication.context;
	/**
	 * The JVM initialises this nested class only on the first getInstance call, so the instance is
	 * created lazily and thread-safely without any locking.
	 */
	private static class SingletonHolder {
		private static SPUtil instance = new SPUtil();
	}
	public static SPUtil getInstance() {
		return SingletonHolder.instance;
	}

	private final int MODE = Context.MODE_PRIVATE;
	/**
	 * Name of the one preferences file used by every method; the constants below are keys inside
	 * it.
	 */
	private final String USERINFO = "USERINFO";
	private final String USER_NAME = "USER_NAME";
	private final String USER_PASS = "USER_PASS";
	private final String USER_UID = "USER_UID";
	private final String FIRST_BLOOD = "FIRST_BLOOD";
	private final String IS_NEARESTCINEMA="IS_NEARESTCINEMA";
	private final String CITY_NAME ="CITY_NAME";
	private final String Province_NAME ="Province_NAME";
	private final String CITY_ID = "CITY_ID";
	private final String SearchTag = "SearchTag";
	private final String CINEMA_BEAN="CINEMA_BEAN";
	private final String CINEMA_NAME = "CINEMA_NAME";
	private final String NEAREST_CINEMA_ID = "CINEMA_ID";
	private final String USER_MOBILE = "USER_MOBILE";
	private final String AD_URL = "AD_URL";
	private final String AD_TITLE = "AD_TITLE";
	private final String AD_LINKURL = "AD_LINKURL";
	private final String IS_LOGIN="IS_LOGIN";
	private final String USER_LON="USER_LON";
	private final String USER_LAT = "USER_LAT";
	private final String OPEN_SOUND = "OPEN_SOUND";
	private final String OPEN_VIBRATE = "OPEN_VIBRATE";
	private final String GET_NOTIFICATION = "GET_NOTIFICATION";
	private final String JINGJIREN = "JINGJIREN";

	public void saveCity(String cityStr){
		SharedPreferences sp = context.getSharedPreferences(USERINFO, MODE);
		Editor editor = sp.edit();
		editor.putString(CITY_NAME, cityStr);
		editor.commit();
	}
	public String getCity(){
		SharedPreferences sp = context.getSharedPreferences(USERINFO, MODE);
		// A never-written key gives a fixed default city name, while a stored empty string gives
		// null. For example, saveCity("") followed by getCity() returns null, but a fresh install
		// returns the default. Passing null to saveCity removes the key under SharedPreferences
		// rules, so the default comes back.
		String cityName = sp.getString(CITY_NAME, "太原");
		if(TextUtils.isEmpty(cityName)){
			return null;
		}
		return cityName ;
	}

	public void saveProvince(String province){
		SharedPreferences sp = context.getSharedPreferences(USERINFO, MODE);
		Editor editor = sp.edit();
		editor.putString(Province_NAME, province);
		editor.commit();
	}
	public String getProvince(){
		SharedPreferences sp = context.getSharedPreferences(USERINFO, MODE);
		// Unlike getCity, this returns "" when the key is unset and passes an empty stored string
		// through unchanged.
		return sp.getString(Province_NAME, "");
	}

	public void saveJingjiren(String jingjiren){
		SharedPreferences sp = context.getSharedPreferences(USERINFO, MODE);
		Editor editor = sp.edit();
		editor.putString(JINGJIREN, jingjiren);
		editor.commit();
	}
	public String getJingjiren(){
		SharedPreferences sp = context.getSharedPreferences(USERINFO, MODE);
		return sp.getString(JINGJIREN, "");
	}

	public void saveSearchTag(String searchStr){
		SharedPreferences sp = context.getSharedPreferences(USERINFO, MODE);
		Editor editor = sp.edit();
		editor.putString(SearchTag, searchStr);
		editor.commit();
	}
	public String getSearchTag(){
		SharedPreferences sp = context.getSharedPreferences(USERINFO, MODE);
		// The default is null and an empty string is also mapped to null, so callers cannot tell
		// "never saved" from "saved empty".
		String searchTag = sp.getString(SearchTag, null);
		if(TextUtils.isEmpty(searchTag)){
			return null;
		}
		return searchTag;
	}

	public void saveSoundState(boolean bool){
		SharedPreferences sp = context.getSharedPreferences(USERINFO, MODE);
		Editor editor = sp.edit();
		editor.putBoolean(OPEN_SOUND, bool);
		editor.commit();
	}
	public boolean getSoundState(){
		SharedPreferences sp = context.getSharedPreferences(USERINFO, MODE);
		// Sound, vibrate and notification states all default to true, so they read as on until a
		// save writes false.
		return sp.getBoolean(OPEN_SOUND, true);
	}

	public void saveVibrateState(boolean bool){
		SharedPreferences sp = context.getSharedPreferences(USERINFO, MODE);
		Editor editor = sp.edit();
		editor.putBoolean(OPEN_VIBRATE, bool);
		editor.commit();
	}
	public boolean getVibrateState(){
		SharedPreferences sp = context.getSharedPreferences(USERINFO, MODE);
		return sp.getBoolean(OPEN_VIBRATE, true);
	}

	public void saveNotificationState(boolean bool){
		SharedPreferences sp = context.getSharedPreferences(USERINFO, MODE);
		Editor editor = sp.edit();
		editor.putBoolean(GET_NOTIFICATION, bool);
		editor.commit();
	}
	public boolean getNotificationState(){
		SharedPreferences sp = context.getSharedPreferences(USERINFO, MODE);
		return sp.getBoolean(GET_NOTIFICATION, true);
	}

	/**
	 * One-way flag: this can only write false, and getFirstBlood returns true until it has run
	 * once; nothing in this class sets it back to true.
	 */
	public void saveFirstBlood(){
		SharedPreferences sp = context.getSharedPreferences(USERINFO, MODE);
		Editor editor = sp.edit();
		editor.putBoolean(FIRST_BLOOD, false);
		editor.commit();
	}
	public boolean getFirstBlood(){
		SharedPreferences sp = context.getSharedPreferences(USERINFO, MODE);
		return sp.getBoolean(FIRST_BLOOD, true);
	}

	/**
	 * Always writes true and takes no parameter, so this flag cannot be cleared through this
	 * class.
	 */
	public void saveIsNearestCinema(){
		SharedPreferences sp = context.getSharedPreferences(USERINFO, MODE);
		Editor editor = sp.edit();
		editor.putBoolean(IS_NEARESTCINEMA, true);
		editor.commit();
	}
	public void saveIsLogin(boolean isLogin){
		SharedPreferences sp = context.getSharedPreferences(USERINFO, MODE);
		Editor editor = sp.edit();
		editor.putBoolean(IS_LOGIN, isLogin);
		editor.commit();
	}
	public boolean getIsLogin(){
		SharedPreferences sp = context.getSharedPreferences(USERINFO, MODE);
		// Defaults to false, so a fresh install reads as logged out.
		return sp.getBoolean(IS_LOGIN, false);
	}

	public void saveUserName(String name){
		SharedPreferences sp = context.getSharedPreferences(USERINFO, MODE);
		Editor editor = sp.edit();
		editor.putString(USER_NAME, name);
		editor.commit();
	}
	public String getUserName(){
		SharedPreferences sp = context.getSharedPreferences(USERINFO, MODE);
		// Name, password and uid getters return "" when unset, and the same "" after loginOut.
		return sp.getString(USER_NAME, "");
	}

	public void saveUserPass(String pass){
		SharedPreferences sp = context.getSharedPreferences(USERINFO, MODE);
		Editor editor = sp.edit();
		editor.putString(USER_PASS, pass);
		editor.commit();
	}
	public String getUserPass(){
		SharedPreferences sp = context.getSharedPreferences(USERINFO, MODE);
		return sp.getString(USER_PASS, "");
	}

	public void saveUserUid(String uid){
		SharedPreferences sp = context.getSharedPreferences(USERINFO, MODE);
		Editor editor = sp.edit();
		editor.putString(USER_UID, uid);
		editor.commit();
	}
	public String getUserUid(){
		SharedPreferences sp = context.getSharedPreferences(USERINFO, MODE);
		return sp.getString(USER_UID, "");
	}

	public void saveCityId(String cityId){
		SharedPreferences sp = context.getSharedPreferences(USERINFO, MODE);
		Editor editor = sp.edit();
		editor.putString(CITY_ID, cityId);
		editor.commit();
	}
	public String getCityId(){
		SharedPreferences sp = context.getSharedPreferences(USERINFO, MODE);
		return sp.getString(CITY_ID, "");
	}


	public void saveUserMobile(String mobile){
		SharedPreferences sp = context.getSharedPreferences(USERINFO, MODE);
		Editor editor = sp.edit();
		editor.putString(USER_MOBILE, mobile);
		editor.commit();
	}
	public String getUserMobile(){
		SharedPreferences sp = context.getSharedPreferences(USERINFO, MODE);
		// A missing key and a stored empty string both come back as null.
		String mobile =  sp.getString(USER_MOBILE, "");
		if(TextUtils.isEmpty(mobile)){
			return null;
		}
		return mobile;
	}

	public void saveAdUrl(String adUrl){
		SharedPreferences sp = context.getSharedPreferences(USERINFO, MODE);
		Editor editor = sp.edit();
		editor.putString(AD_URL, adUrl);
		editor.commit();
	}
	public String getAdUrl(){
		SharedPreferences sp = context.getSharedPreferences(USERINFO, MODE);
		String adUrl =  sp.getString(AD_URL, "");
		if(TextUtils.isEmpty(adUrl)){
			return null;
		}
		return adUrl;
	}

	public void saveAdTitle(String title){
		SharedPreferences sp = context.getSharedPreferences(USERINFO, MODE);
		Editor editor = sp.edit();
		editor.putString(AD_TITLE, title);
		editor.commit();
	}
	public String getAdTitle(){
		SharedPreferences sp = context.getSharedPreferences(USERINFO, MODE);
		String title =  sp.getString(AD_TITLE, "");
		if(TextUtils.isEmpty(title)){
			return null;
		}
		return title;
	}

	public void saveUserLocation(double lat,double lon){
		SharedPreferences sp = context.getSharedPreferences(USERINFO, MODE);
		Editor editor = sp.edit();
		// Both coordinates are stored as text in one commit, so they change together. For example,
		// lat 37.87 is stored as "37.87"; the getters return that text and the caller must parse
		// it.
		editor.putString(USER_LON,String.valueOf(lon));
		editor.putString(USER_LAT,String.valueOf(lat));
		editor.commit();
	}
	public String getUserLon(){
		SharedPreferences sp = context.getSharedPreferences(USERINFO, MODE);
		String userlon =  sp.getString(USER_LON, "");
		// Returns null when no location has been saved.
		if(TextUtils.isEmpty(userlon)){
			return null;
		}
		return userlon;
	}
	public String getUserLat(){
		SharedPreferences sp = context.getSharedPreferences(USERINFO, MODE);
		String userlat =  sp.getString(USER_LAT, "");
		if(TextUtils.isEmpty(userlat)){
			return null;
		}
		return userlat;
	}

	/**
	 * Writes empty strings instead of removing the keys, so the three getters afterwards return
	 * "", as they do when unset. IS_LOGIN, mobile, city and the other keys are not touched; a
	 * caller that wants getIsLogin to read false has to call saveIsLogin(false) as well.
	 */
	public void loginOut(){

		SharedPreferences sp = context.getSharedPreferences(USERINFO, MODE);
		Editor editor = sp.edit();
		editor.putString(USER_NAME, "");
		editor.putString(USER_PASS, "");
		editor.putString(USER_UID, "");
		editor.commit();
	}

}
