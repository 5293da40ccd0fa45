/*
 * Shows a single-column list of order options and reports the chosen one. Each OrderModel adds a
 * display name to items and a key to itemsVaule at the same index. init passes items to a
 * TextAdapter, and a row click hands the key and the name at that index to the OnSelectListener.
 * loadData refills both lists and can select a row from a sort key.
 */
package com.galvito.pilaipiwang.ui.view.menutableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.findgoods.OrderModel;
import com.sydato.app.lib.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 单列表筛选菜单
 *
 */
public class RightMenuView extends RelativeLayout implements ViewBaseAction {
	
	private TextAdapter adapter;
	private List<String> items = new ArrayList<String>();
	private List<String> itemsVaule = new ArrayList<String>();
	private Context mContext;
	private ListView mListView;
	/**
	 * Text of the chosen row; a click updates it only when a listener is set, and loadData updates
	 * it only for a non-empty sort key.
	 */
	private String showText = "item1";
	private String mDistance;
	
	public interface OnSelectListener{
		public void getValue(String distance, String showText);
	}

	public RightMenuView(Context context) {
		super(context);
		init(context);
	}

	public RightMenuView(Context context, List<OrderModel> orderModelList) {
		super(context);
		// The lists are filled before init so the adapter is built with these rows.
		if (orderModelList != null) {
			items.clear();
			itemsVaule.clear();
			for (OrderModel order : orderModelList) {
				items.add(order.getOrderName());
				itemsVaule.add(order.getOrderKey());
			}
		}
		init(context);
	}

	public String getShowText() {
		return showText;
	}

	/** Loads the rows with no sort key, so the first row is selected. */
	public void loadData(List<OrderModel> orderModelList) {
		loadData(orderModelList, null);
	}

	public void loadData(List<OrderModel> orderModelList, String sortKey) {
		if (orderModelList != null) {
			items.clear();
			itemsVaule.clear();
			for (OrderModel order : orderModelList) {
				items.add(order.getOrderName());
				itemsVaule.add(order.getOrderKey());
			}
			// An empty or null key selects the first row without notifying and leaves showText
			// unchanged.
			if (StringUtil.isEmpty(sortKey)) {
				adapter.setSelectedPositionNoNotify(0);
			} else {
				int position = 0;
				// Each known key maps to a fixed row, so the rows must arrive in that order; an
				// unknown key stays at row 0. Example: "price" selects row 3, and showText becomes
				// items.get(3) only when there are at least four rows.
				switch (sortKey) {
					case "add_time":
						position = 1;
						break;
					case "price_down":
						position = 2;
						break;
					case "price":
						position = 3;
						break;
					case "fav":
						position = 4;
						break;
					case "sales":
						position = 5;
						break;
				}
				adapter.setSelectedPositionNoNotify(position);
				if (position < items.size()) {
					showText = items.get(position);
				}
			}
			// A single notify runs after both the rows and the selection have been updated.
			adapter.notifyDataSetChanged();
		}
	}
	
	private OnSelectListener mOnSelectListener;

	public RightMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public RightMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public void setOnSelectListener(OnSelectListener onSelectListener){
		mOnSelectListener = onSelectListener;
	}
	
	@Override
	public void hide() {
	}

	@Override
	public void show() {
	}

	private void init(Context context) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_single_list_menu, this, true);
		mListView = (ListView)findViewById(R.id.listView);
		adapter = new TextAdapter(mContext, items, R.drawable.choose_item_right, R.drawable.choose_eara_item_selector);
		adapter.setSelectedPositionNoNotify(0);
		adapter.setTextSize(14);
		if (mDistance != null) {
			for (int i=0; i < itemsVaule.size(); i++) {
				if (itemsVaule.get(i).equals(mDistance)) {
					adapter.setSelectedPositionNoNotify(i);
					showText = items.get(i);
					break;
				}
			}
		}
		mListView.setAdapter(adapter);
		adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			
			@Override
			public void onItemClick(View view, int position) {
				// Both the showText update and the callback are skipped when no listener is set.
				if (mOnSelectListener != null) {
					showText = items.get(position);
					mOnSelectListener.getValue(itemsVaule.get(position), items.get(position));
				}
			}
		});
	}


}
