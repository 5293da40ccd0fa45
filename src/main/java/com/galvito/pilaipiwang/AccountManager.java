/*
 * Keeps one process-wide instance that stores account settings in two private SharedPreferences
 * files and serializes the current User and Store under the app's files directory. init or
 * getInstance(Context) must run before the no-argument getInstance, which otherwise returns null.
 * Login state is whether a User can be read; getUser and getStore fall back to converting objects
 * from the other AccountManager class when nothing is serialized locally. restore deletes
 * per-login data and logout then broadcasts EXIT_APP_ACTION. getCurrentUserState derives a 0 or 1
 * state once and caches it in the settings file.
 */
package com.galvito.pilaipiwang;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.galvito.pilaipiwang.model.store.Store;
import com.galvito.pilaipiwang.model.user.PushBindInfo;
import com.galvito.pilaipiwang.model.user.User;
import com.galvito.pilaipiwang.util.SerializableUtil;

import java.io.File;
import java.io.IOException;

/**
 * 用户信息管理类 单例
 */
public class AccountManager  {
	
	/**
	 * These keys, apart from USER_SETTING which names the file, are read and written through
	 * mUserSetting rather than mPreferences.
	 */
	private static final String CURRENT_STATE = "current_state";
	private static final String USER_SETTING = "user_setting";
	private static final String ACCOUNT = "account";
	private static final String PASSWORD = "password";
	private static final String LOGIN_TYPE = "login_type";
	private static final String CURRENT_PAY_TYPE = "current_pay_type";
	
	
	/**
	 * 注册退出广播
	 */
	public static final String EXIT_APP_ACTION = "com.pipifa.exit.app.action";
	
	
	public static final String APP_VERSION_CODE = "app_version_code";
	
	public static final String APP_VERSION_NAME = "app_version_name";
	
	/**
	 * The four BIND_ keys are written and removed together by savePushBindInfo and
	 * deletePushBindInfo; only the presence of BIND_USERID decides whether a delete happens.
	 */
	public static final String BIND_USERID = "bind_userId";

	public static final String BIND_APPID = "bind_appid";
	
	public static final String BIND_CHANNELID = "bind_channelId";
	
	public static final String BIND_REQUESTID = "bind_requestId";
	
	/**
	 * getLoginType returns LOGIN_TYPE_PHONE when no login type has been saved.
	 */
	public static final int LOGIN_TYPE_PHONE = 0;
	
	public static final int LOGIN_TYPE_WEIXIN = 1;
	
	
	/**
	 * Set by the first call to init or getInstance(Context) and never reset, so the first Context
	 * passed is the one every later call uses.
	 */
	private static AccountManager mAccountManager;
		
	private static final String SHARED_PREFERENCES_NAME = "pipi_user_info";
	
	/**
	 * Key under which setCurrentUrl stores the given URL.
	 */
	private static final String PiPi_IS_TEST = "pipi_is_test";
	
	private static final String BAIDU_PUSH_URL = "baidu_push_url";
	
	/**
	 * Stored as a long where 0 stands for no recorded time.
	 */
	private static final String LOAD_TIME = "load_time";
	
	/**
	 * 上下文
	 */
	private Context mContext;
	
	
	/**
	 * Holds 1 for an opened store and 0 otherwise; while the key exists, isOpenStore answers from
	 * it without reading the serialized Store.
	 */
	private  static final String USER_USER_TYPE = "type";
	
	private static final String USER_USER_ID = "user_id";
	
	
	/**
	 * getCurrentPayType defaults to 0, which equals PAY_ORDER_WECHAT.
	 */
	public static final int PAY_ORDER_WECHAT = 0;
	
	public static final int PAY_INCREMENT_WECHAT = 1;
	
	/**
	 * 用户信息文件
	 */
	private SharedPreferences mPreferences;
	
	/**
	 * Settings file for account, password, login type, pay type and current state; restore never
	 * touches it, so these survive logout.
	 */
	private SharedPreferences mUserSetting;
	
	/**
	 * 私有化构造参数
	 */
	private AccountManager(){
		
	}
	
	/**
	 * Both preference files are opened once here in private mode; the context is kept for
	 * files-directory access and for sending broadcasts.
	 */
	private AccountManager(Context context){
		mContext = context;
		mPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		
		mUserSetting = mContext.getSharedPreferences(USER_SETTING, Context.MODE_PRIVATE);
	}
	
	/**
	 * Behaves exactly like getInstance(Context): creates the instance on the first call and
	 * ignores the argument afterwards.
	 */
	public static AccountManager init(Context context){
		if (mAccountManager == null) {
			mAccountManager = new AccountManager(context);
		}
		return mAccountManager;
	}

	/**
	 * Returns null until init or getInstance(Context) has run.
	 */
	public static AccountManager getInstance() {
		return mAccountManager;
	}
	
