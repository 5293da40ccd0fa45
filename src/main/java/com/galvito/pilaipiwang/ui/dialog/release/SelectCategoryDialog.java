/*
 * A two-column category picker that slides up from the bottom: the left list shows groups and the
 * right list shows the categories of the highlighted group. initValues splits the flat input by
 * group ID, keeping groups in first-seen order. It picks the starting group from the preset
 * selection or the first usable entry, then fills both adapters. Clicks change the selection flags
 * stored on the Category objects and refresh the adapters, and confirm reports the first flagged
 * category in the right list to the onSelectCategoryListener.
 */
package com.galvito.pilaipiwang.ui.dialog.release;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.findgoods.Category;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class SelectCategoryDialog extends Dialog implements View.OnClickListener,
		DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {

	private ArrayList<Category> mLeftDatas = new ArrayList<Category>();
	private ArrayList<Category> mRightDatas = new ArrayList<Category>();
	/**
	 * Maps each group ID to every category in that group, in input order. It is used to refill the
	 * right list when a group is tapped.
	 */
	private LinkedHashMap<String, ArrayList<Category>> mHashMapCate = new LinkedHashMap<String, ArrayList<Category>>();
	/**
	 * Maps each group ID to the first category seen for it. That category stands for the whole
	 * group in the left list and carries the group's highlight flag.
	 */
	private LinkedHashMap<String, Category> mHashMapLeft = new LinkedHashMap<String, Category>();
	private ArrayList<Category> mDatas;

	private CategoryAdapter groupAdapter;
	private CategoryAdapter categoryAdapter;

	private ListView mLeftView;
	private ListView mRightView;

	private onSelectCategoryListener mListener;

	private Context mContext;

	/**
	 * The preset or chosen starting category. initValues reads its group ID, so with no preset the
	 * input must hold at least one entry whose group ID is not "0".
	 */
	private Category mSelectData;

	public SelectCategoryDialog(Context context, ArrayList<Category> datas) {
		super(context, R.style.SelectClassifyDialogTheme);
		mDatas = datas;
		mContext = context;
		setContentView(R.layout.dialog_select_category);
		initViews();
		initDialog();
		this.setOnCancelListener(this);
		this.setOnDismissListener(this);
		// Back closes the dialog here, and returning false also lets the default back handling
		// run.
		setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dismiss();
				}
				return false;
			}
		});

		initValues();

	}

	/**
	 * Works like the other constructor, but the preset's group ID and cate ID decide which group
	 * and which category start highlighted.
	 */
	public SelectCategoryDialog(Context context, ArrayList<Category> datas,
			Category data) {

		super(context, R.style.SelectClassifyDialogTheme);
		mDatas = datas;
		mContext = context;
		mSelectData = data;
		setContentView(R.layout.dialog_select_category);
		initViews();
		initDialog();
		this.setOnCancelListener(this);
		this.setOnDismissListener(this);
		setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dismiss();
				}
				return false;
			}
		});

		initValues();

	}

	private void initValues() {

		mLeftDatas.clear();
		mRightDatas.clear();

		// Entries whose group ID is "0" are skipped entirely. Example: input A(g1,c1), B(g1,c2),
		// C(g2,c3) with no preset gives left [A, C], mSelectData = A, A and B group-flagged, and
		// right [A, B] with A marked selected.
		for (int i = 0; i < mDatas.size(); i++) {
			Category category = mDatas.get(i);
			if (!category.getGroupId().equals("0")) {

				Category categoryLeft = mHashMapLeft.get(category.getGroupId());
				// With no preset, the first usable entry becomes the selection. Later entries of
				// the same group then take the else branch and are group-flagged as well.
				if (mSelectData == null) {

					category.setGroupSeleted(true);
					mSelectData = category;
				} else {
					if (mSelectData.getGroupId().equals(category.getGroupId())) {
						category.setGroupSeleted(true);
					}
				}
				if (categoryLeft == null) {
					mHashMapLeft.put(category.getGroupId(), category);
				}

				ArrayList<Category> categories = mHashMapCate
						.get(category.getGroupId());
				if (categories == null) {

					categories = new ArrayList<Category>();
					mHashMapCate.put(category.getGroupId(), categories);

				}
				categories.add(category);

			}
		}

		// The LinkedHashMap keeps groups in the order they first appear in the input.
		Iterator<Map.Entry<String, Category>> it = mHashMapLeft.entrySet()
				.iterator();
		while (it.hasNext()) {
			Map.Entry<String, Category> entry = it.next();
			Category category = entry.getValue();
			mLeftDatas.add(category);
		}

		ArrayList<Category> categories = mHashMapCate.get(mSelectData
				.getGroupId());
		// A preset whose group is absent from the input leaves the right list empty until a group
		// is tapped.
		if (categories != null && categories.size() != 0) {

			mRightDatas.addAll(categories);
			for (int i = 0; i < categories.size(); i++) {
				Category category = categories.get(i);
				if (category.getCateId().equals(mSelectData.getCateId())) {
					category.setSelected(true);
				}
			}
		}
		groupAdapter = new CategoryAdapter(mLeftDatas, true);
		categoryAdapter = new CategoryAdapter(mRightDatas, false);
		mLeftView.setAdapter(groupAdapter);
		mRightView.setAdapter(categoryAdapter);
	}

	private class CategoryAdapter extends BaseAdapter {

		private ArrayList<Category> categories;

		/**
		 * When true, rows show the group name and a background highlight; when false, they show
		 * the category name with only a text colour change.
		 */
		private boolean isGroup = false;

		public CategoryAdapter(ArrayList<Category> datas, boolean isGroup) {
			categories = datas;
			this.isGroup = isGroup;
		}

		public void updateData(ArrayList<Category> datas) {
			categories = datas;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return categories.size();
		}

		@Override
		public Object getItem(int position) {
			return categories.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_select_category, null);

				viewHolder = new ViewHolder();
				viewHolder.category = (TextView) convertView
						.findViewById(R.id.category);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			Category category = categories.get(position);
			// Group rows read the representative's group flag: the chosen group gets dark text on
			// white, the others grey text on light grey.
			if (isGroup) {

				viewHolder.category.setText(category.getGroupName());
				if (category.isGroupSeleted()) {

					viewHolder.category.setTextColor(mContext.getResources()
							.getColor(R.color.text_color_333333));
					convertView.setBackgroundColor(mContext.getResources()
							.getColor(R.color.white));
				} else {
					viewHolder.category.setTextColor(mContext.getResources()
							.getColor(R.color.text_color_999999));
					convertView.setBackgroundColor(mContext.getResources()
							.getColor(R.color.text_color_F1F1F1));
				}
			} else {

				viewHolder.category.setText(category.getCateName());
				if (category.isSelected()) {

					viewHolder.category.setTextColor(mContext.getResources()
							.getColor(R.color.text_color_333333));
				} else {
					viewHolder.category.setTextColor(mContext.getResources()
							.getColor(R.color.text_color_999999));
				}
			}

			return convertView;
		}

		class ViewHolder {
			TextView category;
		}
	}

	private void initViews() {

		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.confirm).setOnClickListener(this);

		mLeftView = (ListView) findViewById(R.id.left_list);
		mLeftView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the representatives' group flags are reset, so exactly one left row is
				// highlighted after a tap.
				Category data = mLeftDatas.get(position);
				for (int i = 0; i < mLeftDatas.size(); i++) {

					Category category = mLeftDatas.get(i);
					category.setGroupSeleted(false);
				}
				data.setGroupSeleted(true);
				ArrayList<Category> categories = mHashMapCate.get(data
						.getGroupId());
				// The right list is refilled in place because categoryAdapter holds this same list
				// object. Selected flags are left untouched, so a category picked earlier in this
				// group shows as selected again.
				mRightDatas.clear();
				mRightDatas.addAll(categories);

				groupAdapter.notifyDataSetChanged();
				categoryAdapter.notifyDataSetChanged();

				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});

		mRightView = (ListView) findViewById(R.id.right_list);
		mRightView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Only categories in the current right list are cleared, which leaves at most one
				// of them flagged.
				for (Category cate : mRightDatas) {
					cate.setSelected(false);
				}
				Category category = mRightDatas.get(position);
				category.setSelected(true);
				categoryAdapter.notifyDataSetChanged();

				SensorsDataAutoTrackHelper.trackListView(parent, view, position);

			}
		});

	}

	private void initDialog() {
		Point point = DeviceUtil.getDisplaySize(getContext());
		Window window = getWindow();
		window.setWindowAnimations(R.style.SelectClassifydialogWindowAnim);
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams layoutParams = window.getAttributes();

		layoutParams.width = point.x;
		// The height is the display height minus 304dp; for example, on a 1920px-high display
		// where 304dp comes to 912px, the height is 1008px.
		layoutParams.height = DeviceUtil.getDisplaySize(getContext()).y
				- DeviceUtil.dipToPx(getContext(), 304);

		window.setAttributes(layoutParams);
	}

	public void addOnSelectCategoryListener(onSelectCategoryListener l) {
		mListener = l;
	}

	public static interface onSelectCategoryListener {
		public void onSelect(Category category);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cancel:
				dismiss();
				break;
			case R.id.confirm:
				Category selectCate = null;
				// Only the right list is searched, so confirming needs a flagged category in the
				// group now shown. Otherwise a toast asks for a choice and the dialog stays open.
				for (Category cate : mRightDatas) {
					if (cate.isSelected()) {
						selectCate = cate;
						break;
					}
				}
				if (selectCate == null) {
					PPToast.show("请选择一个分类");
					// Tracked here because the early return skips the tracking call at the end.
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				if (mListener != null) {
					mListener.onSelect(selectCate);
				}
				dismiss();
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Cancelling is routed to dismiss, so both paths close the dialog the same way.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		dismiss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		dismiss();
	}

}
