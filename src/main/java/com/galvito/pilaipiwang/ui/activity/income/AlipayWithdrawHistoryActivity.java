/*
 * Shows a pull-to-refresh list of withdrawal history rows, each with a name and an account taken
 * from a WithdrawHistory entry in mData. The inner adapter reads its size and rows straight from
 * mData, so the list shows whatever mData holds when the adapter is asked to redraw.
 */
package com.galvito.pilaipiwang.ui.activity.income;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.incom.WithdrawHistory;
import com.galvito.pilaipiwang.ui.BaseActivity;

import java.util.ArrayList;

public class AlipayWithdrawHistoryActivity extends BaseActivity{
	private HistoryAdapter mAdapter;
	private PullToRefreshListView mListView;
	private ArrayList<WithdrawHistory> mData = new ArrayList<WithdrawHistory>();
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alipay_withdraw_history);
		mListView = (PullToRefreshListView) findViewById(R.id.collect_money_history_list);
		mAdapter = new HistoryAdapter();
		mListView.setAdapter(mAdapter);
	}
	private void loadData(){
		
	}
	private class HistoryAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mData.size();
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
		public View getView(int position, View view, ViewGroup parent){
			WithdrawHistory model = mData.get(position);
			ViewHolder holder;
			// A recycled row already carries its ViewHolder in its tag, so the two findViewById
			// lookups run only once for each inflated row. Only a brand-new row is inflated and
			// tagged here.
			if(view == null){
				holder = new ViewHolder();
				view = LayoutInflater.from(AlipayWithdrawHistoryActivity.this).inflate(R.layout.item_alipay_withdraw_history, null);
				holder.historyName = (TextView) view.findViewById(R.id.histroy_name);
				holder.historyAccount = (TextView) view.findViewById(R.id.histroy_account);
				view.setTag(holder);
			}
			else
				holder = (ViewHolder) view.getTag();
			// Text is set on every call, reused rows included, so a recycled row never keeps the
			// name or account of the position it showed before.
			holder.historyName.setText(model.name);
			holder.historyAccount.setText(model.account);
			return view;
		}
		private class ViewHolder{
			public TextView historyName;
			public TextView historyAccount;
		}
	}
}
