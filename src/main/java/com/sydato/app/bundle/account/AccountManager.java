/*
 * Keeps the signed-in user and store in memory and mirrors each to a file in the app's files
 * directory through Java serialization, while account, login type, pay type, user state and an
 * open-store flag live in two SharedPreferences files. getUser and getStore read their file at
 * most once and then serve the cached object; setUser, updateUser and setStore write through to
 * disk. Saving a user triggers checkImIsExpire, which compares the IM token expiry with server
 * time and may call refreshIMSign to renew and save it again. The single instance must be created
 * with init or getInstance(Context) before the no-argument getInstance, which returns null until
 * then.
 */
package com.sydato.app.bundle.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sydato.app.bundle.account.model.Store;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.api.SensorsServiceUtil;
import com.sydato.app.lib.cache.PPCache;
import com.sydato.app.lib.common.PPBuildConfig;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * 帐号管理工具类
 */
public class AccountManager {

    public final static String EXIT_APP_ACTION = "com.pipifa.exit.app.action"; // 退出程序的广播，所有的activity接受到广播结束自身
    /**
     * Values stored by setCurrentPayType; PAY_ORDER_WECHAT is also the fallback getCurrentPayType
     * returns when nothing is stored.
     */
    public static final int PAY_ORDER_WECHAT = 0;
    public static final int PAY_INCREMENT_WECHAT = 1;
    public static final int PAY_RECHARGE = 2;
    public static final int PAY_OFFLINE = 3;
    // 普通版支付类型，比如显示单号、显示单号并完成操作
    public static final int PAY_TYPE_COMMON_SHOW_INFO = 4;
    public static final int PAY_TYPE_COMMON_FINISH_INFO = 5;
    // 拾用单类型
    public static final int PAY_TYPE_PICKUP_ORDER = 6;
    /**
     * LOGIN_TYPE_PHONE is the default getLoginType returns before any login type is saved.
     */
    public static final int LOGIN_TYPE_PHONE = 0;
    public static final int LOGIN_TYPE_WEIXIN = 1;
    /**
     * Key in mPreferences, written by setOpenStore only when there is no user to carry the type.
     */
    private static final String USER_USER_TYPE = "type";
    /**
     * Stored in mUserSetting with -1 as the "not yet set" sentinel read by getCurrentUserState.
     */
    private static final String CURRENT_STATE = "current_state";
    private static final String CURRENT_PAY_TYPE = "current_pay_type";
    private static final String ACCOUNT = "account";
    private static final String PASSWORD = "password";
    private static final String LOGIN_TYPE = "login_type";
    private static final String SHARED_PREFERENCES_NAME = "pipi_user_info";
    private static final String USER_SETTING = "user_setting";
    /**
     * Static singleton; the first Context passed in is kept for the life of the process.
     */
    private static AccountManager mAccountManager;
    private SharedPreferences mUserSetting;
    private SharedPreferences mPreferences;
    /**
     * Cached user; may be null either because nobody is logged in or because the file has not been
     * read yet.
     */
    private User mUser;
    private Store mStore;
    /**
     * Set once getUser has read the file, even if the file was missing; restore does not reset it,
     * so later getUser calls return the in-memory value without reading disk.
     */
    private boolean isLoadedUser;
    private boolean isLoadedStore;
    private static Context mContext;
    /**
     * Debug-only override; while it is set, getUser stamps it onto the cached user and updateUser
     * and setStore skip writing to disk.
     */
    private String mPseudoUserId;
    private String mPseudoToken;
    /* 首次下拉优惠券,优惠券记录的是 非第一次下拉的 */
    private HashSet<String> mNotFiestBuySet = new HashSet<>();
    //超值购
    private HashMap<String, Boolean> mIsStoreFirstBuyMap = new HashMap<>();

    /**
     * Later calls return the existing instance and ignore the new Context.
     */
    public static AccountManager init(Context mContext) {
        if (mAccountManager == null)
            mAccountManager = new AccountManager(mContext);
        return mAccountManager;
    }

    public static AccountManager getInstance() {
        return mAccountManager;
    }

    public static AccountManager getInstance(Context context) {
        if (mAccountManager == null)
            mAccountManager = new AccountManager(context);
        return mAccountManager;
    }

    /**
     * mPreferences holds the open-store data, mUserSetting holds account, login type, state and
     * pay type.
     */
    private AccountManager(Context context) {
        mContext = context;
        mPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        mUserSetting = mContext.getSharedPreferences(USER_SETTING, Context.MODE_PRIVATE);

    }

