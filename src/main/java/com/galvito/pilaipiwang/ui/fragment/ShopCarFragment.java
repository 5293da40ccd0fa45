/*
 * Shows the signed-in user's purchase cart as a pull-to-refresh list grouped by store, with
 * per-item and select-all checkboxes, a running total, an edit mode that turns the bottom button
 * from checkout into delete, and a grid of recommended goods. checkLogin drives each refresh: it
 * resets the top bar, then either loads the cart through ShopCarServerApi and samples
 * recommendations from CacheManager, or clears the list and shows a login prompt. Selection flags
 * and error marks live on the ShopCarGoods objects in mData, and checkMixOrCountError and
 * calcPrice recompute them after each change. commitOrder fetches the cart again, restores the
 * selection by id, and checks status, stock, spec and price on every selected item before opening
 * the order screen.
 */
package com.galvito.pilaipiwang.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.belreren.ui.activity.TopBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sydato.app.bundle.account.AccountManager;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.goods.RecommendGoods;
import com.galvito.pilaipiwang.model.goods.RecommendModel;
import com.galvito.pilaipiwang.model.release.GoodsSpec;
import com.galvito.pilaipiwang.model.shopcar.ShopCarGoods;
import com.sydato.app.bundle.account.model.User;
import com.galvito.pilaipiwang.net.CacheManager;
import com.galvito.pilaipiwang.net.ShopCarServerApi;
import com.galvito.pilaipiwang.ui.BaseFragment;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.galvito.pilaipiwang.ui.activity.newstyle.GoodsActivity;
import com.galvito.pilaipiwang.ui.activity.newstyle.StoreActivity;
import com.galvito.pilaipiwang.ui.activity.shopcar.OrderNewActivity;
import com.galvito.pilaipiwang.ui.activity.shopcar.SelectSpecAmountActivity;
import com.galvito.pilaipiwang.ui.activity.user.LoginActivity;
import com.galvito.pilaipiwang.ui.adapter.RecommendGoodsAdapter;
import com.galvito.pilaipiwang.ui.dialog.DefaultDialog;
import com.galvito.pilaipiwang.util.PPUtil;
import com.galvito.util.ArithUtil;
import com.galvito.util.DeviceUtil;
import com.galvito.util.StringUtil;
import com.galvito.util.ToastUtil;
import com.galvito.widget.ShowAllGridView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * The suppression covers deprecated platform calls used below, such as Display.getHeight,
 * LayoutParams.FILL_PARENT and Resources.getColor(int).
 */
@SuppressWarnings("deprecation")
public class ShopCarFragment extends BaseFragment implements View.OnClickListener {

