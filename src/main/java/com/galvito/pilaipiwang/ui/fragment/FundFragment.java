/*
 * Shows a paged, pull-to-refresh list of money detail records of one type, fetched through
 * IncomeServerApi. The first page is loaded only once the fragment is both created and visible:
 * onCreate sets isCreate, and whichever of onCreateView or setUserVisibleHint sees both flags
 * loads and clears it. Pulling down resets page to 1 and replaces the list, while the adapter's
 * scroll-to-last callback requests the next page and appends it. The fragment and its inner
 * adapter share the datas list, and rows start a month header whenever their yyyy-MM differs from
 * the previous row.
 */
package com.galvito.pilaipiwang.ui.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.incom.MoneyDetailModel;
import com.galvito.pilaipiwang.net.IncomeServerApi;
import com.galvito.pilaipiwang.ui.BaseFragment;
import com.galvito.pilaipiwang.ui.adapter.PPBaseAdapter;
import com.galvito.pilaipiwang.ui.adapter.ScrollToLastCallBack;
import com.sydato.app.lib.utils.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FundFragment extends BaseFragment {

	public static final int TYPE_TOTAL = 0;
	
	public static final int TYPE_INCOME = 3;
	
	public static final int TYPE_WITHDRAW = 4;
	
	/**
	 * The type is written straight into the field, so it replaces the default of 1 and is sent as
	 * the type parameter of every request.
	 */
	public static FundFragment newInstance(int type){
		FundFragment fragment = new FundFragment();
		fragment.mCurrentType = type;
		return fragment;
	}
	
	private int mCurrentType = 1;
	
	private List<MoneyDetailModel> datas = new ArrayList<MoneyDetailModel>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Marks that the first page has not been requested yet; cleared by whichever of
		// onCreateView or setUserVisibleHint triggers the first load.
		isCreate = true;
		mApi = new IncomeServerApi(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_func, null);
		
		initViews(view);
		// Covers the case where the visibility hint arrived before the view existed; loading needs
		// mListView and mAdapter from initViews, so it must come after it.
		if(isCreate && isVisibleToUser){
			loadData();
			isCreate = false;
		}
		return view;
	}
	
	private boolean isCreate;
	private boolean isVisibleToUser;
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;
		// Covers the opposite order, where the view is already built and the fragment only now
		// becomes visible; clearing isCreate stops a second first load.
		if(isVisibleToUser && isCreate){
			loadData();
			isCreate = false;
		}
	}
	
	private PullToRefreshListView mListView;
	         
	private MoneyAdapter mAdapter;

	private void initViews(View view){
		mListView = (PullToRefreshListView) view.findViewById(R.id.func_list);
		// The empty view is added to the list's parent so it is in the layout when setEmptyView
		// swaps between it and the list.
		View emptyView = getActivity().getLayoutInflater().inflate(R.layout.empty_template, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView emptyText = (TextView) emptyView.findViewById(R.id.empty_text);
        emptyText.setText("没有明细数据");
        emptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.money, 0, 0);
        ((ViewGroup)mListView.getParent()).addView(emptyView);
        mListView.setEmptyView(emptyView);
		mAdapter = new MoneyAdapter(getActivity());
		// The footer is added before setAdapter, which older ListView versions require for header
		// and footer views.
		mListView.getRefreshableView().addFooterView(mAdapter.getFootView());
		mListView.setAdapter(mAdapter);
		// Only pulling from the top refreshes; further pages come from the scroll-to-last callback
		// instead of a pull from the end.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A refresh starts again from the first page, and loadData then replaces the list
				// contents.
				page = 1;
				loadData();
			}
			
		});
		mAdapter.setListener(mListView.getRefreshableView(), new ScrollToLastCallBack() {

			@Override
			public void onScrollToLast(Integer count) {
				
				loadMoreData();
			}
		});
	}
	
	private IncomeServerApi mApi;
	private ExProgressDialog mDialog2;
	
	@Override
	public void onDestroy() {
		if(mApi != null){
			mApi.cancelAll();
		}
		super.onDestroy();
	}

	/**
	 * 加载明细数据
	 */
	public void loadData(){
		// The progress dialog is only created and shown for the first load; a later refresh with
		// isCreate false reuses the dialog made then and dismisses it without showing it.
		if(isCreate){
	        if(mDialog2 ==null){
	        	mDialog2 = new ExProgressDialog(getActivity());
	        	mDialog2.setCanceledOnTouchOutside(false);
	        }
	        mDialog2.setMessage("加载中...");
			if(page == 1){
				mDialog2.show();
			}
		}
		mApi.getMoneyDetail(String.valueOf(mCurrentType), String.valueOf(page), new ApiListener<List<MoneyDetailModel>>() {

			@Override
			public void onResponse(ApiResponse<List<MoneyDetailModel>> response) {
				mListView.onRefreshComplete();
				mDialog2.dismiss();
				if(!response.hasError()){
					List<MoneyDetailModel> data = response.get();
					// An empty or null page leaves the current rows in place instead of clearing
					// them.
					if(data!=null && data.size() > 0){
						datas.clear();
						datas.addAll(data);
					}
					mAdapter.notifyDataSetChanged();
					// Fewer than 10 rows means there is no further page: 7 rows hides the footer,
					// while 10 or more enables loadMoreData.
					if(datas.size() < 10){
						mAdapter.hideFooterView();
					}else{
						isLoadMore = true;
					}
				}
			}
			
		});
	}
	
	private boolean isLoadMore = false;
	private int page = 1;
	private void loadMoreData() {
		// Loading more only happens after a full page has been seen, so a short first list never
		// requests page 2.
		if (!isLoadMore) {
			return;
		}
		page++;
		mApi.getMoneyDetail(String.valueOf(mCurrentType), String.valueOf(page), new ApiListener<List<MoneyDetailModel>>() {

			@Override
			public void onResponse(ApiResponse<List<MoneyDetailModel>> response) {
				mListView.onRefreshComplete();
				if(!response.hasError()){
					List<MoneyDetailModel> data = response.get();
					if(data!=null && data.size() > 0){
						datas.addAll(data);
						mAdapter.notifyDataSetChanged();
						// A page of 4 rows is appended and hides the footer; a page of 10 keeps
						// paging open.
						if(data.size() < 10){
							mAdapter.hideFooterView();
						}else{
							isLoadMore = true;
						}
					}else{
						// An empty page steps page back, so the next attempt asks for the same
						// page number again.
						page--;
						mAdapter.hideFooterView();
					}
				}
			}
			
		});
	}
	
	/**
	 * True once any page has added rows.
	 */
	public boolean hasDatas(){
		return datas.size() > 0;
	}
	
	private class MoneyAdapter extends PPBaseAdapter{

		public MoneyAdapter(Context context) {
			super(context);
		}

		@Override
		public int getCount() {
			return datas==null?0:datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		private class ViewHolder{
			public TextView log_text;
			public TextView amount;
			public TextView add_time;
			public TextView status;
			public TextView date;
			public TextView totalString;
			public RelativeLayout total_layout;
			public ColorStateList defaultStatusColor;
		}

		@Override
		public View getItemView(int position,View convertView, ViewGroup parent) {
			
			// Views are recycled through the ViewHolder tag, so every field set below must also be
			// reset on the branch that does not use it.
			MoneyDetailModel mData = datas.get(position);
			ViewHolder mHolder;
			if(convertView == null){
				convertView = getActivity().getLayoutInflater().inflate(R.layout.item_money_detail, parent, false);
				mHolder = new ViewHolder();
				mHolder.log_text = (TextView) convertView.findViewById(R.id.log_text);
				mHolder.amount = (TextView) convertView.findViewById(R.id.amount);
				mHolder.add_time = (TextView) convertView.findViewById(R.id.add_time);
				mHolder.status = (TextView) convertView.findViewById(R.id.status);
				// The layout's own status colour is kept once per row view, so it can be restored
				// when a recycled row gets no valid colour.
				mHolder.defaultStatusColor = mHolder.status.getTextColors();
				mHolder.date = (TextView) convertView.findViewById(R.id.date);
				mHolder.totalString = (TextView) convertView.findViewById(R.id.total_string);
				mHolder.total_layout = (RelativeLayout) convertView.findViewById(R.id.total_layout);
				convertView.setTag(mHolder);
			}else{
				mHolder = (ViewHolder) convertView.getTag();
			}
			if(isShowHead(position)){
				mHolder.total_layout.setVisibility(View.VISIBLE);
				// The add time is parsed only as far as its year and month and shown again in
				// yyyy-MM form; if parsing fails, the date text keeps its previous value.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
				Date d = null;
				try {
					d = format.parse(mData.getAdd_time());
					mHolder.date.setText(format.format(d));
				} catch (ParseException e) {
					e.printStackTrace();
				} 
				// For types other than 0 the header also shows the row's monthly total; for type 0
				// only the visibility is set.
				if(mCurrentType != 0){
					mHolder.totalString.setText(mData.getMonthlyTotalString());
					mHolder.totalString.setVisibility(View.VISIBLE);
				}else{
					mHolder.totalString.setVisibility(View.VISIBLE);
				}
			}else{
				// Rows without a header clear the header texts so a recycled header row shows no
				// stale month or total.
				mHolder.total_layout.setVisibility(View.GONE);
				mHolder.date.setText("");
				mHolder.totalString.setText("");
			}
			mHolder.log_text.setText(mData.getLog_text());
			mHolder.add_time.setText(mData.getAdd_time());
			mHolder.amount.setText(mData.getAmount());
			mHolder.status.setText(mData.getStatus_string());
			
			// The status colour is optional. A missing string, or one Color.parseColor rejects,
			// leaves the layout's default colour instead of failing the row.
			mHolder.status.setTextColor(mHolder.defaultStatusColor);
			if(!StringUtil.isEmpty(mData.getStatusColor())){
				try {
					int color = Color.parseColor(mData.getStatusColor());
					mHolder.status.setTextColor(color);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return convertView;
		}

		/**
		 * Decides whether a row starts a new month group by comparing its year and month with
		 * those of the row before it.
		 */
		private boolean isShowHead(int position){
			if(position == 0){
				return true;
			}
			MoneyDetailModel previousData = datas.get(position-1);
			MoneyDetailModel currentData = datas.get(position);
			// Parsing with yyyy-MM reads only the leading year and month, so two times in the same
			// month give the same instant and no header.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
			Date d = null;
			Date d2 = null;
			try {
				d = format.parse(previousData.getAdd_time());
				d2 = format.parse(currentData.getAdd_time());
				long t1 = d.getTime();
				long t2 = d2.getTime();
				return t1 != t2;
			} catch (ParseException e) {
				e.printStackTrace();
			} 
			// If either time cannot be parsed, no header is shown for that row.
			return false;
		}
		
		@Override
		public long getItemId(int position) {
			// Row ids are list positions, so they change when rows are replaced.
			return position;
		}
		
	}
}
