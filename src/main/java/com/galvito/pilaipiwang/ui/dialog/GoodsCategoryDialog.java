/*
 * Shows a right-anchored side panel listing goods categories fetched from the server, lets the
 * user tap one, and passes the tapped category to an OnConfirmListener. The constructor builds the
 * views and window, seeds the selection from an optional preselected model, and only then requests
 * the list. The response fills mCategoryList with a leading "全部" entry whose id is "0" and
 * attaches a new adapter. mCategoryList and mSelectData are shared by the click handlers and the
 * adapter: a tap replaces the one selected entry and repaints the rows, and confirm hands that
 * entry to the listener. Rows are matched to the selection by category id, not by object identity.
 */
package com.galvito.pilaipiwang.ui.dialog;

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
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.CategoryModel;
import com.galvito.pilaipiwang.net.GoodsServerApi;
import com.galvito.util.DeviceUtil;

import java.util.ArrayList;

public class GoodsCategoryDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String CATE_LIST = "cate_list";
    private static final String ATTR_PREFERENCES_NAME = "pipi_attr";

    private OnConfirmListener mListener;
    private Context mContext;

    private ListView mTradingArea;
    private CateGoryAdapter mAdapter;
    private ArrayList<CategoryModel> mCategoryList = new ArrayList<>();
    /**
     * Holds at most one category, because every writer clears it before adding; the adapter and
     * onClick read only index 0.
     */
    private ArrayList<CategoryModel> mSelectData = new ArrayList<CategoryModel>();

    private GoodsServerApi mServerApi;
    private ExProgressDialog mDialog;
    private CategoryModel defaultCategory = new CategoryModel();

    private SharedPreferences mPreferences;

    /**
     * Order matters: setContentView must run before initViews so findViewById finds the inflated
     * views, and the selection is stored before getCateList so the first adapter draws it as
     * selected.
     */
    public GoodsCategoryDialog(Context context,CategoryModel selectModel) {
        super(context, R.style.myDialogTheme);
        mContext = context;
        setContentView(R.layout.dialog_goods_category);
        mDialog = new ExProgressDialog(context);
        mDialog.setMessage("加载中...");
        mDialog.setCanceledOnTouchOutside(false);
        mServerApi = new GoodsServerApi(context);
        initViews();
        initDialog();
        // A null selectModel leaves the selection empty, so confirm then just dismisses without
        // calling the listener.
        if (selectModel!=null){
            mSelectData.clear();
            mSelectData.add(selectModel);
        }
        mPreferences = context.getSharedPreferences(ATTR_PREFERENCES_NAME,Context.MODE_PRIVATE);
        getCateList();
    }

    private void initViews() {
        mTradingArea = (ListView)findViewById(R.id.trading_area_list);
        mTradingArea.setOnItemClickListener(this);
        TextView title = (TextView)findViewById(R.id.dialog_goods_manager_filtrate);
        title.setText("商品分类");
        title.setTextColor(mContext.getResources().getColor(R.color.text_color_333333));
        findViewById(R.id.dialog_goods_manager_reset).setOnClickListener(this);
        findViewById(R.id.dialog_goods_manager_confirm).setOnClickListener(this);
    }

    private void initDialog(){
        Point point = DeviceUtil.getDisplaySize(getContext());
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setGravity(Gravity.RIGHT);
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is fixed at 220dp and the height is the full display height, so the panel
        // slides in as a right-hand column.
        params.width = DeviceUtil.dipToPx(getContext(), 220);
        params.height = point.y;
        window.setAttributes(params);
    }

    /**
     * Position i indexes mCategoryList directly, so 0 is the "全部" entry and server categories
     * start at 1. Notifying the adapter redraws every row's check mark against the new selection.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        mSelectData.clear();
        mSelectData.add(mCategoryList.get(i));
        mAdapter.notifyDataSetChanged();
    }

    public void setListener(OnConfirmListener listener){
        mListener = listener;
    }

    /**
     * The reset button only closes the panel. Confirm closes it in every case, but calls the
     * listener only when a listener is set and a category is selected.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.dialog_goods_manager_reset:
                dismiss();
                break;
            case R.id.dialog_goods_manager_confirm:
                if (mListener!=null && !mSelectData.isEmpty()) {
                    mListener.onConfirm(mSelectData.get(0));
                }
                dismiss();
                break;
        }
    }

    /**
     * On an error response nothing changes. On a null or empty list the old rows are kept (empty
     * the first time), but a new adapter is still attached. For example, three server categories
     * give four rows, with "全部" at index 0.
     */
    public void getCateList(){
        mServerApi.getCollectCategoryList(new ApiListener<ArrayList<CategoryModel>>() {
            @Override
            public void onResponse(ApiResponse<ArrayList<CategoryModel>> response) {
                if (!response.hasError()){
                    ArrayList<CategoryModel> datas = response.get();
                    if (datas!=null && datas.size()>0){
                        mCategoryList.clear();
                        CategoryModel model = new CategoryModel();
                        model.setCateId("0");
                        model.setCateName("全部");
                        mCategoryList.add(model);
                        mCategoryList.addAll(datas);
                    }
                    mAdapter = new CateGoryAdapter();
                    mTradingArea.setAdapter(mAdapter);
                }
            }
        });
    }

    public interface OnConfirmListener{
        void onConfirm(CategoryModel model);
    }

    private class CateGoryAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mCategoryList.size();
        }

        @Override
        public Object getItem(int i) {
            return mCategoryList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, so callers must identify rows by position or by getItem, not
            // by id.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            CategoryModel model = mCategoryList.get(i);
            ViewHolder holder = null;
            if (view==null){
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_select_trading_area,viewGroup,false);
                holder.name = (TextView)view.findViewById(R.id.trading_area_name_text);
                holder.selectImage = (ImageView)view.findViewById(R.id.item_trading_area_select);
                view.setTag(holder);
            }else {
                holder = (ViewHolder)view.getTag();
            }
            holder.name.setText(model.getCateName());
            // A row is highlighted when its cateId equals the selected model's cateId, so a
            // preselected model passed to the constructor matches a fetched row with the same id.
            if (mSelectData.size()>0&&mSelectData.get(0).getCateId().equals(model.getCateId())){
                holder.selectImage.setVisibility(View.VISIBLE);
                holder.name.setTextColor(mContext.getResources().getColor(R.color.buyer_text_color3));
            }else {
                holder.selectImage.setVisibility(View.GONE);
                holder.name.setTextColor(mContext.getResources().getColor(R.color.text_color_666666));
            }
            return view;
        }

        private class ViewHolder{
            public TextView name;
            public ImageView selectImage;
        }
    }
}