	public static AccountManager getInstance(Context context) {
		if (mAccountManager == null) {
			mAccountManager = new AccountManager(context);
		}
		return mAccountManager;
	}
	
	
	/**
	 * Both values go into one edit and one synchronous commit, so they are saved together.
	 */
	public void setAccountPwd(String account, String pwd){
		Editor editor = mUserSetting.edit();
		editor.putString(ACCOUNT, account);
		editor.putString(PASSWORD, pwd);
		editor.commit();
	}
	
	public void setLoginType(int type){
		Editor editor = mUserSetting.edit();
		editor.putInt(LOGIN_TYPE, type);
		editor.commit();
	}
	
	public int getLoginType(){
		return mUserSetting.getInt(LOGIN_TYPE, LOGIN_TYPE_PHONE);
	}
	
	/**
	 * Returns null when no account was ever saved.
	 */
	public String getAccount(){
		return mUserSetting.getString(ACCOUNT, null);
	}
	
	/**
	 * Does nothing when mContext is null; otherwise deletes the serialized User and Store files
	 * and the store-type flag, leaving mUserSetting as it is.
	 */
	public void restore(){
		if (mContext != null) {
			File file = mContext.getFilesDir();
			if (file != null) {
				SerializableUtil.delete(file.getAbsolutePath(), User.class);
				SerializableUtil.delete(file.getAbsolutePath(), Store.class);
			}
			mPreferences.edit().remove(USER_USER_TYPE).commit(); // isOpenStore reads it before the store
		}
	}
	
	/**
	 * 记录APP版本号
	 * @param appVersionCode
	 */
	public  void setAppVersionCode(int appVersionCode){
		Editor editor = mPreferences.edit();
		editor.putInt(APP_VERSION_CODE, appVersionCode);
		editor.commit();
	}
	
	/**
	 * 记录APP版本名
	 * @param versionName
	 */
	public void setAppVersionName(String versionName){
		Editor editor = mPreferences.edit();
		editor.putString(APP_VERSION_NAME, versionName);
		editor.commit();
	}
	
	/**
	 * APP版本号
	 * @return
	 */
	public int getAppVersionCode(){
		// Returns -1 when no version code has been recorded.
		return mPreferences.getInt(APP_VERSION_CODE, -1);
	}
	
