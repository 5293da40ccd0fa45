/*
 * Runs a filter panel for collected goods that slides in from the right at three quarters of the
 * screen width. Two radio buttons and a category picker, which opens a nested GoodsCategoryDialog,
 * hold the choices. Confirm turns the radio state into two string codes, adds the category id kept
 * in the category text view's tag, passes them to the listener and closes. setType restores an
 * earlier choice, and reset sets the defaults again without closing.
 */
package com.galvito.pilaipiwang.ui.dialog.goods;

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
import com.galvito.pilaipiwang.ui.dialog.release.GoodsCategoryDialog;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class CollectGoodFilterDialog extends Dialog implements View.OnClickListener {

  public static final String TYPE_EFFECTIVE_VALID = "0";
  public static final String TYPE_EFFECTIVE_INVALID = "1";

  public static final String TYPE_ISREDUCE_TRUE = "1";
  public static final String TYPE_ISREDUCE_FALSE = "2";

  private final Context mContext;

  private RadioButton mRdoInvalidate;
  private RadioButton mRdoDesc;
  private RadioGroup group;

  private OnConfirmListener mOnConfirmListemer;

  private TextView mCategoryText;

  public CollectGoodFilterDialog(Context context) {
    super(context, R.style.myDialogTheme);

    mContext = context;

    setContentView(R.layout.dialog_collect_goods_filter);
    initViews();
    initDialog();
  }

  /**
   * An invalid effective code wins over isReduce. Otherwise isReduce "1" checks the reduced
   * button, and any other value clears the whole group. A null effective makes equals throw.
   */
  public void setType(String effective, String isReduce) {
    if (mRdoDesc != null && mRdoInvalidate != null) {
      if (effective.equals(TYPE_EFFECTIVE_INVALID)) {
        mRdoDesc.setChecked(false);
        mRdoInvalidate.setChecked(true);
      } else {
        if (isReduce.equals(TYPE_ISREDUCE_TRUE)) {
          mRdoDesc.setChecked(true);
          mRdoInvalidate.setChecked(false);
        } else {
          group.clearCheck();
        }
      }
    }
  }

  private void initViews() {
    findViewById(R.id.cancel).setOnClickListener(this);
    findViewById(R.id.confirm).setOnClickListener(this);
    findViewById(R.id.reset).setOnClickListener(this);
    findViewById(R.id.select_category).setOnClickListener(this);

    group = (RadioGroup) findViewById(R.id.rdo_group);

    mCategoryText = (TextView) findViewById(R.id.category_text);
    mCategoryText.setText("全部");
    // The tag holds the chosen category id, and confirm reports it; an empty tag stands with the
    // label 全部.
    mCategoryText.setTag("");

    mRdoDesc = (RadioButton) findViewById(R.id.rdo_desc);
    mRdoInvalidate = (RadioButton) findViewById(R.id.rdo_invalidate);
  }


  public void setListener(OnConfirmListener listener) {
    mOnConfirmListemer = listener;
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.cancel:
        dismiss();
        break;
      case R.id.confirm:
        if (mOnConfirmListemer != null) {
          // The defaults are "0" and "2". A checked reduced button gives ("0", "1"), and a checked
          // invalid button gives ("1", "2"). With neither checked the defaults are sent.
          String effective = TYPE_EFFECTIVE_VALID;
          String isReduce = TYPE_ISREDUCE_FALSE;
          if (mRdoDesc.isChecked()) {
            isReduce = TYPE_ISREDUCE_TRUE;
          } else if (mRdoInvalidate.isChecked()) {
            effective = TYPE_EFFECTIVE_INVALID;
          }

          mOnConfirmListemer.onConfirm(effective, isReduce, mCategoryText.getTag().toString());
        }

        dismiss();
        break;

      case R.id.select_category:
        // The category dialog is built once on the first tap and reused. selectModel is only
        // assigned in the callback registered after it is built, so the dialog is always built
        // with null.
        if (cateDialog == null) {
          cateDialog = new GoodsCategoryDialog(mContext, selectModel);
          cateDialog.setListener(new GoodsCategoryDialog.OnConfirmListener() {
            @Override public void onConfirm(CategoryModel model) {
              mCategoryText.setText(model.getCateName());
              mCategoryText.setTag(model.getCateId());
              selectModel = model;
            }
          });
        }
        cateDialog.show();
        break;

      case R.id.reset:
        // ("0", "2") goes to the clearCheck branch of setType. Reset also clears the category
        // label and tag, but it leaves selectModel and the nested dialog as they were, and it does
        // not call the listener.
        setType(TYPE_EFFECTIVE_VALID, TYPE_ISREDUCE_FALSE);
        mCategoryText.setText("全部");
        mCategoryText.setTag("");
        break;
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  public interface OnConfirmListener {
    void onConfirm(String effective, String isReduce, String categoryId);
  }

  private GoodsCategoryDialog cateDialog;
  private CategoryModel selectModel = null;

  private void initDialog() {
    Point p = DeviceUtil.getDisplaySize(getContext());

    Window dialogWindow = getWindow();
    dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
    dialogWindow.setGravity(Gravity.RIGHT);

    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
    // For example, a 1080 x 1920 px display gives an 810 px wide window at full height, with
    // gravity on the right.
    lp.width = (int) (p.x * 0.75);
    lp.height = p.y;

    dialogWindow.setAttributes(lp);
  }
}