	private PullToRefreshListView mListView;
	private ShopCarAdapter mAdapter;
	/**
	 * Backs ShopCarAdapter. It is cleared and refilled in place by loadData, commitOrder and
	 * deleteOrder, so the adapter always holds the same list; selection and error state are stored
	 * on its elements.
	 */
	private ArrayList<ShopCarGoods> mData = new ArrayList<ShopCarGoods>();
	private TextView total_price;
	/**
	 * Goods ids gathered by commitOrder or deleteOrder. commitOrder uses them to restore selection
	 * once the server list replaces mData, and deleteOrder sends them to the delete call.
	 */
	private ArrayList<String> selectIDArray = new ArrayList<String>();
	private CheckBox select_all_goods;
	private Button btn_op;
	private AccountManager mAccountManager;
	private ShopCarServerApi mApi;
	private View footer;
	private RecommendGoodsAdapter mReAdapter;
	private ShowAllGridView mRecommendGrid;
	private ShowAllGridView mRecommendGrid2;
	private ExProgressDialog dialog;
	/**
	 * Holds the last onHiddenChanged value, so onResume skips checkLogin while the fragment is
	 * hidden.
	 */
	private boolean mHidden;
	/**
	 * NORMAL_STATE or EDIT_STATE; decides whether btn_op checks out or deletes.
	 */
	private int current_state = NORMAL_STATE;
	private TextView leftView;
	private TextView rightView;
	private LinearLayout free_layoutLayout;
	private static final int NORMAL_STATE = 0;
	private static final int EDIT_STATE = 1;
	/**
	 * Read from the RETURN_FLAG boolean extra of the host activity's intent; false when the extra
	 * is absent.
	 */
	private boolean isReturn = false;
	public static final String RETURN_FLAG = "is_return";
	private static final int LOGIN_CODE = 1;
	/**
	 * Unselected goods kept by deleteOrder; once the server confirms the delete they go back into
	 * mData and the field is set to null.
	 */
	private ArrayList<ShopCarGoods> curDatas;
	/**
	 * Written by calcPrice together with totalCount; commitOrder passes both as strings to
	 * OrderNewActivity.
	 */
	private double totalPrice;
	private int totalCount;
	public static final String REFRESH_REQUEST = "com.galvito.pilaipiwang.ui.fragment.ShopCarFragment.";
	private static final int MODIFY_REQUEST_CODE = 2;
	private boolean hasCounpon = false;
	private Button login_button;
	private View emptyView;
	private TextView empty_text;
	/**
	 * Set in onActivityCreated so that the first loadData for a signed-in user shows the progress
	 * dialog once; loadData then clears it.
	 */
	private boolean isCreate = false;
	private RelativeLayout op_panel;
	/**
	 * Shared by both recommendation grids through one RecommendGoodsAdapter; both grids' click
	 * handlers index into it by position.
	 */
	private ArrayList<RecommendGoods> mRecommendDatas = new ArrayList<RecommendGoods>();
	private LinearLayout emptyGridLayout;
	private Button btn_emptyButton;
	private LinearLayout emptyLayout;
	private TopBar mTopBar;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isCreate = true;
	}

	/**
	 * The dialog and API client must exist before checkLogin runs, because it calls loadData.
	 * checkLogin also uses views that initViews looks up, so the calls keep this order.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_shop_car, null);
		isReturn = getActivity().getIntent().getBooleanExtra(RETURN_FLAG, false);
		dialog = new ExProgressDialog(getActivity());
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("加载中...");
		mApi = new ShopCarServerApi(getActivity());
	    // Safe to call before initViews assigns mAccountManager: getInstance is called statically
	    // elsewhere in this class, so calling it through the still-null field does not dereference
	    // the field.
	    initTopbar();
		initViews(view);
		checkLogin();
		return view;
	}

	/**
	 * Rebuilds the shared top bar for the normal state: a title with the cart size, a fresh "edit"
	 * right view and a "cancel" left view that is kept hidden. The right view is only attached
	 * later, by resetTopBar or loadData.
	 */
	private void initTopbar() {

		mTopBar = getTopBar();
		mTopBar.reset();

		mTopBar.setBackgroundResource(R.drawable.bg_topbar);
		if (mAccountManager.getInstance().isLogin()) {
			setTopBarTitle("进货车(" + (mData == null ? 0 : mData.size()) + ")");
		} else {
			setTopBarTitle("进货车(0)");
		}
		current_state = NORMAL_STATE;
		initNormalRightView();
		leftView = new TextView(getActivity());
		leftView.setText("取消");
		leftView.setTextColor(getResources().getColor(R.color.white));
		leftView.setGravity(Gravity.CENTER);
		leftView.setPadding(6, 6, 6, 6);
		leftView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				resetTopBar();
			}
		});
		mTopBar.setDisplayLeft(false);
		mTopBar.toggle(true);

	}
 
	/**
	 * Each call makes a new TextView and replaces the top bar's centre view with it.
	 */
	private void setTopBarTitle(String title) {
		TextView textView = new TextView(getActivity());
		textView.setTextColor(getResources().getColor(R.color.white));
		textView.setTextSize(18);
		textView.setText(title);
		mTopBar.setCenterView(textView);
	}

	/**
	 * Finds the bottom panel, checkboxes, total label and list, then builds the empty view and the
	 * adapter. Clicks on select_layout, select_all_goods and btn_op are routed to this fragment's
	 * onClick.
	 */
	private void initViews(View view) {
		mAccountManager = AccountManager.getInstance();
		op_panel = (RelativeLayout) view.findViewById(R.id.op_panel);
		
		btn_op = (Button) view.findViewById(R.id.btn_op);
		btn_op.setOnClickListener(this);
		
		LinearLayout select_layout = (LinearLayout) view.findViewById(R.id.select_layout);
		select_layout.setOnClickListener(this);
		
		select_all_goods = (CheckBox) view.findViewById(R.id.select_all_goods);
		select_all_goods.setOnClickListener(this);
		
		total_price = (TextView) view.findViewById(R.id.total_price);
		String htmlString = "合计：<font color=#FF6D2D>¥0.00</font>";
		
		total_price.setText(Html.fromHtml(htmlString));
		mListView = (PullToRefreshListView) view.findViewById(R.id.shop_car_list);
  	
		if (hasCounpon) {
			View headView = getActivity().getLayoutInflater().inflate(R.layout.shop_car_coupon, null);
			mListView.getRefreshableView().addHeaderView(headView);
		}
		

		// The empty view holds the empty message, the login and "go to mall" buttons and a second
		// recommendation grid. It is added to the list's parent and registered as the list's empty
		// view, so it appears whenever the adapter reports zero rows.
		emptyView = getActivity().getLayoutInflater().inflate(R.layout.footer_shopcar, null);

		mRecommendGrid2 = (ShowAllGridView) emptyView
				.findViewById(R.id.recommend_gird);
		emptyGridLayout = (LinearLayout) emptyView.findViewById(R.id.empty_grid);
		emptyGridLayout.setVisibility(View.GONE);
		emptyLayout = (LinearLayout) emptyView.findViewById(R.id.empty_layout);
		empty_text = (TextView) emptyView.findViewById(R.id.empty_text);
		empty_text.setText("你的进货车空空如也");
		empty_text.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.goods, 0,0);
		login_button = (Button) emptyView.findViewById(R.id.login_button);
				login_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent loginActivity = new Intent(getActivity(),
						LoginActivity.class);
				startActivityForResult(loginActivity, LOGIN_CODE);
			}
		});
		btn_emptyButton  = (Button)  emptyView.findViewById(R.id.empty_button);
		btn_emptyButton.setVisibility(View.VISIBLE);
		btn_emptyButton .setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {//去商城
				goToMain();	
			}
		});
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		emptyView.setLayoutParams(params);
		
		((ViewGroup) mListView.getParent()).addView(emptyView);
		mListView.setEmptyView(emptyView);
		mAdapter = new ShopCarAdapter();
		mListView.setAdapter(mAdapter);
		// Hidden while in edit mode and shown again by resetTopBar.
		free_layoutLayout = (LinearLayout) view.findViewById(R.id.free_layout);
		initFooter();
	}

	/**
	 * Builds the list footer with the first recommendation grid and binds both grids to the same
	 * adapter and item list. The footer shows below the cart rows, and the empty view's grid shows
	 * when the cart has no rows. Each grid item opens GoodsActivity and records a click event
	 * through PPUtil.
	 */
	private void initFooter() {

       if(getActivity() != null){
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		footer = inflater.inflate(R.layout.recommend_layout, null);
		mRecommendGrid = (ShowAllGridView) footer
				.findViewById(R.id.recommend_gird);
		mReAdapter = new RecommendGoodsAdapter(getActivity(), mRecommendDatas);
		mRecommendGrid.setAdapter(mReAdapter);
		mRecommendGrid2.setAdapter(mReAdapter);
		mRecommendGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				RecommendGoods goods = mRecommendDatas.get(position);
				PPUtil.totalClick(getActivity(), "shoppingproductmaybeyoulikeClicked");
				Intent intent = GoodsActivity.getIntent(getActivity(), goods.getGoodsdId(),goods.getStoreId());
				startActivity(intent);
			}
		});
		mRecommendGrid2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				RecommendGoods goods = mRecommendDatas.get(position);
				PPUtil.totalClick(getActivity(), "shoppingproductmaybeyoulikeClicked");
				Intent intent = GoodsActivity.getIntent(getActivity(), goods.getGoodsdId(), goods.getStoreId());
				startActivity(intent);
			}
		});
		mListView.getRefreshableView().addFooterView(footer);
		
       }
	}

	/**
	 * Copies the select-all checkbox state onto every item, then redraws and re-totals. The error
	 * check runs after each item is updated, and the run after the last item sees the final
	 * selection.
	 */
	private void selectAllItem() {// 全选/反选
		if (mData != null && mData.size() > 0) {
			for (ShopCarGoods goods : mData) {
				goods.setSelect(select_all_goods.isChecked());
				checkMixOrCountError();
			}
			mAdapter.notifyDataSetChanged();
			calcPrice();
		}

	}

	/**
	 * A hidden fragment is skipped here because onHiddenChanged(false) runs checkLogin itself when
	 * the fragment is shown.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!mHidden) {
			checkLogin();
		}
	}


	
	/**
	 * The right "edit" label toggles edit mode. Entering it hides free_layoutLayout, shows the
	 * cancel view, and relabels the right view to "done" and btn_op to "delete". Tapping again
	 * leaves edit mode through resetTopBar.
	 */
	private void initNormalRightView() {
		rightView = new TextView(getActivity());
		rightView.setText("编辑");
		rightView.setTextColor(getResources().getColor(R.color.white));
		rightView.setGravity(Gravity.CENTER);
		rightView.setPadding(6, 6, 6, 6);
		rightView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (current_state == NORMAL_STATE) {// 编辑
					current_state = EDIT_STATE;
					free_layoutLayout.setVisibility(View.GONE);
					mTopBar.setDisplayLeft(true);
					rightView.setText("完成");
					btn_op.setText("删除"); 
					mTopBar.setLeftView(leftView);
				} else {
					resetTopBar();
				}
			}
		});
	}
	/**
	 * Returns to normal mode: btn_op becomes "checkout" and the title shows the cart size. The
	 * edit button is attached only for a signed-in user.
	 */
	private void resetTopBar() {
		current_state = NORMAL_STATE;
		free_layoutLayout.setVisibility(View.VISIBLE);
		mTopBar.setBackgroundResource(R.drawable.bg_topbar);
		mTopBar.toggle(true);
		rightView.setText("编辑");
		btn_op.setText("结算");

		if (mAccountManager != null && mAccountManager.isLogin()) {
			setTopBarTitle("进货车(" + (mData == null ? 0 : mData.size()) + ")");
			mTopBar.setRightView(rightView);
		} else {
			setTopBarTitle("进货车(0)");
		}
		mTopBar.setDisplayLeft(false);
	}
	
	
	
	

	

	/**
	 * Refreshes the whole screen for the current sign-in state. The usable height is the display
	 * height minus the action bar, the status bar and 50dp. For example, 1920 − 168 − 72 − 150
	 * (50dp at density 3) gives 1530. A signed-in user's empty area gets 5/7 of it, 1530 × 5 / 7 =
	 * 1092 with integer division; a signed-out user's empty area gets all of it.
	 */
	private void checkLogin() {
		if (mAccountManager == null) {
			mAccountManager = AccountManager.getInstance();
		}
		
		int fullScrenHeight = getActivity().getWindowManager()
				.getDefaultDisplay().getHeight()
				- (int) DeviceUtil.getActionBarHeight(getActivity())
				- DeviceUtil.getStatusBarHeight(getActivity())
				- DeviceUtil.dipToPx(getActivity(), 50);
		// Every refresh leaves edit mode first.
		resetTopBar();

		if (mAccountManager != null && mAccountManager.isLogin()) {

			// loadData is asynchronous, so calcPrice totals whatever mData holds now.
			// loadData(false) does not recompute the price when the response arrives.
			loadData(false);
			calcPrice();
			
				// Any exception while reading the cached recommendations is swallowed, so the rest
				// of the refresh still runs.
				try {
					loadRecommendDatas();
				} catch (Exception e) {
					
				}
				empty_text.setText("您的进货车空空如也");
				empty_text.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.goods, 0, 0);
				login_button.setVisibility(View.GONE);
			
			op_panel.setVisibility(View.VISIBLE);
			emptyGridLayout.setVisibility(View.VISIBLE);
			btn_emptyButton.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams par = emptyLayout.getLayoutParams();
			par.height = fullScrenHeight * 5 /7;
			emptyLayout.setLayoutParams(par);

			// This reflects mData before the request above returns. loadData's callback updates
			// the panel again only when the cart tab is current or MainActivity.isLoadShopCar is
			// set.
			if(mData == null || mData.size() == 0){
					op_panel.setVisibility(View.GONE);
				
			}else{
				
				
					op_panel.setVisibility(View.VISIBLE);
				
			}
			
			
			// The listener is set again on each signed-in refresh. A pull puts the total back to
			// zero because loadData(false) does not call calcPrice.
			mListView
					.setOnRefreshListener(new OnRefreshListener<ListView>() {
						@Override
						public void onRefresh(
								PullToRefreshBase<ListView> refreshView) {
							if (!AccountManager.getInstance().isLogin()) {
								mListView.onRefreshComplete();
								
							} else {
								loadData(false);
								total_price.setText(StringUtil.formatColor(
										"合计：[¥0.00]",
										new String[] { "#FF6D2D" }));
							}
						}
					});
		} else {

			// Signed out: drop the cart rows, disable pulling, give the empty area the full height
			// and show only the login button.
			if (mData != null)
				mData.clear();
			mListView.setMode(Mode.DISABLED);
			ViewGroup.LayoutParams par = emptyLayout.getLayoutParams();
			par.height = fullScrenHeight;
			emptyLayout.setLayoutParams(par);
			mAdapter.notifyDataSetChanged();

				empty_text.setText("您还没有登录");
				empty_text.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.login_out, 0, 0);
			op_panel.setVisibility(View.GONE);
			emptyGridLayout.setVisibility(View.GONE);
			login_button.setVisibility(View.VISIBLE);
			btn_emptyButton.setVisibility(View.GONE);
		}

	}

	/**
	 * Samples recommendations from the RecommendModel cached under a fixed key and puts the chosen
	 * items into mRecommendDatas. The footer and empty-view sections are shown only when at least
	 * one item was picked.
	 */
	private void loadRecommendDatas() {
		RecommendModel model = CacheManager.getInstance(getActivity())
				.getObject("1004",
						RecommendModel.class);
		mRecommendDatas.clear();
		if (model != null) {
			ArrayList<RecommendGoods> goods = model.getGoods();
			if (goods != null && goods.size() > 0) {
				Random random = new Random();
				// Picks are taken out of a copy of the goods list, so each item appears at most
				// once. With 20 cached goods it stops at 12 picks, with 5 goods at 5 picks.
				int maxSize = Math.min(goods.size(), 12);
				goods = new ArrayList<RecommendGoods>(goods);
				while (!(goods.size() == 0)) {
					int randomIndex = 0;
					RecommendGoods tmpGoods;
					// With one item left there is no random draw; index 0 is used.
					if (goods.size() == 1) {
						tmpGoods = goods.get(randomIndex);
					} else {
						randomIndex = random.nextInt(goods.size());
						tmpGoods = goods.get(randomIndex);
					}

					// The limit is checked after an item is drawn but before it is added, so the
					// loop ends as soon as maxSize items are in place.
					if (mRecommendDatas.size() == maxSize) {
						break;
					}
					mRecommendDatas.add(tmpGoods);
					goods.remove(randomIndex);
				}
			}
		}

		if (mRecommendDatas != null && mRecommendDatas.size() != 0) {
			mReAdapter.updateDatas(mRecommendDatas);
			footer.setVisibility(View.VISIBLE);
			footer.findViewById(R.id.foot_title).setVisibility(View.VISIBLE);
			footer.findViewById(R.id.foot_grid_layout).setVisibility(
					View.VISIBLE);
			// The null check lets the empty view's layout omit these sections without a crash.
			if (emptyView.findViewById(R.id.foot_title) != null) {
				emptyView.findViewById(R.id.foot_title).setVisibility(
						View.VISIBLE);
				emptyView.findViewById(R.id.foot_grid_layout).setVisibility(
						View.VISIBLE);
			}
		} else {
			footer.setVisibility(View.GONE);
			footer.findViewById(R.id.foot_title).setVisibility(View.GONE);
			footer.findViewById(R.id.foot_grid_layout)
					.setVisibility(View.GONE);
			if (emptyView.findViewById(R.id.foot_title) != null) {
				emptyView.findViewById(R.id.foot_title).setVisibility(
						View.GONE);
				emptyView.findViewById(R.id.foot_grid_layout).setVisibility(
						View.GONE);
			}
		}
		whenZeroScrollToTop();
	}


	/**
	 * A tap on select_layout flips the checkbox itself; a tap on the checkbox has already been
	 * toggled by the widget, so only the state is applied. btn_op checks out in normal mode and
	 * deletes in edit mode.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_layout:

			select_all_goods.setChecked(!select_all_goods.isChecked());
			selectAllItem();
			break;
		case R.id.select_all_goods:
			selectAllItem();
			break;
			
		
		case R.id.btn_op:
			if (current_state == NORMAL_STATE) {
				commitOrder();
			} else {// delete
				deleteOrder();
			}
			break;
		}
	}

	/**
	 * On becoming visible, tells the host MainActivity (the cast assumes that host) that the mine
	 * page is not selected, then refreshes.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		mHidden = hidden;
		if (!hidden) {
			if (getActivity() != null) {
				MainActivity main = (MainActivity) getActivity();
				main.setCurrentSelectedMinePage(false);
			}
			checkLogin();
		}
	}

	/**
	 * Tags each row with its position as errorIndex and collects the selected ids. When any are
	 * selected it disables btn_op and fetches the cart again. The response replaces mData, the
	 * selection is restored by id, and every selected item is validated in list order. The first
	 * failure marks the item hasError, shows its message through refreshData and stops.
	 */
	private void commitOrder() {

		selectIDArray.clear();
		if (mData != null) {// 增加erroPos
			for (int i = 0; i < mData.size(); i++) {
				ShopCarGoods goods = mData.get(i);
				goods.setErrorIndex(String.valueOf(i));
			}
			for (ShopCarGoods goods : mData) {
				if (goods.isSelect()) {
					selectIDArray.add(goods.getGoodsdId());
				}
			}
		}

		if (selectIDArray.size() == 0) {
			ToastUtil.show(getActivity(),"请至少选择一件商品再进行结算");
			btn_op.setEnabled(true);
			
		} else {
			btn_op.setEnabled(false);
			mApi.getShopCarList(new ApiListener<List<ShopCarGoods>>() {
				@Override
				public void onResponse(ApiResponse<List<ShopCarGoods>> response) {
					btn_op.setEnabled(true);
					if (!response.hasError()) {
						List<ShopCarGoods> datas = response.get();
						if (datas == null) {
							ToastUtil.show(getActivity(),"请至少选择一件商品再进行结算");
						} else {
							// datas and mData now hold the same objects, so the setSelect calls
							// below are seen through both lists.
							mData.clear();
							mData.addAll(datas);
							// 解析err_pos
							for (int i = 0; i < mData.size(); i++) {
								ShopCarGoods goods = mData.get(i);
								for (String ids : selectIDArray) {
									if (ids.equals(goods.getGoodsdId())) {
										goods.setSelect(true);
									}
								}
								// errorIndex is the row position kept as text; refreshData later
								// parses it back to scroll to that row.
								goods.setErrorIndex(String.valueOf(i));
							}

							boolean isSuccess = true;

							for (int i = 0; i < datas.size(); i++) {
								ShopCarGoods goods = datas.get(i);
								if (goods.isSelect()) {
									// ifShow values "0" and "2" get the "removed from shelf"
									// message.
									if ("0".equals(goods.getIfShow())
											|| "2".equals(goods.getIfShow())) {
										goods.setHasError(true);
										refreshData(datas, "商品已下架，无法结算", i);
										return;
									}

									else if ("1".equals(goods.getDeleted())) {
										goods.setHasError(true);
										refreshData(datas, "商品已被删除，无法结算",
												i);
										return;
									}

									else if (goods.isClosed()) {
										goods.setHasError(true);
										refreshData(datas, "商品下架下架，无法结算", i);
										return;
									} else {// 按规格逐个检查库存、规格、价格
										// Each spec-group entry maps a spec id to a quantity
										// string. For example, quantity "5" against stock "3"
										// fails the stock test. A key with no matching GoodsSpec
										// skips the stock test and then fails the spec test.
										for (String key : goods.getSpecGroup()
												.keySet()) {
											/* 1. 检查库存 */
											Iterator<GoodsSpec> specIterator = goods
													.getGoodsSpec().iterator();
											while (specIterator.hasNext()) {
												GoodsSpec spec = specIterator
														.next();
												if (key.equals(spec.getSpecId())) {
													int stock = Integer
															.parseInt(spec
																	.getStock());
													int specNum = Integer
															.parseInt(goods
																	.getSpecGroup()
																	.get(key));
													if (specNum > stock) {
														goods.setHasError(true);
														refreshData(datas,
																"商品库存不足，无法结算",
																i);
														return;
													}
												}

											}

											/* 2. 检查规格 */
											ArrayList<String> specIds = new ArrayList<String>();
											specIterator = goods
													.getGoodsSpec().iterator();
											while (specIterator.hasNext()) {
												GoodsSpec spec = specIterator
														.next();
												specIds.add(spec.getSpecId());
											}
											if (!specIds.contains(key)) {
												goods.setHasError(true);
												refreshData(datas, "商品规格变动，请重新选择",
														i);
												return;
											}

											// 检查价格
											int total = goods.getSpecCount();
											if (total >= Integer.parseInt(goods
													.getPackNum())) {

												if (!goods.getOrinPrice().equals(
														goods.getPackPrice())) {

													goods.setHasError(true);
													refreshData(datas, "价格变动，请重新选择",
															i);
													return;
												}

											} else {

												if (!goods.getOrinPrice().equals(
														goods.getRetailPrice())) {

													goods.setHasError(true);
													refreshData(datas, "价格变动，请重新选择", i);
													return;
												}
											}
										}
									}

								}// if select
							}// if for

							if (isSuccess) {
								// Selected goods are collected in the order of selectIDArray,
								// taking the first row whose id matches.
								ArrayList<ShopCarGoods> selectShopCarList = new ArrayList<ShopCarGoods>();
								for (String id : selectIDArray) {
									for(ShopCarGoods goods : mData){
										if(id.equals(goods.getGoodsdId())){
											goods.setSelect(true);
											selectShopCarList.add(goods);
											break;
										}
									}
								}
								// Error marks are recomputed for the restored selection. Any
								// selected item that is left with an error message blocks checkout
								// and scrolls to its row.
								checkMixOrCountError();
								for (ShopCarGoods tmpgoods : selectShopCarList) {
									if (!StringUtil.isEmpty(tmpgoods.getErrorMsg())) {
								 
										refreshData(datas, "进货数量不足，无法结算", Integer.parseInt(tmpgoods.getErrorIndex()));
										return;
									}
								}
								
								  // totalPrice and totalCount come from the last calcPrice run;
								  // nothing in this callback recomputes them before they are
								  // passed on.
								  String	htmlString = "合计：<font color=#FF6D2D>¥0.00</font>";
									total_price.setText(Html.fromHtml(htmlString));
								Intent intent = OrderNewActivity
										.getIntent(getActivity(),
												selectShopCarList,
												String.valueOf(totalPrice),
												String.valueOf(totalCount));
								startActivity(intent);
							} else {
								ToastUtil.show(getActivity(), "结算的商品有错误，请检查");
							}
						}
					}
				}
			});
		}

	}

	/**
	 * Shared failure path for commitOrder: it marks the ids in selectIDArray as selected again,
	 * shows the message, enables btn_op, redraws and re-totals. It scrolls to index only when the
	 * index is inside mData.
	 */
	private void refreshData(List<ShopCarGoods> datas, String errMsg, int index) {
		for (String sID : selectIDArray) {
			for (ShopCarGoods sgoods : datas) {
				if (sgoods.getGoodsdId().equals(sID)) {
					sgoods.setSelect(true);
					break;
				}
			}
		}
		ToastUtil.show(getActivity(), errMsg);
		btn_op.setEnabled(true);
		mAdapter.notifyDataSetChanged();
		if (index < mData.size()) {
			mListView.getRefreshableView().setSelection(index);
		}
		calcPrice();

	}

	/**
	 * Sums quantity × orinPrice over each selected item's non-empty spec keys, using
	 * ArithUtil.mul. For example, quantities 3 and 2 at "12.50" give 62.5, a count of 5 and the
	 * label ¥62.50. The displayed per-row price is not used.
	 */
	private void calcPrice() {
		// 计算价格
		totalPrice = 0;
		totalCount = 0;
		if (mData != null) {
			for (ShopCarGoods goods : mData) {
				if (goods.isSelect()) {
					for (String key : goods.getSpecGroup().keySet()) {
						if (StringUtil.isEmpty(key)) {
							continue;
						}
						int number = Integer.parseInt(goods.getSpecGroup().get(
								key));
						totalPrice += ArithUtil.mul(number,
								Double.parseDouble(goods.getOrinPrice()));
						totalCount += number;
					}
				}
			}
		}
		String priceString = String.format("%.2f", totalPrice);
		String htmlString = "合计：<font color=#FF6D2D>¥" + priceString + "</font>";
		total_price.setText(Html.fromHtml(htmlString));
	}

	private void checkShowOpPannel() {
		if (mData == null || mData.size() == 0) {
			op_panel.setVisibility(View.GONE);
		} else {
			op_panel.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Splits mData into selected ids and the goods to keep, then asks for confirmation. On a
	 * confirmed server delete, the kept goods become the new mData without a refetch.
	 * Pull-to-refresh is disabled when nothing remains, the main cart count is reloaded and edit
	 * mode ends. A null or false response counts as failure.
	 */
	private void deleteOrder() {
		selectIDArray.clear();
		curDatas = new ArrayList<ShopCarGoods>();
		if (mData != null && mData.size() > 0) {
			for (ShopCarGoods goods : mData) {
				if (goods.isSelect()) {
					selectIDArray.add(goods.getGoodsdId());
				} else {
					curDatas.add(goods);
				}
			}
		}
		if (selectIDArray.size() == 0) {
			ToastUtil.show(getActivity(), "请至少选择一件商品再进行删除");
		} else {
			// This local dialog hides the progress-dialog field of the same name inside this
			// method.
			final DefaultDialog dialog = new DefaultDialog(getActivity());
			dialog.setTitle("删除商品");
			dialog.setMessage("确定从进货车中删除所有选中的商品?");
			dialog.setOkButton("确定", new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 调删除接口
					dialog.dismiss();
					mApi.deleteShopCarGoods(selectIDArray,
							new ApiListener<Boolean>() {
								@Override
								public void onResponse(
										ApiResponse<Boolean> response) {
									Boolean result = response.get();
									if (result != null && result) {
										ToastUtil.show(getActivity(), "删除成功");
										mData.clear();
										if (curDatas.size() == 0) {
											mListView.setMode(Mode.DISABLED);
										} else {
											mListView
													.setMode(Mode.PULL_FROM_START);
											mData.addAll(curDatas);

										}
										curDatas = null;
										refreshMainCount();
										resetTopBar();
										calcPrice();
										mAdapter.notifyDataSetChanged();
										whenZeroScrollToTop();
									} else {
										ToastUtil.show(getActivity(), "删除失败，请重试");
									}
									checkShowOpPannel();
								}
							});
				}
			});
			dialog.setCancelButton("取消", new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}

	/**
	 * Binds one cart row per element of mData. The store header appears only where the store id
	 * changes from the row above, so goods of one store share a header only when they are next to
	 * each other in the list.
	 */
	private class ShopCarAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			final ShopCarGoods shopCarGoods = mData.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_shop_car, null);
				holder.storeNameLayout = (RelativeLayout) convertView
						.findViewById(R.id.item_store_name_layout);
				holder.view1 = (View) convertView.findViewById(R.id.view_split);
				holder.selectGoods = (CheckBox) convertView
						.findViewById(R.id.item_select_goods);
				holder.goodsDesc = (TextView) convertView
						.findViewById(R.id.item_goods_desc);
				holder.goodsImage = (ImageView) convertView
						.findViewById(R.id.item_goods_image);
				holder.goodsPrice = (TextView) convertView
						.findViewById(R.id.item_goods_price);
				holder.goodsSpec = (TextView) convertView
						.findViewById(R.id.item_goods_spce);
				holder.storeName = (TextView) convertView
						.findViewById(R.id.item_store_name);

				holder.mix_error = (TextView) convertView
						.findViewById(R.id.mix_error);

				holder.goods_error = (TextView) convertView
						.findViewById(R.id.goods_error);

				holder.item_goods_edit = (Button) convertView
						.findViewById(R.id.item_goods_edit);

				holder.goodsNumber = (TextView) convertView
						.findViewById(R.id.item_goods_number);

				holder.item_store_info_layout = (RelativeLayout) convertView
						.findViewById(R.id.item_store_info_layout);
				holder.item_layout = (LinearLayout) convertView
						.findViewById(R.id.item_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 同一店铺的连续商品只显示一次店铺名

			if (position == 0) {
				holder.storeNameLayout.setVisibility(View.VISIBLE);
			} else {
				ShopCarGoods tmp = mData.get(position - 1);
				if (shopCarGoods.getStoreId().equals(tmp.getStoreId())) {
					holder.storeNameLayout.setVisibility(View.GONE);
					holder.view1.setVisibility(View.GONE);
				} else {
					holder.storeNameLayout.setVisibility(View.VISIBLE);
					holder.view1.setVisibility(View.VISIBLE);
				}
			}

			// Listeners are bound again on every bind so that they capture the row's current item,
			// not the one from a recycled view.
			holder.storeNameLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent storeIntent = new Intent(getActivity(),
							StoreActivity.class);
					storeIntent
							.putExtra("store_id", shopCarGoods.getStoreId());
					startActivity(storeIntent);
				}
			});
			
			holder.item_store_info_layout.setOnClickListener(new OnClickListener() {//去商品详情
				@Override
				public void onClick(View arg0) {
					Intent goodsDetail = GoodsActivity.getIntent(getActivity(),shopCarGoods.getGoodsdId(), shopCarGoods.getStoreId());
					startActivity(goodsDetail);
					
				}
			});

			holder.storeName.setText(shopCarGoods.getStoreName());

			holder.goodsSpec.setText("");
			holder.goodsPrice.setText(shopCarGoods.getPrice());
			holder.goodsDesc.setText(shopCarGoods.getDescription());
			int i = 0;

			// Lists the specs as name*quantity joined by " , ", with a line break after every
			// third entry unless there are exactly three. For example, four specs give "A*1 , B*2
			// , C*3\nD*4"; with six, a break also follows the sixth.
			StringBuilder builder = new StringBuilder();
			int skuSize = shopCarGoods.getSpecGroup().size();
			for (String key : shopCarGoods.getSpecGroup().keySet()) {
				int num = Integer.parseInt(shopCarGoods.getSpecGroup().get(key));
				String specName = shopCarGoods.getSpecName(key);
				i++;
				builder.append(specName);
				builder.append("*");
				builder.append(num);
				if (i % 3 == 0) {
					if (skuSize != 3) {
						builder.append("\n");
					}

				} else {
					if (i != shopCarGoods.getSpecGroup().size()) {
						builder.append(" , ");
					}
				}

			}

			holder.selectGoods.setChecked(shopCarGoods.isSelect());
			holder.goodsNumber.setText(shopCarGoods.getQuantity_sum() + "件");
			holder.goodsSpec.setText(builder.toString());

			if (!StringUtil.isEmpty(shopCarGoods.getDefaultImage()
					.getImageSpec180())) {
				Picasso.with(getActivity())
						.load(shopCarGoods.getDefaultImage().getImageSpec180())
						.placeholder(R.drawable.default_image_pp)
						.into(holder.goodsImage);
			}

			// INVISIBLE rather than GONE keeps the row height the same whether or not an error is
			// shown.
			if (!TextUtils.isEmpty(shopCarGoods.getErrorMsg())) {
				holder.mix_error.setVisibility(View.VISIBLE);
				holder.mix_error.setText(shopCarGoods.getErrorMsg());

			} else {
				holder.mix_error.setVisibility(View.INVISIBLE);
				holder.mix_error.setText("");
			}

			if (!TextUtils.isEmpty(shopCarGoods.getGoodError())) {
				holder.goods_error.setVisibility(View.VISIBLE);
				holder.goods_error.setText(shopCarGoods.getGoodError());

			} else {
				holder.goods_error.setVisibility(View.INVISIBLE);
				holder.goods_error.setText("");
			}

			// Editing is hidden for goods that are deleted, not shown, or closed ("1").
			if ("1".equals(shopCarGoods.getDeleted())
					|| (!shopCarGoods.isShow())
					|| ("1".equals(shopCarGoods.getClosed()))) {
				holder.item_goods_edit.setVisibility(View.INVISIBLE);
			} else {
				holder.item_goods_edit.setVisibility(View.VISIBLE);
			}

			// Copies the row's fields into a Goods and opens the spec and quantity picker with the
			// current spec group. The result returns under MODIFY_REQUEST_CODE.
			holder.item_goods_edit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Goods good = new Goods();
					good.setGoodsdId(shopCarGoods.getGoodsdId());
					good.setCollect(shopCarGoods.getCollect());
					good.setDefaultImage(shopCarGoods.getDefaultImage());
					good.setDescription(shopCarGoods.getDescription());
					good.setFav(shopCarGoods.getFav().equals("1") ? true
							: false);
					good.setLastUpdate(shopCarGoods.getLastUpdate());
					good.setStoreId(shopCarGoods.getStoreId());
					good.setPackPrice(shopCarGoods.getPackPrice());
					good.setRetailPrice(shopCarGoods.getRetailPrice());
					good.setGoodsSpec(shopCarGoods.getGoodsSpec());
					good.setStoreImage(shopCarGoods.getStoreLogo());
					good.setStoreName(shopCarGoods.getStoreName());

					Intent intent = SelectSpecAmountActivity.getIntent(
							getActivity(), good, shopCarGoods.getSpecGroup());
					startActivityForResult(intent, MODIFY_REQUEST_CODE);
				}
			});

			// A final copy lets the click handlers below read the holder's checkbox.
			final  ViewHolder holder1 = holder;
			// The checkbox has already toggled itself when this runs. The row tap below toggles it
			// by hand. Both then recompute the error marks, redraw, and sync select-all, which
			// also re-totals the price.
			holder.selectGoods.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					shopCarGoods.setSelect(holder1.selectGoods.isChecked());
					
					checkMixOrCountError();
					notifyDataSetChanged();
					checkIsSelectAll();
				}
			});
			holder.item_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					holder1.selectGoods.setChecked(!holder1.selectGoods.isChecked());
					shopCarGoods.setSelect(holder1.selectGoods.isChecked());
					
					checkMixOrCountError();
					notifyDataSetChanged();
					checkIsSelectAll();
				}
			});

			return convertView;
		}

		private class ViewHolder {
			public TextView storeName;
			public RelativeLayout storeNameLayout;
			public View view1;
			public CheckBox selectGoods;
			public ImageView goodsImage;
			public TextView goodsDesc;
			public TextView goodsPrice;
			public TextView goodsSpec;
			public TextView mix_error;
			public TextView goods_error;
			public Button item_goods_edit;
			public TextView goodsNumber;
			public LinearLayout item_layout;
			public RelativeLayout item_store_info_layout;

		}
	}

	/**
	 * The main screen's cart count is reloaded only when the current user state is 0; the cast
	 * assumes the host is MainActivity.
	 */
	private void refreshMainCount() {
		MainActivity mainActivity = (MainActivity) getActivity();
		if (mAccountManager.getCurrentUserState() == 0) {

			mainActivity.loadShopCarCount();
		}
	}
	


	/**
	 * True when mData is null, or when it is empty and a user is signed in; in that case the
	 * empty-view grid stops taking focus.
	 */
	private void whenZeroScrollToTop() {//为空的时候scroll to top
		if (mData == null || (mData.size() == 0 && AccountManager.getInstance().isLogin())) {
			mRecommendGrid2.setFocusable(false);
		}
	}

	/**
	 * Shows the progress dialog only on the first load after onActivityCreated and unchecks
	 * select-all. On a successful response it replaces mData, enables pulling only when rows
	 * exist, and scrolls to the top. The title, edit button and bottom panel update only when the
	 * cart tab is current or the static isLoadShopCar flag is set, and the flag is then cleared.
	 * On an error response mData is left as it was. The price is recomputed only when isDelete is
	 * true.
	 */
	public void loadData(Boolean isDelete) {
		if (isCreate && AccountManager.getInstance().isLogin()) {
			dialog.show();
			isCreate = false;
		}
		
		select_all_goods.setChecked(false);
		mApi.getShopCarList(new ApiListener<List<ShopCarGoods>>() {
			@Override
			public void onResponse(ApiResponse<List<ShopCarGoods>> response) {
				dialog.dismiss();
				mListView.onRefreshComplete();
				if (!response.hasError()) {
					mData.clear();
					ArrayList<ShopCarGoods> newDatas = (ArrayList<ShopCarGoods>) response
							.get();
					
					if (newDatas != null && newDatas.size() > 0) {
						mData.addAll(newDatas);
						mListView.setMode(Mode.PULL_FROM_START);

					} else {
						mListView.setMode(Mode.DISABLED);
					}

					if ((getActivity()!=null && ((MainActivity) getActivity()).isCurrentShopCar())
							|| MainActivity.isLoadShopCar) {
						MainActivity.isLoadShopCar = false;
						setTopBarTitle("进货车("
								+ (mData == null ? 0 : mData.size()) + ")");
						mTopBar.setDisplayLeft(false);
						mTopBar.setRightView(rightView);
					   checkShowOpPannel();

					}

					mAdapter.notifyDataSetChanged();
					mListView.getRefreshableView().setSelection(0);
					whenZeroScrollToTop();

					if (isDelete) {
						calcPrice();
					}

				}
			}
		});
	}

	/**
	 * Fetches one cart item for the signed-in user and copies its spec group, quantity sum and
	 * orinPrice onto the first row in mData with that id, then redraws and re-totals. It does
	 * nothing when signed out or when no row matches.
	 */
	public void replaceGoods(final String goodsId) {

		AccountManager manager = AccountManager.getInstance();
		if (manager.isLogin()) {
			User user = manager.getUser();
			mApi.getShopCarGood(user, goodsId,
					new ApiListener<ShopCarGoods>() {
						@Override
						public void onResponse(
								ApiResponse<ShopCarGoods> response) {
							if (!response.hasError()) {
								ShopCarGoods currentGoods = response.get();
								if (currentGoods != null && mData != null
										&& mData.size() > 0) {
									for (int i = 0; i < mData.size(); i++) {
										ShopCarGoods goods = mData.get(i);
										if (goodsId.equals(goods.getGoodsdId())) {
											goods.setSpec_group(currentGoods
													.getSpecGroup());
											goods.setQuantity_sum(currentGoods
													.getQuantity_sum());
											goods.setPrice(currentGoods
													.getOrinPrice());
											mAdapter.notifyDataSetChanged();
											calcPrice();
											break;

										}
									}
								}

							}
						}
					});
		}

	}
 
