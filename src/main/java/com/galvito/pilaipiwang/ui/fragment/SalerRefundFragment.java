/*
 * Shows one tab of a seller's refund list. Each instance is bound to a type constant that picks
 * the status codes and the default sort sent to RefundServerApi. Rows from getRefundList collect
 * in mDatas, which ReimnurseAdapter renders. firstLoadData restarts at page 1 and loadMoreNew
 * appends the next page; both share currentPage, status, the filter fields and the sort fields.
 * The first load runs once the fragment is created and visible, and later loads come from
 * pull-to-refresh, filter tabs or sort choices. Returning from a refund detail screen refreshes
 * that row's status in place.
 */
package com.galvito.pilaipiwang.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.goodselect.ui.activity.refund.UselectRefundDetailActivity;
import com.galvito.pilaipiwang.model.refund.NewRefundTotal;
import com.galvito.pilaipiwang.model.refund.RefundInfo;
import com.galvito.pilaipiwang.model.shopcar.Order;
import com.galvito.pilaipiwang.net.RefundServerApi;
import com.galvito.pilaipiwang.ui.BaseFragment;
import com.galvito.pilaipiwang.ui.activity.refund.RefundDetailActivity;
import com.galvito.pilaipiwang.ui.activity.refund.SalerRefundListAcitivity;
import com.galvito.pilaipiwang.ui.view.OrderScreeningPopupWindow;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.utils.StringUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class SalerRefundFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Request code used when opening RefundDetailActivity; onActivityResult acts only on results
     * that carry this code.
     */
    private static final int MODIFY_CODE = 6;

    /**
     * These are the values passed to newInstance, and getStatus maps each one to a status list;
     * any other value leaves status empty.
     */
    public final static int TYPE_WAIT_HANDLER = 1;  // 待处理
    public final static int TYPE_WAIT_BUYER_HANDLER = 2;  // 等待买家处理
    public final static int TYPE_PIPI_INTERVENTION = 3;  // 皮皮介入
    public final static int TYPE_FINISH = 4;  // 完结


    /**
     * Stores the type both in the field and in the arguments bundle, so onCreate can recover it
     * from the arguments when the fragment is recreated. The status list is built right away.
     */
    public static SalerRefundFragment newInstance(int type) {
        SalerRefundFragment datas = new SalerRefundFragment();
        datas.mCurrentType = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        datas.setArguments(args);
        datas.getStatus();
        return datas;
    }

    /**
     * Status codes, as strings, sent with every list request; getStatus rebuilds them from
     * mCurrentType.
     */
    private ArrayList<String> status = new ArrayList<>();

    /**
     * True from onCreate until the first firstLoadData call, which uses it to allocate mDatas
     * once. It also gates the automatic first load in setUserVisibleHint and onCreateView.
     */
    private boolean isCreate = false;// 数据是否创建
    /**
     * Next page to request: firstLoadData resets it to 1, and it is incremented only after a
     * response that has at least one row.
     */
    private int currentPage = 1;
    private boolean isVisibleToUser;
    private ExProgressDialog mDialog;
    private PullToRefreshListView listView;
    private boolean isOpen = false;
    private ReimnurseAdapter adapter;
    private ArrayList<RefundInfo> mDatas;
    private RefundServerApi mServerApi;
    private Handler mHandler = new Handler();
    private PUIMultiStatesLayout mMultiStatusLayout;
    private String mIsShip;
    private String mReturnType;
    private RadioGroup mTabContainerRg;
    private int mCurrentType;
    /**
     * Sort field and direction flag sent with each request. getStatus sets per-type defaults while
     * sortType is true, and the screening popup overrides them.
     */
    private String order = "record_add_time";
    private String orderdesc = "0"; // 排序方式
    private ImageView mIvScreening;
    /**
     * Stays true until the user picks a sort in the screening popup; after that getStatus no
     * longer resets order and orderdesc.
     */
    private boolean sortType = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks that the first data load is still pending, which setUserVisibleHint and
        // onCreateView check.
        isCreate = true;
        if (getArguments() != null) {
            // Falls back to the value newInstance set in the field if the bundle has no type.
            mCurrentType = getArguments().getInt("type", mCurrentType);
        }
        mServerApi = new RefundServerApi(getActivity());
        // Recomputes status, and while sortType is true the default order, from the restored type.
        getStatus();
    }

    @Override
    public void onDestroy() {
        // Cancels requests still pending on mServerApi before the fragment is destroyed.
        if (mServerApi != null) {
            mServerApi.cancelAll();
        }
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Loads only while isCreate is still true, so becoming visible again after the first load
        // does not refetch.
        if (isCreate && isVisibleToUser) {
            firstLoadData();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_reimnurse_manager, null);
        initViews(rootView);
        // Covers the case where the fragment is already visible and not yet loaded when its views
        // are created; the loading layout stays until the first response.
        if (isCreate && isVisibleToUser) {
            mMultiStatusLayout.showLoadingLayout();
            firstLoadData();
        }
        return rootView;
    }

    /**
     * Rebuilds status from mCurrentType; the codes are passed to the server as they are. Example:
     * TYPE_FINISH gives 70, 71, 0 and 72, and while sortType is true it also sets order to
     * record_add_time with orderdesc 0. An unknown type leaves status empty and leaves the order
     * as it was.
     */
    private void getStatus() {
        status.clear();
        switch (mCurrentType) {
            case TYPE_WAIT_HANDLER:
                status.add(String.valueOf(50));
                status.add(String.valueOf(80));
                status.add(String.valueOf(60));
                status.add(String.valueOf(52));
                status.add(String.valueOf(82));
                status.add(String.valueOf(62));
                if (sortType) {
                    order = "add_time";
                    orderdesc = "1";
                }
                break;
            case TYPE_WAIT_BUYER_HANDLER:
                status.add(String.valueOf(53));
                status.add(String.valueOf(83));
                status.add(String.valueOf(63));
                status.add(String.valueOf(61));
                status.add(String.valueOf(51));
                status.add(String.valueOf(81));
                if (sortType) {
                    order = "record_add_time";
                    orderdesc = "1";
                }
                break;
            case TYPE_PIPI_INTERVENTION:
                status.add(String.valueOf(54));
                status.add(String.valueOf(84));
                status.add(String.valueOf(64));
                if (sortType) {
                    order = "add_time";
                    orderdesc = "1";
                }
                break;
            case TYPE_FINISH:
                status.add(String.valueOf(70));
                status.add(String.valueOf(71));
                status.add(String.valueOf(0));
                status.add(String.valueOf(72));
                if (sortType) {
                    order = "record_add_time";
                    orderdesc = "0";
                }
                break;
        }
    }

    private void initViews(View rootView) {

        mMultiStatusLayout = (PUIMultiStatesLayout) rootView.findViewById(R.id.multistatus_layout);

        mDialog = new ExProgressDialog(getActivity());
        listView = (PullToRefreshListView) rootView.findViewById(R.id.listView);
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which fetches the next
        // page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                showLoadingDialog("正在加载...", false, false);
                firstLoadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMoreNew();
            }

        });

        adapter = new ReimnurseAdapter();
        // The empty view is added to the list's parent and registered with setEmptyView. It
        // therefore shows whenever the adapter reports zero rows, including before the first load.
        View empty = getActivity().getLayoutInflater().inflate(R.layout.empty_template, null);
        empty.setBackgroundColor(getActivity().getResources().getColor(R.color.app_background_color));
        TextView tvEmptyText = (TextView) empty.findViewById(R.id.empty_text);
        tvEmptyText.setText("暂无退货退款");
        tvEmptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_no_refund, 0, 0);
        empty.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) listView.getParent()).addView(empty);
        listView.setEmptyView(empty);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // 筛选标签
        mTabContainerRg = (RadioGroup) rootView.findViewById(R.id.rg_tab_container);
        mTabContainerRg.setVisibility(View.VISIBLE);
        // Each tab sets the ship and return-type filters, reruns getStatus (which restores the
        // default order unless the user chose one) and reloads from page 1. The all and refunds
        // tabs both clear both filters, so they send the same request.
        mTabContainerRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {

                switch (id) {
                    case R.id.rb_tab_all://全部
                        mReturnType = null;
                        mIsShip = null;
                        getStatus();
                        showLoadingDialog("正在加载...", false, false);
                        firstLoadData();
                        break;

                    case R.id.rb_tab_has_send://退货-已发货
                        mIsShip = "2";
                        mReturnType = null;
                        getStatus();
                        showLoadingDialog("正在加载...", false, false);
                        firstLoadData();
                        break;

                    case R.id.rb_tab_not_send://退货-未发货
                        mIsShip = "1";
                        mReturnType = null;
                        getStatus();
                        showLoadingDialog("正在加载...", false, false);
                        firstLoadData();
                        break;

                    case R.id.rb_tab_refund_freight://退运费
                        mIsShip = null;
                        mReturnType = "8";
                        getStatus();
                        showLoadingDialog("正在加载...", false, false);
                        firstLoadData();
                        break;

                    case R.id.rb_tab_refunds://退款

                        mReturnType = null;
                        mIsShip = null;
                        getStatus();
                        showLoadingDialog("正在加载...", false, false);
                        firstLoadData();
                        break;
                }
                SensorsDataAutoTrackHelper.trackRadioGroup(radioGroup, id);
            }
        });


        // The filter tabs are shown only for TYPE_WAIT_HANDLER; other types hide them.
        if (mCurrentType == TYPE_WAIT_HANDLER) {
            mTabContainerRg.setVisibility(View.VISIBLE);
        } else {
            mTabContainerRg.setVisibility(View.GONE);
        }

        // 筛选
        mIvScreening = (ImageView) rootView.findViewById(R.id.iv_screening);
        // Sort choices 1 to 4 set the field (add_time or process_order_end_time) and the direction
        // flag. They clear sortType so later getStatus calls keep this choice, then reload from
        // page 1. Unlike pull and tab reloads, no loading dialog is shown.
        mIvScreening.setOnClickListener(v -> {
            OrderScreeningPopupWindow popupWindow = new OrderScreeningPopupWindow();
            popupWindow.init(getActivity(), mIvScreening);
            popupWindow.OnPopupWindowClicklister(type -> {
                switch (type) {
                    case 1:
                        order = "add_time";
                        orderdesc = "1";
                        sortType = false;
                        firstLoadData();
                        break;
                    case 2:
                        order = "add_time";
                        orderdesc = "0";
                        sortType = false;
                        firstLoadData();
                        break;
                    case 3:
                        order = "process_order_end_time";
                        orderdesc = "1";
                        sortType = false;
                        firstLoadData();
                        break;
                    case 4:
                        order = "process_order_end_time";
                        orderdesc = "0";
                        sortType = false;
                        firstLoadData();
                        break;
                }
            });
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Requests currentPage, which already points past the last loaded page. For example, after a
     * first load with rows currentPage is 2, so this asks for page 2 and moves to 3 only if rows
     * come back. An empty page or a missing list key keeps the page number and shows a no-more
     * toast.
     */
    protected void loadMoreNew() {
        mServerApi.getRefundList(status, mIsShip, mReturnType, String.valueOf(currentPage), order, orderdesc, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                mDialog.dismiss();
                listView.onRefreshComplete();
                if (!response.hasError()) {
                    HashMap<String, Object> map = response.get();
                    // The refund rows arrive under key "7210" as an ArrayList of RefundInfo.
                    if (map.containsKey("7210")) {
                        ArrayList<RefundInfo> mOrders = (ArrayList<RefundInfo>) map.get("7210");
                        if (mOrders != null && mOrders.size() > 0) {
                            currentPage++;
                            mDatas.addAll(mOrders);
                            adapter.notifyDataSetChanged();
                        } else {
                            PPToast.show("已经没有更多退款");
                        }
                    } else {
                        PPToast.show("已经没有更多退款");
                    }
                }

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK for MODIFY_CODE triggers a refresh. The "data" extra is the order id
        // and "return_id" is the refund id.
        if (requestCode == MODIFY_CODE) {

            if (resultCode == Activity.RESULT_OK) {

                String orderId = data.getStringExtra("data");

                int position = -1;
                // Finds the first row with that order id; if none matches, for example after a
                // reload, nothing is refreshed.
                for (int i = 0; i < mDatas.size(); i++) {
                    if (mDatas.get(i).orderId.equals(orderId)) {
                        position = i;
                        break;
                    }
                }

                if (position >= 0) {
                    loadAndUpdateOrderData(position, orderId, data.getStringExtra("return_id"));
                }
            }
        }
    }

    /**
     * 首次加载退款列表数据
     */
    public void firstLoadData() {
        // Does nothing when the user is not logged in, leaving mDatas as it was: null before any
        // load, which the adapter counts as empty.
        if (!AccountManager.getInstance().isLogin()) {
            return;
        }
        currentPage = 1;
        // The first call allocates mDatas. Later calls clear it and notify the adapter at once, so
        // the old rows vanish before the new page arrives.
        if (isCreate) {
            mDatas = new ArrayList<>();
            isCreate = false;
        } else {
            mDatas.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        mServerApi.getRefundList(status, mIsShip, mReturnType, String.valueOf(currentPage), order, orderdesc, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                // These UI resets run on every response, error or not, so the spinner and dialog
                // are always taken down.
                mMultiStatusLayout.showContentLayout();
                listView.onRefreshComplete();
                dismissLoadingDialog();
                if (!response.hasError()) {
                    HashMap<String, Object> map = response.get();
                    if (map.containsKey("7210")) {
                        ArrayList<RefundInfo> mOrders = (ArrayList<RefundInfo>) map.get("7210");
                        // currentPage moves to 2 only when page 1 had rows, so a following pull-up
                        // asks for page 2, or for page 1 again if it was empty.
                        if (mOrders != null && mOrders.size() > 0) {
                            currentPage++;
                            mDatas.addAll(mOrders);
                        }
                    }

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                    // Totals come under key "7211" and go to the host activity, which must be a
                    // SalerRefundListAcitivity for the cast to succeed. The getActivity check
                    // skips this once the fragment is detached.
                    if (map.containsKey("7211")) {
                        NewRefundTotal refundTotal = (NewRefundTotal) map.get("7211");
                        if (null != refundTotal && getActivity() != null) {
                            ((SalerRefundListAcitivity) getActivity()).setTotalValue(refundTotal);
                        }
                    }

                }
            }
        });
    }

    /**
     * 加载退款详情并更新列表中指定项的状态
     *
     * @param position 列表位置
     * @param orderId  订单id
     * @param returnId 退款id
     */
    private void loadAndUpdateOrderData(final int position, String orderId, String returnId) {

        // The dialog is shown only when this tab is on screen.
        if (isVisibleToUser) {
            showLoadingDialog("正在加载", true, true);
        }
        mServerApi.getSalerRefundDetail(orderId, returnId, new ApiListener<RefundInfo>() {
            @Override
            public void onResponse(ApiResponse<RefundInfo> response) {
                dismissLoadingDialog();
                if (!response.hasError()) {
                    RefundInfo refundInfo = response.get();
                    // The list may have been reloaded while the request ran, so the row is updated
                    // only if the index is still valid and still holds the same order. Only status
                    // and statusString are copied.
                    if (position < mDatas.size() && orderId.equals(mDatas.get(position).orderId)) {
                        mDatas.get(position).statusString = refundInfo.statusString;
                        mDatas.get(position).status = refundInfo.status;
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Position 0 is not a data row, and data row i sits at position i + 1. Clicks outside the
        // data are still tracked.
        if (position == 0 || position > mDatas.size()) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        isOpen = true;
        String orderId = String.valueOf(mDatas.get(position - 1).orderId);
        String refundId = String.valueOf(mDatas.get(position - 1).getRefundId());
        // USelect-synced refunds open their own detail screen without asking for a result. Other
        // refunds open RefundDetailActivity for a result, so onActivityResult can refresh the row.
        if (mDatas.get(position - 1).isUSelectSync()) {
            startActivity(UselectRefundDetailActivity.getRefundId(getActivity(), orderId, 1));
        } else {
            startActivityForResult(RefundDetailActivity.getIntent(getActivity(), orderId, refundId, true), MODIFY_CODE);
        }



        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    private class ReimnurseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // mDatas is null until the first load, so zero rows are reported then.
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // View-holder reuse: child views are looked up once per inflated row and cached in the
            // row's tag.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_refund, null);
                holder = new ViewHolder();
                holder.buyer_name = (TextView) convertView.findViewById(R.id.buyer_name);
                holder.order_layout = (RelativeLayout) convertView.findViewById(R.id.order_layout);
                holder.reimnurse_no = (TextView) convertView.findViewById(R.id.reimnurse_no);
                holder.reimnuse_reason = (TextView) convertView.findViewById(R.id.reimnuse_reason);
                holder.buyer_name = (TextView) convertView.findViewById(R.id.buyer_name);
                holder.order_image = (ImageView) convertView.findViewById(R.id.order_image);
                holder.order_desc = (TextView) convertView.findViewById(R.id.order_desc);
                holder.reimnuse_status = (TextView) convertView.findViewById(R.id.reimnuse_status);
                holder.price = (TextView) convertView.findViewById(R.id.price);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.lblBuyer = (TextView) convertView.findViewById(R.id.lbl_buyer);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            RefundInfo refundInfo = mDatas.get(position);
            holder.buyer_name.setText(refundInfo.buyerName);
            // The buyer name fills both buyer_name and name; name also gets the buyer icon, and
            // lblBuyer gets its label.
            holder.name.setText(refundInfo.buyerName);
            holder.name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_buyer, 0, 0, 0);
            holder.lblBuyer.setText("买家名称");
            holder.reimnurse_no.setText(refundInfo.refundSn);
            holder.reimnuse_status.setText(refundInfo.statusString);
            holder.reimnuse_status.setTextColor(getResources().getColor(getStatusColor(refundInfo.status)));
            holder.reimnuse_reason.setText(refundInfo.refundCause);
            // refundMoney must parse as a float: "12.5" shows as 12.50元, and a non-numeric value
            // throws NumberFormatException.
            holder.price.setText(String.format("%.2f", Float.parseFloat(refundInfo.refundMoney)) + "元");
            Order order = refundInfo.order;
            // Loads the spec_180 image when present. Otherwise it cancels any pending Picasso load
            // for this recycled ImageView, so an earlier row's image cannot land here, and shows
            // the default logo.
            if (order.defaultImage != null && !StringUtil.isEmpty(order.defaultImage.get("spec_180"))) {
                Picasso.with(getActivity()).load(order.defaultImage.get("spec_180")).placeholder(R.drawable.default_goods_logo).into(holder.order_image);
            } else {
                Picasso.with(getActivity()).cancelRequest(holder.order_image);
                holder.order_image.setImageResource(R.drawable.default_goods_logo);
            }
            // Example: goodsStyle 2, quantity 5, amount "100" and shipping "8" give 共[2]款，[5]件商品,
            // a break tag, then 需付款[¥100.00][（含运费¥8.00）]. The text has four bracketed parts, and
            // four colors are passed to StringUtil.formatColor: three FF682F, then one 999999. The
            // amount and shipping must parse as floats.
            String format = "共[" + order.goodsStyle + "]款，[" + order.quantity + "]件商品"
                    + "<br>需付款[¥" + String.format("%.2f", Float.parseFloat(order.getOrderAmount()))
                    + "][（含运费¥" + String.format("%.2f", Float.parseFloat(order.getShippingFee())) + "）]";
            CharSequence charSequence = StringUtil.formatColor(format, new
                    int[]{getResources().getColor(R.color.text_color_FF682F),
                    getResources().getColor(R.color.text_color_FF682F),
                    getResources().getColor(R.color.text_color_FF682F),
                    getResources().getColor(R.color.text_color_999999)});
            holder.order_desc.setText(charSequence);

            return convertView;
        }

        /**
         * Maps a status code to a color resource, and codes not listed, such as 60, 51 or 54, keep
         * red_color. Example: 70 gives text_color_69B912, while 71, 72 and 0 give
         * text_color_999999.
         */
        private int getStatusColor(int status) {
            int color = R.color.red_color;
            switch (status) {
                case 50:
                case 80:
                case 52:
                case 53:
                case 82:
                case 83:
                case 62:
                case 63:
                case 64:
                    color = R.color.bottom_bar_text_color;
                    break;

                case 70:
                    color = R.color.text_color_69B912;
                    break;

                case 71:
                case 72:
                    color = R.color.text_color_999999;
                    break;

                case 0:
                    color = R.color.text_color_999999;
                    break;
            }
            return color;
        }

        /**
         * Child views of one item_refund row, which getView caches in the row's tag.
         */
        class ViewHolder {
            public TextView buyer_name, reimnurse_no, name, lblBuyer;
            public RelativeLayout order_layout;
            public TextView reimnuse_status, reimnuse_reason;
            public ImageView order_image;
            public TextView order_desc, price;
        }
    }

}
