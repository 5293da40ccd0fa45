/*
 * A two-wheel picker for a goods category and one of its subcategories, reported to the listener
 * on confirm. initData fills both wheels starting from the first category and its first
 * subcategory. Turning the parent wheel swaps the sub wheel's data to that category's list and
 * moves it back to the first item. Turning the sub wheel only updates mSelectSubCate. Confirm
 * reports the pair when both are set, otherwise shows a toast, and dismisses in either case.
 */
package com.galvito.pilaipiwang.ui.dialog.store;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.WheelVerticalView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.store.GoodsCateData;
import com.galvito.pilaipiwang.model.store.GoodsSubCateData;
import com.galvito.pilaipiwang.ui.adapter.GoodsCateWheelAdapter;
import com.galvito.pilaipiwang.ui.adapter.GoodsSubCateWheelAdapter;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品分类选择dialog
 */
public class GoodsAllClassifyDialog extends BaseDialog {


    /**
     * Holds the same categories in the same order as mAllGoodsCateData, so a parent wheel index
     * refers to the same entry in either list.
     */
    private List<GoodsCateData> mParClassifyList = new ArrayList<>();
    /**
     * This must be the list the sub wheel shows, because the sub-wheel listener indexes into it.
     * It starts as a copy of the first category's subcategories and is later replaced by the
     * chosen category's own list.
     */
    private List<GoodsSubCateData> mSubClassifyList = new ArrayList<>();
    private Context mContext;
    private OnSelectCateListener mListener;
    private WheelVerticalView wvParentClassify;
    private WheelVerticalView wvSubClassify;
    private TextView tvConfirm;
    private GoodsCateWheelAdapter goodsCateAdapter;
    private GoodsSubCateWheelAdapter goodsSubCateWheelAdapter;
    private GoodsCateData mSelectCate;
    private List<GoodsCateData> mAllGoodsCateData;
    private GoodsSubCateData mSelectSubCate;

    public GoodsAllClassifyDialog(Context context, List<GoodsCateData> goodsCateDatas, OnSelectCateListener onSelectCateListener) {
        super(context, R.style.newStyleDialogTheme2);
        mContext = context;
        mListener = onSelectCateListener;
        mAllGoodsCateData = goodsCateDatas;
        // initView must run first, because initData attaches adapters and listeners to the wheels
        // that initView finds.
        initView();
        initData();

    }


    @Override
    public int getContentView(int viewFlipper) {
        return R.layout.dialog_goods_upload_classify;
    }

    private void initView() {
        wvParentClassify = (WheelVerticalView) findViewById(R.id.wv_parent_classify);
        wvSubClassify = (WheelVerticalView) findViewById(R.id.wv_sub_classify);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
    }


    private void initData() {
        mParClassifyList.addAll(mAllGoodsCateData);
        // get(0) is called on the category list and on its first subcategory list, so either being
        // empty throws here.
        mSubClassifyList.addAll(mAllGoodsCateData.get(0).getTwoCategoryList());
        mSelectCate = mParClassifyList.get(0);
        mSelectSubCate = mParClassifyList.get(0).getTwoCategoryList().get(0);
        goodsCateAdapter = new GoodsCateWheelAdapter(getContext(), mParClassifyList);
        goodsCateAdapter.setTextSizeByResId(R.dimen.text_size_3);
        wvParentClassify.setViewAdapter(goodsCateAdapter);
        goodsSubCateWheelAdapter = new GoodsSubCateWheelAdapter(getContext(), mSubClassifyList);
        goodsSubCateWheelAdapter.setTextSizeByResId(R.dimen.text_size_3);
        wvSubClassify.setViewAdapter(goodsSubCateWheelAdapter);

        wvParentClassify.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                // Turning to index 2 selects the third category and its first subcategory, or null
                // if it has no subcategories.
                mSelectCate = mAllGoodsCateData.get(newValue);
                mSubClassifyList = mAllGoodsCateData.get(newValue).getTwoCategoryList();
                if (!ArrayUtil.isEmpty(mSubClassifyList)) {
                    mSelectSubCate = mAllGoodsCateData.get(newValue).getTwoCategoryList().get(0);
                } else {
                    mSelectSubCate = null;
                }
                // Setting the data and adapter again, then moving to item 0, makes the sub wheel
                // show the new list from the top, in line with mSelectSubCate.
                goodsSubCateWheelAdapter.setData(mSubClassifyList);
                wvSubClassify.setViewAdapter(goodsSubCateWheelAdapter);
                wvSubClassify.setCurrentItem(0);
            }
        });
        wvSubClassify.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                // newValue indexes the current sub list, which the parent listener replaces
                // together with the adapter data.
                mSelectSubCate = mSubClassifyList.get(newValue);
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A category with no subcategories leaves mSelectSubCate null, so confirming then
                // shows the toast instead of calling the listener.
                if (mSelectCate == null || mSelectSubCate == null) {
                    PPToast.show("请重新选择");
                } else {
                    mListener.onSelectCate(mSelectCate, mSelectSubCate);
                }
                // Both branches reach this, so a failed selection also closes the dialog.
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    public interface OnSelectCateListener {
        void onSelectCate(GoodsCateData goodsCateData, GoodsSubCateData goodsSubCateData);
    }

}
