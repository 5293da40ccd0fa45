/*
 * Side panel anchored to the right edge and as tall as the screen, listing trading areas fetched
 * from SearchServerApi so the user can pick one. The constructor inflates the layout, wires the
 * list and buttons, sizes the window and then starts the load behind a progress dialog. A
 * successful response rebuilds mTradingAreaData with a default entry (business id "-1") first and
 * preselects that entry in mSelectData. The adapter reads mSelectData to mark the chosen row.
 * Tapping a row or the confirm button reports the single selection to OnConfirmListener and
 * dismisses.
 */
package com.galvito.pilaipiwang.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.store.TradingArea;
import com.galvito.pilaipiwang.net.SearchServerApi;
import com.galvito.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;

//选择商圈
public class TradingAreaDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Context mContext;

	private SearchServerApi mServerApi;

	private ListView mTradingArea;

	private TradingAreaAdapter mAdapter;

	/**
	 * Backs the adapter; only the load response fills it, so until the response arrives the list
	 * is empty.
	 */
	private ArrayList<TradingArea> mTradingAreaData = new ArrayList<>();

	/**
	 * Used as a single selection: every write clears it first, so it holds zero or one item.
	 */
	private ArrayList<TradingArea> mSelectData = new ArrayList<>();
	
	/**
	 * The same instance goes into both lists, so the adapter's contains check marks it as selected
	 * after each load.
	 */
	private TradingArea defaultTradingArea = new TradingArea();
	private ExProgressDialog mDialog;
	public TradingAreaDialog(Context context) {
		super(context, R.style.myDialogTheme);
		mContext = context;

		setContentView(R.layout.dialog_trading_area);
		mDialog = new ExProgressDialog(context);
		mDialog.setMessage("加载中...");
		mDialog.setCanceledOnTouchOutside(false);
		mServerApi = new SearchServerApi(context);

		// initViews must run before loadData because the response callback calls
		// notifyDataSetChanged on mAdapter.
		initViews();
		initDialog();
		loadData();
	}

	private void initViews() {
		mTradingArea = (ListView) findViewById(R.id.trading_area_list);
		mTradingArea.setOnItemClickListener(this);
		mAdapter = new TradingAreaAdapter();
		mTradingArea.setAdapter(mAdapter);
		findViewById(R.id.dialog_goods_manager_reset).setOnClickListener(this);
		findViewById(R.id.dialog_goods_manager_confirm).setOnClickListener(this);
	}

	private void initDialog() {
		Point point = DeviceUtil.getDisplaySize(getContext());
		Window window = getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnim);
		window.setGravity(Gravity.RIGHT);

		WindowManager.LayoutParams params = window.getAttributes();
		// 220 dp is converted to pixels; the height is the full display height, so the panel fills
		// the right edge.
		params.width = DeviceUtil.dipToPx(getContext(), 220);
		params.height = point.y;

		window.setAttributes(params);
	}

	private OnConfirmListener mListener;

	public void setListener(OnConfirmListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Reset only dismisses and does not change the selection. Confirm reports the first
		// selected item if there is one; before data arrives mSelectData is empty, so confirm just
		// dismisses.
		switch (v.getId()) {
			case R.id.dialog_goods_manager_reset:
				dismiss();
				break;
			case R.id.dialog_goods_manager_confirm:
				if(mListener != null && !mSelectData.isEmpty()) {
					mListener.onConfirm(mSelectData.get(0));
				}
				dismiss();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Replaces the selection with the tapped row, reports it at once and dismisses, so a row
		// tap acts as select-and-confirm.
		mSelectData.clear();
		mSelectData.add(mTradingAreaData.get(position));
		mAdapter.notifyDataSetChanged();

		if(mListener != null && mSelectData.size() != 0) {
			mListener.onConfirm(mSelectData.get(0));
		}
		dismiss();
	}

	private void loadData() {
		mDialog.show();
		// The progress dialog is dismissed first whatever the outcome. On an error, a null result
		// or a missing key, the list keeps its earlier contents.
		mServerApi.getFindGoodsList(1, new ApiListener<HashMap<String, Object>>() {

			@Override
			public void onResponse(ApiResponse<HashMap<String, Object>> response) {
				mDialog.dismiss();
				if (!response.hasError()) {
					HashMap<String, Object> rest = response.get();
					if (rest != null) {
						// Unchecked cast: the value under this key must be an ArrayList of
						// TradingArea; any other non-null type throws ClassCastException here.
						ArrayList<TradingArea> array = (ArrayList<TradingArea>) rest.get("10200");
						if (array != null) {
							mTradingAreaData.clear();
							// Each load resets the default entry and the selection to it, so any
							// row picked before the load is dropped.
							defaultTradingArea.setBusinessName("全部商圈");
							defaultTradingArea.setBusinessId("-1");
							mSelectData.clear();
							mSelectData.add(defaultTradingArea);
							mTradingAreaData.add(defaultTradingArea);
							mTradingAreaData.addAll(array);
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		});

	}

	private class TradingAreaAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mTradingAreaData.size();
		}

		@Override
		public Object getItem(int position) {
			return mTradingAreaData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so onItemClick identifies the row by position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final TradingArea item = mTradingAreaData.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_trading_area, parent, false);
				holder.name = (TextView) convertView.findViewById(R.id.trading_area_name_text);
				holder.selectImage = (ImageView) convertView.findViewById(R.id.item_trading_area_select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(item.getBusinessName());
			// Both branches set visibility and colour because rows are recycled through
			// convertView, and a recycled row would otherwise keep the previous row's styling.
			if (mSelectData.contains(item)) {
				holder.selectImage.setVisibility(View.VISIBLE);
				holder.name.setTextColor(mContext.getResources().getColor(R.color.buyer_text_color3));
			} else {
				holder.selectImage.setVisibility(View.GONE);
				holder.name.setTextColor(mContext.getResources().getColor(R.color.text_color_666666));
			}
			return convertView;
		}

		private class ViewHolder {
			public TextView name;
			public ImageView selectImage;
		}
	}

	public interface OnConfirmListener {
		public void onConfirm(TradingArea item);
	}
}
