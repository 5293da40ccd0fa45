/*
 * Shows a paged, pull-to-refresh list of the logged-in user's customers with checkboxes and
 * returns the chosen ones to the caller. Callers build the launch Intent with getIntent, and any
 * earlier selection in it becomes the adapter's starting selection. firstLoadData resets to page 1
 * and replaces mData, while loadMore appends the page named by mCurrentPage. Both treat a page of
 * exactly 10 items as a sign that more may follow. mData is the list handed to the adapter, and
 * tapping submit puts the adapter's selected list into a RESULT_OK Intent.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.user.Custom;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.adapter.CustomAdapter;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

/**
 * 添加客户
 */
public class AddCustomActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener{

	/**
	 * The same extra key carries the earlier selection in and the final selection back out in
	 * ok().
	 */
	public static final String ADD_CUSTOM_SELECT_DATA = "select_cusom_list"; // 之前已存在的结果
	private PullToRefreshListView mListView;
	private CheckBox selectAllCustomer;
	/**
	 * This one instance is given to the adapter and refilled in place, so list positions (minus
	 * headers) index straight into it.
	 */
	private ArrayList<Custom> mData = new ArrayList<>();
	private CustomAdapter mAdapter;
	private UserServerApi mServerApi;
	/**
	 * firstLoadData forces this to 1 and sets it to 2 after a non-empty first page. Each full page
	 * in loadMore then adds 1.
	 */
	private int mCurrentPage = 1; // 当前请求分页第几页
	private View mEmptyView;
	private ViewGroup mHeadView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_custom);

		mListView = (PullToRefreshListView) findViewById(R.id.add_custom_list);
		mEmptyView = findViewById(R.id.goods_manager_empty_layout);
		selectAllCustomer = findViewById(R.id.item_select_all_customer);
		findViewById(R.id.ll_select_all_container).setOnClickListener(this);
		findViewById(R.id.tv_submit).setOnClickListener(this);

		Intent intent = getIntent();
		mServerApi = new UserServerApi(this);

		mAdapter = new CustomAdapter(this, mData);
		mAdapter.setShowCheck(true);
		ArrayList<Custom> selectList = null;
		// When the extra is present, its list becomes the adapter's initial selection. Otherwise
		// the adapter receives null.
		if (null == selectList && intent.hasExtra(ADD_CUSTOM_SELECT_DATA)) {
			selectList = (ArrayList<Custom>) intent.getSerializableExtra(ADD_CUSTOM_SELECT_DATA);
		}
		mAdapter.setSelctData(selectList);
		mListView.setAdapter(mAdapter);

		//设置上下拉
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		//条目点击
		mListView.setOnItemClickListener(this);
		//为list增加高度
		int size = DeviceUtil.dipToPx(this,10f);
		// A blank 10dp header view pads the top of the list. It also shifts every row position by
		// one, which onItemClick corrects for.
		View view = new View(this);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,size);
		view.setLayoutParams(params);
		mListView.getRefreshableView().addHeaderView(view);

		//初始化topbar
		initTopbar();

		//刷新操作/
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				firstLoadData();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMore();

			}
		});

		// The adapter reports when all items are selected, and the select-all box is kept in step
		// with it.
		mAdapter.setAllListener(new CustomAdapter.OnSelectAllListener() {
			@Override
			public void onSelectAll(boolean all) {
				selectAllCustomer.setChecked(all);
			}
		});
		firstLoadData();
	}

	/**
	 * Subtracts the header count to turn a row position into an mData index. With one header,
	 * position 1 maps to mData.get(0), and that customer is passed to the adapter's select.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//条目点击
		Custom Custom = mData.get(position - mListView.getRefreshableView().getHeaderViewsCount());
		mAdapter.select(Custom);
		SensorsDataAutoTrackHelper.trackListView(parent,view,position);
	}

	/**
	 * Builds the launch Intent. selectList is stored under ADD_CUSTOM_SELECT_DATA and read back in
	 * onCreate.
	 */
	public static Intent getIntent(Context context, ArrayList<Custom> selectList){
		Intent intent = new Intent(context, AddCustomActivity.class);
		intent.putExtra(ADD_CUSTOM_SELECT_DATA, selectList);
		return intent;
	}

	private void initTopbar() {
		Topbar topbar = Topbar.createTopbar(this);
		topbar.setCenterContent("加入客户");
	}

	/**
	 * 选择结束
	 */
	private void ok() {
		Intent intent = new Intent();
		// The result uses the same key as the input, so the caller reads it the same way it passed
		// it in.
		intent.putExtra(ADD_CUSTOM_SELECT_DATA, mAdapter.getSelectCustom());
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Hides the list entirely and shows the shared empty layout with a no-customers message.
	 */
	private void setEmptyView() {
		mEmptyView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		TextView text = (TextView) mEmptyView.findViewById(R.id.empty_text);
		text.setText("暂时没有客户");
	}

	/**
	 * 第一次加载数据
	 */
	private void firstLoadData() {
		//加载数据
		mCurrentPage = 1;
		// No request is made when no user is logged in.
		User user = AccountManager.getInstance().getUser();
		if (user != null) {
			mServerApi.loadCustomInfo(user, mCurrentPage, new ApiListener<ArrayList<Custom>>() {

				@Override
				public void onResponse(ApiResponse<ArrayList<Custom>> response) {
					// Ends the pull indicator before the error check, so it also stops on a failed
					// response.
					mListView.onRefreshComplete();

					if (!response.hasError()) {
						ArrayList<Custom> data = response.get();
						// An empty first page shows the empty view. mData is not touched in this
						// branch.
						if (null == data || data.size() == 0) {
							setEmptyView();
						} else {
							mEmptyView.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
							mData.clear();
							mData.addAll(data);
							mAdapter.updateData(mData);
							mCurrentPage = 2;
							// A full page of 10 keeps both pull directions on. A shorter page, for
							// example 7 items, switches to pull-down only and shows the
							// no-more-data toast.
							if (data.size() == 10) {
								mCurrentPage = 2;
								mListView.setMode(PullToRefreshBase.Mode.BOTH);
							} else {
								mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								PPToast.show("已没有更多数据");
							}
						}
						mAdapter.notifyDataSetChanged();
					}
				}
			});
		}

	}

	/**
	 * 底部刷新
	 */
	private void loadMore() {
		User user = AccountManager.getInstance().getUser();
		if (user != null) {
			// Requests mCurrentPage, which is 2 after the first load or higher after earlier full
			// pages.
			mServerApi.loadCustomInfo(user, mCurrentPage, new ApiListener<ArrayList<Custom>>() {

				@Override
				public void onResponse(ApiResponse<ArrayList<Custom>> response) {
					mListView.onRefreshComplete();

					if (!response.hasError()) {
						ArrayList<Custom> data = response.get();
						if (null == data || data.size() == 0) {
						} else {
							mData.addAll(data);
							mAdapter.updateData(mData);
							// Only a full page advances the counter, so the next pull-up asks for
							// the following page.
							if (data.size() == 10) {
								++mCurrentPage;
							} else {
								mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								PPToast.show("已没有更多数据");
							}
							// Recomputes the select-all box after appending. For example, 10
							// customers all selected plus 10 new ones gives 20 versus 10, so the
							// box is cleared.
							if (mData.size() == mAdapter.getSelectCustom().size()) {
								selectAllCustomer.setChecked(true);
							} else {
								selectAllCustomer.setChecked(false);
							}
						}
						mAdapter.notifyDataSetChanged();
					}
				}
			});
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_submit:
				ok();
				break;
			case R.id.ll_select_all_container:
				// The box is flipped first, and its new state decides whether every item is
				// selected or the selection is cleared.
				selectAllCustomer.setChecked(!selectAllCustomer.isChecked());
				selectAll(selectAllCustomer.isChecked());
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * When checked, adds each loaded customer that is not already in the list from
	 * getSelectCustom; contains prevents duplicates. When unchecked, clears that list. An empty
	 * mData returns with no change.
	 */
	private void selectAll(boolean checked) {
		int size = mData.size();
		if (size == 0) {
			return;
		}
		ArrayList<Custom> selectedArrayList = mAdapter.getSelectCustom();
		for (int i = 0; i < size; i++) {
			Custom Custom = mData.get(i);
			if (checked) {
				if (!selectedArrayList.contains(Custom)) {
					selectedArrayList.add(Custom);
				}
			} else {
				selectedArrayList.clear();
			}
		}
		mAdapter.notifyDataSetChanged();
	}
}
