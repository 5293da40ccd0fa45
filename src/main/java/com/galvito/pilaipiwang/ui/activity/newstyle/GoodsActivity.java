/*
 * Shows the detail screen for one product and, when opened in edit mode, lets its seller manage
 * it. onCreate reads the goods id, store id and edit flags from the launching Intent, builds the
 * views, then sends one combined request. Its response fills the goods section, the store section
 * and the cart badge. In edit mode the three bottom-bar buttons become seller actions (edit,
 * recommend to home, shelve or unshelve) in place of category, chat and phone, and the cart entry
 * is hidden. Guess-you-like goods load once, when the scroll view first reports its bottom.
 * onBackPressed, offGoods and upGoods return the goods and a delete flag through setResult.
 */
package com.galvito.pilaipiwang.ui.activity.newstyle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.ViewFlipper;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.belreren.ui.activity.TopBar;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatui.utils.ImageUtils;
import com.easemob.exceptions.EaseMobException;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sydato.app.bundle.account.AccountManager;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.db.AttributeHelper;
import com.galvito.pilaipiwang.model.goods.AttributeModel;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.goods.GoodsMessage;
import com.galvito.pilaipiwang.model.goods.RecommendGoodsModel;
import com.galvito.pilaipiwang.model.main.GoodsModel.OnCollectListener;
import com.galvito.pilaipiwang.model.release.GoodsSpec;
import com.galvito.pilaipiwang.model.store.Store;
import com.sydato.app.bundle.account.model.User;
import com.galvito.pilaipiwang.net.GoodsServerApi;
import com.galvito.pilaipiwang.net.ParseJson;
import com.galvito.pilaipiwang.net.ShopCarServerApi;
import com.galvito.pilaipiwang.photoselector.model.PhotoModel;
import com.galvito.pilaipiwang.photoselector.ui.PhotoPreviewActivity;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.galvito.pilaipiwang.ui.activity.autoRecommend.AutoRecommendActivity;
import com.galvito.pilaipiwang.ui.activity.goodsmanager.GoodsManagerFilterResultActivity;
import com.galvito.pilaipiwang.ui.activity.other.OnlinePayInfoActivity;
import com.galvito.pilaipiwang.ui.activity.release.EditReleaseActivity;
import com.galvito.pilaipiwang.ui.activity.release.HomeGoodsManager;
import com.galvito.pilaipiwang.ui.activity.shopcar.SelectSpecAmountActivity;
import com.galvito.pilaipiwang.ui.activity.user.LoginActivity;
import com.galvito.pilaipiwang.ui.activity.user.ReportActivity;
import com.galvito.pilaipiwang.ui.dialog.AutoHintDialog;
import com.galvito.pilaipiwang.ui.dialog.DefaultDialog;
import com.galvito.pilaipiwang.ui.view.AttributeView;
import com.galvito.pilaipiwang.ui.view.LazyScrollView;
import com.galvito.pilaipiwang.util.PPUtil;
import com.galvito.pilaipiwang.util.ShareUtil;
import com.galvito.pilaipiwang.util.SharedPreferencesHelper;
import com.galvito.util.DeviceUtil;
import com.galvito.util.InputUtil;
import com.galvito.util.LogUtil;
import com.galvito.util.StringUtil;
import com.galvito.util.ToastUtil;
import com.galvito.widget.ShowAllGridView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class GoodsActivity extends BaseActivity implements OnClickListener{

	/**
	 * Intent extra keys read in onCreate. Callers either use getIntent(...) or put these keys
	 * directly, as the layout_category click does when it opens EditReleaseActivity.
	 */
	public static final String PARAM_GOODS_ID = "PARAM_GOODS_ID";
	public static final String PARAM_STORE_ID = "PARAM_STORE_ID";
	public static final String PARAM_IS_EDIT = "PARAM_IS_EDIT";
	public static final String PARAM_EDIT_EVENT = "PARAM_EDIT_EVENT";
	public static final String PARAM_EDIT_POSITION = "PARAM_EDIT_POSITION";
	/**
	 * The stored key text differs from the constant's name. onCreate reads the value as a boolean
	 * into isToMessage, defaulting to false.
	 */
	public static final String PARAM_IS_GROUP_ID = "PARAM_GROUP_ID";
	private ViewFlipper mFlipper;
	private String mGoodsId;
	private String mStoreId;
	private LazyScrollView mGoodsDetailScrollView;
	private GoodsServerApi mServerApi;
	private View mVipLog;
	private TextView mGoodsAttr;
	/**
	 * True when the screen is opened to manage the goods rather than to buy it. It switches the
	 * bottom-bar labels and actions, hides the cart button and badge, and keeps the guess-you-like
	 * section hidden.
	 */
	private boolean isEditStatus;
	private Button mAddShopCarBtn;
	private ExProgressDialog mDialog;
	private ImageView vip_image;
	private TextView mHintText;
	private EditText mContentMessage;
	private Store mStore;
	private Goods mGoods;
	private PopupWindow mPopupWindow;
	private ImageView btnMore;
	private ImageView btn_shopCar;
	/**
	 * Set from the store in initStoreViews and dialled by the call dialog in the layout_phone
	 * click, so calling needs the store section to have loaded.
	 */
	private String mTelPhoneNo;
	private View mOptionView;
	/**
	 * True when the loaded goods is closed or isShow. The hint text is then shown, and
	 * showNextView and showPreviousView hide and restore it.
	 */
	private boolean isGoodsClose = false;
	private SharedPreferencesHelper mHelper;
	private boolean isToMessage;
	private LinearLayout layoutStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods);
		mAccountManager = AccountManager.getInstance();

		// read param
		Intent intent = getIntent();
		// A missing extra gives null ids. They are sent as they are to
		// getGoodsDetailStoreDetailAndMessage.
		mGoodsId = intent.getStringExtra(PARAM_GOODS_ID);
		mStoreId = intent.getStringExtra(PARAM_STORE_ID);
		isEditStatus = intent.getBooleanExtra(PARAM_IS_EDIT, false);
		mEditEvent = intent.getStringExtra(PARAM_EDIT_EVENT);
		// Defaults to -1 when absent and is only passed on to EditReleaseActivity.
		mParamPos = intent.getIntExtra(PARAM_EDIT_POSITION, -1);
		mParamComeFrom = intent.getStringExtra(PARAM_COME_FROM);
		isToMessage = intent.getBooleanExtra(PARAM_IS_GROUP_ID, false);
		mDialog = new ExProgressDialog(this);
		mDialog.setCanceledOnTouchOutside(false);
		// downloadAllData replaces this text with a loading message before the first request.
		// recommendGoods reuses the dialog with whatever text it holds then.
		mDialog.setMessage("正在提交...");

		// init view
		initTopBar();
		// Both API objects must exist before downloadAllData issues its request. onDestroy cancels
		// both.
		mServerApi = new GoodsServerApi(this);
		mShopCarserverApi = new ShopCarServerApi(this);
		// initTopBar must run before this, because in edit mode initViews hides btn_shopCar and
		// shop_car_dot_layout, which initTopBar creates.
		initViews();
		initGoodsDetailScrollView();
		registerNewMessage();
		downloadAllData();
		initMoreWindow();
		// Preferences file holding the time the auto-recommend hint was last dismissed and its
		// don't-remind flag. It is created after the request starts, but only click handlers read
		// it.
		mHelper = new SharedPreferencesHelper(this, AUTO_RECOMMEND);
	}

	@Override
	public void onBackPressed() {
		// RESULT_OK is always set here, with the current mGoods (null if loading failed) and
		// isDelete. The top-bar back button calls finish() directly and so skips this result.
		Intent intent = new Intent();
		intent.putExtra("good", mGoods);
		intent.putExtra(IS_DELETE_CODE, isDelete);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	/**
	 * 加载猜你喜欢的商品信息
	 */
	private void loadGuestGoods() {
		// Records the click statistic before the request is sent.
		PPUtil.totalClick(this, "productmaybeyoulikeClicked");
		mServerApi.getGuessGoods(mGoodsId, new ApiListener<ArrayList<Goods>>() {
			@Override
			public void onResponse(ApiResponse<ArrayList<Goods>> response) {
				// On an error the guess section is left as it was.
				if (!response.hasError())
				{
					// Replaces the list that GuessGoodsAdapter reads. checkHasGuessGoods then
					// shows the section and refreshes the grid, or hides the section.
					guessGoodsDatas = response.get();
					checkHasGuessGoods();
				}
			}
		});
	}


	/**
	 * Returns true when the reminder dialog was shown, so the layout_chat click skips
	 * recommendGoods and the dialog's buttons decide what comes next. With no saved time the
	 * dialog is always shown. Otherwise it is shown when more than 86,400,000 ms (one day) have
	 * passed and don't-remind is unset. Example: saved 1,000,000, now 87,500,000, difference
	 * 86,500,000, so it is shown if the flag is false.
	 */
	private boolean handlerAutoDialog() {
		boolean dialogShown = false;
		String time = mHelper.getString(AUTO_RECOMMEND_TIME);
		if (time == null) {
			showAutoHintDialog();
			dialogShown = true;
		} else {
			Date date = new Date();
			long dateTime = date.getTime();
			// The string was written by showAutoHintDialog as String.valueOf of epoch
			// milliseconds, so it parses back to a long.
			long longTime = Long.valueOf(time);
			long day = dateTime - longTime;
			boolean isNotHint = mHelper.getBoolean(AUTO_RECOMMEND_NOT_HINT);
			// 如果距离上次超过一天并且没有勾选不再提示，就弹出提示框
			if (Math.abs(day) > 86400000L && !isNotHint) {
				showAutoHintDialog();
				dialogShown = true;
			}
		}
		return dialogShown;
	}

	/**
	 * Both buttons save the current time and the checkbox state, so the next one-day interval
	 * counts from this dismissal. Only the confirm button goes on to AutoRecommendActivity.
	 */
	private void showAutoHintDialog() {
		final AutoHintDialog dialog = new AutoHintDialog(this);
		dialog.show();
		dialog.setUserListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Date date = new Date();
				long dateTime = date.getTime();
				mHelper.saveString(AUTO_RECOMMEND_TIME,
						String.valueOf(dateTime));
				mHelper.saveBoolean(AUTO_RECOMMEND_NOT_HINT,
						dialog.isSelectNotHint());
				dialog.dismiss();
				Intent intent = new Intent(GoodsActivity.this,
						AutoRecommendActivity.class);
				startActivity(intent);
			}
		});
		dialog.setCancelListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Date date = new Date();
				long dateTime = date.getTime();
				mHelper.saveString(AUTO_RECOMMEND_TIME,
						String.valueOf(dateTime));
				mHelper.saveBoolean(AUTO_RECOMMEND_NOT_HINT,
						dialog.isSelectNotHint());
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cancels pending requests from both APIs so that their callbacks do not touch this
		// screen's views after it is destroyed.
		if (mShopCarserverApi != null) {
			mShopCarserverApi.cancelAll();
		}
		if (mServerApi != null) {
			mServerApi.cancelAll();
		}
		// Pairs with registerNewMessage in onCreate. Android throws if a receiver that was never
		// registered is unregistered.
		unregisterReceiver(msgReceiver);
		super.onDestroy();
	}

	private void initTopBar() {
		// The right-hand view holds the more button and the cart button with its count dot. Cart
		// and dot start hidden until setShopCarCount or downloadAllData sets them.
		TopBar topBar = getTopBar();
		topBar.setCenterContent("商品详情", true);
		View view = LayoutInflater.from(this).inflate(
				R.layout.topbar_shop_car_share, null);
		btnMore = (ImageView) view.findViewById(R.id.btn_more);
		btnMore.setOnClickListener(this);

		btn_shopCar = (ImageView) view.findViewById(R.id.btn_shopCar);
		btn_shopCar.setVisibility(View.GONE);
		btn_shopCar.setOnClickListener(this);

		shop_car_dot_layout = (RelativeLayout) view
				.findViewById(R.id.shop_car_dot_layout);
		shop_car_dot = (TextView) view.findViewById(R.id.shop_car_dot);
		shop_car_dot_layout.setVisibility(View.GONE);

		topBar.setRightView(view);
		// Calls finish() directly rather than onBackPressed, so no result Intent is set on this
		// path.
		topBar.getLeftView().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// back
				finish();
			}
		});
	}

	/**
	 * Runs from onResume, so the badge refreshes whenever the screen returns to the front, for
	 * example after the spec-selection screen. It does nothing when no user is stored.
	 */
	public void loadShopCarCount() {
		User user = mAccountManager.getUser();
		if (user != null) {
			mShopCarserverApi.getShopCarCount(mAccountManager.getUser(),
					new ApiListener<Integer>() {

						@Override
						public void onResponse(ApiResponse<Integer> response) {
							if (!response.hasError()) {
								Integer count = response.get();
								setShopCarCount(count);
							}
						}
					});
		}
	}

	/**
	 * True only when the goods has loaded, the user and the goods' store both have ids, and the
	 * viewer's id differs from the goods' store id. It reads getUserId on the returned user
	 * without a null check.
	 */
	private boolean checkCanSee() {
		User user = AccountManager.getInstance().getUser();
		return mGoods != null
				&& !StringUtil.isEmpty(user.getUserId())
				&& mGoods != null
				&& !StringUtil.isEmpty(mGoods.getStoreId())
				&& !user.getUserId().equals(mGoods.getStoreId());
	}



	/**
	 * 注册消息广播接收者
	 */
	private void registerNewMessage() {
		// Registered once in onCreate and unregistered in onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		registerReceiver(msgReceiver, intentFilter);
	}

	/**
	 * Three cases. Logged out: cart shown, badge hidden. Edit mode: both hidden. Otherwise: cart
	 * shown, with the badge shown only for a positive count. Example: count 3 shows "3", while
	 * null or 0 hides the dot.
	 */
	private void setShopCarCount(Integer count) {
		if (!AccountManager.getInstance().isLogin()) {
			btn_shopCar.setVisibility(View.VISIBLE);
			shop_car_dot_layout.setVisibility(View.GONE);
		} else if (isEditStatus) {
			btn_shopCar.setVisibility(View.GONE);
			shop_car_dot_layout.setVisibility(View.GONE);
		} else {
			btn_shopCar.setVisibility(View.VISIBLE);

			// The null test comes first, so count == 0 never unboxes a null Integer.
			if (count == null || count == 0) {
				shop_car_dot_layout.setVisibility(View.GONE);
			} else {
				shop_car_dot_layout.setVisibility(View.VISIBLE);
				shop_car_dot.setText(String.valueOf(count));
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		loadShopCarCount();
	}

	/**
	 * 重置消息个数
	 *
	 */
	private void resetUnreadMsgCount(String groupId) {
		// Clears the unread count of the goods' chat-group conversation. It is skipped when there
		// is no group id or no login. Exceptions are printed and swallowed, so the rest of the
		// detail loading continues.
		if (groupId != null) {
			if (AccountManager.getInstance().isLogin())
			{
				//重置消息个数
				try {
					EMConversation conversation = EMChatManager.getInstance()
							.getConversation(groupId);
					if (conversation != null) {
						conversation.resetUnreadMsgCount();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Builds the launch Intent. isMessage is only put when it is non-null, so onCreate's default
	 * of false applies otherwise.
	 */
	public static Intent getIntent(Context context, String goods, String storeId , Boolean isMessage) {
		Intent goodsActivity = new Intent(context, GoodsActivity.class);
		goodsActivity.putExtra(PARAM_GOODS_ID, goods);
		goodsActivity.putExtra(PARAM_STORE_ID, storeId);
		if(isMessage!= null){
			goodsActivity.putExtra(PARAM_IS_GROUP_ID, isMessage);
		}
		return goodsActivity;
	}

	/**
	 * Overload without the group flag, used by the guess-grid item click.
	 */
	public static Intent getIntent(Context context, String goodsId,
			String storeId) {
		return getIntent(context, goodsId, storeId, null);
	}

	private void initGoodsDetailScrollView() {

	}

	private ShopCarServerApi mShopCarserverApi;
	private RelativeLayout layout;
	private TextView shop_car_dot;
	private RelativeLayout shop_car_dot_layout;
	private static final int HINT_LOGIN = 1;
	private int mCurrentPage = 1;
	private ArrayList<GoodsMessage> mMessages = new ArrayList<>();

	private LinearLayout bottom;
	/**
	 * One dot per product image, rebuilt in initGoodsViews. onPageSelected switches their images.
	 */
	private ArrayList<ImageView> indicators;
	private AccountManager mAccountManager;
	private String mEditEvent;
	private int mParamPos;
	private String mParamComeFrom;
	private ArrayList<ImageView> views;
	private ViewPager viewPager;
	private String mGroupId;
	/**
	 * Value of mEditEvent for goods that are currently off the shelf. The phone button then puts
	 * the goods up, and the recommend button is hidden.
	 */
	private static String DOWN_GOODS = "1";
	/**
	 * Preferences file name and the keys for the last-dismissed time and the don't-remind flag,
	 * used by handlerAutoDialog and showAutoHintDialog.
	 */
	private static String AUTO_RECOMMEND = "auto_recommend";
	private static String AUTO_RECOMMEND_TIME = "auto_recommend_time";
	private static String AUTO_RECOMMEND_NOT_HINT = "auto_dialog_hint";


	public static final int RESULT_DOWN_GOODS = 200;
	public static final int RESULT_UP_GOODS = 300;
	public static final String PARAM_COME_FROM = "PARAM_COME_FROM";
	public static final String PARAM_VALUE_GOODS = "value_goods";

	private ShowAllGridView guessGrid;
	private List<Goods> guessGoodsDatas;
	private GuessGoodsAdapter guessGoodsAdapter;
	private LinearLayout guessGoodsLayout;
	/**
	 * Set in onBottom so that loadGuestGoods runs at most once for each screen instance.
	 */
	private boolean isLoadGuess = false;
	/**
	 * Window y position of the store layout, measured on the first focus gain. 0 means it has not
	 * been measured yet.
	 */
	private int lazyY = 0;

	private void initViews() {
		
		// Edit mode stretches the bottom bar to full width. Each of the three buttons gets width 0
		// and weight 1, so they split the space evenly.
		if(isEditStatus){
			LinearLayout bottom_layout = (LinearLayout)findViewById(R.id.bottom_layout);
			RelativeLayout.LayoutParams params1=(RelativeLayout.LayoutParams)bottom_layout.getLayoutParams();
			params1.width=RelativeLayout.LayoutParams.MATCH_PARENT;
			bottom_layout.setLayoutParams(params1);
			
			LinearLayout layout_phone = (LinearLayout)findViewById(R.id.layout_phone);
			LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)layout_phone.getLayoutParams();
			params.weight=1;
			params.width=DeviceUtil.dipToPx(this, 0);
			layout_phone.setLayoutParams(params);
			
			LinearLayout layout_chat = (LinearLayout)findViewById(R.id.layout_chat);
			LinearLayout.LayoutParams params2=(LinearLayout.LayoutParams)layout_chat.getLayoutParams();
			params2.weight=1;
			params2.width=DeviceUtil.dipToPx(this, 0);
			layout_chat.setLayoutParams(params2);
			
			LinearLayout layout_category = (LinearLayout)findViewById(R.id.layout_category);
			LinearLayout.LayoutParams params3=(LinearLayout.LayoutParams)layout_category.getLayoutParams();
			params3.weight=1;
			params3.width=DeviceUtil.dipToPx(this, 0);
			layout_category.setLayoutParams(params3);
			
			// Relies on initTopBar having created these views already.
			btn_shopCar.setVisibility(View.GONE);
			shop_car_dot_layout.setVisibility(View.GONE);
			TextView category = (TextView)findViewById(R.id.category_textview);
			TextView chat = (TextView)findViewById(R.id.chat_textview);
			TextView phone = (TextView)findViewById(R.id.phone_textview);
			category.setText("修改");
			chat.setText("推荐到首页");
			phone.setText("下架");
			category.setTextSize(14);
			chat.setTextSize(14);
			phone.setTextSize(14);
			
			Drawable edit = this.getResources().getDrawable(R.drawable.btn_edit);
			Drawable refresh = this.getResources().getDrawable(R.drawable.btn_refresh);
			Drawable under = this.getResources().getDrawable(R.drawable.ico_undercarriage);
			
			// In edit mode mEditEvent must be non-null because equals is called on it. DOWN_GOODS
			// hides recommend and switches the third button's label and icon to the put-on-shelf
			// action.
			if(mEditEvent.equals(DOWN_GOODS)){
				layout_chat.setVisibility(View.GONE);
				phone.setText("上架");
				under = this.getResources().getDrawable(R.drawable.ico_grounding);
			}
			
			// setCompoundDrawables draws each drawable within its bounds, so the bounds are set
			// here to each drawable's minimum size.
			edit.setBounds(0, 0, edit.getMinimumWidth(), edit.getMinimumHeight());
			refresh.setBounds(0, 0, refresh.getMinimumWidth(), refresh.getMinimumHeight());
			under.setBounds(0, 0, under.getMinimumWidth(), under.getMinimumHeight());
			
			category.setCompoundDrawables(edit, null, null, null);
			chat.setCompoundDrawables(refresh, null, null, null);
			phone.setCompoundDrawables(under, null, null, null);
			
		}
		ImageView share_qrcode = (ImageView) findViewById(R.id.share_qrcode);
		// The QR-code share icon shows only for a logged-in user whose getCurrentUserState() is 1,
		// and only then gets a click listener.
		if (mAccountManager.isLogin() && mAccountManager.getCurrentUserState() == 1) {
			share_qrcode.setVisibility(View.VISIBLE);
			share_qrcode.setOnClickListener(this);
		}else {
			share_qrcode.setVisibility(View.GONE);
		}
	
		mVipLog = findViewById(R.id.vip_logo);
		mGoodsAttr = (TextView) findViewById(R.id.goods_attr);
		mOptionView = findViewById(R.id.goods_detail_option);

		mFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		mGoodsDetailScrollView = (LazyScrollView) findViewById(R.id.goods_detail_scroller_view);

		// Only onBottom acts; onScroll just logs the current scroll y.
		mGoodsDetailScrollView
				.setOnScrollListener(new LazyScrollView.OnScrollListener() {

					@Override
					public void onTop() {

					}

					@Override
					public void onScroll() {
						LogUtil.d("scroll", mGoodsDetailScrollView.getScrollY()
								+ "");
					}

					@Override
					public void onAutoScroll() {

					}

					@Override
					public void onBottom() {
						// The flag is set right after the call, so later bottom events do not
						// request again.
						if(!isLoadGuess){
							loadGuestGoods();
							isLoadGuess = true;
						}
					}
				});

		findViewById(R.id.save_detail).setOnClickListener(this);
		findViewById(R.id.save_layout).setOnClickListener(this);
		findViewById(R.id.layout_category).setOnClickListener(this);
		findViewById(R.id.layout_chat).setOnClickListener(this);
		findViewById(R.id.layout_phone).setOnClickListener(this);
		findViewById(R.id.iv_emoticons_normal).setOnClickListener(this);
		
		layoutStore = (LinearLayout) findViewById(R.id.layout_store);
		layoutStore.setOnClickListener(this);

		mAddShopCarBtn = (Button) findViewById(R.id.add_shop_car_btn);
		mAddShopCarBtn.setOnClickListener(this);
		mContentMessage = (EditText) findViewById(R.id.et_sendmessage);
		// Restricts message input to the character ranges in the pattern: ASCII 0x20-0x7f, general
		// punctuation, CJK symbols and punctuation, CJK unified ideographs, and halfwidth and
		// fullwidth forms.
		InputUtil
		.addFilter(
				mContentMessage,
				new InputUtil.SetPattenFilter(
						"[\\x20-\\x7f\\u2000-\\u206f\\u3000-\\u303f\\u4e00-\\u9fa5\\uff00-\\uffef]*"));
		mHintText = (TextView) findViewById(R.id.hint_text);
		
		mContentMessage.setOnEditorActionListener(new OnEditorActionListener() { 
	        
	            @Override 
	            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) { 
	                // Consuming a non-null Enter key event keeps Enter from acting in the field.
	                // Other editor actions return false and go to the default handling.
	                if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) return true; 
	                return false; 
	            } 
	        }); 

		// Adds a 24dp-high strip pinned to the bottom of the image area to hold the page dots.
		// initGoodsViews fills it.
		layout = (RelativeLayout) findViewById(R.id.image_layout);
		bottom = new LinearLayout(this);
		bottom.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DeviceUtil.dipToPx(this, 24));
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layout.addView(bottom, lp);

		// In edit mode the add-to-cart button is hidden; otherwise it is shown.
		if (isEditStatus)
		
			mAddShopCarBtn.setVisibility(View.GONE);
		else 
			mAddShopCarBtn.setVisibility(View.VISIBLE);

		guessGoodsLayout = (LinearLayout) findViewById(R.id.goods_guess);
		guessGrid = (ShowAllGridView) findViewById(R.id.grid_guess_goods);
		guessGoodsAdapter = new GuessGoodsAdapter();
		guessGrid.setAdapter(guessGoodsAdapter);

		// Finishes this screen first, then opens a fresh detail screen for the tapped goods, with
		// FLAG_ACTIVITY_NEW_TASK added.
		guessGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				finish();
				Goods goods = guessGoodsDatas.get(i);
				Intent intent = GoodsActivity.getIntent(GoodsActivity.this, goods.getGoodsdId(), goods.getStoreId());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Measures the store layout's window position once, on the first focus gain, and passes it to
	 * LazyScrollView.init. While lazyY stays 0, each later focus gain tries again.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if(hasFocus && lazyY == 0){
			if(layoutStore != null){
				int[] position = new int[2];
				layoutStore.getLocationInWindow(position);
				// Index 1 of getLocationInWindow holds the y coordinate.
				lazyY = position[1];
				if(mGoodsDetailScrollView != null){
					mGoodsDetailScrollView.init(lazyY);
				}
			}
		}
	}
	
	/**
	 * Builds the more-menu popup once, with share and report items. Setting a background drawable
	 * lets outside touches dismiss the popup on older Android versions.
	 */
	private void initMoreWindow() {
		LayoutInflater mInflater = getLayoutInflater();
		View contentView = mInflater.inflate(R.layout.pop_more, null);
		mPopupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, false);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);

		TextView share = (TextView) contentView.findViewById(R.id.ico_share);
		TextView report = (TextView) contentView.findViewById(R.id.ico_report);

		share.setText("分享商品");
		share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				// Share only works once the goods has loaded, because share() reads its
				// description, link and image.
				if (mGoods != null) {
					share();
				}
			}
		});

		report.setText("举报商品");
		report.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PPUtil.totalClick(GoodsActivity.this, "productreportproductClicked");
				mPopupWindow.dismiss();
				// Reporting needs a login. Without one, LoginActivity opens and the report is not
				// resumed afterwards.
				if (AccountManager.getInstance().isLogin()) {
					if (mGoods != null) {
						Intent intent = ReportActivity.getIntent(GoodsActivity.this, mGoods.getGoodsdId(),
								ReportActivity.TYPE_GOOD);
						startActivity(intent);
					}
				} else {
					Intent intent = new Intent(GoodsActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}

			}
		});

	}

	/**
	 * Fills the goods section from a loaded Goods. It overwrites mStoreId with the goods' store
	 * id, so the later category, store and review clicks use that id.
	 */
	private void initGoodsViews(Goods goods) {

		mStoreId = goods.getStoreId();
		LinearLayout attr_layout = (LinearLayout) findViewById(R.id.attr_layout);
		TextView collectTextview = (TextView) findViewById(R.id.collect_textview);
		TextView goodsName = (TextView) findViewById(R.id.goods_name);
		TextView getCountPrice = (TextView) findViewById(R.id.getCountPrice);
		TextView packageCountPrice = (TextView) findViewById(R.id.packageCountPrice);
		TextView releaseDate = (TextView) findViewById(R.id.release_date);
		TextView viewCount = (TextView) findViewById(R.id.view_count);
		TextView salesNumber = (TextView) findViewById(R.id.salse_number);
		
		TextView color = (TextView) findViewById(R.id.color);
		TextView size = (TextView) findViewById(R.id.size);

		collectTextview.setText(goods.getCollect());
		goodsName.setText(goods.getDescription());
		getCountPrice.setText("¥" + goods.getRetailPrice());
		packageCountPrice.setText("¥" + goods.getPackPrice());
		releaseDate.setText(StringUtil.formatColor(goods.getLastUpdate(), 
				new int[] {getResources().getColor(R.color.text_color_999999)}));
		viewCount.setText(StringUtil.formatColor(goods.getView() + "次浏览", 
				new int[] {getResources().getColor(R.color.text_color_999999)}));
		salesNumber.setText(StringUtil.formatColor("已卖出" + goods.getSales() + "件", 
				new int[] {getResources().getColor(R.color.text_color_999999)}));
		
		// A collected goods gets the yellow background. Otherwise the label shows the count, or a
		// plain collect label when the count is "0".
		if (goods.isCollectGoods()) {
			collectTextview.setText(goods.getCollect());
			collectTextview
					.setBackgroundResource(R.drawable.bg_corner_yellow_black_border_12);
			collectTextview.setTextColor(getResources().getColor(R.color.buyer_text_color2));
		} else {
			collectTextview.setText(goods.getCollect().equals("0") ? "收藏" : goods.getCollect());
			collectTextview
					.setBackgroundResource(R.drawable.bg_corner_gray_black_border_12);
			collectTextview.setTextColor(getResources().getColor(R.color.buyer_text_color2));
			
		}
		// The Goods is stored as the tag so that the collect_textview click can read it back.
		collectTextview.setTag(goods);
		collectTextview.setOnClickListener(this);
		
		String colorString = "";
		String sizeString = "";
		ArrayList<String> colorArrayList = new ArrayList<String>();
		ArrayList<String> sizeArrayList = new ArrayList<String>();
		// A null spec list counts as empty. Colours are de-duplicated and keep their first-seen
		// order. Sizes are de-duplicated and then sorted.
		for (GoodsSpec spec : goods.getGoodsSpec() != null ? goods.getGoodsSpec() : new ArrayList<GoodsSpec>()) {
			if (!StringUtil.isEmpty(spec.getColor()) && !colorArrayList.contains(spec.getColor())) {
				colorString += spec.getColor() + ",";
				colorArrayList.add(spec.getColor());
			}
			if (!StringUtil.isEmpty(spec.getSize()) && !sizeArrayList.contains(spec.getSize())) {
				sizeArrayList.add(spec.getSize());
			}
		}
		
		if (sizeArrayList.size() > 0) {
			// Sorts by plain String.compareTo, so "L","M","XL" stay in that order but "10" sorts
			// before "9".
			Collections.sort(sizeArrayList, new Comparator() {
				@Override
				public int compare(Object lhs, Object rhs) {
					String c1 = (String) lhs;
					String c2 = (String) rhs;
					return c1.compareTo(c2);
				}
	        });
			
			for (String s: sizeArrayList) {
				sizeString += s + ",";
			}
		} else {
			sizeString = "暂无尺码,";
		}
		
		// Every value, placeholders included, ends with a comma, so the trims below always drop
		// just that last comma. Example: "red,blue," becomes "red,blue".
		if(StringUtil.isEmpty(colorString)) {
			colorString = "暂无颜色,";
		}
		if (colorString.length() > 0) {
			colorString = colorString.substring(0, colorString.length() - 1);
		}
		if (sizeString.length() > 0) {
			sizeString = sizeString.substring(0, sizeString.length() - 1);
		}
		color.setText(colorString);
		size.setText(sizeString);
		

		// Clearing first keeps a repeated call from duplicating attribute rows.
		attr_layout.removeAllViews();
		if (goods.getGoods_attr() != null && goods.getGoods_attr().size() > 0) {
			for (AttributeModel attr : goods.getGoods_attr()) {
				String parentID = attr.getParentId();
				String ID = attr.getAttrId();
				// Names are resolved locally through AttributeHelper. A row is added only when the
				// parent attribute's name is found.
				String name = AttributeHelper.getAttributeName(ID);
				String parentName = AttributeHelper.getAttributeName(parentID);
				if (!StringUtil.isEmpty(parentName)) {
					AttributeView aView = new AttributeView(this);
					aView.setAttribute(parentName, name);
					attr_layout.addView(aView);
				}

			}
		}

		// One full-size ImageView per product image, built up front and held by ViewPagerAdapter.
		views = new ArrayList<ImageView>();

		for (int i = 0; i < goods.getImages().size(); i++) {
			ImageView imageView = getImageView();
			views.add(imageView);
			// The 960 image spec is shown here and also passed to the preview screen.
			final String url = goods.getImages().get(i).getImageSpec960();
			if (!StringUtil.isEmpty(url)) {
				Picasso.with(this).load(url).placeholder(R.drawable.default_image_pp).into(imageView);
			}

			ImageUtils.loadImageWithPicasso(this, imageView, url);
		}
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		viewPager.setAdapter(new ViewPagerAdapter(views));
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < indicators.size(); i++) {
					indicators.get(i).setImageResource(
							(i == position) ? R.drawable.circles_on
									: R.drawable.circles_off);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		LayoutParams lp2 = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		int p = DeviceUtil.dipToPx(this, 4);
		// The dots are rebuilt to match views.size(), with the first one lit because the pager
		// starts at page 0.
		indicators = new ArrayList<ImageView>();
		// 创建指示点
		bottom.removeAllViews();
		for (int i = 0; i < views.size(); i++) {
			ImageView view = new ImageView(this);
			view.setImageResource((i == 0) ? R.drawable.circles_on : R.drawable.circles_off);
			view.setPadding(p, 0, p, 0);
			bottom.addView(view, lp2);
			indicators.add(view);
		}
	}

	/**
	 * Fills the store section and stores the phone number for the call dialog.
	 */
	private void initStoreViews(Store store) {
		
		mTelPhoneNo = store.getTel();
		vip_image = (ImageView) findViewById(R.id.vip_image);
		if (store.getLevel() != null && !StringUtil.isEmpty(store.getLevel().levelImage)) {
			vip_image.setVisibility(View.VISIBLE);
			Picasso.with(this).load(store.getLevel().levelImage).into(vip_image);
			
		} else {
			vip_image.setVisibility(View.GONE);
		}
		
		TextView packageCount = (TextView) findViewById(R.id.packageCount);
		TextView getCount = (TextView) findViewById(R.id.getCount);
		TextView hunpiText = (TextView) findViewById(R.id.hunpi_text);
		// Both numbers must parse as integers. Equal values show a single count. Otherwise the
		// range runs from the retail count to one below the pack count. Example: retail 3, pack 10
		// gives "3-9" here and "10" plus the more-than suffix below.
		if (Integer.parseInt(store.getRetailNum()) == Integer.parseInt(store.getPackNum())) {
			getCount.setText(store.getRetailNum() + "件");
		} else {
			getCount.setText(store.getRetailNum() + "-" 
							+ (Integer.parseInt(store.getPackNum()) - 1)
					+ "件");
		}
		packageCount.setText(store.getPackNum() + "件以上");
		// The mix-buy text is rendered as HTML.
		hunpiText.setText(Html.fromHtml(store.getMixBuyString()));
		
		ImageView logo = (ImageView) findViewById(R.id.store_logo);
		TextView name = (TextView) findViewById(R.id.store_name);
		TextView location = (TextView) findViewById(R.id.store_location);
		TextView time = (TextView) findViewById(R.id.open_time);
		TextView update = (TextView) findViewById(R.id.update_count);
		TextView access = (TextView) findViewById(R.id.month_access);
		TextView salesNum = (TextView) findViewById(R.id.sales_number);
		
		
			// The review row is always shown. An empty total shows "0" and an empty praise rate
			// shows "--".
			findViewById(R.id.review_split).setVisibility(View.VISIBLE);
			RelativeLayout review_layout = (RelativeLayout) findViewById(R.id.review_layout);
			review_layout.setOnClickListener(this);
			review_layout.setVisibility(View.VISIBLE);
			TextView evaluate_total = (TextView) findViewById(R.id.evaluate_total);
			TextView praise_rate = (TextView) findViewById(R.id.praise_rate);
			evaluate_total.setText((StringUtil.isEmpty(store.evaluate_total) ? "0" : store.evaluate_total) + " 人评论");
			praise_rate.setText(StringUtil.isEmpty(store.praise_rate) ? "--" : store.praise_rate);
		
		name.setText(store.getStoreName());
		// Owners and VIP users (see hasRole) see the region; everyone else sees the market region.
		if (hasRole(store.getStoreId())) {
			location.setText(store.getRegion());
		}else {
			location.setText(store.getRegionMarket());
		}
		time.setText(store.getAddTime());
		update.setText(store.getMonthGoods());
		access.setText(store.getMonthView());
		salesNum.setText(String.valueOf(store.getSales()));

		if (!StringUtil.isEmpty(store.getStoreLogo())) {
			Picasso.with(this).load(store.getStoreLogo()).placeholder(R.drawable.default_image_pp).into(logo);
		}

	}

	/**
	 * A single request returns the goods, the store and the cart count. The response is read by
	 * the keys passed to parseJson.get and getData. The progress dialog stays up until the
	 * callback runs.
	 */
	private void downloadAllData() {
		mDialog.setMessage("加载中...");
		mDialog.show();
		mServerApi.getGoodsDetailStoreDetailAndMessage(mGoodsId, mStoreId, new ApiListener<ParseJson>() {

			@Override
			public void onResponse(ApiResponse<ParseJson> response) {
				// Dismissed before anything else, so an error response leaves the dialog closed
				// and the views untouched.
				mDialog.dismiss();
				if (!response.hasError()) {
					ParseJson parseJson = response.get();
					if (parseJson != null) {
						mGoods = parseJson.get("1001", Goods.class);
						if (mGoods != null) {
							
							// Add-to-cart is re-enabled on every load, then disabled when the
							// goods is closed or isShow.
							mAddShopCarBtn.setEnabled(true);
							if (mGoods.isShow() || mGoods.isClosed()) {
								mAddShopCarBtn.setEnabled(false);
							}
							
							mAddShopCarBtn.setText("加入进货车");
							initGoodsViews(mGoods);
							isGoodsClose = mGoods.isClosed() || mGoods.isShow();
							if (isGoodsClose) {
								mHintText.setVisibility(View.VISIBLE);
							}
							// Group id later used by sendMessageEMChatGroup. Its unread count is
							// cleared right away.
							mGroupId =  mGoods.getGroupId();
							//设置未读消息为0
							resetUnreadMsgCount(mGroupId);
							
							// Joins each spec's getColorSize with commas, then drops the trailing
							// comma. An empty result shows a placeholder.
							StringBuilder colorBuilder = new StringBuilder();
							if (mGoods.getGoodsSpec() != null) {
								for(GoodsSpec spec : mGoods.getGoodsSpec()){
									colorBuilder.append(spec.getColorSize() + ",");
								}
							}
							TextView specColor = (TextView)findViewById(R.id.spec_color);
							if(StringUtil.isEmpty(colorBuilder.toString())){
								specColor.setText("暂无颜色尺码");
							}else{
								String specString = colorBuilder.toString();
								specString = specString.substring(0, specString.length()-1);
								specColor.setText(specString);
							}
							//商品可见性
							if(mGoods.isVipShow()) {
								// VIP-only goods get the private banner. Otherwise isGoodGen goods
								// get the hot banner, and all others hide the banner and clear its
								// text and icon.
								mVipLog.setVisibility(View.VISIBLE);
								mGoodsAttr.setText("这是该店铺私密新款哦！");
								mGoodsAttr.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_auto_vip_grade, 0, 0, 0);
							}else {
								
								if (mGoods.isGoodGen()) {
			                        	mVipLog.setVisibility(View.VISIBLE);
			        					mGoodsAttr.setText("这是该店铺热销款式哦！");
			        					mGoodsAttr.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_hot_goods, 0, 0, 0);
			                    }else {
			                        mVipLog.setVisibility(View.GONE);
			                        mGoodsAttr.setText("");
			                    	mGoodsAttr.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			                    }
									
							}
						} else {
							// Without goods data only the hint text is shown; the goods views keep
							// their layout defaults.
							mHintText.setVisibility(View.VISIBLE);
						}

						//店铺信息
						mStore = parseJson.get("2001", Store.class);
						// The store section is filled only when the response carries a store.
						if (mStore != null) {
							initStoreViews(mStore);
						}
						
						// The count applies only when logged in and not in edit mode. Empty text
						// or the literal "null" count as no data, and the text must parse as an
						// integer.
						if (mAccountManager != null && mAccountManager.isLogin()) {
							String countStr = parseJson.getData("5300");
							if (!(countStr == null || countStr.length() == 0 || countStr.equals("null"))) {
								if (!isEditStatus) {
                                    int count = Integer.parseInt(countStr);
                                    setShopCarCount(count);
                                }
							}

						}else {
                            // Logged out: the cart button shows without a badge, matching
                            // setShopCarCount's logged-out case.
                            btn_shopCar.setVisibility(View.VISIBLE);
                            shop_car_dot_layout.setVisibility(View.GONE);
                        }


					}

				}

			}
		});

	}

	/**
	 * The section is shown only outside edit mode and with a non-empty list; otherwise it is
	 * hidden.
	 */
	private void checkHasGuessGoods(){
		if(!isEditStatus && guessGoodsDatas != null && guessGoodsDatas.size() > 0) {
			guessGoodsLayout.setVisibility(View.VISIBLE);
			guessGoodsAdapter.notifyDataSetChanged();
		} else {
			guessGoodsLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Set true by offGoods and upGoods on success and returned under IS_DELETE_CODE, so the caller
	 * can drop the goods from its list.
	 */
	private boolean isDelete = false;
	private static final String IS_DELETE_CODE = "is_delete";
	/**
	 * Request code for the login screen launched from add-to-cart. onActivityResult resumes
	 * addShopCar when login returns RESULT_OK.
	 */
	private static int REQUEST_CODE_MESSAGE = 1;
	private NewMessageBroadcastReceiver msgReceiver = new NewMessageBroadcastReceiver();
	private PullToRefreshListView mMessageListView;
	/**
	 * Sends this goods id as a one-item list. A toast is shown only when the server answers true.
	 */
	private void republic() {
		ArrayList<String> array = new ArrayList<>();
		array.add(mGoodsId);
		mServerApi.republic(array, new ApiListener<Boolean>() {

			@Override
			public void onResponse(ApiResponse<Boolean> response) {
				if (!response.hasError()) {
					if (response.get()) {
						showToast("重新发布商品成功");
					}

				}
			}
		});
	}
	
	/**
	 * Any non-error response counts as success here; the returned Boolean is not inspected. The
	 * screen then finishes with the goods and isDelete set.
	 */
	private void offGoods() {
		ArrayList<String> array = new ArrayList<>();
		array.add(mGoodsId);
		mServerApi.offGoods(array, new ApiListener<Boolean>() {
			
			@Override
			public void onResponse(ApiResponse<Boolean> response) {
				if (!response.hasError()) {
					showToast("下架商品成功");
					isDelete = true;
					Intent intent = new Intent();
					intent.putExtra("good", mGoods);
					intent.putExtra(IS_DELETE_CODE, isDelete);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}
	
	/**
	 * Succeeds only on a non-null true response. It returns the same result as offGoods and
	 * finishes.
	 */
	private void upGoods() {
		ArrayList<String> array = new ArrayList<>();
		array.add(mGoodsId);
		mServerApi.upGoods(array, new ApiListener<Boolean>() {
			
			@Override
			public void onResponse(ApiResponse<Boolean> response) {
				if (!response.hasError()) {
					Boolean check = response.get();
					if (check != null && check) {
						showToast("上架商品成功");
						isDelete = true;
						Intent intent = new Intent();
						intent.putExtra("good", mGoods);
						intent.putExtra(IS_DELETE_CODE, isDelete);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			}
		});
	}

	/**
	 * True when the user's id equals the store id (owner), or the user's VIP grade parses above 1.
	 * Example: grade "2" gives true, "1" gives false. The local mAccountManager shadows the field.
	 */
	private boolean hasRole(String storeID) {
		AccountManager mAccountManager = AccountManager.getInstance();
		User user = mAccountManager.getUser();

		boolean isOwner = (user != null && user.getUserId().equals(storeID));

		boolean hasVipPower = (user != null && user.vip != null
				&& !StringUtil.isEmpty(user.vip.grade) && Integer
				.parseInt(user.vip.grade) > 1);

		return isOwner || hasVipPower;

	}

	/**
	 * Dispatches every click registered with this activity. In edit mode the three bottom-bar
	 * cases run the seller actions described in initViews.
	 */
	@Override
	public void onClick(final View v) {

		switch (v.getId()) {

		case R.id.layout_category:
			if(isEditStatus){
				// With no origin given, the edit screen opens through
				// EditReleaseActivity.getIntent, but only once the goods has loaded. Otherwise the
				// extras are set by hand, naming the filter-result screen as the origin.
				if(TextUtils.isEmpty(mParamComeFrom)){
					if(mGoods != null)
					startActivity(EditReleaseActivity.getIntent(this, mGoodsId, true, mParamPos));
				}else{
					Intent intent = new Intent(this, EditReleaseActivity.class);
					intent.putExtra(PARAM_IS_EDIT, true);
					intent.putExtra(PARAM_GOODS_ID, mGoodsId);
					intent.putExtra(PARAM_EDIT_POSITION, mParamPos);
					intent.putExtra(PARAM_COME_FROM, GoodsManagerFilterResultActivity.class.getName());
					startActivity(intent);
				}

			}else{
				PPUtil.totalClick(this, "productcategoryClicked");
				Intent intent = new Intent(this,
						StoreCategoryActivity.class);
				intent.putExtra("store_id", mStoreId);
				startActivity(intent);
			}

			break;

		case R.id.layout_chat:
			if(isEditStatus){
         
				// In edit mode this button is recommend-to-home. If the reminder dialog appears,
				// recommendGoods is not called, and AutoRecommendActivity may open instead.
				if (!handlerAutoDialog()) {
					recommendGoods();
				}
			}else{
				if (mGoods != null) {
					PPUtil.totalClick(this, "productimClicked");
	                // Opens chat with the goods' store, passing the goods along.
	                PPUtil.toChatActivity(this, mGoods.getStoreId(), mGoods);
				}
			}

			// Returns instead of breaking; nothing follows the switch, so the effect is the same.
			return;

		case R.id.layout_phone:
			if (isEditStatus) {
				// In edit mode this button shelves or unshelves the goods, depending on
				// mEditEvent.
				if (mEditEvent.equals(DOWN_GOODS)) {
					upGoods();
				}else {
					offGoods();
				}
			}else {
			    PPUtil.totalClick(this, "producttelephoneClicked");
                if (mStore != null) {
                    // Only users who pass hasRole get the call dialog; others see a toast.
                    // ACTION_CALL dials straight away and needs the CALL_PHONE permission.
                    if (hasRole(mStore.getStoreId())) {
                        final DefaultDialog dialog = new DefaultDialog(this);
                        dialog.hideTitle();
                        dialog.setMessage("联系人：" + mStore.getOwnerName() + "\n记得说是在批批上找到的");

                        dialog.setOkButton("拨打", new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mTelPhoneNo)));
                                dialog.dismiss();
                            }
                        });

                        dialog.setCancelButton("取消", new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        dialog.show();
                    } else {
                        ToastUtil.show(this, "当前您的等级不够，无法使用打电话功能，建议私聊商家");
                    }
                }
            }

			break;

		case R.id.add_shop_car_btn:
		    PPUtil.totalClick(this, "shoppingcartClicked");
			// When logged out, login opens for a result, and onActivityResult calls addShopCar
			// after a successful login.
			if (!mAccountManager.isLogin()) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, REQUEST_CODE_MESSAGE);
			} else {
			    addShopCar();
			}
			break;

		case R.id.btn_more:
			// Shows the more popup below the more button, offset down by 20dp.
			mPopupWindow.showAsDropDown(btnMore, 0, DeviceUtil.dipToPx(this, 20));
			break;
		case R.id.share_qrcode:
			if (mGoods!=null){
				share2();
			}
			break;
		case R.id.review_layout:
			PPUtil.totalClick(this, "productshopevaluationClicked");
			Intent impressionIntent = StoreImpressionActivity.getIntent(this, mStoreId);
			startActivity(impressionIntent);
			break;
		case R.id.collect_textview:

			PPUtil.totalClick(this, "productgoodscollectionClicked");
			// The Goods set as the tag in initGoodsViews.
			final Goods collectGoods = (Goods) v.getTag();
			if (AccountManager.getInstance().isLogin()) {
				// A user whose id equals the goods' store id cannot collect their own goods.
				if (collectGoods.getStoreId().equals(
						AccountManager.getInstance().getUser().getUserId())) {
					showToast("亲，自己不能收藏自己的商品哦");
				} else {

					// Goods.collect decides between collecting and cancelling. Success adds one to
					// the count; cancel subtracts one, floored at 0, and 0 shows the plain label.
					// Example: "5" becomes "6" on success, and "1" becomes the label on cancel.
					collectGoods.collect(mServerApi, AccountManager.getInstance()
							.getUser(), new OnCollectListener() {

						@Override
						public void onCollectSuccess() {

							TextView cellect = (TextView) v;
							int collect = Integer.parseInt(collectGoods
									.getCollect());
							collect++;
							collectGoods.setCollect(String.valueOf(collect));

							cellect.setText(String.valueOf(collect));
							cellect.setBackgroundResource(
									R.drawable.bg_corner_yellow_black_border_12
									);
							ToastUtil.show(GoodsActivity.this, "收藏成功!");
							collectGoods.setFav(true);
						}

						@Override
						public void onCancelCollect() {
							TextView cellect = (TextView) v;
							int collect = Integer.parseInt(collectGoods
									.getCollect());
							collect--;
							if (collect <=0) {
								collect = 0;
								cellect.setText("收藏");
							} else {
								cellect.setText(String.valueOf(collect));
							}

							ToastUtil.show(GoodsActivity.this, "取消收藏");

							collectGoods.setCollect(String.valueOf(collect));
							cellect.setBackgroundResource(
									R.drawable.bg_corner_gray_black_border_12
									);
							collectGoods.setFav(false);
						}
					});

				}

			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
				
		case R.id.layout_store:
			PPUtil.totalClick(this, "productgettintoshopClicked");
			Intent intent = new Intent(this, StoreActivity.class);
			intent.putExtra("store_id", mStoreId);
			startActivity(intent);	
			break;
		case R.id.btn_shopCar:
			PPUtil.totalClick(this, "productshoppingcartClicked");
			AccountManager manager = AccountManager.getInstance();
			if (manager.isLogin()) {

				// The static flag tells MainActivity to load the cart. FLAG_ACTIVITY_CLEAR_TOP
				// brings an existing MainActivity forward and closes the activities above it.
				MainActivity.isLoadShopCar = true;
				Intent shop = new Intent(this, MainActivity.class);
				shop.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				shop.putExtra("page_type", R.id.buyer_btn_up_goods);
				startActivity(shop);

			} else {
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivity(loginIntent);
			}
			break;
		case R.id.btn_share:
			if (mGoods != null) {
				share();
			}
			break;
		// Both payment-info views open the same screen.
		case R.id.save_layout:
		case R.id.save_detail:
			PPUtil.totalClick(this, "paymentintroductionClicked");
			Intent intent4 = new Intent(this, OnlinePayInfoActivity.class);
			startActivity(intent4);
			break;
			
		default:

			break;

		}
	}

	/**
	 * Opens the share preview screen for the loaded goods; the caller checks that mGoods is
	 * non-null.
	 */
	private void share2() {
		Intent intent = SharePreviewActivity.getIntent(this, mGoods);
		startActivity(intent);
	}

	private void share() {
		PPUtil.totalClick(this, "productshareproductClicked");
		String description = mGoods.getDescription();
		// Trims the description to 30 characters for the share text. Example: a 45-character
		// description keeps its first 30.
		if (description.length() > 30) {
			description = description.substring(0, 30);
		}
		ShareUtil.share(this, description, "新款到货，疯抢中！" + mGoods.getWapLink(),
				mGoods.getWapLink(), mGoods.getDefaultImage().getImageSpec180());
	}

	@Override
	protected void onActivityResult(int requstCode, int responseCode, Intent data) {
		// Only the login started from add-to-cart is handled. A successful return continues
		// straight into addShopCar.
		if(requstCode == REQUEST_CODE_MESSAGE && responseCode == RESULT_OK){
			addShopCar();
		}
		super.onActivityResult(requstCode, responseCode, data);
	}

	private void recommendGoods(){
		// The server's error text is shown when present. Otherwise home_goods, which must parse as
		// an integer, is stored in HomeGoodsManager as today's remaining recommendation count and
		// shown in the toast.
		if (mGoodsId != null) {
			mDialog.show();
			mServerApi.recommendGoods(mGoodsId, new ApiListener<RecommendGoodsModel>() {
				@Override
				public void onResponse(
						ApiResponse<RecommendGoodsModel> response) {
					mDialog.dismiss();
					if (!response.hasError()) {
						RecommendGoodsModel model = response.get();
						if(model != null){
							String error = model.getError();
							if(!StringUtil.isEmpty(error)){
								showToast(model.getError());
							}else{
								HomeGoodsManager.getInstance(GoodsActivity.this)
												.setCurrentCount(Integer.parseInt(model.getHome_goods()));
								showToast("推荐成功,今天还可以推荐" + model.getHome_goods() + "次");
							}
						}else{
							// A non-error response with no body is reported as a network problem.
							showToast("网络异常，请稍候重试");
						}
					}
				}
			});
		}
	}

	private void addShopCar(){

		// Buying needs a loaded goods with at least one spec. A user with an open store cannot buy
		// from that store. Otherwise spec and amount selection opens.
		if (mGoods == null) {
			ToastUtil.show(this,"商品信息待完善，暂时不能购买");
		} else {
		
		ArrayList<GoodsSpec> goodsSpec = mGoods.getGoodsSpec();
		
		if (goodsSpec != null && goodsSpec.size()!=0) {
			if (mAccountManager.getStore()!=null&&mAccountManager.isOpenStore()&&mAccountManager.getStore().getStoreId()!=null
					&&mGoods.getStoreId().equals(mAccountManager.getStore().getStoreId())) {
					ToastUtil.show(this,"不可以进自己家的货");
				}
				else {
					Intent selectSpecIntent = SelectSpecAmountActivity.getIntent(this, mGoods);
					startActivity(selectSpecIntent);

				}
		}else{

				ToastUtil.show(this,"商品信息待完善，暂时不能购买");

		}

		}
	}



	private void sendMessageEMChatGroup(final String content, final String name) {
		AccountManager accountManager = AccountManager.getInstance();
		// Gets a group id from the server on first use and caches it in mGroupId for later sends.
		// If that request fails, nothing is sent.
		if (mGroupId == null) {
			mServerApi.createGroupId(accountManager.getUser(), mGoodsId, new ApiListener<String>(){
				@Override
				public void onResponse(ApiResponse<String> response) {
					if (!response.hasError()) {
						mGroupId = response.get();
						sendGroupChatMessage(content, name, mGroupId);
					}
				}
			});
		}else {
			sendGroupChatMessage(content, name, mGroupId);
		}
	}

	private void sendGroupChatMessage(String content, String name, String groupId) {
		// Sending runs on a new SendMessageThread, off the main thread.
		new SendMessageThread(content, name, groupId).start();
	}

	private ImageView getImageView() {

		// Each page image is centre-cropped to fill the pager.
		ImageView view = new ImageView(this);
		view.setScaleType(ScaleType.CENTER_CROP);
		view.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		return view;
	}



	/**
	 * 新消息广播接收者
	 * 
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
		}
	}




	/**
	 * Pages are the prebuilt ImageViews. instantiateItem adds a page, tags it with its index and
	 * makes the adapter its click listener; destroyItem removes it.
	 */
	private class ViewPagerAdapter extends PagerAdapter implements
			OnClickListener {

		private ArrayList<ImageView> views;

		public ViewPagerAdapter(ArrayList<ImageView> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public int getCount() {
			// A null list counts as zero pages.
			return views != null ? views.size() : 0;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);

			// The position tag is read back in onClick to open the preview at the tapped image.
			ImageView imageView = views.get(position);
			imageView.setTag(position);
			imageView.setOnClickListener(this);

			return imageView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void onClick(View v) {
			// Builds a PhotoModel for every product image from its 960 spec and opens the preview
			// at the tapped index. Example: tapping the third page sends position 2.
			PPUtil.totalClick(GoodsActivity.this, "productpicpreviewClicked");
			ArrayList<PhotoModel> photos = new ArrayList<>();
			Intent intent = new Intent(GoodsActivity.this,
					PhotoPreviewActivity.class);
			Bundle bundle = new Bundle();
			for (int i = 0; i < mGoods.getImages().size(); i++) {
				PhotoModel photoModel = new PhotoModel();
				photoModel.setOriginalPath(mGoods.getImages().get(i)
						.getImageSpec960());
				photos.add(photoModel);
			}
			int position = (Integer) v.getTag();
			bundle.putInt("position", position);
			bundle.putSerializable("photos", photos);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * Joins the group, then builds a group text message. When logged in it adds the sender's
	 * display name (the store name for a store in state 1, otherwise the nickname) and the group,
	 * store and goods ids. The message is added to the local conversation and sent.
	 * EaseMobException is printed, and the caller gets no failure signal.
	 */
	private class SendMessageThread extends Thread {

		private String content;
		private String name;
		private String groupId;

		public SendMessageThread(String content, String name, String groupId) {
			this.content = content;
			this.name = name;
			this.groupId = groupId;
		}


		@Override
		public void run() {

			EMGroupManager groupManager = EMGroupManager.getInstance();
			try {
				groupManager.joinGroup(groupId);

				EMMessage message = EMMessage
						.createSendMessage(EMMessage.Type.TXT);
				message.setChatType(ChatType.GroupChat);
				AccountManager accountManager = AccountManager.getInstance();
				if (accountManager.isLogin()) {
					com.sydato.app.bundle.account.model.Store store = accountManager.getStore();
					User user = accountManager.getUser();
					if (store == null) {
						message.setAttribute("user_name", user.getNickname());
					}else {
						if (store.getState() == 1) {
							message.setAttribute("user_name", store.getStoreName());
						}else {
							message.setAttribute("user_name", user.getNickname());
						}
					}
					message.setAttribute("group_id", groupId);
					message.setAttribute("type", "1");
					message.setAttribute("store_id", mGoods.getStoreId());
					message.setAttribute("goods_id", mGoods.getGoodsdId());

				}
				TextMessageBody messageBody = new TextMessageBody(content);
				message.addBody(messageBody);
				message.setReceipt(groupId);
				EMConversation conversation = EMChatManager.getInstance()
						.getConversation(groupId, true);
				conversation.setGroup(true);
				conversation.addMessage(message);
				EMChatManager.getInstance().sendMessage(message);
			} catch (EaseMobException e) {
				e.printStackTrace();
			}

		}

	}

	
	/**
	 * mViewFlipper 显示下一个View
	 */
	private void showNextView(){
		// The closed-goods hint is hidden while the next view is shown, then restored by
		// showPreviousView.
		if(isGoodsClose){
			mHintText.setVisibility(View.GONE);
		}
		mFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_goods_detail_translate_top_in));
		mFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_goods_detail_translate_top_out));
		mFlipper.showNext();
		
		// The background thread only posts message 1, so refresh completion runs through mHandler
		// on the thread that created it.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				mHandler.sendEmptyMessage(1);		
			}
			
		}).start();
	}
	
	/**
	 * Created as a field of the activity, so it handles messages on the main thread. For what == 1
	 * it ends the list's refresh state and scrolls the list to the top.
	 */
	private Handler mHandler = new Handler(new Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {
				mMessageListView.onRefreshComplete();
				mMessageListView.scrollTo(0, 0);
			}
			
			return false;
		}
	});
	
	/**
	 * mViewFlipper 显示上一个View
	 */
	private void showPreviousView(){
		// Restores the hint for closed goods and hides the keyboard before animating back.
		if(isGoodsClose){
			mHintText.setVisibility(View.VISIBLE);
		}
		DeviceUtil.hideKeyboard(this);
		mFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bot_in));
		mFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bot_out));
		mFlipper.showPrevious();
	}

	/**
	 * Adapter for the guess grid, backed by guessGoodsDatas; a null list gives no items. Rows use
	 * the view-holder pattern to reuse inflated cells.
	 */
	private class GuessGoodsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return guessGoodsDatas == null ? 0 : guessGoodsDatas.size();
		}

		@Override
		public Object getItem(int i) {
			return guessGoodsDatas.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {

			ViewHolder holder;

			if(view == null){
				view = getLayoutInflater().inflate(R.layout.item_guess_goods, null);
				holder = new ViewHolder();
				holder.goodsDesc = (TextView) view.findViewById(R.id.guess_goods_desc);
				holder.goodsPrice = (TextView) view.findViewById(R.id.guess_goods_price);
				holder.goodsImage = (ImageView) view.findViewById(R.id.guess_goods_image);
				holder.vipGoods = (ImageView) view.findViewById(R.id.vip_goods1);
				view.setTag(holder);
			} else{
				holder = (ViewHolder) view.getTag();
			}

			Goods good = guessGoodsDatas.get(i);

			holder.goodsDesc.setText(good.getDescription());
			// getPackPrice must parse as a double. It is shown with two decimals, for example
			// "12.5" as "¥12.50".
			holder.goodsPrice.setText("¥" + String.format("%.2f", Double.parseDouble(good.getPackPrice())));

			// Loads each guess item's default image at the 180 spec.
			ImageUtils.loadImageWithPicasso(GoodsActivity.this,
					holder.goodsImage, good.getDefaultImage().getImageSpec180());

			return view;
		}

		/**
		 * Caches the cell's child views so that recycled rows skip findViewById.
		 */
		class ViewHolder{

			ImageView goodsImage;
			TextView goodsDesc;
			TextView goodsPrice;
			ImageView vipGoods;

		}

	}

}