/**
 * Brings MainActivity to the front with CLEAR_TOP and asks it for the buyer page through the
 * page_type extra.
 */
private void goToMain(){ //去商城
	
	Intent  intent  = new Intent(getActivity(),MainActivity.class);
	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	intent.putExtra("page_type", R.id.buyer_btn_new_style);
	startActivity(intent);
}
	/**
	 * Any OK result, from login or from the spec picker, sets the user state to 0, refreshes the
	 * screen and updates the main centre button. A return from the spec picker also ends edit
	 * mode, whatever its result.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			AccountManager.getInstance().setCurrentUserState(0);
			checkLogin();
			MainActivity main = (MainActivity) getActivity();
			main.changeCenterButton();
		}
		
		if(requestCode == MODIFY_REQUEST_CODE){
			resetTopBar();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
/**
 * Clears every item's error text, then groups the selected goods: those whose mixBuy is not "0" go
 * into lists keyed by store id, and the rest go into one list. Error text is then set only by
 * ShopCarGoods.getMixError, called once per store group, and getNoMixError, called once; both get
 * the full mData too.
 */
private void checkMixOrCountError(){//给商品打标识
	
	Iterator iterator = mData.iterator();
	while(iterator.hasNext()){
		ShopCarGoods goods = (ShopCarGoods)iterator.next();
		goods.setErrorMsg("");//全部清空标识
	}
	
	HashMap<String, ArrayList<ShopCarGoods>> mixList = new HashMap<String, ArrayList<ShopCarGoods>>();
	ArrayList<ShopCarGoods>  noMixList = new ArrayList<ShopCarGoods>();
	iterator = mData.iterator();
	while(iterator.hasNext()){
		ShopCarGoods goods = (ShopCarGoods) iterator.next();
		if(goods.isSelect()){
			if(!"0".equals(goods.getMixBuy())){
				if(!mixList.containsKey(goods.getStoreId())){
					ArrayList<ShopCarGoods>  list = new ArrayList<ShopCarGoods>();
					list.add(goods);
					mixList.put(goods.getStoreId(), list);
				}else{
					ArrayList<ShopCarGoods>  list = mixList.get(goods.getStoreId());
					list.add(goods);
					mixList.put(goods.getStoreId(), list);
				}
			}else{//no mix
				noMixList.add(goods);
			}
		}
	}

	if(mixList.size() > 0){
		iterator = mixList.keySet().iterator();
		while(iterator.hasNext()){
			String key = (String)iterator.next();
			ArrayList<ShopCarGoods> list = mixList.get(key);
			new ShopCarGoods().getMixError(list,mData);
		}
	}
	
	if(noMixList.size() > 0){
		new ShopCarGoods().getNoMixError(noMixList,mData);
	}
	
}


