/*
 * Shows the stores that match a keyword passed in the intent, fetching them one page at a time
 * from the search API and appending each page to a single list. downloadData requests the current
 * page; a non-empty reply adds its stores and advances the page, while an empty first reply swaps
 * in an empty view. Pulling from the bottom of the list calls downloadData again for the next
 * page. The adapter renders mStores directly, and tapping a row opens StoreActivity with that
 * row's store id. Whether a row shows the full address depends on hasRole, which checks the
 * signed-in user.
 */
package com.galvito.pilaipiwang.ui.activity.findgoods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.belreren.ui.activity.TopBar;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galvito.pilaipiwang.AccountManager;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.store.Store;
import com.galvito.pilaipiwang.model.user.User;
import com.galvito.pilaipiwang.net.ParseJson;
import com.galvito.pilaipiwang.net.SearchServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.newstyle.StoreActivity;
import com.galvito.pilaipiwang.ui.view.CircleImageView;
import com.galvito.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SearchResultForStoreActivity extends BaseActivity {

	private SearchServerApi mServerApi;
	public static final String PARAM_KEY_WORD = "PARAM_KEY_WORD";
	private String mParamKeyWord;
	private PullToRefreshListView mListView;
	private SearchResultForStoreAdapter mAdapter;
	/**
	 * Page number sent with the next request. It starts at 1 and advances only after a non-empty
	 * page arrives, so an error or an empty reply makes the next pull ask for the same page again.
	 */
	private int mCurrentPage = 1;
	/**
	 * Stores from every page loaded so far. The adapter reads this list directly, so its size sets
	 * both the row count and whether the empty view is needed.
	 */
	private ArrayList<Store> mStores = new ArrayList<Store>();
	/**
	 * Created and shown only on the first call to downloadData; later page loads show only the
	 * list's pull footer.
	 */
	private ExProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_for_result_store);
		mServerApi = new SearchServerApi(this);
		mParamKeyWord = getIntent().getStringExtra(PARAM_KEY_WORD);
		initTopBar();
		initViews();
		// The first page is requested before the refresh listener is attached, so this first load
		// is not triggered by a pull.
		downloadData();
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				downloadData();
			}
		});

	}

	private void initViews() {
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mAdapter = new SearchResultForStoreAdapter();
		mListView.setAdapter(mAdapter);
		 // Only a pull from the end triggers onRefresh, so a refresh here loads the next page
		 // rather than reloading the list.
		 mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		ILoadingLayout mProxy = mListView.getLoadingLayoutProxy(true, true);
		mProxy.setPullLabel("上拉可以加载");
		mProxy.setRefreshingLabel("正在载入...");
		mProxy.setReleaseLabel("放开刷新...");
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SearchResultForStoreActivity.this,
						StoreActivity.class);
				// The id passed in comes from the adapter's getItemId, which is the store id
				// parsed to a long, and is turned back into a string here.
				intent.putExtra("store_id", id + "");
				startActivity(intent);
			}
		});

	}

	private void initTopBar() {
		TopBar topBar = getTopBar();
		topBar.reset();
		topBar.setBackgroundResource(R.color.buyer_new_top_bar_color_gray);
		View centerView = View.inflate(this, R.layout.view_search_bar_only_show, null);
		View topBarSearchView = centerView.findViewById(R.id.search_type_layout);
		topBar.setCenterView(centerView);
		TextView search_input = (TextView) centerView.findViewById(R.id.search_input);
		search_input.setText(mParamKeyWord);
		topBarSearchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A tap on the search bar opens SearchActivity and closes this screen, so a new
				// search replaces this result page instead of stacking on top of it.
				startActivity(new Intent(SearchResultForStoreActivity.this, SearchActivity.class));
				SearchResultForStoreActivity.this.finish();
			}
		});
	}

	private void setEmptyView() {
		// Returns early once an empty view is set, so the empty layout is never added to the
		// parent twice.
		if (mListView.getRefreshableView().getEmptyView() != null) {
			return;
		}
		// The adapter is detached here and attached again in downloadData when the first non-empty
		// page arrives.
		mListView.setAdapter(null);
		View empty = View.inflate(this, R.layout.view_empty_store, null);
		((ViewGroup) mListView.getParent()).addView(empty);
		mListView.setEmptyView(empty);
	}

	private void downloadData() {
		if (mDialog == null) {
			mDialog = new ExProgressDialog(this);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setMessage("加载中...");
			mDialog.show();
		}
		mServerApi.getStoreList(mParamKeyWord, mCurrentPage,
				new ApiListener<ParseJson>() {

					@Override
					public void onResponse(ApiResponse<ParseJson> response) {
						// Dismissed on every response, including errors. After the first load the
						// dialog is already closed.
						mDialog.dismiss();
						
						if (!response.hasError()) {
							ParseJson json = response.get();
							if (json != null) {
								// The store list is read from the "2000" entry of the parsed
								// reply, using the nested StoreListModel.
								StoreListModel model = json.get("2000",
										StoreListModel.class);
								// A null model, a missing list and an empty list all mean no
								// results. The empty view appears only if nothing has been loaded
								// yet. For example, if page 1 brought 10 stores and page 2 brings
								// none, the 10 rows stay and mCurrentPage stays at 2.
								if (model == null || model.getStoreList() == null
										|| model.getStoreList().size() == 0) {
									if (mStores.size() == 0) {
										setEmptyView();
									}
								} else {
									if (mStores.size() == 0) {
										// Puts back the adapter that setEmptyView may have
										// removed.
										mListView.setAdapter(mAdapter);
									}
									mStores.addAll(model.getStoreList());
									// For example, after page 1 is appended, the next pull
									// requests page 2.
									mCurrentPage++;
								}
								mAdapter.notifyDataSetChanged();
							}
						}
						// Runs outside the error and null checks, so the pull footer stops
						// spinning after every response.
						mListView.onRefreshComplete();
					}
				});
	}

	/**
	 * The "2000" block: its store list in the store fields the rows show (model.findgoods's
	 * StoreListModel is the shape of the 2100 brand search, whose stores lack them).
	 */
	static class StoreListModel {
		@com.google.gson.annotations.SerializedName("storeList")
		private ArrayList<Store> storeList;

		ArrayList<Store> getStoreList() {
			return storeList;
		}
	}

	class SearchResultForStoreAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mStores.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The row id is the store id parsed as a long. Store ids must therefore be decimal
			// strings within long range, since parseLong throws otherwise.
			return Long.parseLong(mStores.get(position).getStoreId());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Holder pattern: a new row gets a holder stored as its tag, and a recycled row reuses
			// the holder from its tag.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(SearchResultForStoreActivity.this,
						R.layout.item_search_result_store, null);
				holder.logo = (CircleImageView) convertView
						.findViewById(R.id.store_logo);
				holder.name = (TextView) convertView
						.findViewById(R.id.store_name);
				holder.location = (TextView) convertView
						.findViewById(R.id.store_location);
				holder.time = (TextView) convertView
						.findViewById(R.id.open_time);
				holder.update = (TextView) convertView
						.findViewById(R.id.update_count);
				holder.access = (TextView) convertView
						.findViewById(R.id.month_access);
				holder.noti_layout = (RelativeLayout) convertView.findViewById(R.id.noti_layout);
				holder.vip_image = (ImageView) convertView.findViewById(R.id.vip_image);
				holder.storeSalesNum = (TextView) convertView.findViewById(R.id.sales_number);
				
				// The notification area is hidden once, when the row is first inflated, and this
				// adapter never shows it again.
				holder.noti_layout.setVisibility(View.GONE);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Store item = mStores.get(position);
			holder.name.setText(item.getStoreName());

			if (hasRole(item.getStoreId())) {
				// For example, region "A", market "B" and doorplate "12" give "A·B·12".
				holder.location.setText(item.getRegionName() + "·"
						+ item.getMarketName() + "·" + item.getDoorplate());
			} else {
				holder.location.setText(item.getRegionMarket());
			}

			holder.time.setText(item.getAddTime());
			holder.update.setText(item.getMonthGoods());
			holder.access.setText(item.getMonthView());
			holder.storeSalesNum.setText(String.valueOf(item.getSales()));
			if (!StringUtil.isEmpty(item.getStoreLogo())) {
				Picasso.with(SearchResultForStoreActivity.this)
						.load(item.getStoreLogo()).placeholder(R.drawable.default_image_pp).into(holder.logo);
			} else {
				// Cancels any pending load into this recycled view, so an earlier store's logo
				// cannot replace the default image after it is set.
				Picasso.with(SearchResultForStoreActivity.this).cancelRequest(holder.logo);
				holder.logo.setImageResource(R.drawable.default_image_pp);
			}

			// The VIP badge shows only when the store has a level with a non-empty image URL.
			// Otherwise it is hidden, so a recycled row does not keep an earlier store's badge.
			if (item.getLevel() != null
					&& !StringUtil.isEmpty(item.getLevel().levelImage)) {
				holder.vip_image.setVisibility(View.VISIBLE);
				Picasso.with(SearchResultForStoreActivity.this)
						.load(item.getLevel().levelImage).into(holder.vip_image);
			} else {
				holder.vip_image.setVisibility(View.GONE);
			}

			return convertView;
		}

		class ViewHolder {
			CircleImageView logo;
			TextView name;
			TextView location;
			TextView time;
			TextView update;
			TextView access;
			RelativeLayout noti_layout;
			ImageView vip_image;
			TextView storeSalesNum;
		}

	}

	/**
	 * Returns true when the signed-in user's id equals the store id, or when the user's VIP grade,
	 * parsed as an int, is above 1. For example, grade "2" gives true, "1" gives false, and no
	 * signed-in user gives false. A non-empty grade must be numeric, since parseInt throws
	 * otherwise.
	 */
	private boolean hasRole(String storeId) {
		final AccountManager mAccountManager = AccountManager.getInstance();
		User user = mAccountManager.getUser();
		if (user != null && user.getUserId().equals(storeId)) {
			return true;
		} else if (user != null && user.vip != null
				&& !StringUtil.isEmpty(user.vip.grade)
				&& (Integer.parseInt(user.vip.grade)) > 1) {
			return true;
		}
		return false;
	}
}
