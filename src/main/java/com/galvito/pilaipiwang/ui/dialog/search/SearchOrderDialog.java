/*
 * A bottom-anchored dialog that lists past years for the user to pick from. The constructor builds
 * the year strings and wires the RecyclerView, its adapter and the cancel button. Tapping a row
 * hands that year's text to the registered getClassificationDataLisetr, if any, and then closes
 * the dialog. Cancel only closes it.
 */
package com.galvito.pilaipiwang.ui.dialog.search;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SearchOrderDialog extends BaseDialog {

	private Activity context;
	private TextView mBtnCancel;
	private RecyclerView mErchanImRecyclerView;
	private showMerchanImAdapter mAdapter;
	private ArrayList<String> items;
	/**
	 * May stay null; the item-click handler checks for null before calling it.
	 */
	public getClassificationDataLisetr classificationDataLisetr;


	/**
	 * Stores the callback used by row taps; with null, a tap only dismisses the dialog.
	 */
	public void getClassificationDataLisetr(getClassificationDataLisetr classificationDataLisetr) {
		this.classificationDataLisetr = classificationDataLisetr;
	}

	public SearchOrderDialog(Activity context) {
		super(context, R.style.myDialogTheme2);
		this.context = context;
		initView();
	}

	private void initView() {
		items = new ArrayList<>();

		// Starts one year before the current year and counts down to 2015 inclusive. For example,
		// in 2024 the list is "2023" to "2015", which is nine rows. If the current year is 2016 or
		// earlier, the list is empty.
		for (int i = getYear()-1; i >= 2015; i--) {
			items.add(i + "");
		}
		mErchanImRecyclerView = (RecyclerView) findViewById(R.id.recycler_search_order_dialog);
		mBtnCancel = (TextView) findViewById(R.id.recycler_search_order_dialog_cancel);
		LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
		mErchanImRecyclerView.setLayoutManager(manager);
		// The adapter is given this same items list, so an adapter position indexes items directly
		// in the click handler.
		mAdapter = new showMerchanImAdapter(items);
		mErchanImRecyclerView.setAdapter(mAdapter);
		mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
				// i is the adapter position; it matches the index in items because both use one
				// list.
				String string = items.get(i);
				if (classificationDataLisetr != null) {
					classificationDataLisetr.getTypeName(string);
				}
				// The dialog closes whether or not a listener was set.
				dismiss();
			}
		});
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
	}

	@Override
	public int getLayoutHeight() {
		// Converts 377 dp to pixels for the device's density, so the sheet is the same physical
		// height on every screen.
		return DeviceUtil.dipToPx(getContext(), 377);
	}

	@Override
	public int getContentView(int index) {
		return R.layout.dialog_search_order;
	}

	@Override
	public boolean isBottomShow() {
		return true;
	}
	/** 获取当前年份 */
	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/**
	 * Binds each year string into the tv_item_merchanim_dialog_name text view of a row.
	 */
	public class showMerchanImAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

		public showMerchanImAdapter( List<String> data) {
			super(R.layout.item_merchanim_dialog_layout, data);
		}

		@Override
		protected void convert(BaseViewHolder helper, String item) {
			TextView tv_class = helper.getView(R.id.tv_item_merchanim_dialog_name);
			tv_class.setText(item);

		}
	}

	public interface getClassificationDataLisetr {
		void getTypeName(String item);
	}
}