/**
 * Re-checks one item. It clears the error on the first row with the same id. When the item is
 * selected and mixBuy is "0", it sums the item's spec quantities and compares the sum with
 * retailNum. For example, 2 + 2 = 4 against "5" sets the short-quantity error; otherwise the
 * errors on all rows of the same store are cleared.
 */
private void checkMix(ShopCarGoods shopCarGoods){
	Iterator iterator = mData.iterator();
	while(iterator.hasNext()){
		ShopCarGoods goods = (ShopCarGoods)iterator.next();
		if(goods.getGoodsdId().equals(shopCarGoods.getGoodsdId())){
			goods.setErrorMsg("");
			break;
		}
	}
	
	if(shopCarGoods.isSelect()){
		if(!"0".equals(shopCarGoods.getMixBuy())){//mix buy ，同一店铺的
			ArrayList<ShopCarGoods> checkGoods = new ArrayList<ShopCarGoods>();
			iterator = mData.iterator();
			while(iterator.hasNext()){
				ShopCarGoods goods = (ShopCarGoods)iterator.next();
				if(goods.getStoreId().equals(shopCarGoods.getStoreId()) && goods.isSelect()){
					checkGoods.add(goods);
				}
			}
		
		}else{//不混批：同一商品的多规格
			int  selectNum = 0 ;
			for(String key : shopCarGoods.getSpecGroup().keySet()){
				selectNum += Integer.parseInt(shopCarGoods.getSpecGroup().get(key));
			}
			
			if(selectNum < Integer.parseInt(shopCarGoods.getRetailNum())){
				shopCarGoods.setErrorMsg("进货数量不足");
			}else{
				iterator = mData.iterator();
				while(iterator.hasNext()){
					ShopCarGoods goods = (ShopCarGoods)iterator.next();
					if(goods.getStoreId().equals(shopCarGoods.getStoreId())){
						goods.setErrorMsg("");
					}
				}
			}
			
			
		}
	}
	
}//这只是一个商品

  /**
   * The box is checked only when every item is selected, so an empty mData also checks it. The
   * total is recomputed afterwards.
   */
  private void checkIsSelectAll(){
	  	boolean isSelectAll = true;
		for(ShopCarGoods goods : mData){
			if(!goods.isSelect()){
				isSelectAll = false;
				break;
			}
		}
		if(isSelectAll){
			select_all_goods.setChecked(true);
		}else{
			select_all_goods.setChecked(false);
		}
		calcPrice();
  }
}
