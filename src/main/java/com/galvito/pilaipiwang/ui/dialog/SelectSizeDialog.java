/*
 * Shows a bottom popup grid of clothing sizes that the user toggles, and hands the selected
 * SelectSize objects to a listener on confirm. The grid list mSizes is built from a fixed set of
 * standard sizes, followed by custom sizes stored as a JSON string array in SharedPreferences.
 * Typing a new size adds it to both the grid and storage. The "均码" entry is exclusive: choosing it
 * clears every other choice, and choosing any other size clears it. Confirming rewrites the stored
 * custom list so that only the custom sizes still selected remain.
 */
package com.galvito.pilaipiwang.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.release.SelectSize;
import com.galvito.util.DeviceUtil;
import com.galvito.util.ToastUtil;
import com.galvito.util.VerifyUtil;

import java.util.ArrayList;

/**
 * 选择尺码对话框
 * 
 */
public class SelectSizeDialog implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	/**
	 * Name of the SharedPreferences file that holds the custom sizes.
	 */
	private String SELECT_SIZE_NAME = "select_size";
	private OnSelectSizeListener mListener;
	private PopupWindow mDialog;
	private GridView mGridView;
	private View mView;
	/**
	 * The constructor's Context is cast to Activity because backgroundAlpha needs its window, so
	 * callers must pass an Activity.
	 */
	private Activity mContext;
	private ColorAdapter mAdapter;
	private ArrayList<SelectSize> selectSizes;
	/**
	 * Items backing the grid, in display order. Duplicates are detected with contains and indexOf,
	 * so they depend on SelectSize.equals.
	 */
	private ArrayList<SelectSize> mSizes = new ArrayList<SelectSize>();
	/**
	 * Standard sizes, filled by initData and always listed ahead of custom ones.
	 */
	private ArrayList<String> commonSizes = new ArrayList<String>();
	private EditText mTextSize;
	private SharedPreferences mPreferences;
	/**
	 * Key under which custom size names are stored as a Gson-serialized ArrayList<String>; a
	 * missing key reads as an empty list.
	 */
	private String JSON_SIZE_DATA = "json_size_data";
	private Gson mGson = new Gson();

	public interface OnSelectSizeListener {
		void onSelectSize(ArrayList<SelectSize> sizes);
	}

	/**
	 * Order matters here. mContext must be set before initDialog reads the display size. initData
	 * must fill commonSizes before refresh runs. The adapter must exist before refresh, because
	 * refresh notifies it.
	 */
	public SelectSizeDialog(Context context, View root) {
		mContext = (Activity) context;
		mDialog = new PopupWindow(context);
		mDialog.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
		mView = LayoutInflater.from(context).inflate(
				R.layout.dialog_select_size, null);
		mDialog.setContentView(mView);
		initDialog();
		mGridView = (GridView) mView.findViewById(R.id.color_list);
		mTextSize = (EditText) mView
				.findViewById(R.id.select_dialog_input_new_sizestr);
		mView.findViewById(R.id.btn_add_new_size).setOnClickListener(this);
		mView.findViewById(R.id.btn_select_size).setOnClickListener(this);
		mGridView.setOnItemClickListener(this);
		mPreferences = context.getSharedPreferences(SELECT_SIZE_NAME,
				Context.MODE_PRIVATE);
		initData();
		mAdapter = new ColorAdapter();
		mGridView.setAdapter(mAdapter);
		refresh();
	}

	public void setListener(OnSelectSizeListener listener) {
		mListener = listener;
	}

	/**
	 * Marks the given sizes as selected. The first loop appends incoming items not yet in the
	 * grid, with their flag set. The second loop sets the flag on grid entries equal to an
	 * incoming item, because the grid may hold a different instance that compares equal. Nothing
	 * is deselected, and null or empty input changes nothing.
	 */
	public void setSelectSize(ArrayList<SelectSize> sizes) {
		this.selectSizes = sizes;
		if (sizes != null && sizes.size() != 0) {
			for (int i = 0; i < sizes.size(); i++) {
				SelectSize temp = sizes.get(i);
				// 已经添加过就不要重复添加了
				if (!mSizes.contains(temp)) {
					temp.setSelect(true);
					mSizes.add(temp);
				}
			}
			for (int i = 0; i < mSizes.size(); i++) {
				SelectSize simple = mSizes.get(i);
				if (sizes.contains(simple)) {
					simple.setSelect(true);
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The popup spans the full display width and is 350 dp high.
	 */
	private void initDialog() {
		Point point = DeviceUtil.getDisplaySize(mContext);
		mDialog.setWidth(point.x);
		mDialog.setHeight(DeviceUtil.dipToPx(mContext, 350));
		mDialog.setOnDismissListener(new PoponDismissListener());
		mDialog.setAnimationStyle(R.style.SelectClassifydialogWindowAnim);

	}

	/**
	 * Dims the host window: show sets 0.5, and the dismiss listener restores 1.
	 */
	private void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		mContext.getWindow().setAttributes(lp);
	}

	/**
	 * Focus is required so the size EditText can take keyboard input. setSoftInputMode replaces
	 * the previous mode, so ADJUST_RESIZE is the one in effect.
	 */
	public void show(View parent) {
		mDialog.setBackgroundDrawable(new BitmapDrawable());
		mDialog.setFocusable(true);
		mDialog.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		mDialog.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mDialog.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		backgroundAlpha(0.5f);
	}

	private class PoponDismissListener implements
			PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1);
		}
	}

	/**
	 * Toggles the tapped size, then enforces the exclusive rule. Example: with "均码", S and M shown
	 * and "均码" selected, tapping S selects S and clears "均码". Tapping "均码" afterwards selects it
	 * and clears S and M.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SelectSize size = mSizes.get(position);
		if (size.isSelect()) {
			size.setSelect(false);
		} else {
			size.setSelect(true);
		}
		// Only the first entry named "均码" is cleared; the loop then stops.
		if (!size.getSizeName().equals("均码")) {
			for (int i = 0; i < mSizes.size(); i++) {
				SelectSize simple = mSizes.get(i);
				if (simple.getSizeName().equals("均码")) {
					simple.setSelect(false);
					break;
				}
			}
		} else {
			// The tapped "均码" is set selected again here, so tapping it while it is selected
			// leaves it selected.
			for (int i = 0; i < mSizes.size(); i++) {
				SelectSize simple = mSizes.get(i);
				if (simple.equals(size)) {
					simple.setSelect(true);
				} else {
					simple.setSelect(false);
				}
			}
		}

		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Loads the stored list, appends sizeText unless it is already there (a duplicate only shows a
	 * toast), and writes the list back. commit writes synchronously before returning.
	 */
	private void addNewSize(String sizeText) {
		String json = mPreferences.getString(JSON_SIZE_DATA, null);
		ArrayList<String> commonSize;
		if (json == null) {
			commonSize = new ArrayList<String>();
		} else {
			commonSize = mGson.fromJson(json,
					new TypeToken<ArrayList<String>>() {
					}.getType());
		}
		if (!commonSize.contains(sizeText)) {
			commonSize.add(sizeText);
		} else {
			ToastUtil.show(mContext, sizeText + " 已经存在");
		}
		json = mGson.toJson(commonSize);
		mPreferences.edit().putString(JSON_SIZE_DATA, json).commit();
	}

	/**
	 * Replaces the stored custom list with exactly the given names.
	 */
	private void addNewSize(ArrayList<String> sizes) {
		String json = mGson.toJson(sizes);
		mPreferences.edit().putString(JSON_SIZE_DATA, json).commit();
	}

	private void initData() {
		commonSizes.add("均码");
		commonSizes.add("XS");
		commonSizes.add("S");
		commonSizes.add("M");
		commonSizes.add("L");
		commonSizes.add("XL");
		commonSizes.add("2XL");
		commonSizes.add("3XL");
		commonSizes.add("4XL");
		commonSizes.add("5XL");
	}

	/**
	 * Appends the standard names, then the stored custom names, through addSize. Names already in
	 * mSizes are skipped, so calling this again only adds new entries and keeps existing selection
	 * flags.
	 */
	private void refresh() {
		for (int i = 0; i < commonSizes.size(); i++) {
			String color = commonSizes.get(i);
			addSize(color);
		}
		ArrayList<String> sizes = getSizes();
		for (int i = 0; i < sizes.size(); i++) {

			addSize(sizes.get(i));
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Adds only when no equal entry exists, so an existing entry and its selection state are left
	 * alone.
	 */
	private void addSize(String name) {
		SelectSize size = new SelectSize(name);
		if (!mSizes.contains(size)) {
			mSizes.add(size);
		}
	}

	/**
	 * Reads the stored custom names; an absent key yields an empty list.
	 */
	private ArrayList<String> getSizes() {
		String json = mPreferences.getString(JSON_SIZE_DATA, null);
		ArrayList<String> commonSize;
		if (json == null) {
			commonSize = new ArrayList<String>();
		} else {
			commonSize = mGson.fromJson(json,
					new TypeToken<ArrayList<String>>() {
					}.getType());
		}
		return commonSize;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_new_size:// 添加自定义尺码
			String sizeName = mTextSize.getText().toString();
			if (sizeName.length() == 0) {
				ToastUtil.show(mContext, "尺码不能为空");
				return;
			}
			// Rejects input that VerifyUtil does not accept; the message tells the user that only
			// digits and English letters are allowed.
			if (!VerifyUtil.isVerifyStringForEnglishAndMath(sizeName)) {
				ToastUtil.show(mContext, "尺码只能输入数字和英文");
				return;
			}
			// The new size starts out selected. A size already in the grid is selected instead of
			// being added again.
			SelectSize newSize = new SelectSize(sizeName, true);
			int existing = mSizes.indexOf(newSize);
			if (existing < 0) {
				mSizes.add(newSize);
			} else {
				mSizes.get(existing).setSelect(true);
			}
			// Persists the name; if it is already stored, addNewSize shows an "already exists"
			// toast.
			addNewSize(sizeName);
			// Adding a custom size clears "均码", matching the exclusive rule in onItemClick.
			for (int i = 0; i < mSizes.size(); i++) {
				if (mSizes.get(i).getSizeName().equals("均码")) {
					mSizes.get(i).setSelect(false);
				}
			}
			mTextSize.setText("");
			// The new entry is already in mSizes, so refresh adds nothing twice and only notifies
			// the grid.
			refresh();
			break;
		// Confirm collects the selected items in grid order. Of the stored custom names, only the
		// selected ones are written back. Example: stored [A, B] with M and A selected gives the
		// listener [M, A] and leaves only [A] stored.
		case R.id.btn_select_size:// 选择尺码
			ArrayList<SelectSize> mTempSizes = new ArrayList<SelectSize>();
			ArrayList<String> newSizes = new ArrayList<String>();
			ArrayList<String> tempNewSizes = getSizes();
			for (int i = 0; i < mSizes.size(); i++) {
				SelectSize size = mSizes.get(i);
				if (size.isSelect()) {
					mTempSizes.add(size);
					if (tempNewSizes.contains(size.getSizeName())) {//添加过的
						newSizes.add(size.getSizeName());
					}
				}
			}
			addNewSize(newSizes);
			if (mListener != null) {
				mListener.onSelectSize(mTempSizes);
			}
			mDialog.dismiss();
			break;
		}

	}

	private class ColorAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mSizes.size();
		}

		@Override
		public Object getItem(int position) {
			return mSizes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Rows are recycled through a ViewHolder. Each branch sets the background, text colour and
		 * tick image, because a reused row may still show the other state.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SelectSize selectSize = mSizes.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_select_size_dialog, parent, false);
				holder.sizeName = (TextView) convertView
						.findViewById(R.id.size_name_text);
				 holder.selectImage = (ImageView) convertView
				 .findViewById(R.id.color_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.sizeName.setText(selectSize.getSizeName());
			if (selectSize.isSelect()) {// 选择了
				convertView
						.setBackgroundResource(R.drawable.share_plpw_btn_login);
				holder.sizeName.setTextColor(mContext.getResources().getColor(
						R.color.white));
				 holder.selectImage.setImageResource(R.drawable.tick_active);
			} else {// 没有选择
				convertView
						.setBackgroundResource(R.drawable.share_select_size_dialog_btn);
				holder.sizeName.setTextColor(mContext.getResources().getColor(
						R.color.text_color_999999));
				 holder.selectImage.setImageResource(R.drawable.tick_default);
			}
			return convertView;
		}

		private class ViewHolder {
			public ImageView selectImage;
			public TextView sizeName;
		}
	}
}
