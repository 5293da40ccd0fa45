/*
 * Shows store statistics in three swipeable tabs (views, sales, transaction amount), each a
 * DataFragment that labels the same four periods (today, yesterday, last 7 days, last 30 days) for
 * its own metric. The activity builds the three fragments once, keyed by position, and a
 * FragmentPagerAdapter hands them to a ViewPager that is bound to the tab strip. Each fragment
 * fetches lazily: the first time it is both created and visible, it requests the statistics
 * through the activity's shared StoreServerApi and shows its four values when the reply arrives.
 * Destroying the activity calls cancelAll on that shared API.
 */
package com.galvito.pilaipiwang.ui.activity.mine;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.belreren.ui.activity.TopBar;
import com.sydato.app.bundle.account.AccountManager;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.store.DataStatistics;
import com.galvito.pilaipiwang.net.ParseJson;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.BaseFragment;
import com.galvito.pilaipiwang.ui.view.PagerSlidingTabStrip;

import java.util.HashMap;

public class DataStatisticsActivity extends BaseActivity {
	private PagerSlidingTabStrip mTabs;
	private DataPagerAdapter mAdapter;
	private ViewPager mPager;
	/**
	 * Fragments by pager position; keys 0 to 2 must cover every position below getCount, which is
	 * mTitles.length, or getItem returns null.
	 */
	private HashMap<Integer, DataFragment> mFragments = new HashMap<Integer, DataFragment>();
	private int mIndex = 0;
	private StoreServerApi mServerApi;
	private String[] mTitles = new String[]{"浏览量","销量","交易金额"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data_statistics);
		initTopBar();
		// Filled before initViews so the adapter already has a fragment for each position; the
		// number passed is both the map key and the metric that fragment shows.
		mFragments.put(0,new DataFragment(0));
		mFragments.put(1,new DataFragment(1));
		mFragments.put(2,new DataFragment(2));
		
		initViews();
		