	/**
	 * APP版本名
	 * @return
	 */
	public String getAppVersionName(){
		return  mPreferences.getString(APP_VERSION_NAME, null);
	}
	/**
	 * 存储用户的信息
	 * @param user
	 */
	public void setUser(User user){
		// A null user or context is ignored, and write failures are only printed, so callers
		// cannot tell whether the user was saved.
		if (mContext != null && user != null) {
			File file = mContext.getFilesDir();
			if (file != null) {
				try {
					SerializableUtil.writeObject(file.getAbsolutePath(), user);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Performs the same serialized write as setUser.
	 */
	public void updateUser(User user){
		if (mContext != null && user != null) {
			File file = mContext.getFilesDir();
			if (file != null) {
				try {
					SerializableUtil.writeObject(file.getAbsolutePath(), user);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 获取当前用户
	 * @return
	 */
	public User getUser(){
		// Stays null when the context, files directory or file is missing or reading fails, which
		// lets the fallback below take over.
		User u = null;
		if (mContext != null) {
			File file = mContext.getFilesDir();
			if (file != null) {
				try {
					u = (User) SerializableUtil.readObject(file.getAbsolutePath(), User.class);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		com.sydato.app.bundle.account.AccountManager today = com.sydato.app.bundle.account.AccountManager.getInstance();
		if (u == null && today != null && today.getUser() != null) { // today's login keeps its user in the bundle's AccountManager
			// The JSON round trip copies fields by matching names into this package's User; the
			// converted user is returned but not written to disk.
			u = new com.google.gson.Gson().fromJson(new com.google.gson.Gson().toJson(today.getUser()), User.class);
		}
		return u;
	}	
	
	/**
	 * 删除绑定的百度推送信息
	 */
	public  void deletePushBindInfo(){
		
		
		// If BIND_USERID is absent, the other three keys are left untouched even if they exist.
		if(mPreferences.contains(BIND_USERID)){
			Editor e = mPreferences.edit();
			e.remove(BIND_APPID);
			e.remove(BIND_USERID);
			e.remove(BIND_CHANNELID);
			e.remove(BIND_REQUESTID);
			e.commit();
		}
	}
	
	/**
	 * 保存绑定的百度推送信息
	 * @param info
	 */
	public  void savePushBindInfo( PushBindInfo info){
		
		// info must not be null, since its getters are called without a check.
		deletePushBindInfo();
		
		Editor e = mPreferences.edit();
		e.putString(BIND_APPID, info.getAppid());
		e.putString(BIND_USERID, info.getUserId());
		e.putString(BIND_CHANNELID, info.getChannelId());
		e.putString(BIND_REQUESTID, info.getRequestId());
		e.commit();
	}
	
	/**
	 * 登出
	 */
	public void logout(){
		// restore skips its work when mContext is null, but the broadcast below dereferences
		// mContext directly and would throw.
		restore();
		mContext.sendBroadcast(new Intent(EXIT_APP_ACTION));
	}
	
	/**
	 * 是否处于登陆状态
	 * @return
	 */
	public boolean isLogin(){
		// True also when only the fallback from the other AccountManager supplies a user.
		return getUser() != null;
	}
	
	/**
	 * 设置访问的url
	 * @param url
	 */
	public  void setCurrentUrl(String url){
		mPreferences.edit().putString(PiPi_IS_TEST, url).commit();
	}
	
	/**
	 * 返回服务器的url
	 * @return
	 */
	public  String getCurrentUrl(){
		return "http://api2.market.example";
	}
	
	/**
	 * 返回静态资源的url
	 * @return
	 */
	public  String getCurrentStaticsUrl(){
		return "http://192.168.199.177";
	}
	
	/**
	 * 存储加载时间
	 * @param loadTime
	 */
	public  void setLoadTime(long loadTime){
		mPreferences.edit().putLong(LOAD_TIME, loadTime).commit();
	}
	
	/**
	 * 获取加载时间，未记录时返回null
	 * @return
	 */
	public Long getLoadTime(){
		// A stored 0 and a missing key both give null, e.g. after setLoadTime(0) getLoadTime
		// returns null.
		long loadtime = mPreferences.getLong(LOAD_TIME,0l);
		return  0l == loadtime ? null : loadtime;
	}
	
	/**
	 * 设置是否开通铺子
	 * @param openStore
	 */
	public  void setOpenStore(boolean openStore){
		Editor editor = mPreferences.edit();
		// Saved as int 1 or 0 under the same key isOpenStore checks first.
		editor.putInt(USER_USER_TYPE, openStore ? 1 : 0);
		editor.commit();
	}
	 /**
	  * 是否开通铺子
	  * @return
	  */
	public boolean isOpenStore(){
		 if (mPreferences.contains(USER_USER_TYPE)) {
			return mPreferences.getInt(USER_USER_TYPE, 0) == 1;
		 }
		 // Reached only when no flag is stored, e.g. after restore removed it; a missing Store
		 // counts as not opened.
		 Store store = getStore();
		 if (store == null) {
			return false;
		 }
		return store.isOpenStatus();
	}
	
	/**
	 * A null store or context returns without writing; IO failures are printed and swallowed.
	 */
	public void setStore(Store store){
		if (store == null) {
			return;
		}
		if (mContext == null) {
			return;
		}
		File file = mContext.getFilesDir();
		if (file != null) {
			String savepath = mContext.getFilesDir().getAbsolutePath();
			try {
				SerializableUtil.writeObject(savepath, store);
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public Store getStore(){
		Store store = null;
		if (mContext != null) {
			File file = mContext.getFilesDir();
			if (file != null) {
				try {
					store = (Store) SerializableUtil.readObject(file.getAbsolutePath(), Store.class);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		com.sydato.app.bundle.account.AccountManager today = com.sydato.app.bundle.account.AccountManager.getInstance();
		if (store == null && today != null && today.getStore() != null) { // today's login keeps its store in the bundle's AccountManager
			// Same JSON round-trip conversion as in getUser, producing this package's Store.
			store = new com.google.gson.Gson().fromJson(new com.google.gson.Gson().toJson(today.getStore()), Store.class);
		}
		return store;
	}
	
	
	public  void setOpenStoreNow(boolean b){
		Editor editor = mPreferences.edit();
		// The literal key is used only by this setter and isOpenStoreNow, which defaults to false.
		editor.putBoolean("OpenStoreNow", b);
		editor.commit();
	}
	
	public  boolean isOpenStoreNow(){
		return  mPreferences.getBoolean("OpenStoreNow", false);
	}
	
	public int getCurrentUserState() {
		// -1 means no state has been stored yet.
		int state = mUserSetting.getInt(CURRENT_STATE, -1);
		
		if (state == -1) {
			// For example a logged-in user with an opened store gives 1; the value is committed,
			// so later calls keep returning it, even after logout, until setCurrentUserState
			// changes it.
			if (isLogin() && isOpenStore()) {
				state = 1;
			}else {
				state = 0;
			}
			setCurrentUserState(state);
		}
		return state;
	}
	
	public void setCurrentUserState(int currentUserState) {
		Editor editor = mUserSetting.edit();
		editor.putInt(CURRENT_STATE, currentUserState);
		editor.commit();
	}
	
	
	public int getCurrentPayType(){
		// Defaults to 0 when no pay type was saved.
		return mUserSetting.getInt(CURRENT_PAY_TYPE, 0);
	}
	
	public void setCurrentPayType(int type){
		mUserSetting.edit().putInt(CURRENT_PAY_TYPE, type).commit();
	}
	
	
	
}
