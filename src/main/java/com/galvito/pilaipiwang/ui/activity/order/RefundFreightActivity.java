/*
 * Shows a buyer's orders from one store that can have shipping fees refunded, lets the seller pick
 * up to 15 of them and enter an amount for each, then submits the refund. loadData pages in orders
 * and a store flag (cmd 36701) in one combined request. The adapter and MyTextWatcher edit the
 * shared state: mSelectList (the ticked orders), selectedOrderLists (orderId to amount) and index
 * (the row being edited). After each change they call setMorderMoeny, which recomputes the totals.
 * upLoadOrderList sends selectedOrderLists, and on success broadcasts the selection over EventBus
 * and closes the page.
 */
package com.galvito.pilaipiwang.ui.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.eventbus.PPEventMessage;
import com.galvito.pilaipiwang.model.order.OrderList;
import com.galvito.pilaipiwang.model.order.RefundFreightInfo;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.InputUtil;
import com.sydato.app.lib.utils.MathUtil;
import com.sydato.app.lib.utils.PriceFormatUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.utils.ButtonClickUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 退运费的页面
 *
 */
public class RefundFreightActivity extends BaseActivity {

    /**
     * Intent extra keys, written by getFreight and read back in onCreate.
     */
    private static final String STORE_ID = "store_id";
    private static final String ORDER_ID = "orderId";
    private static final String ORDERDESC = "orderDesc";
    private static final String TAG = "RefundFreightActivity";
    private Topbar mTopBar;
    private RecyclerView mRecycler;
    /**
     * Next page to request, starting at 1; it advances only when a response contains the 21085
     * result.
     */
    private int page = 1;
    private static final int PAGE_SIZE = 10;
    private TextView tvOrder;
    private TextView tvOrderMoeny;
    private int selectedNum = 0;
    /**
     * Sum of the amounts of the selected orders, rebuilt from zero on every setMorderMoeny call.
     */
    private float selectedMoney = 0;
    private RefundFreightAdapter mAdapter;
    private TextView tvRefundFreight;
    /**
     * Set from the 36701 response; when true, submitting first asks for confirmation in
     * showPermissionDialog.
     */
    private boolean isOpenAutoReturn = false;
    private String storeId;
    private ArrayList<OrderList> mOrderLists = new ArrayList<OrderList>();
    private TextView tvBuyerName;
    private TextView tvConsignee;
    private TextView tvPhone;
    private TextView tvAdders;
    private View headerView;
    private TextView tvOrderCount;
    private String orderId;
    /**
     * Submission payload mapping orderId to refund amount, filled by setMorderMoeny and pruned
     * when an order is unticked or re-edited.
     */
    private HashMap<String, Object> selectedOrderLists = new HashMap<>();
    /**
     * Orders currently ticked; the adapter derives each checkbox state from it, and it is posted
     * with the refresh event after success.
     */
    private ArrayList<OrderList> mSelectList = new ArrayList<>();
    private int orderDesc;
    private RelativeLayout rlBootom;
    /**
     * Position of the order whose amount field was last touched, or -1; shared by the adapter and
     * MyTextWatcher to route focus and text changes to one row.
     */
    private int index = -1;
    /**
     * Selection limit; the checkbox listener refuses a new tick once 15 orders are selected.
     */
    private int MAX_COUNT = 15;
    private OkGoRequestUtil okGoRequestUtil = new OkGoRequestUtil();