		mServerApi = new StoreServerApi(this);
	}

	@Override
	protected void onDestroy() {
		if (mServerApi != null) {
			// Also reaches requests made by the fragments, which use this same instance through
			// getActivity().
			mServerApi.cancelAll();
		}
		
		super.onDestroy();
	}
	
	private void initViews() {
		mTabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		mPager = (ViewPager) findViewById(R.id.data_pager);
		// The support FragmentManager makes the pages belong to this activity, so
		// DataFragment.getActivity() returns it and the cast in downloadData holds.
		mAdapter = new DataPagerAdapter(getSupportFragmentManager());

		mPager.setAdapter(mAdapter);

        // 绑定
        mTabs.setViewPager(mPager);
	}
	
	private void initTopBar() {
		TopBar topBar = getTopBar();
		topBar.setBackgroundResource(R.color.buyer_new_top_bar_color_gray);
		topBar.setCenterContent("数据统计", true);
	}
	
	public static class DataFragment extends BaseFragment{
		private ExProgressDialog mDialog;
		private DataStatistics dataStatistics; 
		
		private TextView lblToDay;
		private TextView lblYesterday;
		private TextView lblLastSevenDay;
		private TextView lblLastThirtyDay;
		
		private TextView today;
		private TextView yesterday;
		private TextView weekly;
		private TextView month;
		
		/**
		 * True from onCreate until the first fetch starts, so each fragment instance fetches once,
		 * from whichever of setUserVisibleHint or onCreateView first sees it together with
		 * visibility.
		 */
		private boolean isCreate = false;
		private int mIndex = 0;
		
		public DataFragment(){}
		
		public DataFragment(int current){
			mIndex = current;
			// Kept in the arguments, so a fragment made again on restore shows its own tab.
			Bundle args = new Bundle();
			args.putInt("index", current);
			setArguments(args);
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (getArguments() != null) {
				mIndex = getArguments().getInt("index", mIndex);
			}
			isCreate = true;
		}
		
		@Override
		public void setUserVisibleHint(boolean isVisibleToUser) {
			super.setUserVisibleHint(isVisibleToUser);
			if(isCreate && isVisibleToUser){
				downloadData();
				isCreate = false;
			}
		}
	
		@Override
		public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
				@Nullable Bundle savedInstanceState){
			View view = inflater.inflate(R.layout.fragment_data_statistics, null);	
			
			initViews(view);
			switchView();
			// Covers a page that is already visible when its view is built, such as the first tab,
			// whose visibility hint can arrive before onCreate has set isCreate.
			if(isCreate && getUserVisibleHint()){
				downloadData();
				isCreate = false;
			}
			return view;
		}
	
		private void initViews(View view){
			if (mDialog == null) {
				mDialog = new ExProgressDialog(getActivity());
				mDialog.setCanceledOnTouchOutside(false);
			}
			
			mDialog.setMessage("加载中...");
			
			lblToDay = (TextView) view.findViewById(R.id.lblToday);
			lblYesterday = (TextView) view.findViewById(R.id.lblYesterday);
			lblLastSevenDay = (TextView) view.findViewById(R.id.lblLastSevenDay);
			lblLastThirtyDay = (TextView) view.findViewById(R.id.lblLastThirtyDay);
			
			today = (TextView) view.findViewById(R.id.today_textview);
			yesterday = (TextView) view.findViewById(R.id.yesterday_textview);
			weekly = (TextView) view.findViewById(R.id.weekly_textview);
			month = (TextView) view.findViewById(R.id.month_textview);
		}
		
		/**
		 * Chooses labels and values by mIndex: 0 uses view counts, 1 sales counts, 2 sales
		 * amounts, so a fragment made with index 1 puts getTodaySales() in the today field. With
		 * no data yet only the labels change, and an index outside 0 to 2 leaves the layout as
		 * inflated.
		 */
		private void switchView(){
			if(mIndex == 0){
				lblToDay.setText("今日浏览量");
				lblYesterday.setText("昨日浏览量");
				lblLastSevenDay.setText("最近7天浏览量");
				lblLastThirtyDay.setText("最近30天浏览量"); 
				
				if(dataStatistics != null){
					today.setText(dataStatistics.getTodayView());
					yesterday.setText(dataStatistics.getYesterdayView());
					weekly.setText(dataStatistics.getWeekView());
					month.setText(dataStatistics.getMonthView());
				}
			}else if(mIndex == 1){
				lblToDay.setText("今日销量");
				lblYesterday.setText("昨日销量");
				lblLastSevenDay.setText("最近7天销量");
				lblLastThirtyDay.setText("最近30天销量"); 
				
				if(dataStatistics != null){
					today.setText(dataStatistics.getTodaySales());
					yesterday.setText(dataStatistics.getYesterdaySales());
					weekly.setText(dataStatistics.getWeekSales());
					month.setText(dataStatistics.getMonthSales());
				}
			}else if(mIndex == 2){
				lblToDay.setText("今日交易总额");
				lblYesterday.setText("昨日交易总额");
				lblLastSevenDay.setText("最近7天交易总额");
				lblLastThirtyDay.setText("最近30天交易总额");
				
				if(dataStatistics != null){
					today.setText(dataStatistics.getTodaySalesAmount());
					yesterday.setText(dataStatistics.getYesterdaySalesAmount());
					weekly.setText(dataStatistics.getSevenSalesAmount());
					month.setText(dataStatistics.getThirtySalesAmount());
				}
			}
		}
		
		private void downloadData(){
			// Both callers clear isCreate only after this call returns, so the dialog is shown for
			// every fetch they start.
			if(isCreate){
				if (mDialog == null) {
					mDialog = new ExProgressDialog(getActivity());
					mDialog.setCanceledOnTouchOutside(false);
				}
				
				mDialog.setMessage("加载中...");
				mDialog.show();
			}
			
			((DataStatisticsActivity) getActivity()).mServerApi.getDataStatistics(AccountManager.getInstance().getUser(), new ApiListener<ParseJson>() {

				@Override
				public void onResponse(ApiResponse<ParseJson> response) {
					mDialog.dismiss();
					if (!response.hasError()) {
						ParseJson parseJson = response.get();
						if (parseJson != null) {
							// The statistics are read under the key "6300"; the view refreshes
							// only when the reply has no error, parses, and holds that entry,
							// otherwise the fields keep their earlier text.
							dataStatistics = parseJson.get("6300", DataStatistics.class);
							if(dataStatistics != null){
								switchView();
							}
						}
					}
				}
			});
		}
	}

	private class DataPagerAdapter extends FragmentPagerAdapter{
		public DataPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt instance for the position; the adapter creates no fragments
			// itself.
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mTitles.length;
		}
		
		@Override
		public CharSequence getPageTitle(int position){
			return mTitles[position];
		}
	}
}
