/*
 * A right-hand slide-in panel that loads goods categories from the server, lets the user tick one,
 * and hands it to an OnConfirmListener. The constructor builds the views and window, seeds the
 * selection with an optional default, then starts the request. The callback fills mCategoryList
 * with an "all" entry first and installs a fresh adapter. A tap replaces the single entry in
 * mSelectData and redraws the list, and the confirm button reports that entry before closing.
 */
package com.galvito.pilaipiwang.ui.dialog.release;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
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
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.CategoryModel;
import com.galvito.pilaipiwang.net.GoodsServerApi;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

/**
 * 商品分类 
 * 
 */
public class GoodsCategoryDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * 商品分类
     */
    private ListView mTradingArea;

    private Context mContext;

    private OnConfirmListener mListener;

    /**
     * The adapter's backing list. It stays empty until the request returns a non-empty list, after
     * which it holds the "all" entry at index 0 followed by the server entries.
     */
    private ArrayList<CategoryModel> mCategoryList = new ArrayList<>();

    /**
     * Holds zero or one category: the constructor's default or the last tapped row. The adapter
     * compares cate IDs against its first element to decide which row gets the tick.
     */
    private ArrayList<CategoryModel> mSelectData = new ArrayList<>();
    private ExProgressDialog mDialog;
    private GoodsServerApi mServerApi;
    private CategoryModel defaultCategory = new CategoryModel();
    private static final String ATTR_PREFERENCES_NAME = "pipi_attr";
    private static final String CATE_LIST = "cate_list";
    private SharedPreferences mPreferences;
    private CateGoryAdapter mAdapter;

    public GoodsCategoryDialog(Context context, CategoryModel defaultValue) {
        super(context, R.style.myDialogTheme);

        mContext = context;

        setContentView(R.layout.dialog_goods_category);

        mDialog = new ExProgressDialog(context);
        mDialog.setMessage("加载中...");
        mDialog.setCanceledOnTouchOutside(false);

        mServerApi = new GoodsServerApi(context);

        initViews();
        initDialog();

        // A null default leaves the selection empty, so no row is ticked and confirm reports
        // nothing until the user taps a row.
        if (defaultValue != null) {
            mSelectData.clear();
            mSelectData.add(defaultValue);
        }
        mPreferences = context.getSharedPreferences(ATTR_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // The request is started last so the list view, its click listener and the selection
        // already exist when the response arrives.
        getCateList();
    }

    private void initViews() {
        // 商品分类
        mTradingArea = (ListView) findViewById(R.id.trading_area_list);
        mTradingArea.setOnItemClickListener(this);

        TextView tv = (TextView) findViewById(R.id.dialog_goods_manager_filtrate);
        tv.setText("商品分类");
        tv.setTextColor(mContext.getResources().getColor(R.color.text_color_333333));
        findViewById(R.id.dialog_goods_manager_reset).setOnClickListener(this);
        findViewById(R.id.dialog_goods_manager_confirm).setOnClickListener(this);
    }

    private void initDialog() {
        Point point = DeviceUtil.getDisplaySize(getContext());
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setGravity(Gravity.RIGHT);
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        // The panel is 220dp wide and as tall as the display, pinned to the right edge by the
        // gravity set above.
        layoutParams.width = DeviceUtil.dipToPx(getContext(), 220);
        layoutParams.height = point.y;

        window.setAttributes(layoutParams);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Clearing first keeps the selection at one element. The position indexes mCategoryList,
        // the same list the adapter draws from, and mAdapter is set by then because rows exist
        // only once it is attached.
        mSelectData.clear();
        mSelectData.add(mCategoryList.get(position));
        mAdapter.notifyDataSetChanged();

        SensorsDataAutoTrackHelper.trackListView(parent, view, position);

    }

    public void setListener(OnConfirmListener l) {
        mListener = l;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_goods_manager_reset:
                // 取消
                dismiss();
                break;
            case R.id.dialog_goods_manager_confirm:
                // 确定
                if (mListener != null) {
                    if (!mSelectData.isEmpty()) {
                        mListener.onConfirm(mSelectData.get(0));
                    }
                }
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void getCateList() {
        PPParamSet.JavaParam cateParam = mServerApi.getCollectCategoryList();
        PPParamSet param = new PPParamSet(cateParam);

        new PPRequest().excute(param, new PPRequest.PPRequestCallback() {

            @Override
            public void run(PPResponse response) {
                // The result is looked up by the request parameter's tag. An empty or missing list
                // leaves mCategoryList unchanged, yet an adapter is still attached, so the list
                // shows whatever it already held.
                ArrayList<CategoryModel> cateList = (ArrayList<CategoryModel>) response.getData(cateParam.getTag());
                if (cateList != null && cateList.size() > 0) {
                    mCategoryList.clear();
                    // A synthetic "all" entry with cate ID "0" always comes first; for example, a
                    // server list of 5 categories becomes 6 rows.
                    CategoryModel month = new CategoryModel();
                    month.setCateId("0");
                    month.setCateName("全部");
                    mCategoryList.add(month);
                    mCategoryList.addAll(cateList);
                }
                // A new adapter is created on every response instead of notifying an existing one.
                mAdapter = new CateGoryAdapter();
                mTradingArea.setAdapter(mAdapter);
            }
        });




    }

    public interface OnConfirmListener {

        void onConfirm(CategoryModel value);

    }

    /**
     * 分类
     *
     */
    private class CateGoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return mCategoryList.size();
        }

        @Override
        public Object getItem(int position) {

            return mCategoryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports ID 0, so the click handling works by position only.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CategoryModel cate = mCategoryList.get(position);

            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_trading_area, parent, false);
                holder.name = (TextView) convertView.findViewById(R.id.trading_area_name_text);
                holder.selectImage = (ImageView) convertView.findViewById(R.id.item_trading_area_select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.name.setText(cate.getCateName());
            // Matching is by cate ID, not by object, so a default passed in from elsewhere still
            // ticks the row with the same ID.
            if (mSelectData.size() > 0 && mSelectData.get(0).getCateId().equals(cate.getCateId())) {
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
}
