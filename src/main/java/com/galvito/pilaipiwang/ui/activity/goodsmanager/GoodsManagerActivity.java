/*
 * Shows a seller's goods in three ViewPager tabs: goods on the shelf, goods off the shelf, and
 * uploads in progress. The tab fragments are kept in mFragments by page index. onResume fills in
 * any missing entries, and the adapter's instantiateItem replaces them with the instance the
 * FragmentManager actually attaches. Results from the edit, batch-edit, login and release screens
 * arrive in onActivityResult and are routed to a list fragment, and a change to one list reloads
 * the other. A receiver registered in onCreate and unregistered in onDestroy passes upload and
 * network broadcasts to the uploading tab, but only while that tab is the current page.
 */
package com.galvito.pilaipiwang.ui.activity.goodsmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.core.content.ContextCompat;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.belreren.ui.activity.TopBar;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.AccountManager;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.findgoods.Category;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.seller.GoodTotal;
import com.galvito.pilaipiwang.model.upload.GoodsInfo;
import com.galvito.pilaipiwang.model.user.User;
import com.galvito.pilaipiwang.net.GoodsServerApi;
import com.galvito.pilaipiwang.net.ParseJson;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.galvito.pilaipiwang.ui.activity.release.ReleaseActivity;
import com.galvito.pilaipiwang.ui.activity.user.LoginActivity;
import com.galvito.pilaipiwang.ui.dialog.FiltrateDialog;
import com.galvito.pilaipiwang.ui.fragment.GoodsManagerUpAndDownFragment;
import com.galvito.pilaipiwang.ui.fragment.GoodsUploadingFragment;
import com.galvito.pilaipiwang.ui.view.PagerSlidingTabStrip;
import com.galvito.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class GoodsManagerActivity extends BaseActivity implements View.OnClickListener{	
	/**
	 * Extra key read in onNewIntent; a true value reloads the current list tab from page 1.
	 */
	public static final String DELETE_GOODS = "DELETE_GOODS";
	private static final int BATCH_EDIT_CODE = 5;
	/**
	 * Extra key holding the tab index to open; when it is absent, tab 0 is shown.
	 */
	private static final String SHOW_TYPE = "show_type";
	public static final int UP_GOODS = 0;
	public static final int UP_LOAD = 2;
	private ViewPager mGoodsManagerPager;
	/**
	 * Store categories for the filter dialog; empty until the first successful download, and the
	 * filter button checks this to decide whether to load first.
	 */
	private ArrayList<Category> mCategories = new ArrayList<Category>();
	public Handler mHandler = new Handler();
	/**
	 * Page index to fragment: 0 and 1 hold GoodsManagerUpAndDownFragment (show codes "2" and "1"),
	 * 2 holds GoodsUploadingFragment.
	 */
	private HashMap<Integer, Fragment> mFragments = new HashMap<Integer, Fragment>();
	private ArrayList<TextView> textViews = new ArrayList<TextView>();
	private ExProgressDialog mDialog;
	public StoreServerApi mStoreServerApi;
	private int mIndex;
	/**
	 * Tab labels; the array length (3) is the adapter's page count.
	 */
	private String[] mTitles = new String[]{"上架","下架","上传中"};
	private FragmentManager fm;
	public GoodsServerApi mGoodsServerApi;
	private UploadReceiver mReceiver = new UploadReceiver();
	public static final int REQUEST_EIDT = 100;
	public static final int REQUEST_LOGIN = 300;
	protected static final int REQUEST_RELEASE = 200;
	/**
	 * Set true in onResume and false in onDestroy.
	 */
	public boolean isRuning = false;
	private FiltrateDialog mFiltrateDialog;
	private PagerSlidingTabStrip tabs;
	private AccountManager mAccountManager;
	/**
	 * Stops the login broadcast from opening the login screen more than once.
	 */
	private boolean isLogin;
	/**
	 * Last DELETE_GOODS value received through onNewIntent.
	 */
	public boolean isDelete;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_new_manager);
		// initView must run before switchPage, which uses the pager and tab strip it creates.
		initTopBar();
		mIndex = getIntent().getIntExtra(SHOW_TYPE, 0);
		mGoodsServerApi = new GoodsServerApi(this);
		mStoreServerApi = new StoreServerApi(this);
		mAccountManager = AccountManager.getInstance();
		mDialog = new ExProgressDialog(this);
		mDialog.setCanceledOnTouchOutside(false);
		mFiltrateDialog = new FiltrateDialog(this);
		initView();
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver();
		switchPage();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isRuning = true;
		// Entries are created only when absent, so a fragment already recorded by the adapter's
		// instantiateItem is kept. getItem returns whatever this map holds, so each of positions 0
		// to 2 needs an entry before the pager asks for it.
		if(mFragments.get(0) == null){
			mFragments.put(0, GoodsManagerUpAndDownFragment.newInstance("2"));
		}
		if(mFragments.get(1) == null){
			mFragments.put(1, GoodsManagerUpAndDownFragment.newInstance("1"));
		}
		if(mFragments.get(2) == null){
			mFragments.put(2, GoodsUploadingFragment.newInstance());
		}
	}
	
	private void switchPage(){
		mGoodsManagerPager.setCurrentItem(mIndex);
		tabs.setSelectTextColor(mIndex);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isRuning = false;
		unregisterReceiver(mReceiver);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handled for any result code: after login the app opens the main screen on the mine tab
		// and closes this one.
		if(requestCode == REQUEST_LOGIN){
			isLogin = true;
			Intent intent = MainActivity.getIntentByType(this, R.id.buyer_btn_mine, false);
			startActivity(intent);
			finish();
		}else if(requestCode == BATCH_EDIT_CODE){
			// The batch-edit result carries the tab index, the page reached, and the goods list to
			// show; page defaults to 1.
			boolean isDelete = data.getBooleanExtra("is_delete", false);
			int index = data.getIntExtra("goods_type", 0);
			int page = data.getIntExtra("page_size", 1);
			ArrayList<Goods> mDatas = (ArrayList<Goods>) data.getSerializableExtra("goods");
			Fragment fragment = mFragments.get(index);
			if(isDelete){
				if(fragment != null && fragment instanceof GoodsManagerUpAndDownFragment){
					GoodsManagerUpAndDownFragment goodsFragment = (GoodsManagerUpAndDownFragment) fragment;
					// An empty returned list reloads from page 1 instead of showing nothing; a
					// non-empty list replaces the data at the returned page.
					if(mDatas != null && mDatas.size() == 0){
						goodsFragment.mCurrentPage = 1;
						goodsFragment.firstLoadData();
					} else if(mDatas != null && mDatas.size() > 0){
						goodsFragment.updateGoods(mDatas, page);
					}
					// After a delete, the opposite list tab is also reloaded, e.g. index 0 reloads
					// fragment 1.
					checkUpdateOther(index);
				}
			} else {
				if(fragment != null && fragment instanceof GoodsManagerUpAndDownFragment){
					GoodsManagerUpAndDownFragment goodsFragment = (GoodsManagerUpAndDownFragment) fragment;
					if(mDatas != null && mDatas.size() > 0){
						goodsFragment.updateGoods(mDatas, page);
					}
				}
			}
		} else if(requestCode == REQUEST_EIDT){
			
			// A single deleted good is removed from the tab currently shown, not from a tab named
			// in the result.
			if(data != null){
				boolean isDelete = data.getBooleanExtra("is_delete", false);
				Goods good = (Goods) data.getSerializableExtra("good");
				if(good != null && isDelete){
					int index = mGoodsManagerPager.getCurrentItem();
					Fragment fragment = mFragments.get(index);
					if(fragment != null && fragment instanceof GoodsManagerUpAndDownFragment){
						GoodsManagerUpAndDownFragment goodsFragment = (GoodsManagerUpAndDownFragment) fragment;
						goodsFragment.removeGoods(good);
					}
					checkUpdateOther(index);
				}
			}
		} else if(resultCode == RESULT_OK){
			// Any other request with RESULT_OK, such as REQUEST_RELEASE, reloads the current list
			// tab from page 1; on the uploading tab nothing happens.
			Fragment fragment = mFragments.get(mGoodsManagerPager.getCurrentItem());
			if(fragment != null && fragment instanceof GoodsManagerUpAndDownFragment){
				GoodsManagerUpAndDownFragment tempFragment = (GoodsManagerUpAndDownFragment) fragment;
				tempFragment.mCurrentPage = 1;
				tempFragment.firstLoadData();
			}
		}
	}
	
	private void checkUpdateOther(int index){
		// Only the two list tabs swap: 0 reloads 1 and 1 reloads 0; index 2 does nothing.
		if(index == 0){
			Fragment other = mFragments.get(1);
			if(other != null && other instanceof GoodsManagerUpAndDownFragment){
				GoodsManagerUpAndDownFragment otherFragment = (GoodsManagerUpAndDownFragment) other;
				otherFragment.mCurrentPage = 1;
				otherFragment.firstLoadData();
			}
		}else if(index == 1){
			Fragment other = mFragments.get(0);
			if(other != null && other instanceof GoodsManagerUpAndDownFragment){
				GoodsManagerUpAndDownFragment otherFragment = (GoodsManagerUpAndDownFragment) other;
				otherFragment.mCurrentPage = 1;
				otherFragment.firstLoadData();
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The page is switched first, so the fragment looked up below belongs to the tab just
		// selected.
		if(intent.hasExtra(SHOW_TYPE)){
			mIndex = intent.getIntExtra(SHOW_TYPE, 0);
			mGoodsManagerPager.setCurrentItem(mIndex);
		}
		Fragment fragment = mFragments.get(mGoodsManagerPager.getCurrentItem());
		if(fragment != null && fragment instanceof GoodsManagerUpAndDownFragment){
			GoodsManagerUpAndDownFragment tempFragment = (GoodsManagerUpAndDownFragment) fragment;
			if(intent.hasExtra(DELETE_GOODS)){
				isDelete = intent.getBooleanExtra(DELETE_GOODS, false);
				if(isDelete){
					tempFragment.mCurrentPage = 1;
					tempFragment.firstLoadData();
				}
			}
			if(intent.hasExtra(SHOW_TYPE)){
				
			}
		}
		// The uploading tab is refreshed on every new intent, whatever extras it carries.
		if(fragment != null && fragment instanceof GoodsUploadingFragment){
			GoodsUploadingFragment tempFragment = (GoodsUploadingFragment) fragment;
			tempFragment.refresh();
		}
	}
	
	public void setGoodsTotal(GoodTotal goodTotal){
		int downCount = goodTotal.getDownCount();
		int upCount = goodTotal.getUpCount();
		// Example: upCount 5 and downCount 2 give "上架(5)", "下架(2)", "上传中". mTitles is not changed,
		// so getPageTitle still returns the bare labels.
		String[] newTitle = new String[]{"上架("+upCount+")","下架("+downCount+")","上传中"};
		tabs.setTabTexts(newTitle);
	}
	
	/**
	 * showType is the tab index to open, 0 to 2, stored under SHOW_TYPE.
	 */
	public static Intent getIntent(Context context, int showType){
		Intent intent = new Intent(context, GoodsManagerActivity.class);
		intent.putExtra(SHOW_TYPE, showType);
		return intent;
	}
	
	/*
	 * 初始化titleBar
	 */
	private void initTopBar() {
		TopBar topBar = getTopBar();
		topBar.setCenterContent("商品管理", true);
		// The inflated right-side view holds the edit and filter buttons, both handled in onClick.
		View view = LayoutInflater.from(this).inflate(R.layout.topbar_goods_manager_right_content_view, null);
		view.findViewById(R.id.goods_manager_edit).setOnClickListener(this);
		view.findViewById(R.id.goods_manager_filter).setOnClickListener(this);
		topBar.setRightView(view);
	}
	
	private void initView(){
		mGoodsManagerPager = (ViewPager) findViewById(R.id.goods_manager_pager);
		fm = getSupportFragmentManager(); 
		// With three pages, a limit of 3 keeps every created page alive while swiping, so the
		// fragments in mFragments stay attached.
		mGoodsManagerPager.setOffscreenPageLimit(3);
		mGoodsManagerPager.setAdapter(new GoodsManagerPager(fm));
		findViewById(R.id.goods_manager_up_goods).setOnClickListener(this);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		// Bound after setAdapter, since the strip reads its tabs from the pager's adapter.
		tabs.setViewPager(mGoodsManagerPager);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goods_manager_up_goods:
			Intent releaseIntent = ReleaseActivity.getIntent(this, 3);
			// The release result returns as REQUEST_RELEASE and is handled by the RESULT_OK branch
			// of onActivityResult.
			startActivityForResult(releaseIntent, REQUEST_RELEASE);
			return;
		case R.id.goods_manager_edit:
			int index = mGoodsManagerPager.getCurrentItem();
			Fragment fragment = mFragments.get(index);
			if(fragment != null && fragment instanceof GoodsManagerUpAndDownFragment){
				String isShow;
				// Page 0 maps to "2" and page 1 to "1", the same codes onResume gives the two list
				// fragments.
				if(index == 0){
					isShow = "2";
				}else {
					isShow = "1";
				}
				GoodsManagerUpAndDownFragment goodsFragment = (GoodsManagerUpAndDownFragment) fragment;
				if(goodsFragment != null && goodsFragment.getDatas() != null && goodsFragment.getDatas().size() > 0){
					Intent intent = GoodsManagerEditActivity.getIntent(this, index, goodsFragment.getDatas(), goodsFragment.mCurrentPage,isShow);
					startActivityForResult(intent, BATCH_EDIT_CODE);
				} else {
					showToast("当前没有商品可以编辑");
				}
			} else {
				showToast("只可以编辑上下架商品");
			}
			// Only this case breaks out to changeText; the other cases return early.
			break;
		case R.id.goods_manager_filter:
			int index2 = mGoodsManagerPager.getCurrentItem();
			Fragment fragment2 = mFragments.get(index2);
			if(fragment2 != null && fragment2 instanceof GoodsManagerUpAndDownFragment){
				GoodsManagerUpAndDownFragment tempFragment = (GoodsManagerUpAndDownFragment)fragment2;
				//列表为空时，无法筛选商品
				if(tempFragment.mGoods.size() != 0){
					// The first tap only starts the download, and the dialog opens in its
					// callback. Later taps open it directly with the cached categories, because
					// setupData has already been given them.
					if(mCategories.size() == 0){
						//加载分类数据
						downloadCategoryData();
						return;
					} else {
						mFiltrateDialog.setShow(tempFragment.mCurrentShow);
						mFiltrateDialog.show();
					}
				} else {
					showToast("店铺下没有商品,无法筛选");
				}
			}
			return;
		}
		changeText(mGoodsManagerPager.getCurrentItem());
	}
	
	/**
	 * 下载分类商品数据
	 */
	private void downloadCategoryData(){
		// The download runs only for a signed-in user; otherwise the tap does nothing.
		mAccountManager = AccountManager.getInstance();
		User user = mAccountManager.getUser();
		if(user != null){
			mDialog.setMessage("加载中...");
			mDialog.show();
			mStoreServerApi.getStoreCategoryList(user.getUserId() , new ApiListener<ParseJson>() {
				
				@Override
				public void onResponse(ApiResponse<ParseJson> response) {
					// The progress dialog is dismissed on every response, including errors.
					mDialog.dismiss();
					if(!response.hasError()){
						ParseJson parseJson = response.get();
						if(parseJson != null){
							ArrayList<Category> categories = (ArrayList<Category>) parseJson.get("3000", new TypeToken<ArrayList<Category>>(){}.getType());
							// On an error or an empty list, mCategories stays empty, so the next
							// filter tap tries the download again.
							if(categories == null || categories.size() == 0){
								return;
							}
							mCategories.clear();
							mCategories.addAll(categories);
							// The current page is looked up again because the user may have
							// changed tabs while the request was running.
							Fragment fragment = mFragments.get(mGoodsManagerPager.getCurrentItem());
							if(fragment != null && fragment instanceof GoodsManagerUpAndDownFragment){
								GoodsManagerUpAndDownFragment tempFragment = (GoodsManagerUpAndDownFragment)fragment;
								if(tempFragment.mGoods.size() != 0){
									mFiltrateDialog.setupData(mCategories);
									mFiltrateDialog.setShow(tempFragment.mCurrentShow);
									mFiltrateDialog.show();
								}
							}
						}
					}
				}
			});
		}
	}

	private void changeText(int index) {
		// The label at index gets the highlight color and every other label the default text
		// color.
		for(int i = 0; i < textViews.size(); i++){
			TextView textView = textViews.get(i);
			if(i == index){
				textView.setTextColor(getResources().getColor(R.color.buyer_new_top_bar_color));
			}else{
				textView.setTextColor(getResources().getColor(R.color.text_color_333333));
			}
		}
	}
	
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galvito.pilaipiwang.goodsmanager.update");
		filter.addAction("com.galvito.pilaipiwang.goodsmanager.error");
		filter.addAction("com.galvito.pilaipiwang.goodsmanager.success");
		filter.addAction("com.galvito.pilaipiwang.goodsmanager.login");
		filter.addAction("com.galvito.pilaipiwang.receiver.net.3g");
		filter.addAction("com.galvito.pilaipiwang.receiver.net.wifi");
		filter.addAction("com.galvito.pilaipiwang.receiver.net.disconnect");
		// Not exported, so only broadcasts sent from within this app reach the receiver.
		ContextCompat.registerReceiver(this, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}
	
	
	private class UploadReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.i("data", "onReceive:"+action);
			Fragment fragment = mFragments.get(mGoodsManagerPager.getCurrentItem());
			// Every action, including login, is ignored unless the uploading tab is the current
			// page.
			if(fragment != null && fragment instanceof GoodsUploadingFragment){
				GoodsUploadingFragment tempFragment = (GoodsUploadingFragment)fragment;
				if(action.equals("com.galvito.pilaipiwang.goodsmanager.update")){
					// The id defaults to 0 when missing; each entry whose id matches is marked
					// status 2 and given the new percent string.
					int goodsId = intent.getIntExtra("object_goods_id", 0);
					String progress = intent.getStringExtra("upload_percent");
					LogUtil.i("data", "ss:"+tempFragment.isVisibleToUser+ " vv:"+tempFragment.mUploadAdapter);
					if(tempFragment.isVisibleToUser && tempFragment.mUploadAdapter!=null){
						for(int i = 0; i < tempFragment.goodsInfos.size(); i++){
							GoodsInfo goodsInfo = tempFragment.goodsInfos.get(i);
							if(goodsId == goodsInfo.getGoodsId()){
								// 2: uploading
								goodsInfo.setStatus(2);
								goodsInfo.setProgress(progress);
								tempFragment.mUploadAdapter.notifyDataSetChanged();
							}
						}
					}
				}else if(action.equals("com.galvito.pilaipiwang.goodsmanager.error")){
					if(tempFragment.isVisibleToUser && tempFragment.mUploadAdapter!=null){
						tempFragment.refresh();
					}
					
				}else if(action.equals("com.galvito.pilaipiwang.goodsmanager.success")){
					if(tempFragment.isVisibleToUser && tempFragment.mUploadAdapter!=null){
						tempFragment.refresh();
					}
					
				}else if(action.equals("com.galvito.pilaipiwang.receiver.net.3g")){
					// On 3G or Wi-Fi the hint view is hidden (false); on disconnect it is shown
					// (true).
					changeNetStatus(tempFragment, false);
					
				}else if(action.equals("com.galvito.pilaipiwang.receiver.net.wifi")){
					changeNetStatus(tempFragment, false);
					
				}else if(action.equals("com.galvito.pilaipiwang.receiver.net.disconnect")){
					changeNetStatus(tempFragment, true);
					
				}else if(action.equals("com.galvito.pilaipiwang.goodsmanager.login")){
					if(!isLogin){
						// The flag is set before the login screen starts so repeated broadcasts do
						// nothing; the account state is restored first.
						isLogin = true;
						AccountManager.getInstance().restore();
						Intent loginActivity = new Intent(GoodsManagerActivity.this, LoginActivity.class);
						GoodsManagerActivity.this.startActivityForResult(loginActivity, REQUEST_LOGIN);
					}
				}
			}
		}
		
		private void changeNetStatus(GoodsUploadingFragment tempFragment, boolean status){
			// The hint is changed only when the tab is visible and its adapter exists.
			if(tempFragment.isVisibleToUser && tempFragment.mUploadAdapter!=null){
				tempFragment.setShowHintView(status);
			}
		}
		
	}
	
	private class GoodsManagerPager extends FragmentPagerAdapter{

		public GoodsManagerPager(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The instance returned may be one the FragmentManager restored rather than the one
			// from getItem, so the map is updated to the instance actually attached.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			mFragments.put(position, fragment);
			return fragment;
		}

		@Override
		public int getCount() {
			return mTitles.length;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return mTitles[position];
		}
		
	}
}
