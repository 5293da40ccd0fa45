/*
 * Slides in a right-aligned filter panel for collected goods, with a sort radio group and a
 * category picker, and reports the choice through OnConfirmListener. The constructor binds views
 * in initViews, then sizes the window in initDialog. The chosen category id lives in the tag of
 * mCategoryText, where "0" means all. Type codes 1 and 3 map to the two radio buttons, and 0 to
 * neither.
 */
package com.galvito.pilaipiwang.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.CategoryModel;
import com.galvito.util.DeviceUtil;

public class CollectGoodFilterDialog extends Dialog implements
		View.OnClickListener {

	private CategoryModel selectModel = null;
	private RadioGroup group;

	private RadioButton mRdoDesc;

	private RadioButton mRdoInvalidate;

	private OnConfirmListener mOnConfirmListemer;

	private Context mContext;

	public CollectGoodFilterDialog(Context context) {

		super(context, R.style.myDialogTheme);
		mContext = context;

		setContentView(R.layout.dialog_collect_goods_filter);
		initViews();
		initDialog();
	}
	/**
	 * Maps a type code to the radio buttons: 1 checks mRdoDesc, 3 checks mRdoInvalidate, and any
	 * other value clears the group. Does nothing if called before the views are bound.
	 */
	public void setType(int type){
		if(null==mRdoDesc||null==mRdoInvalidate){
			return;
		}
		switch (type) {
		case 1:
			mRdoDesc.setChecked(true);
			mRdoInvalidate.setChecked(false);
			break;
		case 3:
			mRdoDesc.setChecked(false);
			mRdoInvalidate.setChecked(true);
			break;
		default:
			group.clearCheck();
			break;
		}

	}

	private void initViews() {
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.confirm).setOnClickListener(this);
		findViewById(R.id.reset).setOnClickListener(this);
		findViewById(R.id.select_category).setOnClickListener(this);
		group  = (RadioGroup) findViewById(R.id.rdo_group);
		mCategoryText = ((TextView) findViewById(R.id.category_text));
		mCategoryText.setText("全部");
		mCategoryText.setTag("0");
		mRdoDesc = (RadioButton) findViewById(R.id.rdo_desc);
		mRdoInvalidate = (RadioButton) findViewById(R.id.rdo_invalidate);
	}

	public void setListener(OnConfirmListener listener) {
		mOnConfirmListemer = listener;

	}

	public interface OnConfirmListener {
		public void onConfirm(int type, String categoryID);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.cancel:
			dismiss();
			break;
		case R.id.confirm:
			if (mOnConfirmListemer != null) {
				// 0 is sent when neither button is checked, matching setType's default.
				int type  = 0;
				if(mRdoDesc.isChecked()){
					type = 1;
				}else if(mRdoInvalidate.isChecked()){
					type = 3;
				}
				mOnConfirmListemer.onConfirm(
						type, mCategoryText.getTag().toString());
			}
			dismiss();
			break;
		case R.id.select_category:
			// The category dialog is built once, with the model selected at that moment, and
			// reused on later taps.
			if(null==cateDialog){
				cateDialog  =  new GoodsCategoryDialog(mContext,selectModel);
				cateDialog.setListener(new GoodsCategoryDialog.OnConfirmListener() {
					@Override
					public void onConfirm(CategoryModel model) {
						mCategoryText.setText(model.getCateName());
						// The id goes into the tag so confirm can read it without keeping the
						// model.
						mCategoryText.setTag(model.getCateId());
						selectModel = model;
					}
				});
			}
			cateDialog.show();
			
			break;
		case R.id.reset:
			// Reset only restores the form; it neither notifies the listener nor closes the panel.
			setType(0);
			mCategoryText.setText("全部");
			mCategoryText.setTag("0");
			break;
		}
	}

	private GoodsCategoryDialog cateDialog;
	private TextView mCategoryText;

	private void initDialog() {
		Point point = DeviceUtil.getDisplaySize(getContext());
		Window window = getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnim);
		window.setGravity(Gravity.RIGHT);
		WindowManager.LayoutParams params = window.getAttributes();
		// Width is three quarters of the display width (a 1080 px display gives 810 px); height is
		// the full display height.
		params.width = (int) (point.x * 0.75);
		params.height = point.y;
		window.setAttributes(params);
	}
}