    @Override
    @Subscribe
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refundfreight);
        // Reads the extras written by getFreight; orderId marks the order the page was opened
        // from.
        storeId = getIntent().getStringExtra(STORE_ID);
        orderId = getIntent().getStringExtra(ORDER_ID);
        orderDesc = getIntent().getIntExtra(ORDERDESC, 0);
        initView();
    }

    /**
     * Wires the views, attaches the buyer header to the adapter, starts the first load and sets up
     * paging and the submit button.
     */
    private void initView() {
        mTopBar = (Topbar) findViewById(R.id.topbar_returnfreight);
        mTopBar.setCenterContent("退运费");
        mRecycler = (RecyclerView) findViewById(R.id.recycler_returnfreight);
        tvOrder = (TextView) findViewById(R.id.tv_refundfreight_order);
        tvOrderMoeny = (TextView) findViewById(R.id.tv_refundfreight_order_money);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(RefundFreightActivity.this, LinearLayoutManager.VERTICAL, false);
        mRecycler.setLayoutManager(linearLayoutManager);
        mAdapter = new RefundFreightAdapter(mOrderLists, orderId);

        // The header holds buyer details and is bound in loadData; because it occupies adapter
        // position 0, order rows start at position 1.
        headerView = LinearLayout.inflate(RefundFreightActivity.this, R.layout.head_item_returnfreight, null);
        mAdapter.addHeaderView(headerView);
        mRecycler.setAdapter(mAdapter);
        tvBuyerName = (TextView) headerView.findViewById(R.id.tv_header_retunfreight_buyername);
        tvConsignee = (TextView) headerView.findViewById(R.id.tv_header_retunfreight_consignee);
        tvPhone = (TextView) headerView.findViewById(R.id.tv_header_retunfreight_phone);
        tvAdders = (TextView) headerView.findViewById(R.id.tv_header_retunfreight_adders);
        tvOrderCount = (TextView) headerView.findViewById(R.id.tv_header_retunfreight_order_count);
        rlBootom = (RelativeLayout) findViewById(R.id.rl_refundfreight_bootom);
        loadData();
        mAdapter.setEnableLoadMore(true);
        // Each load-more event requests the page number currently held in page.
        mAdapter.setOnLoadMoreListener(() -> loadData(), mRecycler);
        tvRefundFreight = (TextView) findViewById(R.id.btn_refundfreight_commit);
        // Submit goes ahead only when ButtonClickUtils.isFastDoubleClick() returns true and at
        // least one amount is in selectedOrderLists; with the auto-refund template on, the user
        // confirms first.
        tvRefundFreight.setOnClickListener(v -> {
            if (ButtonClickUtils.isFastDoubleClick()) {
                if (selectedOrderLists.size() > 0) {
                    if (isOpenAutoReturn) {
                        showPermissionDialog();
                    } else {
                        upLoadOrderList(selectedOrderLists);
                    }
                } else {
                    PPToast.show("您还没有选择要退运费的订单哦");
                }
            }
        });
    }

    /**
     * Builds the launch intent; orderType is stored under ORDERDESC.
     */
    public static Intent getFreight(Context context, String storeId, String orderId, int orderType) {
        Intent intent = new Intent(context, RefundFreightActivity.class);
        intent.putExtra(STORE_ID, storeId);
        intent.putExtra(ORDER_ID, orderId);
        intent.putExtra(ORDERDESC, orderType);
        return intent;
    }

    /**
     * Requests one page of refundable orders together with the store's auto-refund flag, and needs
     * a logged-in user (otherwise it returns silently).
     */
    private void loadData() {
        User user = AccountManager.getInstance().getUser();
        if (user == null)
            return;
        MapServerValue serverValue = new MapServerValue();
        // Both commands travel in one MapServerValue; the response map is keyed by command code
        // ("21085" for orders, "36701" for the Boolean flag).
        serverValue.addValue(UserServerApi.createServreValue21085(user, storeId, orderId, page, PAGE_SIZE));
        ServerValue serverValue1 = new ServerValue();
        serverValue1.setCmd("36701");
        serverValue1.addParam("store_id", storeId);
        serverValue1.addParam("token", user.getToken());
        serverValue1.setDataType(Boolean.class);
        serverValue.addValue(serverValue1);
        okGoRequestUtil.post(ApiURLConfig.goodsUrl(), serverValue, (ApiResponse<HashMap<String, Object>> response) -> {
            if (response.hasError()) {
                PPToast.show(response.getErrorMessage());
                // On failure the header and bottom bar are hidden and paging is marked failed, so
                // the list can retry loading more.
                headerView.setVisibility(View.GONE);
                rlBootom.setVisibility(View.GONE);
                mAdapter.loadMoreFail();
            } else {
                HashMap<String, Object> hashMap = response.get();
                if (hashMap.containsKey("36701")) {
                    isOpenAutoReturn = (boolean) hashMap.get("36701");
                }
                if (hashMap.containsKey("21085")) {
                    // The page counter advances even when the returned list is empty.
                    page++;
                    RefundFreightInfo refundFreightInfo = (RefundFreightInfo) hashMap.get("21085");
                    if (refundFreightInfo != null) {
                        if (ArrayUtil.isEmpty(refundFreightInfo.orderList)) {
                            mAdapter.loadMoreEnd();
                        } else {
                            mOrderLists.addAll(refundFreightInfo.orderList);
                            // Re-indexes every loaded order by its list position after each
                            // append, so index values stay unique across pages and can be matched
                            // against the shared index.
                            for (int i = 0; i < mOrderLists.size(); i++) {
                                mOrderLists.get(i).index = i;
                                // The launching order is preselected once with its full shipping
                                // fee as the amount; the contains check stops a repeat add when
                                // later pages re-run this loop.
                                if (orderId.equals(mOrderLists.get(i).orderId) && !mSelectList.contains(mOrderLists.get(i))) {
                                    mSelectList.add(mOrderLists.get(i));
                                    mOrderLists.get(i).setAddressmoney(mOrderLists.get(i).shippingFee);
                                }
                            }
                        }
                        // A full page (exactly PAGE_SIZE = 10 orders) means more may follow; a
                        // shorter or missing list ends paging.
                        if (refundFreightInfo.orderList != null && refundFreightInfo.orderList.size() == PAGE_SIZE) {
                            mAdapter.loadMoreComplete();
                        } else {
                            mAdapter.loadMoreEnd();
                        }
                        if (refundFreightInfo.getBuyerInfo() != null) {
                            tvBuyerName.setText(refundFreightInfo.getBuyerInfo().buyer_name);
                            tvConsignee.setText(refundFreightInfo.getBuyerInfo().consignee);
                            tvPhone.setText(refundFreightInfo.getBuyerInfo().phone_mob);
                            tvAdders.setText(refundFreightInfo.getBuyerInfo().address);
                            tvOrderCount.setText(String.format("有%s运费订单", refundFreightInfo.getBuyerInfo().orderCount));
                        }
                    }
                } else {
                    mAdapter.loadMoreEnd();
                }
                // Recomputes the totals so a preselected launching order shows up in the footer at
                // once.
                setMorderMoeny();
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Submits the orderId-to-amount map as command 21086; the button stays disabled until a
     * response arrives, which blocks a second submit in between.
     */
    private void upLoadOrderList(HashMap orderList) {
        User user = AccountManager.getInstance().getUser();
        if (user == null)
            return;
        tvRefundFreight.setEnabled(false);
        MapServerValue serverValue = new MapServerValue();
        serverValue.addValue(UserServerApi.createServreValue21086(user, storeId, orderList));
        okGoRequestUtil.post(ApiURLConfig.goodsUrl(), serverValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                tvRefundFreight.setEnabled(true);
                if (response.hasError()) {
                    PPToast.show(response.getErrorMessage());
                } else {
                    HashMap<String, Object> hashMap = response.get();
                    if (hashMap.containsKey("21086")) {
                        Boolean isOk = (Boolean) hashMap.get("21086");
                        // Only an explicit true result counts as success; a false or null result
                        // shows the response's error message and keeps the page open.
                        if (isOk != null && isOk) {
                            // Broadcasts the submitted orders under "order_refresh_freight" so
                            // subscribers can refresh, then closes the page.
                            PPEventMessage eventBusTag = new PPEventMessage("order_refresh_freight", mSelectList);
                            EventBus.getDefault().post(eventBusTag);
                            //神策数据统计任务故事——任务/卖家订单管理操作
                            SensorsDataUtil.taskSellerOrderManagementOperation("退运费");
                            finish();
                        } else {
                            PPToast.show(response.getErrorMessage());
                        }
                    }
                }
            }
        });
    }


    /**
     * Rebuilds the footer from mSelectList: it sums amounts, records each non-zero amount in
     * selectedOrderLists and removes zero-amount orders from the selection.
     */
    private void setMorderMoeny() {
        selectedMoney = 0;
        int listSize = mSelectList.size();
        ArrayList<OrderList> tmpOrderList = new ArrayList<OrderList>();
        if (listSize > 0) {
            for (int i = 0; i < listSize; i++) {
                OrderList tmpOrderBean = mSelectList.get(i);
                // A zero amount means no valid amount was entered, so such orders are collected
                // and dropped below.
                if (tmpOrderBean.getAddressmoney() != 0) {
                    selectedMoney = MathUtil.add(selectedMoney, tmpOrderBean.getAddressmoney());
                    selectedOrderLists.put(tmpOrderBean.orderId, tmpOrderBean.getAddressmoney());
                } else {
                    tmpOrderList.add(tmpOrderBean);
                    mSelectList.add(tmpOrderBean);
                }
            }
        }
        // removeAll drops every occurrence of the zero-amount orders, including the copies
        // appended in the loop, so they leave the selection entirely.
        if (tmpOrderList.size() > 0) {
            mSelectList.removeAll(tmpOrderList);
        }
        selectedNum = mSelectList.size();
        tvOrder.setText(String.format("已选%s个订单", selectedNum) + " ");
        // Two decimals are always shown, so the last three characters are the fractional part.
        String money = "¥" + String.format("%.2f", selectedMoney);
        SpannableString spanText = new SpannableString(money);
        // Enlarges only the integer digits; for 12.5 the text is "¥12.50", length 6, and the span
        // covers positions 1 to 3 ("12"), leaving "¥" and ".50" at normal size.
        spanText.setSpan(new AbsoluteSizeSpan(20, true), 1, money.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvOrderMoeny.setText(spanText);
    }

    /**
     * Binds one order row: the checkbox, the amount field, the validation prompt and the labels,
     * all driven by fields on OrderList and the activity's shared state.
     */
    private class RefundFreightAdapter extends BaseQuickAdapter<OrderList, BaseViewHolder> {

        private boolean ordreIdType = true;
        String orderId;
        /**
         * Maps each recycled EditText to its current watcher, so a new touch replaces the old
         * watcher and never stacks a second one.
         */
        private final HashMap<EditText, TextWatcher> watchers = new HashMap<>();

        public RefundFreightAdapter(List<OrderList> data, String orderId) {
            super(R.layout.item_refund_freight_layout, data);
            this.orderId = orderId;
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderList orderList) {
            CheckBox cbSelected = helper.getView(R.id.tv_item_freight_selected);
            TextView tvOrderBuyRefundTitle = helper.getView(R.id.tv_item_freight_order);
            ImageView tvOrderBuyRefundFirest = helper.getView(R.id.iv_item_freight_selected);
            TextView tvOrder = helper.getView(R.id.tv_item_freight_ordernum);
            EditText etMoney = helper.getView(R.id.et_item_freight_money);
            etMoney.setFilters(new InputFilter[]{new InputUtil.DecimalDigitsInputFilter(2)});
            TextView tvMoney = helper.getView(R.id.tv_item_freight_money);
            TextView tvTime = helper.getView(R.id.tv_item_freight_time);
            TextView tvPrompt = helper.getView(R.id.tv_freight_prompt);
            TextView tvGoodsNum = helper.getView(R.id.tv_item_freight_goodsnum);
            PUIRoundTextView unpackOrder = helper.getView(R.id.tv_unpack_order);
            // Marks the order the page was opened from.
            if (orderId.equals(orderList.orderId)) {
                tvOrderBuyRefundFirest.setVisibility(View.VISIBLE);
            } else {
                tvOrderBuyRefundFirest.setVisibility(View.GONE);
            }
            if (orderList.getSplitPackage()) {
                unpackOrder.setVisibility(View.VISIBLE);
            } else {
                unpackOrder.setVisibility(View.GONE);
            }
            // The title uses the layout position, so the first order reads "订单1" because the
            // header sits at 0.
            tvOrderBuyRefundTitle.setText("订单" + helper.getLayoutPosition());
            orderList.prderPosition = helper.getLayoutPosition();
            tvOrder.setText(orderList.orderSn);

            tvTime.setText(orderList.addTime);
            tvGoodsNum.setText(String.format("商品%s件 ", orderList.goodsNum) + "可退运费");
            tvMoney.setText(PriceFormatUtil.getFormatPrice(orderList.shippingFee, 20, 14));
            // The checked state always comes from mSelectList, so every notifyDataSetChanged
            // undoes any visual tick that was not added to the list.
            cbSelected.setChecked(mSelectList.contains(orderList));
            // Views carry the bound order as a tag, so listeners on recycled views act on the
            // order currently shown rather than the one captured at creation.
            cbSelected.setTag(orderList);
            etMoney.setTag(orderList);
            tvPrompt.setTag(orderList);
            // Touching the field claims the shared index for this order and attaches a fresh
            // watcher; returning false lets the EditText still handle the touch itself (focus,
            // cursor).
            etMoney.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    OrderList orderBean = (OrderList) v.getTag();
                    index = orderBean.index;
                    if (index != -1) {
                        TextWatcher oldWatcher = watchers.get(etMoney);
                        if (oldWatcher != null) {
                            etMoney.removeTextChangedListener(oldWatcher);
                        }
                        MyTextWatcher watcher = new MyTextWatcher(etMoney, cbSelected, tvPrompt, helper);
                        etMoney.addTextChangedListener(watcher);
                        watchers.put(etMoney, watcher);
                    }
                }
                return false;
            });
            // After a rebind, only the row whose index matches keeps focus; matching consumes the
            // index, which is reset to -1 so later rebinds leave focus alone.
            if (index != -1 && index != orderList.index) {
                etMoney.clearFocus();
            }
            if (index != -1 && index == orderList.index) {
                etMoney.requestFocus();
                index = -1;
            }
            // Keeps the cursor after the last character whenever the row is rebound.
            etMoney.setSelection(etMoney.getText().length());
            try {
                etMoney.setOnEditorActionListener((v, actionId, event) -> false);
            } catch (Exception e) {
            }
            // A stored amount that is non-zero and not above the shipping fee is shown as valid;
            // amounts above the fee fall through to the branches below.
            if (orderList.getAddressmoney() != 0 && !(orderList.getAddressmoney() > orderList.getShippingFee())) {
                if (orderList.getAddressmoney() != 0) {
                    tvPrompt.setVisibility(View.GONE);
                    etMoney.setBackgroundResource(R.drawable.bg_corner_gradient_f1f1f1_to_e1e1e1);
                    etMoney.setText(String.format("%.2f", orderList.getAddressmoney()));
                    cbSelected.setEnabled(true);
                } else {
                    tvPrompt.setVisibility(View.GONE);
                    etMoney.setBackgroundResource(R.drawable.bg_corner_gradient_f1f1f1_to_e1e1e1);
                    etMoney.setText(String.format("%.2f", orderList.shippingFee));
                    orderList.setAddressmoney(orderList.shippingFee);
                    cbSelected.setEnabled(true);
                }
            } else if (orderList.setEditFirst) {
                tvPrompt.setVisibility(View.GONE);
                etMoney.setBackgroundResource(R.drawable.bg_corner_gradient_f1f1f1_to_e1e1e1);
                etMoney.setText(String.format("%.2f", orderList.shippingFee));
                orderList.setAddressmoney(orderList.shippingFee);
                cbSelected.setEnabled(true);
                orderList.setEditFirst = false;
            } else {
                // With no valid amount the field is emptied and shown in the error style, and the
                // order cannot be ticked.
                if (orderList.index != -1) {
                    tvPrompt.setVisibility(View.VISIBLE);
                }
                etMoney.setText("");
                etMoney.setBackgroundResource(R.drawable.bg_corner_gradient_ff0000_to_f1f1f1);
                cbSelected.setChecked(false);
                cbSelected.setEnabled(false);
            }
            // Orders with no shipping fee have nothing to refund, so the input and prompt are
            // hidden; INVISIBLE keeps the checkbox's space in the row.
            if (orderList.shippingFee == 0) {
                etMoney.setVisibility(View.GONE);
                cbSelected.setVisibility(View.INVISIBLE);
                tvPrompt.setVisibility(View.GONE);
            } else {
                // For orders with isSync set, the amount is shown but cannot be edited or ticked.
                if (orderList.isSync) {
                    cbSelected.setVisibility(View.INVISIBLE);
                    etMoney.setFocusable(false);
                } else {
                    cbSelected.setVisibility(View.VISIBLE);
                    etMoney.setFocusable(true);
                }
                etMoney.setVisibility(View.VISIBLE);
            }
            cbSelected.setOnClickListener(v -> {
                CheckBox cb = (CheckBox) v;
                OrderList order = (OrderList) v.getTag();
                boolean isChecked = cb.isChecked();
                if (isChecked) {
                    // At 15 selections the tick is refused and the box disabled; the rebind below
                    // then restores its unchecked look from mSelectList.
                    if (mSelectList.size() >= MAX_COUNT) {
                        cbSelected.setEnabled(false);
                        PPToast.show("批量退运费一次最多只能退15个订单");
                    } else {
                        mSelectList.add(order);
                    }
                } else {
                    // Unticking removes this order's amount from the submission map and the order
                    // from the selection.
                    if (mSelectList != null && mSelectList.size() > 0) {
                        for (int i = 0; i < mSelectList.size(); i++) {
                            if (selectedOrderLists.containsKey(mSelectList.get(i).orderId)) {
                                selectedOrderLists.remove(order.orderId);
                            }
                        }
                        mSelectList.remove(order);
                    }
                }
                // Totals and all rows are refreshed so checkbox states and the footer match
                // mSelectList.
                setMorderMoeny();
                notifyDataSetChanged();
            });
        }

    }

    /**
     * Validates the typed amount against the order's shipping fee and keeps the selection in step:
     * any edit unticks the order, so a changed amount is only submitted after the user ticks it
     * again.
     */
    private class MyTextWatcher implements TextWatcher {
        private EditText editText;
        private CheckBox cbSelected;
        private TextView mPrompt;
        private BaseViewHolder helper;

        public MyTextWatcher(EditText editText, CheckBox cbSelected, TextView mPrompt, BaseViewHolder helper) {
            this.editText = editText;
            this.cbSelected = cbSelected;
            this.mPrompt = mPrompt;
            this.helper = helper;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The order is read from the tag at the time of the change, because the row's EditText
            // may have been rebound to another order.
            OrderList orderList = (OrderList) editText.getTag();
            if (s.length() != 0) {
                float money = 0;
                try {
                    // Non-empty changes are ignored unless this order still holds the shared index
                    // set by the last touch.
                    if (orderList.index != index) {
                        return;
                    }
                    // Editing an amount deselects the order and drops its submitted amount until
                    // it is ticked again.
                    cbSelected.setChecked(false);
                    cbSelected.setEnabled(true);
                    if (mSelectList != null && mSelectList.size() > 0) {
                        for (int i = 0; i < mSelectList.size(); i++) {
                            if (selectedOrderLists.containsKey(mSelectList.get(i).orderId)) {
                                selectedOrderLists.remove(orderList.orderId);
                                mSelectList.remove(orderList);
                            }
                        }
                    }
                    String string = s.toString();
                    // A trailing dot, as in "12.", is left unparsed until more digits arrive.
                    int i = string.indexOf(".");
                    if (string.length() - 1 == i) {
                        return;
                    }
                    money = Float.parseFloat(s.toString());
                    // Amounts above the fee or exactly "0.00" are rejected; for a fee of 8.00,
                    // "10" is rejected and "5.5" is accepted and stored as 5.5.
                    if (money > orderList.getShippingFee() || s.toString().equals("0.00")) {
                        orderList.setVisibility = false;
                    } else {
                        orderList.setVisibility = true;
                    }
                    if (orderList.setVisibility) {
                        if (orderList.index != -1) {
                            mPrompt.setVisibility(View.GONE);
                        }
                        editText.setBackgroundResource(R.drawable.bg_corner_gradient_f1f1f1_to_e1e1e1);
                        cbSelected.setEnabled(true);
                    } else {
                        if (orderList.index != -1) {
                            mPrompt.setVisibility(View.VISIBLE);
                        }
                        // Clearing the text re-enters this watcher with empty text, which runs the
                        // empty-text branch before this branch continues.
                        editText.setText("");
                        editText.setBackgroundResource(R.drawable.bg_corner_gradient_ff0000_to_f1f1f1);
                        cbSelected.setChecked(false);
                        cbSelected.setEnabled(false);
                        if (mSelectList != null && mSelectList.size() > 0) {
                            for (int j = 0; j < mSelectList.size(); j++) {
                                if (selectedOrderLists.containsKey(mSelectList.get(j).orderId)) {
                                    selectedOrderLists.remove(orderList.orderId);
                                    mSelectList.remove(orderList);
                                }
                            }
                        }
                    }
                    // The parsed value is stored even when rejected; the adapter's bind check
                    // treats values above the fee as invalid.
                    orderList.setAddressmoney(money);
                    setMorderMoeny();
                } catch (NumberFormatException e) {
                    orderList.setAddressmoney(money);
                }
            } else {
                // An emptied field shows the prompt, locks the checkbox and removes the order from
                // the selection; unlike typed text, this is not limited to the row holding the
                // shared index.
                try {
                    if (orderList.index != -1) {
                        mPrompt.setVisibility(View.VISIBLE);
                        cbSelected.setChecked(false);
                        cbSelected.setEnabled(false);
                        editText.setBackgroundResource(R.drawable.bg_corner_gradient_ff0000_to_f1f1f1);
                        if (mSelectList != null && mSelectList.size() > 0) {
                            for (int i = 0; i < mSelectList.size(); i++) {
                                if (selectedOrderLists.containsKey(mSelectList.get(i).orderId)) {
                                    selectedOrderLists.remove(orderList.orderId);
                                    mSelectList.remove(orderList);
                                }
                            }
                        }
                        setMorderMoeny();
                    }
                } catch (NumberFormatException e) {
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Confirmation shown when the store's auto-refund template is on; it can only be closed with a
     * button, and only "确定" submits the current selection.
     */
    private void showPermissionDialog() {
        DefaultDialog dialog = new DefaultDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setTitle("是否确认退运费");
        dialog.setMessage("您已启用“发货后自动退多余运费”的运费模板，是否确认要手动退运费");
        dialog.setOkButton("确定", v -> {
            dialog.dismiss();
            upLoadOrderList(selectedOrderLists);
        });
        dialog.setCancelButton("取消", v -> {
            dialog.dismiss();
        });
        dialog.show();
    }

}
