/*
 * Signs a user in with a phone number and password or through WeChat authorization, then sends
 * them on to the main screen. Password login posts an MD5 of the password. WeChat login sends an
 * auth request; a broadcast carrying the returned code triggers a server login, and a second
 * broadcast resumes the flow after a phone number is bound. Store owners go through
 * loadStoreDetail, and the others go to toMainActivity or closeActivity, which set account state,
 * start the chat-service login where applicable, and pick the main-screen tab. The two receivers
 * are registered in onCreate and unregistered in onDestroy.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatui.PPHXSDKHelper;
import com.sydato.app.bundle.account.AccountManager;
import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.sydato.app.bundle.account.model.Store;
import com.sydato.app.bundle.account.model.User;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.receiver.UploadQuqueManager;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.galvito.pilaipiwang.util.SharedPreferencesHelper;
import com.galvito.util.LogUtil;
import com.galvito.util.StringUtil;
import com.galvito.util.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

public class LoginActivity extends BaseActivity implements View.OnClickListener ,AdapterView.OnItemClickListener{
    /**
     * toMainActivity and loginEMChat read the store status and the user from this instance, so
     * they depend on whatever earlier step filled it.
     */
    private AccountManager mAccountManager = AccountManager.getInstance();
    private EditText mPhoneNumber;
    private EditText mPassWord;
    private ImageView weixin_login_button;
    private UserServerApi serverApi;
    private ExProgressDialog mDialog;
    private StoreServerApi storeServerApi;
    /**
     * Extra key read in onCreate; when its value is true, the close button reports RESULT_OK
     * before finishing.
     */
    private static final String REQUEST_LOGIN = "request_login";

    /**
     * Extra set by getShopcarLoginIntent; after login it sends a store owner to the MainActivity
     * tab for buyer_btn_new_style.
     */
    public static final String FROM_UP_CODE = "from_up";
    //从我的界面跳转登陆
    public static final String FROM_MINE_CODE = "from_mine" ;

    private ListView mUrtListView ;
    private TextView mCurrentUrl ;
    /**
     * Server base addresses filled by initUrl and shown by UrlAdapter; a list position is used
     * directly as an index here.
     */
    private ArrayList<String> urls = new ArrayList<String>();
    /**
     * 微信登录
     */
    private String WEIXIN_KEY = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;
    /**
     * Refreshed on each WeChat button tap so that the install check reflects the current device
     * state.
     */
    private boolean wxAppInstalled;
    private LoginBroadCast mLogin = new LoginBroadCast();
    /**
     * Action that LoginBroadCast listens for; its extras must carry the WeChat auth code under
     * "code".
     */
    public static String lOGIN_BROADCAST = "com.galvito.pilaipiwang.ui.activity.user.wxlogin";
    /**
     * 绑定手机号广播
     */
    private BindPhoneBroadCast mBind = new BindPhoneBroadCast() ;
    /**
     * Action that BindPhoneBroadCast listens for; its extras must carry a serialized User under
     * "user".
     */
    public static String BIND_BROADCAST = "com.galvito.pilaipiwang.ui.activity.user.wxbind" ;
    private boolean isFromUp = false;
    private boolean isFromMine = false ;
    private boolean isRequestLogin;
    /** 关闭对话框*/
    public static String CLOSE_DIALOG_BROADCAST = "com.galvito.pilaipiwang.ui.activity.user.dialog_close" ;
    /**
     * Shown while WeChat opens; onResume dismisses it once this screen is back in the foreground.
     */
    private  ExProgressDialog mDialog2;
    private SharedPreferencesHelper spHelper;
    /** 下单地址存储名字*/
    private String ADDRESS_PREFERENCES_NAME = "pipi_adress" ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar();
        setContentView(R.layout.activity_login);
        isFromUp = getIntent().getBooleanExtra(FROM_UP_CODE, false);
        isFromMine = getIntent().getBooleanExtra(FROM_MINE_CODE, false);
        if (getIntent().hasExtra(REQUEST_LOGIN)) {
            // isRequestLogin stays false unless the caller used getIntent(Context, boolean) to
            // supply the extra.
            isRequestLogin = getIntent().getBooleanExtra(REQUEST_LOGIN, false);
        }
        mDialog = new ExProgressDialog(this);
        mDialog2 = new ExProgressDialog(this);
        mDialog.setCanceledOnTouchOutside(false);
        serverApi = new UserServerApi(this);
        storeServerApi = new StoreServerApi(this);
        // The WeChat API object is created and the app id registered here, before any sendReq call
        // in showWXLogin can use it.
        api = WXAPIFactory.createWXAPI(this, WEIXIN_KEY, true);
        api.registerApp(WEIXIN_KEY);
        spHelper = new SharedPreferencesHelper(this,ADDRESS_PREFERENCES_NAME);
        initViews();
        mDialog.setMessage("登录中...");
        initUrl();
        // Both receivers stay registered for the activity's whole life, and onDestroy unregisters
        // them in pairs.
        registerAppReceiver(mLogin, new IntentFilter(lOGIN_BROADCAST));
        registerAppReceiver(mBind, new IntentFilter(BIND_BROADCAST));
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 the flagged overload is available; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app. Older versions fall back to the plain call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    private void initTopBar() {
        getTopBar().toggle(false);
    }

    @Override
    protected void onResume() {
        // Returning from WeChat resumes this activity, so the "opening WeChat" dialog is closed
        // here, whether or not authorization finished.
        if(mDialog2 != null && mDialog2.isShowing()){
            mDialog2.dismiss();
        }

        super.onResume();
    }

    /**
     * Builds an intent whose extra makes the close button return RESULT_OK.
     */
    public static Intent getIntent(Context context, boolean requestLogin) {
        Intent requestLoginIntent = new Intent(context, LoginActivity.class);
        requestLoginIntent.putExtra(REQUEST_LOGIN, requestLogin);
        return requestLoginIntent;
    }

    public static Intent getSalerMineLoginIntent(Context context){
        Intent loginActivity = new Intent(context,LoginActivity.class) ;
        loginActivity.putExtra(LoginActivity.FROM_MINE_CODE, true);
        return loginActivity;
    }

    public static Intent getShopcarLoginIntent(Context context){
        Intent loginActivity = new Intent(context,LoginActivity.class) ;
        loginActivity.putExtra(LoginActivity.FROM_UP_CODE, true);
        return loginActivity;
    }

    private void initViews() {
        findViewById(R.id.user_btn_find_pass).setOnClickListener(this);
        findViewById(R.id.user_btn_resgiter).setOnClickListener(this);
        findViewById(R.id.user_btn_login).setOnClickListener(this);
        findViewById(R.id.btn_close_black).setOnClickListener(this);
        mPhoneNumber = (EditText) findViewById(R.id.login_user_account);
        mPassWord = (EditText) findViewById(R.id.login_user_pass);
        mUrtListView = (ListView) findViewById(R.id.url_list);
        mCurrentUrl = (TextView) findViewById(R.id.login_current_url);
        mUrtListView.setOnItemClickListener(this);
        weixin_login_button = (ImageView) findViewById(R.id.weixin_login_button);
        weixin_login_button.setOnClickListener(this);
        mCurrentUrl.setText(com.galvito.pilaipiwang.AccountManager.getInstance().getCurrentUrl());
    }

    /**
     * Checks run in order and stop at the first failure, each showing its own toast. For example,
     * "1381234567" with password "123456" fails the 11-digit length rule. A valid 11-digit number
     * with "12345" fails the six-character minimum.
     */
    private boolean check(String phoneNumber, String pwd) {
        boolean isTrue = false;
        if (TextUtils.isEmpty(phoneNumber)) {
            showToast("请输入手机号");
        } else if (TextUtils.isEmpty(pwd)) {
            showToast("请输入密码");
        } else if (!TextUtils.isEmpty(phoneNumber)
                && 11 != phoneNumber.length()) {
            showToast("请输入正确的手机号码");
        } else if (!TextUtils.isEmpty(pwd) && pwd.length() < 6) {
            showToast("手机号码或是密码错误，请重新输入");
        } else {
            isTrue = true;
        }
        return isTrue;
    }

    private void login(String phoneNumber, String pwd) {
        mDialog.show();
        // Only the lowercase MD5 of the password is sent, never the typed text.
        serverApi.loginForMD5(phoneNumber, StringUtil.md5Lcase(pwd), new ApiListener<User>() {

            @Override
            public void onResponse(ApiResponse<User> response) {
                if (response.hasError()) {
                    LogUtil.i("data", "error:" + response.getErrorMsg());
                    mDialog.dismiss();
                } else {
                    User user = response.get();
                    if (user != null) {
                        // Store owners keep the progress dialog up until loadStoreDetail answers.
                        // Other users close it and leave at once.
                        if (user.isOpenStore()) {
                            loadStoreDetail(user);
                        } else {
                            mDialog.dismiss();
                            toMainActivity();
                            //注册登录广播
                            sendBroadcast(new Intent("com.pipi.action.login"));
                        }
                        // These two calls run for any non-null user, even while the store-detail
                        // request is still pending. spHelper.clear drops order addresses saved
                        // before this login.
                        UploadQuqueManager.loadGoodsInfo();
                        spHelper.clear();

                    } else {
                        mDialog.dismiss();
                    }

                }

            }
        });
    }

    /**
     * Sets the current user state to 0 for an ordinary user and 1 for a store owner, starts the
     * chat login, and then picks where to go. The chat login runs asynchronously, so this method
     * does not wait for it.
     */
    private void toMainActivity() {
        if(!mAccountManager.isOpenStore()) {
            //普通用户
            mAccountManager.setCurrentUserState(0);
        } else {
            //商家
            mAccountManager.setCurrentUserState(1);
        }
        //注册环信
        loginEMChat() ;
        // The cart flag only matters for store owners. An ordinary user who came from the cart
        // goes to the isFromMine check, or otherwise gets RESULT_OK.
        if (isFromUp && mAccountManager.isOpenStore()) {
            mAccountManager.setCurrentUserState(1);
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("page_type", R.id.buyer_btn_new_style);
            startActivity(intent);
        } else if (isFromMine) {
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("page_type", R.id.buyer_btn_mine);
            startActivity(intent);
        } else {
            // With no routing flag, the caller that started this screen receives RESULT_OK and
            // shows its own screen again.
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * 环信聊天室注册
     */
    private void loginEMChat(){
        // The user id serves as both the chat account name and its password.
        EMChatManager.getInstance().login(mAccountManager.getUser().getUserId(),mAccountManager.getUser().getUserId(), new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                User user = mAccountManager.getUser() ;
                if(user != null){
                    MyApp.getInstance().setUserName(user.getUserId());
                    MyApp.getInstance().setPassword(user.getUserId());
                    MyApp.getInstance().setUserName(user.getNickname());


                    // If groups or conversations fail to load, the chat logout is posted to the UI
                    // thread and the nickname update is skipped.
                    try {
                        EMGroupManager.getInstance().loadAllGroups();
                        EMChatManager.getInstance().loadAllConversations();
                    } catch (Exception e) {
                        e.printStackTrace();
                        //取好友或者群聊失败，退出环信登录
                        runOnUiThread(new Runnable() {
                            public void run() {
                                PPHXSDKHelper.getInstance().logout(true,null);
                            }
                        });
                        return;
                    }

                    //更新当前用户的nickname
                    boolean updatenick = false ;
                    // Store owners appear in chat under their store name, and other users under
                    // their nickname. A failed update is only logged.
                    if(user.isOpenStore()){
                        updatenick = EMChatManager.getInstance().updateCurrentUserNick(user.getStoreName());
                    }else{
                        updatenick = EMChatManager.getInstance().updateCurrentUserNick(user.getNickname());
                    }

                    if (!updatenick) {
                        Log.e("LoginActivity", "update current user nick fail");
                    }
                }
            }

            @Override
            public void onProgress(int progress, String status) {
            }


            @Override
            public void onError(int code, String message) {
                runOnUiThread(new Runnable() {
                    public void run() {
                    }
                });
            }

        });
    }

    /**
     * Fetches the store by user id. The progress dialog is dismissed on any response, and an error
     * leaves the user on this screen. A null store still proceeds to toMainActivity, just without
     * setting a store.
     */
    private void loadStoreDetail(User user) {
        storeServerApi.getStoreDetail2(user.getUserId(),
                new ApiListener<Store>() {

                    @Override
                    public void onResponse(ApiResponse<Store> response) {
                        mDialog.dismiss();
                        if (response.hasError()) {
                            LogUtil.i("data", "error:" + response.getErrorMsg());
                        } else {
                            Store store = response.get();
                            if (store != null) {
                                mAccountManager.setStore(store);
                            }
                            toMainActivity();
                            //注册登录广播
                            sendBroadcast(new Intent("com.pipi.action.login"));
                        }

                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receivers registered in onCreate.
        unregisterReceiver(mLogin) ;
        unregisterReceiver(mBind) ;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close_black:
                // Only callers that asked through getIntent(Context, boolean) with true receive
                // RESULT_OK on close. The others get the default result.
                if(isRequestLogin){
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case R.id.user_btn_login:
                String phoneNumber = mPhoneNumber.getText().toString();
                String pwd = mPassWord.getText().toString();

                // The server request is sent only when every check passes. Otherwise the toast
                // from check is the only feedback.
                if (check(phoneNumber, pwd)) {
                    login(phoneNumber, pwd);
                }
                break;
            case R.id.user_btn_find_pass:

                Intent findPassIntent = new Intent(LoginActivity.this,
                        FindPassWordActivity.class);
                startActivity(findPassIntent);
                break;
            case R.id.user_btn_resgiter:

                Intent registerIntent = new Intent(LoginActivity.this,
                        RegisterActivity.class);
                startActivity(registerIntent);
                break;
            case R.id.weixin_login_button:
                showWXLogin();
                break;
        }
    }

    private void showWXLogin() {
        // Without WeChat installed, only a toast is shown and no dialog or request is started.
        wxAppInstalled = api.isWXAppInstalled() ;
        if(!wxAppInstalled){
            ToastUtil.show(this,"操作失败！没有安装微信") ;
        }else{
            mDialog2.setMessage("正在打开微信");
            mDialog2.show();
            // Requests a user-info scope authorization. LoginBroadCast consumes the auth code
            // delivered under lOGIN_BROADCAST.
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
        }
    }

    /**
     * Turns a WeChat auth code into a server login and routes the resulting user like the password
     * path, with an extra phone-binding and red-packet branch.
     */
    private class LoginBroadCast extends BroadcastReceiver{

        private String code ;

        @Override
        public void onReceive(final Context context, Intent intent) {
            Bundle bundle = intent.getExtras() ;
            if(bundle != null){
                code = bundle.getString("code") ;
                // Recreates the dialog if it is missing, so the broadcast can arrive without a
                // usable dialog.
                if(mDialog == null){
                    mDialog = new ExProgressDialog(LoginActivity.this) ;
                }
                mDialog.setMessage("正在登录");
                mDialog.show();
                // 微信登录
                serverApi.wechatLogin(code, com.sydato.app.bundle.base.utils.PPDeviceUtil.getIMEI(context), com.galvito.pilaipiwang.db.PhoneInfoDB.getDeviceIdCount(), null, new ApiListener<User>() {

                    @Override
                    public void onResponse(ApiResponse<User> response) {
                        mDialog.dismiss() ;
                        if (response.hasError()) {
                            LogUtil.i("data", "error:" + response.getErrorMsg());
                        } else {
                            User user = response.get();
                            if (user != null) {
                                // An account without a phone number is sent to phone binding.
                                // Login then continues when BindPhoneBroadCast receives the bound
                                // user.
                                if (StringUtil.isEmpty(user.getPhone())) {
                                    // 跳转到微信绑定手机号码
                                    Intent intent = WechatBindPhoneActivity
                                            .getIntent(context,
                                                    user.getUserId(),
                                                    user.getToken(), null);
                                    startActivity(intent);
                                } else {
                                    // Store owners are stored with login type 1 and then go
                                    // through loadStoreDetail, which later calls toMainActivity.
                                    if (user.isOpenStore()) {
                                        mAccountManager.setUser(user);
                                        mAccountManager.setLoginType(1);
                                        loadStoreDetail(user);
                                    } else {
                                        // A user with a red packet goes to closeActivity with its
                                        // intro and amount, instead of toMainActivity. That path
                                        // skips the user-state setting and the chat login.
                                        if(user.getHongbao() != null){
                                            //有红包
                                            mAccountManager.setUser(user);
                                            mAccountManager.setLoginType(1);
                                            closeActivity(user.getHongbao().getIntro(), user.getHongbao().getHb_money());
                                        }else{
                                            //没有红包
                                            mAccountManager.setUser(user);
                                            mAccountManager.setLoginType(1);
                                            toMainActivity();
                                        }
                                    }
                                    // Saved order addresses are cleared only when the account
                                    // already had a phone number. The binding branch leaves them
                                    // in place.
                                    if(spHelper != null){
                                        spHelper.clear();
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Resumes login after phone binding, using the same store, red-packet and plain branches as
     * LoginBroadCast. It does not itself call setUser or setLoginType.
     */
    private class BindPhoneBroadCast extends BroadcastReceiver{

        /** 微信绑定手机号码注册广播消息 */
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                User user = (User) bundle.getSerializable("user");
                if (user != null) {
                    if (user.isOpenStore()) {
                        loadStoreDetail(user);
                    } else {
                        if(user.getHongbao() != null){
                            //有红包
                            closeActivity(user.getHongbao().getIntro(), user.getHongbao().getHb_money());
                        }else{
                            //没有红包
                            toMainActivity();
                        }
                    }
                    if(spHelper != null){
                        spHelper.clear();
                    }
                }

            }
        }
    }

    /**
     * The insertion order fixes the positions that onItemClick maps back to addresses.
     */
    private void initUrl() {
        urls.add("http://192.168.199.174");
        urls.add("http://api.shop.example");
        urls.add("http://api2.shop.example");

        UrlAdapter adapter = new UrlAdapter() ;
        mUrtListView.setAdapter(adapter);
    }

    /**
     * Opens MainActivity on the buyer_btn_new_style tab, with extras that tell it to show the
     * bonus intro and money, and then closes this screen.
     */
    private void closeActivity(String intro,String money) {
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("page_type", R.id.buyer_btn_new_style);
        intent.putExtra("get_bonus", "bonus");
        intent.putExtra("intro", intro);
        intent.putExtra("money", money);
        startActivity(intent);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The chosen address is saved and displayed, but the toast asks for an app restart before
        // it takes effect.
        String url = urls.get(position) ;
        com.galvito.pilaipiwang.AccountManager.getInstance().setCurrentUrl(url);
        mCurrentUrl.setText(url);
        ToastUtil.show(this,"已经选择url："+url+" 请重启APP");
    }

    private class UrlAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public Object getItem(int position) {
            return urls.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0. onItemClick relies on position only, so ids are never used.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String url = urls.get(position) ;
            ViewHolder holder = null ;
            // A new row is inflated only when there is no recycled view. Recycled rows reuse the
            // ViewHolder kept in their tag, which avoids repeated findViewById calls.
            if(convertView == null){
                holder = new ViewHolder() ;
                convertView = LayoutInflater.from(LoginActivity.this).inflate(R.layout.login_urls,parent,false) ;
                holder.urlView = (TextView) convertView.findViewById(R.id.url_view) ;
                convertView.setTag(holder) ;
            }else{
                holder = (ViewHolder) convertView.getTag() ;
            }

            holder.urlView.setText(url);
            return convertView;
        }

        private class ViewHolder{
            TextView urlView ;
        }
    }

}