    /**
     * Returns a three-way answer: true or false when recorded, null for an empty id or a store not
     * yet recorded.
     */
    public Boolean isStoreFirstBuy(String storeId){
        if (TextUtils.isEmpty(storeId)) {
            return null;
        }
        if(mIsStoreFirstBuyMap.containsKey(storeId)) {
            return mIsStoreFirstBuyMap.get(storeId);
        }else {
            return null;
        }
    }

    /**
     * A null flag is ignored, so the map never stores null values; storeId itself is not checked.
     */
    public void setStoreFirstBuy(Boolean isFirstBuy,String storeId){
        if (isFirstBuy != null) {
            mIsStoreFirstBuyMap.put(storeId, isFirstBuy);
        }
    }

    /**
     * 先用于登录，保存
     *
     * @param account
     * @param password
     */
    public void setAccountPwd(String account, String password) {
        // Only the account is kept; any previously stored password is removed in the same commit.
        SharedPreferences.Editor editor = mUserSetting.edit();
        editor.putString(ACCOUNT, account);
        editor.remove(PASSWORD);
        editor.commit();
    }

    public void setLoginType(int loginType) {
        SharedPreferences.Editor edit = mUserSetting.edit();
        edit.putInt(LOGIN_TYPE, loginType);
        edit.commit();
    }

    public int getLoginType() {
        return mUserSetting.getInt(LOGIN_TYPE, LOGIN_TYPE_PHONE);
    }

    public String getAccount() {
        return mUserSetting.getString(ACCOUNT, null);
    }

    /**
     * Drops the cached user and store and deletes both serialized files; any exception is
     * swallowed, so callers get no failure signal.
     */
    public void restore() {

        try {
            mUser = null;
            mStore = null;
            if (mContext == null) {
                return;
            }
            File filesDir = mContext.getFilesDir();
            if (filesDir == null) {
                return;
            }

            delete(filesDir.getAbsolutePath(), User.class);
            delete(filesDir.getAbsolutePath(), Store.class);

            SensorsServiceUtil.logout();
        } catch (Exception e) {
        }
    }

    // 获取到用户信息后直接调用这个方法
    public void setUser(User user) {
        updateUser(user);
    }

    // 用户信息发生变化可以调用，比如获取到用户优惠券了又生成一个新的用户对象
    public void updateUser(User newUser) {
        // Assigned before the checks so the in-memory user updates even when nothing is written to
        // disk.
        mUser = newUser;
        if (mContext == null || mUser == null) {
            return;
        }
        // Skips persisting in debug with a pseudo id, so the pseudo id and token getUser writes
        // into the user object never reach the file.
        if (PPBuildConfig.isDebug() && mPseudoUserId != null) {
            return;
        }

        if (mContext.getFilesDir() == null) {
            return;
        }

        saveUser();
        // Passing null means no listener is told when the IM signature is renewed.
        checkImIsExpire(null);
    }

