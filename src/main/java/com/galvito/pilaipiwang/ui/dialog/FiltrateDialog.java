/*
 * Slides in a right-aligned goods filter panel with a keyword field and a single-choice category
 * list. It either reports the choice to an OnAddGoodsFilterListener or opens
 * GoodsManagerFilterResultActivity with it. Callers pass the categories with setupData and may set
 * the listing state with setShow before the user confirms. The inner adapter reads the arrayList
 * field on every call. Each Category's selected flag is the only record of the current choice,
 * shared by the rows, item clicks, reset and confirm.
 */
package com.galvito.pilaipiwang.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatui.utils.ImageUtils;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.findgoods.Category;
import com.galvito.pilaipiwang.ui.activity.goodsmanager.GoodsManagerFilterResultActivity;
import com.galvito.util.DeviceUtil;

import java.util.ArrayList;

public class FiltrateDialog extends Dialog implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	private ListView mListView;

	private SeacherTypeAdapter adapter;

	private OnItemSearchTypeListener mListener;

	private OnAddGoodsFilterListener mAddListener;

	/**
	 * Starts empty so the adapter and the loops work before setupData is called.
	 */
	private ArrayList<Category> arrayList = new ArrayList<Category>();

	private String mShow;

	private EditText searchText;

	public FiltrateDialog(Context context) {

		super(context, R.style.myDialogTheme);

		setContentView(R.layout.dialog_goods_manager_filtrate);
		initViews();
		initDialog();
		initData();
	}

	private void initViews() {

		mListView = (ListView) findViewById(R.id.dialog_goods_type_list);
		mListView.setOnItemClickListener(this);

		findViewById(R.id.dialog_goods_manager_reset).setOnClickListener(this);
		findViewById(R.id.dialog_goods_manager_confirm).setOnClickListener(this);
		
		searchText = (EditText) findViewById(R.id.search_edittext);
	}

	private void initDialog() {

		Point point = DeviceUtil.getDisplaySize(getContext());

		Window window = getWindow();

		window.setWindowAnimations(R.style.dialogWindowAnim);
		window.setGravity(Gravity.RIGHT);

		WindowManager.LayoutParams params = window.getAttributes();
		// Fixed 200 dp width, full display height.
		params.width = DeviceUtil.dipToPx(getContext(), 200);
		params.height = point.y;

		window.setAttributes(params);
	}

	public void setupData(ArrayList<Category> mCategories) {
		// The list is stored by reference, not copied, so selection flags are written into the
		// caller's Category objects.
		this.arrayList = mCategories;
	}

	public void setShow(String show) {
		mShow = show;
	}

	private void initData() {

		adapter = new SeacherTypeAdapter();
		mListView.setAdapter(adapter);
	}

	public void setListener(OnItemSearchTypeListener listener) {
		this.mListener = listener;
	}

	public void setOnAddGoodsFilterListener(OnAddGoodsFilterListener listener) {
		this.mAddListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Clearing every flag before setting the tapped one keeps at most one category selected.
		for (Category model : arrayList) {
			model.setSelected(false);
		}
		arrayList.get(position).setSelected(true);
		adapter.notifyDataSetChanged();

		if (mListener != null) {
			mListener.onItem(arrayList.get(position));
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.dialog_goods_manager_reset: // 重置

			searchText.setText("");
			for (Category model : arrayList) {
				model.setSelected(false);
			}
			adapter.notifyDataSetChanged();

			if (mAddListener != null) {
				// Empty strings tell the listener there is no category and no keyword; the panel
				// stays open.
				mAddListener.onFilter("", "");
			}

			break;

		case R.id.dialog_goods_manager_confirm: // 确定

			if (mAddListener != null) {
				// With a listener, the panel dismisses itself and hands back the selected id, or
				// an empty string when none is selected. It skips both the intent and the
				// empty-input check.
				String cateId ="";
				for (Category model : arrayList) {
					if (model.isSelected()) {
						cateId = model.getCateId();
					}
				}
				dismiss();
				mAddListener.onFilter(cateId, searchText.getText().toString());
				return;
			}

			Intent intent = new Intent(getContext(),
					GoodsManagerFilterResultActivity.class);

			Editable word = searchText.getText();
			intent.putExtra("PARAM_KEY_WORD", word.toString());

			// up_or_down

			if (mShow == null || mShow.length() == 0) {
				// A missing or empty state is replaced with a fixed value before it goes into the
				// intent.
				mShow = "PARAM_KEY_up_or_down";
			}
			intent.putExtra("PARAM_KEY_up_or_down", mShow);

			boolean isSelected = false;

			// Only the first selected category is sent, with both its id and its name.
			for (Category model : arrayList) {
				if (model.isSelected()) {
					intent.putExtra("PARAM_CATE_ID", model.getCateId());
					intent.putExtra("PARAM_CATE_NAME", model.getCateName());
					isSelected = true;
					break;
				}
			}

			// With neither a keyword nor a category, a toast asks for one and the panel stays open
			// without starting an activity.
			if (TextUtils.isEmpty(word) && !isSelected) {
				Toast.makeText(getContext(), "请输入关键字或者选择分类",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// The activity starts from the dialog's context before the panel closes.
			getContext().startActivity(intent);
			dismiss();

			break;
		}
	}

	public interface OnItemSearchTypeListener {

		public void onItem(Category model);
	}

	public interface OnAddGoodsFilterListener {
		public void onFilter(String cateId, String keyWord);
	}

	private class SeacherTypeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list from setupData counts as zero rows instead of failing.
			return arrayList == null ? 0 : arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			Category model = arrayList.get(position);

			// Rows are recycled: a view is inflated only when none is given, and its child views
			// are cached in a ViewHolder tag.
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.dialog_item_search_type, parent, false);
				holder.typeName = (TextView) convertView
						.findViewById(R.id.dialog_item_search_type_name);
				holder.image = (ImageView) convertView
						.findViewById(R.id.dialog_item_search_type_image);
				holder.select = (ImageView) convertView
						.findViewById(R.id.dialog_item_search_type_select);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ImageUtils.loadImageWithGlide(getContext(), holder.image,
					model.getCateIcon());

			holder.typeName.setText(model.getCateName());

			// The checkmark is cleared explicitly on unselected rows, because a recycled view may
			// still show one from another category.
			if (model.isSelected()) {
				holder.select.setImageDrawable(getContext().getResources()
						.getDrawable(R.drawable.btn_checkmark_on));
			} else {
				holder.select.setImageDrawable(null);
			}
			return convertView;
		}

		private class ViewHolder {

			public TextView typeName;

			public ImageView image;

			public ImageView select;
		}
	}
}