    /**
     * Writes to <filesDir>/<full class name>; an IOException is only printed, leaving the
     * in-memory user ahead of the file.
     */
    private void saveUser() {
        if (mContext == null || mUser == null) {
            return;
        }
        String absolutePath;

        if (mContext.getFilesDir() == null) {
            return;
        } else {
            absolutePath = mContext.getFilesDir().getAbsolutePath();
        }
        try {
            writeObject(absolutePath, mUser);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * An expiry of 0 is treated as "no IM token" and skips the request. Otherwise the server time
     * is fetched and a refresh runs when expiry minus server time is under 86400 seconds, e.g.
     * expiry 1,000,050,000 and server time 1,000,000,000 give 50,000, so it refreshes; an already
     * past expiry gives a negative gap and also refreshes.
     */
    public void checkImIsExpire(NeedLoginIMListener listener) {
        if (mUser == null) {
            return;
        }
        double imTokenExpireTime = mUser.getImTokenExpireTime();
        if (imTokenExpireTime == 0) {
            return;
        }
        final PPParamSet.PhpParam paramSet = new PPParamSet.PhpParam("5", String.class);
        // Runs asynchronously; a response with an exception is silently dropped.
        new PPRequest().excute(new PPParamSet(paramSet), response -> {
            if (!response.hasException()) {
                String json = (String) response.getData(paramSet.getTag());
                try {
                    Gson gson = new Gson();
                    Map t = gson.fromJson(json, Map.class);
                    // Gson parses numbers in an untyped Map as Double, hence the cast; a missing
                    // key gives a null unboxing exception caught below.
                    double cTime = (double) t.get("server_time");
                    if (cTime > 0 && imTokenExpireTime - cTime < 86400) {
                        //24小时以内过期
                        refreshIMSign(listener);
                    }
                } catch (Exception e) {
                    System.out.println("e = " + e);
                }
            }
        });
    }

    //刷新本地IM的时间戳
    private void refreshIMSign(NeedLoginIMListener listener) {
        // Fetches a new expiry and signature, stores both on the cached user, saves it, and only
        // then notifies the listener; any parse failure skips the save and the callback.
        final PPParamSet.JavaParam paramSet2 = new PPParamSet.JavaParam("/im/user/generateUserSignV2", String.class);

        new PPRequest().excute(new PPParamSet(paramSet2), response -> {
            if (!response.hasException()) {
                String json = (String) response.getData(paramSet2.getTag());

                try {
                    Gson gson = new Gson();
                    Map t2 = gson.fromJson(json, Map.class);
                    double expireTime = (double) t2.get("expireTime");
                    String userSign = (String) t2.get("userSign");
                    mUser.setImTokenExpireTime(expireTime);
                    mUser.setUserSig(userSign);
                    saveUser();
                    if (listener != null) {
                        listener.needLoginIm();
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Ignored outside debug builds, so the pseudo fields stay null there.
     */
    public void setPseudoUserInfo(String pseudoUserId, String pseudoToken) {
        if (PPBuildConfig.isDebug()) {
            mPseudoUserId = pseudoUserId;
            mPseudoToken = pseudoToken;
        }
    }

    public User getUser() {
        // Mutates the cached user on every call while the pseudo values are set.
        if (PPBuildConfig.isDebug() && mPseudoUserId != null && mPseudoToken != null && mUser != null) {
            mUser.setUserId(mPseudoUserId);
            mUser.setToken(mPseudoToken);
        }

        if (isLoadedUser) {
            return mUser;
        }
        if (mContext == null) {
            return null;
        }
        File filesDir = mContext.getFilesDir();
        if (filesDir == null) {
            return null;
        }
        try {
            // Reads only when nothing is cached; a user set through setUser is returned without
            // reading, and a failed read leaves the flag false so the next call retries.
            if (mUser == null) {
                mUser = (User) readObject(filesDir.getAbsolutePath(), User.class);
                isLoadedUser = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mUser;
    }

    /**
     * 跟用户绑定友盟别名 login
     */
    public void loginSuccess() {
        // Requires a loaded user; mUser is used directly without a null check.
        MobclickAgent.onProfileSignIn(String.valueOf(mUser.getUserId()));
        checkIsNewUser();
    }

    /**
     * 加入首次注册的统计方法  user
     */
    public void checkIsNewUser() {
        if (null == mUser) {
            return;
        }
        // For a new user, reports a register event carrying the user id and sets a cache flag.
        if (mUser.getNewUser()) {//为新用户
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("user_id", mUser.getUserId());
            MobclickAgent.onEventObject(mContext, "register", map);
            PPCache.set("umeng_user_setup_first", "set");
        }
    }

    /**
     * Deletes stored data first, then broadcasts EXIT_APP_ACTION so open activities finish, then
     * clears the in-memory first-buy data and the other managers.
     */
    public void logout() {
        restore();
        mContext.sendBroadcast(new Intent(EXIT_APP_ACTION));
        if (mNotFiestBuySet != null) {
            mNotFiestBuySet.clear();
        }
        mIsStoreFirstBuyMap.clear();
        WechatSubscribeManager.getInstance().cleanData();
        ChatSettingManager.getInstance().cleanData();
        MobclickAgent.onProfileSignOff();
    }

    public boolean isLogin() {
        return getUser() != null;
    }

    /**
     * True when the user id equals identifyId, when the VIP grade is at least attribute, or when
     * service info exists; e.g. grade "3" with attribute 2 gives true. A non-numeric grade makes
     * parseInt throw.
     */
    public boolean hasRole(String identifyId, int attribute) {
        User user = getUser();
        if (user != null) {
            if (user.getUserId().equals(identifyId)) {
                return true;
            }
            if (user.vip != null && !TextUtils.isEmpty(user.vip.grade)) {
                if (Integer.parseInt(user.vip.grade) >= attribute) {
                    return true;
                }
            }
            if (user.getServiceInfo() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * With a user, the type goes into the user and is persisted through setUser, which also runs
     * the IM expiry check; without one it falls back to a preference key.
     */
    public void setOpenStore(boolean isOpenStore) {
        User user = getUser();
        if (user != null) {
            user.setType(isOpenStore ? 1 : 0);
            setUser(user);
        } else {
            SharedPreferences.Editor editor2 = mPreferences.edit();
            editor2.putInt(USER_USER_TYPE, isOpenStore ? 1 : 0);
            editor2.commit();
        }
    }

    public boolean isOpenStore() {
        User user = getUser();
        if (user == null)
            return false;
        return user.isOpenStore();
    }

    /**
     * Null stores are ignored; the cache is only replaced when a files directory exists.
     */
    public void setStore(Store store) {
        if (store == null || mContext == null) {
            return;
        }
        if (PPBuildConfig.isDebug() && mPseudoUserId != null) {
            return;
        }
        String absolutePath;
        if (mContext.getFilesDir() == null) {
            return;
        } else {
            absolutePath = mContext.getFilesDir().getAbsolutePath();
        }
        try {
            mStore = store;
            writeObject(absolutePath, mStore);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like getUser, reads the file at most once; a missing file leaves the store null and still
     * marks it loaded.
     */
    public Store getStore() {

        if (mContext == null) {
            return null;
        }
        if (isLoadedStore) {
            return mStore;
        }
        File filesDir = mContext.getFilesDir();
        if (filesDir == null) {
            return null;
        }
        try {
            if (!isLoadedStore) {
                mStore = (Store) readObject(filesDir.getAbsolutePath(), Store.class);
                isLoadedStore = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return mStore;
    }

    public void setOpenStoreNow(boolean isOpen) {
        SharedPreferences.Editor preEditor = mPreferences.edit();
        preEditor.putBoolean("OpenStoreNow", isOpen);
        preEditor.commit();
    }

    public boolean isOpenStoreNow() {
        return mPreferences.getBoolean("OpenStoreNow", false);
    }

    /**
     * On first use derives 1 for a logged-in user with an open store and 0 otherwise, then
     * persists it so later calls return the stored value even if login state changes.
     */
    public int getCurrentUserState() {
        int currentState = mUserSetting.getInt(CURRENT_STATE, -1);
        if (currentState == -1) {
            currentState = 0;
            if (isLogin() && isOpenStore()) {
                currentState = 1;
            }
            setCurrentUserState(currentState);
        }
        return currentState;
    }

    public void setCurrentUserState(int currentState) {
        SharedPreferences.Editor edit = mUserSetting.edit();
        edit.putInt(CURRENT_STATE, currentState);
        edit.commit();
    }

    public int getCurrentPayType() {
        return mUserSetting.getInt(CURRENT_PAY_TYPE, PAY_ORDER_WECHAT);
    }

    public void setCurrentPayType(int payType) {
        SharedPreferences.Editor edit = mUserSetting.edit();
        edit.putInt(CURRENT_PAY_TYPE, payType);
        edit.commit();
    }

    /**
     * The file name comes from the runtime class, so the object must be Serializable and a
     * subclass would land in a file readObject with the base class never opens.
     */
    private static void writeObject(String dir, Object object) throws IOException {
        String objectName = dir + "/" + object.getClass().getName();
        try (FileOutputStream fos = new FileOutputStream(objectName);
             ObjectOutputStream oos = new ObjectOutputStream(fos)) {
            oos.writeObject(object);
        }
    }

    /**
     * Returns null when the file does not exist, which callers treat as "no data".
     */
    private static Object readObject(String dir, Class cls) throws IOException, ClassNotFoundException {
        String objectName = dir + "/" + cls.getName();
        File file = new File(objectName);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream fis = new FileInputStream(file);
             ObjectInputStream ois = new ObjectInputStream(fis)) {
            return ois.readObject();
        }
    }

    /**
     * True only if the file existed and was deleted; errors are printed and give false.
     */
    private static boolean delete(String dir, Class cls) {
        try {
            String objectName = dir + "/" + cls.getName();
            File file = new File(objectName);
            if (file.exists()) {
                boolean delete = file.delete();
                return delete;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


}
