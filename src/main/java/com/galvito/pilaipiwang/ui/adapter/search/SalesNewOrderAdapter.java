/*
 * Binds a seller's order list to a list view, one row per ordered goods line, and turns taps on a
 * row's action buttons into server requests, dialogs and screen changes. Rows hold OrderGoods, and
 * the order-level data for a row is looked up by its order id in the buyerOrders map. Consecutive
 * rows with the same order id are drawn as one order block: the first row carries the store header
 * and the last row carries the totals footer. convert picks the visible action buttons from the
 * order status and flags, and tags each button with its OrderGoods; one shared OnStatusListener
 * then chooses the action from the button's visible text. Request callbacks close the shared
 * progress dialog, show toasts, remove rows in place or hand off to OnSalesOrderListener. The
 * after-sale refund path chains an amount query, an optional discount notice, a verification code
 * request with a countdown, and the refund submit.
 */
package com.galvito.pilaipiwang.ui.adapter.search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.buyer.OrderGoods;
import com.galvito.pilaipiwang.model.order.OrderAmount;
import com.galvito.pilaipiwang.model.shopcar.Order;
import com.galvito.pilaipiwang.net.ShopCarServerApi;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.activity.buyer.LogisticsInfoActivity;
import com.galvito.pilaipiwang.ui.activity.refund.RefundDetailActivity;
import com.galvito.pilaipiwang.ui.activity.seller.MergeOrderActivity;
import com.galvito.pilaipiwang.ui.activity.user.NewLoginActivity;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.dialog.order.SellerOrderRadiusDialog;
import com.galvito.pilaipiwang.ui.dialog.order.UpdatePriceFreightDialog;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.biz.order.unpack.model.OrderManager;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView;
import com.sydato.app.lib.utils.DateUtils;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.utils.ButtonClickUtils;
import com.sydato.ppbase.utils.PanicCounterUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Adapter over the OrderGoods list using layout item_sales_order. Besides the row data it needs
 * the buyerOrders map to hold an Order for every order id in the list, because convert reads
 * order-level fields from that map for every row.
 */
public class SalesNewOrderAdapter extends BaseQuickAdapter<OrderGoods, BaseViewHolder> {
    /**
     * Receives the actions the adapter does not finish itself: ship, stock-out, reload after a
     * price change, clear logistics and sorting type. Every call site checks it for null, so
     * leaving it unset silently drops those actions.
     */
    private OnSalesOrderListener onSalesOrderListener;
    /**
     * Activity used to build dialogs, read resources and start activities.
     */
    private Activity context;
    /**
     * Maps order id to Order. The caller passes this map in, so its entries must stay in step with
     * the rows in orderGoods.
     */
    private LinkedHashMap<String, Order> buyerOrders;
    /**
     * Lookup from an operated value to a flag drawable, filled on first use. It is static, so it
     * is built once and then reused by every adapter instance.
     */
    private static HashMap<Integer, Integer> orderTagRes;
    private ShopCarServerApi mServerApi;
    /**
     * One progress dialog per adapter. It is created on the first convert call and reused by every
     * request method here. Those methods are reached only from buttons that convert has bound, so
     * the dialog exists by then.
     */
    private ExProgressDialog mDialog;
    /**
     * The list handed to the base adapter. convert and isShowFooter read neighbouring rows from it
     * by position. Successful delete and ship requests remove entries from it before
     * notifyDataSetChanged.
     */
    private ArrayList<OrderGoods> orderGoods;
    /**
     * The refund dialog that is currently open. The code request and countdown callbacks reach its
     * code button through this field, so building a new dialog changes which button they update.
     */
    private SellerOrderRadiusDialog orderDialog;
    private OkGoRequestUtil okGoRequestUtil = new OkGoRequestUtil();
    private PPRequest mRequest = new PPRequest();
    /**
     * Countdown length for the verification code button, in seconds. It is multiplied by 1000 for
     * the timer, so 60 gives 60000 ms.
     */
    private int TIME = 60;
    private PanicCounterUtils panicCounter;
    /**
     * Fallback refund ceiling, used when the server supplies no order amount. Nothing in this
     * class assigns it again, so it stays "0".
     */
    private String money ="0";
    /**
     * When false, status 20 rows never show the ship button, whatever the package state.
     */
    private boolean isNeedSendBtn  = true;
    // 倒计时首次显示00s时是否已替换为60s
    private boolean format = false;
    /**
     * One click listener shared by all rows. It finds the row from the view's tag and the action
     * from the view's text.
     */
    private OnStatusListener listener = new OnStatusListener();


    /**
     * Returns the flag drawable for an operated value, or 0 when there is none, so callers test
     * for a value above 0 before showing it. For example, 1 maps to the red flag, while 7 maps to
     * nothing and returns 0, which hides the tag.
     */
    public final static Integer getOrderTag(int operatedValue) {
        if (orderTagRes == null) {
            orderTagRes = new HashMap<>();

            orderTagRes.put(2, R.drawable.icon_order_flag_gray);
            orderTagRes.put(1, R.drawable.icon_order_flag_red);
            orderTagRes.put(3, R.drawable.icon_order_flag_yellow);
            orderTagRes.put(4, R.drawable.icon_order_flag_green);
            orderTagRes.put(5, R.drawable.icon_order_flag_blue);
            orderTagRes.put(6, R.drawable.icon_order_flag_pink);

        }

        Integer picRes = orderTagRes.get(operatedValue);
        if (picRes == null) {
            return 0;
        } else {
            return picRes;
        }
    }

    /**
     * Convenience constructor that builds its own ShopCarServerApi from the activity.
     */
    public SalesNewOrderAdapter(Activity context, ArrayList<OrderGoods> data, LinkedHashMap<String, Order> orders) {
        this(context, data, orders, new ShopCarServerApi(context));

    }

    /**
     * Takes the server api as a parameter, so a caller can supply its own instance instead of the
     * default one.
     */
    public SalesNewOrderAdapter(Activity context, ArrayList<OrderGoods> data,
                                LinkedHashMap<String, Order> buyerOrders,
                                ShopCarServerApi mServerApi) {
        super(R.layout.item_sales_order, data);
        this.context = context;
        this.orderGoods = data;
        this.buyerOrders = buyerOrders;
        this.mServerApi = mServerApi;
    }


    public void setOnSalesOrderListener(OnSalesOrderListener onSalesOrderListener) {
        this.onSalesOrderListener = onSalesOrderListener;
    }

    /**
     * Callbacks fired from OnStatusListener once the local checks for ERP, lock and login have
     * passed. The adapter never waits for a result from them.
     */
    public interface OnSalesOrderListener {
        /**
         * 发货
         * @param orderId
         */
        void setSendSignal(String orderId);
        void setPrint(Order order);

        /**
         * Called for both the stock-out button and the after-sale refund label, with the tapped
         * goods line and its order.
         */
        void setStockout(OrderGoods order, Order salesOrder);

        /**
         * Fired after a successful price change, with the order id that the price dialog reports.
         */
        void setLoadOrderDetail(String orderId);

        /**
         * Fired for the clear-logistics button, unless the order is handled through ERP.
         */
        void onClearLogistics(String orderId);

        /**
         * The only call site passes the order's store id as the first argument and the order id as
         * the second.
         */
        void setSortingStype(String userId, String orderId);

    }

    public void setHasMergerRule(boolean b) {
    }

    /**
     * Takes effect at the next bind. Rows already on screen change only after they are bound
     * again, for example after notifyDataSetChanged.
     */
    public void setNeedSendBtn(boolean isNeedSendBtn) {
        this.isNeedSendBtn = isNeedSendBtn;
    }

    /**
     * Binds one goods row. Row views are recycled, so every view whose text or visibility depends
     * on the data is reset on each bind before the status rules set it. The later blocks run in a
     * fixed order and each may override the one before: the status branch, stock-out hiding for
     * sync orders, the return button, and finally the sync or lock rule, which decides the option
     * bar.
     */
    @Override
    protected void convert(final BaseViewHolder helper, final OrderGoods order) {
        // Created once, on the first bind, with the adapter's activity. A tap outside the dialog
        // does not dismiss it while a request is running.
        if (mDialog == null) {
            mDialog = new ExProgressDialog(context);
            mDialog.setCanceledOnTouchOutside(false);
        }

        final TextView tvStoreName = (TextView) helper.getView(R.id.item_sales_order_store_name);
        final TextView tvStoreTime = (TextView) helper.getView(R.id.item_sales_order_store_time);
        final TextView tvStatus = (TextView) helper.getView(R.id.item_sales_order_status);
        final TextView tvCount = (TextView) helper.getView(R.id.item_sales_order_acount);
        final TextView tvTotalPrice = (TextView) helper.getView(R.id.item_sales_order_total_price);
        final TextView tvFreight = (TextView) helper.getView(R.id.item_sales_order_freight);

        final TextView tvStatus3 = (TextView) helper.getView(R.id.item_sales_order_status_3);
        final TextView tvStatus2 = (TextView) helper.getView(R.id.item_sales_order_status_2);
        final TextView tvStatus1 = (TextView) helper.getView(R.id.item_sales_order_status_1);
        final LinearLayout llOption = (LinearLayout) helper.getView(R.id.item_sales_order_option_layout);
        final RelativeLayout llStore = (RelativeLayout) helper.getView(R.id.store_layout);
        final LinearLayout llExpense = (LinearLayout) helper.getView(R.id.sales_order_expense_layout);
        final TextView goodsDesc = (TextView) helper.getView(R.id.item_goods_desc);
        final TextView goodsPrice = (TextView) helper.getView(R.id.item_goods_price);
        final TextView goodsoriginalPrice = (TextView) helper.getView(R.id.item_goods_original_price);
        final SimpleDraweeView goodsImage = (SimpleDraweeView) helper.getView(R.id.item_goods_image);
        final TextView goodsNumber = (TextView) helper.getView(R.id.item_goods_number);
        final TextView orderFreight = (TextView) helper.getView(R.id.modify_freightage);
        final TextView tvClearLogistics = (TextView) helper.getView(R.id.tv_clear_logistics);
        final View llTipsLayout = helper.getView(R.id.layout_order_tips_layout);
        final TextView tvPipiServer = (TextView) helper.getView(R.id.order_hint_pipi_server);
        TextView pipiText = (TextView) helper.getView(R.id.order_hint_pipi_text);
        RelativeLayout pipiLayout = (RelativeLayout) helper.getView(R.id.pipi_send_addr_layout);
        TextView pipiAddr = (TextView) helper.getView(R.id.pipi_send_addr);
        ImageView orderTag = (ImageView) helper.getView(R.id.sales_order_select_tag);
        TextView tvBuyerWord = (TextView) helper.getView(R.id.tv_buyer_leave_word);
        final View vSplitFoot = helper.getView(R.id.split_foot);
        TextView teamInfo = (TextView) helper.getView(R.id.order_detail_team_info);
        TextView goodsSpce = (TextView) helper.getView(R.id.item_goods_spce);
        ImageView tvIsTalent = helper.getView(R.id.tv_is_talent_order);
        ImageView ivUserIdentifyLabel = helper.getView(R.id.iv_user_identify_label);
        RelativeLayout rlStepLayout = (RelativeLayout) helper.getView(R.id.step_layout);
        final TextView refundCount = (TextView) helper.getView(R.id.item_refund_count);
        TextView tvPipiTips = (TextView) helper.getView(R.id.order_pipi_desc_text);
        final TextView tvstep = (TextView) helper.getView(R.id.step_text);
        TextView tvstepTime = (TextView) helper.getView(R.id.step_time);
        final TextView tvGoodsCode = helper.getView(R.id.item_goods_code);
        final TextView tvGoodsStockout = helper.getView(R.id.tv_seller_goods_stockout);
        PUIRoundTextView pui_tv_print_order = helper.getView(R.id.pui_tv_print_order);
        // The print and lock-prompt views start hidden on every bind. Only the status 20 branch
        // turns the print view back on, and only setOrderLockingPrompt turns the prompt back on.
        pui_tv_print_order.setVisibility(View.GONE);
        PUIRoundTextView tvPromptView = helper.getView(R.id.tv_prompt);
        tvPromptView.setVisibility(View.GONE);
        PUIRoundTextView tv_part_ship = helper.getView(R.id.tv_part_ship);
        PUIRoundTextView  pui_tv_unpack_order = helper.getView(R.id.tv_unpack_order);
        View load_more_load_end_view = helper.getView(R.id.load_more_load_end_view);
        // The load-end view may be missing from this row layout, hence the null check. Its
        // listener only reports the click to analytics.
        if (load_more_load_end_view != null) {
            load_more_load_end_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // All action buttons share one listener. The tags set further down tell it which goods
        // line was tapped.
        tvStatus1.setOnClickListener(listener);
        tvStatus2.setOnClickListener(listener);
        tvStatus3.setOnClickListener(listener);
        orderFreight.setOnClickListener(listener);
        // The freight and clear-logistics buttons start hidden and are shown again only by the
        // status branches below.
        orderFreight.setVisibility(View.GONE);
        tvClearLogistics.setOnClickListener(listener);
        tvClearLogistics.setVisibility(View.GONE);
        tvGoodsStockout.setOnClickListener(listener);

        // Order-level data for this row: status, totals, flags and buyer details all come from
        // here.
        final Order order1 = buyerOrders.get(order.getOrderId());
        if (order1 != null) {
            tvIsTalent.setVisibility(order1.isTalentOrder() ? View.VISIBLE : View.GONE);
        }
        // The part-ship marker is shown only for an order flagged as part-shipped; a missing order
        // hides it.
        tv_part_ship.setVisibility(null != order1 && order1.getIsPartShip() ? View.VISIBLE : View.GONE);
        tvGoodsStockout.setTag(order);

        // The unpack button shows when the order is split or has more than one package. For
        // example, an unsplit order with 2 packages still shows it.
        if (!order1.getSplitPackage() && order1.getPackageCount() <= 1) {
            pui_tv_unpack_order.setVisibility(View.GONE);
        }else {
            pui_tv_unpack_order.setVisibility(View.VISIBLE);
        }


        // The store header and tips appear only on the first row of each order block. Position 0
        // always starts a block; at any other position, the previous row's order id decides. For
        // example, rows with ids A, A, B get headers at positions 0 and 2. This relies on the rows
        // of one order being adjacent.
        if (helper.getPosition() == 0) {
            llStore.setVisibility(View.VISIBLE);
            if (order1 != null && order1.isShowPipiHint()) {
                llTipsLayout.setVisibility(View.VISIBLE);
            } else {
                llTipsLayout.setVisibility(View.GONE);
            }
        } else {
            OrderGoods order2 = orderGoods.get(helper.getPosition() - 1);
            if (order.getOrderId().equals(order2.getOrderId())) {
                llStore.setVisibility(View.GONE);
                llTipsLayout.setVisibility(View.GONE);
            } else {
                llStore.setVisibility(View.VISIBLE);
                if (order1.isShowPipiHint()) {
                    llTipsLayout.setVisibility(View.VISIBLE);
                } else {
                    llTipsLayout.setVisibility(View.GONE);
                }
            }
        }
        // The split line and expense block close an order block; see isShowFooter for the rule.
        if (isShowFooter(helper.getPosition())) {
            vSplitFoot.setVisibility(View.VISIBLE);
            llExpense.setVisibility(View.VISIBLE);
        } else {
            vSplitFoot.setVisibility(View.GONE);
            llExpense.setVisibility(View.GONE);
        }

        // The goods spec line appears only when spec text exists, so a recycled row does not keep
        // an old value.
        String orderGoodsInfo = order.getOrderGoodsInfo();
        if (TextUtils.isEmpty(orderGoodsInfo)) {
            goodsSpce.setVisibility(View.GONE);
        } else {
            goodsSpce.setVisibility(View.VISIBLE);
            goodsSpce.setText(orderGoodsInfo);
        }
        if (order.hasRefund()) {
            refundCount.setVisibility(View.VISIBLE);
            refundCount.setText(order.getRefundText());
        } else {
            refundCount.setVisibility(View.GONE);
        }

        // The buyer note row shows only when the postscript is non-empty; a missing order yields
        // an empty note and hides the row.
        String postscript = order1 == null ? "" : order1.getPostscript();
        if (TextUtils.isEmpty(postscript)) {
            tvBuyerWord.setVisibility(View.GONE);
        } else {
            tvBuyerWord.setVisibility(View.VISIBLE);
            tvBuyerWord.setText(String.format("买家留言：%s", order1.getPostscript()));
        }
        tvStoreName.setText(order1.getUserName());
        // getAddTime is in seconds. Multiplying by 1000L uses long arithmetic to get milliseconds,
        // so 1500000000 becomes 1500000000000, a value that int arithmetic would overflow.
        tvStoreTime.setText(String.format("(%s)", DateUtils.stampToString(order1.getAddTime() * 1000L, "yyyy.MM.dd")));
        ivUserIdentifyLabel.setBackgroundResource(R.drawable.ico_buyer);
        // The brackets around the count follow the marker format that StringUtil.formatColor takes
        // along with the colour array; the freight texts below use the same marker.
        tvCount.setText(StringUtil.formatColor("共 [" + order1.getCount() + " ]件", new int[]{context.getResources().getColor(R.color.main_color)}));
        // Express shipping shows the fee as freight included. Any other non-empty shipping name
        // shows the bare fee in parentheses. With no shipping name the text is cleared, so a
        // recycled row shows nothing old.
        if (!StringUtil.isEmpty(order1.getshippingName())) {
            if (order1.getshippingName().equals("快递")) {
                tvFreight.setText(StringUtil.formatColor("(含运费 [" + order1.getShippingFee() + "]元)", new int[]{context.getResources().getColor(R.color.main_color)}));
            } else {
                tvFreight.setText(StringUtil.formatColor("(" + order1.getShippingFee() + ")", new int[]{context.getResources().getColor(R.color.main_color)}));
            }
        } else {
            tvFreight.setText("");
        }

        // INVISIBLE, rather than GONE, keeps the space of the code line, so the row layout does
        // not shift between rows with and without a code.
        if (TextUtils.isEmpty(order.getCode())) {
            tvGoodsCode.setVisibility(View.INVISIBLE);
        } else {
            tvGoodsCode.setVisibility(View.VISIBLE);
            tvGoodsCode.setText(String.format("货号：%s", order.getCode()));
        }

        goodsDesc.setText(order.getGoodsDesc());
        // A single price is shown when no actual unit price is given, or when it equals the list
        // price. The size span runs from after the currency sign up to the last three characters,
        // which assumes a two-decimal price. For ¥12.50 (length 6) it covers positions 1 to 3, the
        // "12".
        if (TextUtils.isEmpty(order.getActualUnitPrice()) || order.getActualUnitPrice().equals(order.getPrice())) {
            String str = "¥" + order.getPrice();
            SpannableString spannableString = new SpannableString(str);
            //绝对大小(文本字体)
            spannableString.setSpan(new AbsoluteSizeSpan(18, true), 1, str.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            goodsPrice.setText(spannableString);
            goodsoriginalPrice.setVisibility(View.GONE);
        } else {
            // Discounted case: the label prefix plus the currency sign take four characters. For a
            // price of 12.50 the string has length 9, so the span covers positions 4 to 6, the
            // "12". The list price is then shown struck through.
            String str = String.format("实付：¥%s", order.getActualUnitPrice());
            SpannableString spannableString = new SpannableString(str);
            spannableString.setSpan(new AbsoluteSizeSpan(18, true), 4, str.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            goodsPrice.setText(spannableString);
            goodsoriginalPrice.setVisibility(View.VISIBLE);
            goodsoriginalPrice.setText(String.format("¥%s", order.getPrice()));
            Paint paint = goodsoriginalPrice.getPaint();
            //抗锯齿
            paint.setAntiAlias(true);
            //中划线
            paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // setPaintFlags replaces the flags set on the paint just above with strike-through and
            // anti-alias together.
            goodsoriginalPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
        // The count text ends in a one-character unit, and both spans stop one character short, so
        // only the number is dark and 14sp. For example, "3件" gets both spans over positions 0 to
        // 1.
        String number = order.getCount() + "件";
        SpannableString spannableString = new SpannableString(number);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, spannableString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, number.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        goodsNumber.setText(spannableString);

        // The image is loaded only when a 180 spec URL is present.
        if (!StringUtil.isEmpty(order.getImage().getImageSpec180())) {
            goodsImage.setImageURI(Uri.parse(order.getImage().getImageSpec180()));
        }

        tvTotalPrice.setText("¥" + order1.getOrderAmount());


        // Every action button is reset before the status branch. The tags are set on every bind,
        // so the shared listener always gets the goods line that is currently bound to this row.
        tvStatus3.setVisibility(View.GONE);
        tvStatus2.setVisibility(View.GONE);
        tvStatus1.setVisibility(View.GONE);
        tvClearLogistics.setVisibility(View.GONE);
        tvClearLogistics.setTag(order);
        orderFreight.setTag(order);
        tvStatus1.setTag(order);
        tvStatus2.setTag(order);
        tvStatus3.setTag(order);

        tvStatus.setText(order1.statusString);
        // Integer.parseInt throws NumberFormatException if getStatus is not a whole number, so the
        // status must arrive as a numeric string.
        int status = Integer.parseInt(order1.getStatus());
        int statusColor = getStatusColor(status);
        tvStatus.setTextColor(context.getResources().getColor(statusColor));
        llOption.setVisibility(View.GONE);
        tvGoodsStockout.setVisibility(View.GONE);

        int operated = order1.getOperated();
        // getOrderTag returns 0 for unknown values, so only values 1 to 6 show a flag.
        if (getOrderTag(operated) > 0) {
            orderTag.setVisibility(View.VISIBLE);
            orderTag.setImageResource(getOrderTag(operated));
        } else {
            orderTag.setVisibility(View.GONE);
        }

        // Status 40, marked completed in getStatusColor, hides every action here; the
        // return-button block below may still add one.
        if (status == 40) {
            llOption.setVisibility(View.GONE);

            tvStatus3.setVisibility(View.GONE);
            tvStatus2.setVisibility(View.GONE);
            tvStatus1.setVisibility(View.GONE);
            if (order1.statusString.equals("已完成")) {
                order1.isApplyAftersaleLimit();
            }
        } else if (status == 11) {
            llOption.setVisibility(View.VISIBLE);
            if (order1.isPayed() || order1.isUSelectSync()) {
                llOption.setVisibility(View.GONE);
            } else {
                llOption.setVisibility(View.VISIBLE);
            }
            tvStatus2.setVisibility(View.VISIBLE);
            tvStatus2.setText("修改价格");
        } else if (status == 20) {//待发货
            tvGoodsStockout.setVisibility(View.VISIBLE);
            tvGoodsStockout.setText("缺货");
            llOption.setVisibility(View.VISIBLE);
            if (order1.getSplitPackage() || order1.getPackageCount() > 1) {
                pui_tv_print_order.setVisibility(View.GONE);
            } else {
                if (order1.isEnableErp == 1){
                    pui_tv_print_order.setVisibility(View.GONE);
                }else{
                    pui_tv_print_order.setVisibility(View.VISIBLE);
                }
            }

            // A printed order shows a disabled already-printed label and offers clear logistics;
            // an unprinted order keeps the print button enabled.
            if (order1.isPrintOrder()) {
                pui_tv_print_order.setText("已打单");
                pui_tv_print_order.setEnabled(false);
                tvClearLogistics.setText("清除物流");
                tvClearLogistics.setVisibility(View.VISIBLE);
            } else {
                pui_tv_print_order.setText("未打单");
                pui_tv_print_order.setEnabled(true);
            }

            // The ship button needs isNeedSendBtn and a single unsplit package; packageCount 2,
            // for example, hides it. Its label must match the listener's "发货" branch exactly.
            if (isNeedSendBtn && !order1.getSplitPackage()  && order1.getPackageCount() <= 1) {
                tvStatus2.setVisibility(View.VISIBLE);
                tvStatus2.setText("发货");
            } else {
                tvStatus2.setVisibility(View.GONE);
            }
            // Merge is offered only for an order that can be merged and has a single package. In
            // the non-merge case the text is set to change logistics, but the button stays hidden.
            if (order1.isMerge()) {
                if (order1.getSplitPackage() || order1.getPackageCount() > 1) {
                    orderFreight.setVisibility(View.GONE);
                } else {
                    orderFreight.setVisibility(View.VISIBLE);
                    orderFreight.setText("合并");
                }
            } else {
                orderFreight.setVisibility(View.GONE);
                orderFreight.setText("修改物流");
            }
        } else if (status == 30) {
            llOption.setVisibility(View.VISIBLE);
            tvGoodsStockout.setVisibility(View.VISIBLE);
            tvGoodsStockout.setText("缺货");
            String orderGoodsId = order.getOrderId();
            Order order_1 = buyerOrders.get(orderGoodsId);
            llOption.setVisibility(View.VISIBLE);
            tvGoodsStockout.setVisibility(View.VISIBLE);
            // Change logistics is offered only while getInvoiceAlter parses below 2, for an order
            // that is not daifa and has a single package. getInvoiceAlter must be numeric for
            // parseInt.
            if (Integer.parseInt(order_1.getInvoiceAlter()) < 2) {
                if (order1.isDaifa()) {
                    orderFreight.setVisibility(View.GONE);
                } else {
                    if (order1.getSplitPackage()||order1.getPackageCount()>1) {
                        orderFreight.setVisibility(View.GONE);
                    } else {
                        orderFreight.setText("修改物流");
                        orderFreight.setVisibility(View.VISIBLE);
                    }

                }
            }
            // Remind-receipt is always shown for status 30, while order tracking needs a single
            // unsplit package.
            tvStatus2.setVisibility(View.VISIBLE);
            tvStatus2.setText("提醒收货");

            if (order1.getSplitPackage() || order1.getPackageCount() > 1) {
                tvStatus3.setVisibility(View.GONE);
            } else {
                tvStatus3.setVisibility(View.VISIBLE);
                tvStatus3.setText("订单跟踪");
            }
        } else if (status == 0) {
            llOption.setVisibility(View.VISIBLE);
            tvStatus2.setVisibility(View.GONE);
            tvStatus1.setVisibility(View.VISIBLE);
            tvStatus3.setVisibility(View.GONE);
            tvStatus1.setText("删除订单");
        } else if (status == 100) {
            llOption.setVisibility(View.GONE);
        } else if (status == 42) {
            llOption.setVisibility(View.VISIBLE);
            tvStatus1.setVisibility(View.GONE);
            tvStatus2.setVisibility(View.VISIBLE);
            tvStatus3.setVisibility(View.GONE);
            tvStatus2.setText("上传凭证");
        }


        // Sync orders never show the stock-out button, whatever the branch above chose. The check
        // runs only when a branch made the button visible.
        if (tvGoodsStockout.getVisibility() == View.VISIBLE) {
            if (order1.isUSelectSync()) {
                tvGoodsStockout.setVisibility(View.GONE);
            } else {
                tvGoodsStockout.setVisibility(View.VISIBLE);
            }
        }

        // Any status except 0 can get the return button when canReturn is true. It reuses
        // tvStatus1, which otherwise only status 0 labels (as delete), and forces the option bar
        // visible.
        if (status != 0) {
            if (order1.canReturn()) {
                if (llOption.getVisibility() == View.GONE) {
                    llOption.setVisibility(View.VISIBLE);
                }
                tvStatus1.setText(context.getString(R.string.click_type_freight));
                tvStatus1.setTag(order);
                tvStatus1.setOnClickListener(listener);
                tvStatus1.setVisibility(View.VISIBLE);
            } else {
                // Otherwise tvStatus1 is hidden. Status 0 is excluded from this block because its
                // delete button lives on the same view.
                tvStatus1.setVisibility(View.GONE);
            }
        }

        // Needs a non-empty tag on the view; without one, a toast asks the user to retry. With a
        // tag, a signed-out user is sent to the login screen, and for a signed-in user this
        // handler only reports the click.
        tvPipiServer.setOnClickListener(v -> {
            if(v.getTag()==null || StringUtil.isEmpty(v.getTag().toString())){
                PPToast.show("无法调起聊天，请重试");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            User user = AccountManager.getInstance().getUser();
            if(user==null){
                Intent intent = new Intent(context, NewLoginActivity.class);
                context.startActivity(intent);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Decides the option bar last. Sync orders keep the bar only for status 0. For other
        // orders in statuses 11, 20 and 30, the lock state decides, which overrides what earlier
        // blocks chose for the bar.
        if (order1.isUSelectSync()) {
            if (llOption.getVisibility() == View.VISIBLE) {
                if (status == 0) {
                    llOption.setVisibility(View.VISIBLE);
                } else {
                    llOption.setVisibility(View.GONE);
                }
            }
        }else{
            if (status == 11 ||
                    status == 20 ||
                    status == 30){
                setOrderLockingPrompt(order1, tvPromptView, llOption);

            }
        }
    }

    //是否加锁操作
    private void setOrderLockingPrompt(Order order1, PUIRoundTextView tvPromptView, LinearLayout llOption) {
        // A locked order replaces the whole option bar with its lock description. An unlocked
        // order shows the bar and hides the prompt.
        if (order1.isOrderLocking()) {
            tvPromptView.setVisibility(View.VISIBLE);
            tvPromptView.setText(order1.getOrderLockingDesc());
            llOption.setVisibility(View.GONE);
        } else {
            llOption.setVisibility(View.VISIBLE);
            tvPromptView.setVisibility(View.GONE);
        }
    }

    /**
     * True when the position is the last row, or the next row belongs to another order. For
     * example, ids A, A, B give false, true, true. Reading position + 1 is in range because the
     * last index returns first.
     */
    private boolean isShowFooter(int position) {
        if (position == orderGoods.size() - 1) {
            return true;
        }
        OrderGoods order = orderGoods.get(position + 1);
        OrderGoods order1 = orderGoods.get(position);
        return !order.getOrderId().equals(order1.getOrderId());
    }

    /**
     * Shows progress and sends the remind request for the signed-in user. The toast and the
     * analytics event happen only when the response has no error and is true; otherwise the dialog
     * just closes.
     */
    private void remindBuyerReceipt(String orderId) {
        mDialog.setMessage("提醒买家收货...");
        mDialog.show();
        mServerApi.remindBuyerReceipt(AccountManager.getInstance().getUser(), orderId, new ApiListener<Boolean>() {
            @Override
            public void onResponse(ApiResponse<Boolean> response) {
                mDialog.dismiss();
                if (!response.hasError()) {
                    Boolean value = response.get();
                    if (value != null && value) {
                        SensorsDataUtil.taskSellerOrderManagementOperation("提醒收货");
                        PPToast.show("已提醒买家收货");
                    }
                }
            }
        });
    }

    /**
     * Does nothing when signed out. A true result removes the order's rows and redraws the list. A
     * false result warns main accounts only, while sub-accounts get no message. A request error
     * only closes the progress dialog.
     */
    private void deleteOrder(final OrderGoods good) {
        AccountManager accountManager = AccountManager.getInstance();
        boolean isLogin = accountManager.isLogin();
        if (!isLogin) {
            return;
        }

        User user = accountManager.getUser();
        mDialog.setMessage("加载中...");
        mDialog.show();

        mServerApi.deleteSalerOrder(user, good.getOrderId(), new ApiListener<Boolean>() {
            @Override
            public void onResponse(ApiResponse<Boolean> response) {
                mDialog.dismiss();
                if (!response.hasError()) {
                    Boolean value = response.get();
                    if (null != value && value) {
                        PPToast.show("删除成功");
                        SensorsDataUtil.taskSellerOrderManagementOperation("删除订单");
                        // Removal goes through the Order's own goods list, so every row of the
                        // order disappears, not just the tapped row.
                        Order order = buyerOrders.get(good.getOrderId());
                        ArrayList<OrderGoods> goods = order.getOrderGoods();
                        for (int i = 0; i < goods.size(); i++) {
                            orderGoods.remove(goods.get(i));
                        }
                        SalesNewOrderAdapter.this.notifyDataSetChanged();
                    } else {
                        User user1 = AccountManager.getInstance().getUser();
                        if (user1 != null && !user1.isSubAccount()) {
                            PPToast.show("删除失败，请重试");
                        }
                    }
                }
            }
        });
    }

    /**
     * 显示满减满折的优惠信息
     */
    private void showActivityDesc(String desc, String mA, View.OnClickListener listener) {
        // With an amount, the "%s" in desc becomes "[%s]" and is filled with ¥ plus the amount.
        // For example, desc "满100减%s" with amount 10 gives "满100减[¥10]", which is passed to
        // formatColor with red. Without an amount, desc is shown unchanged.
        final DefaultDialog dialog = new DefaultDialog(context);
        dialog.setTitle("提示");
        if (!TextUtils.isEmpty(mA)) {
            //说明有金额
            dialog.setMessage(StringUtil.formatColor(String.format(desc.replace("%s", "[%s]"), "¥" + mA), new String[]{"#FF2727"}));
        } else {
            //说明没有金额则展示内容
            dialog.setMessage(desc);
        }
        // OK closes the dialog first, then runs the given listener, which may be null.
        dialog.setOkButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (null != listener) {
                    listener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    /*** 请求返回订单金额
     * @param orderId
     */
    private void setRefundState(final String orderId) {
        // Returns without a message when no user is signed in.
        final User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }

        mDialog.setMessage("查询中...");
        mDialog.show();
        MapServerValue params = new MapServerValue();

        // The request builder and the response key share the number 21099, and the reply map is
        // read under that key.
        params.addValue(UserServerApi.createServerValue21099(user, orderId));
        okGoRequestUtil.post(ApiURLConfig.goodsUrl(), params, params.getParamToHtmlString(), new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                mDialog.dismiss();
                if (response.hasError()) {
                    PPToast.show(response.getErrorMessage());
                } else {
                    HashMap<String, Object> value = response.get();
                    // A null OrderAmount opens the refund dialog with the money field as ceiling.
                    // With discount text, the notice is shown first and the refund dialog opens
                    // only after OK. With no discount text, it opens at once.
                    if (value.containsKey("21099")) {
                        final OrderAmount orderAmount = (OrderAmount) value.get("21099");
                        if (null != orderAmount) {
                            String desc = "";
                            final OrderAmount.FullSubtractInfo fullSubtractInfo = orderAmount.fullSubtractInfo;
                            if (null != fullSubtractInfo) {
                                desc = fullSubtractInfo.fullSubtractContent;
                            }
                            if (TextUtils.isEmpty(desc)) {
                                //没有优惠则直接判断是是否有退款金额
                                checkRefundMoney(orderAmount, orderId);
                            } else {
                                showActivityDesc(desc, fullSubtractInfo.amountResult, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //有优惠
                                        checkRefundMoney(orderAmount, orderId);
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    }
                                });
                            }
                        } else {
                            SalesNewOrderAdapter.this.setSellerRefundDialog(orderId, money);
                        }
                    } else {
                        PPToast.show(response.getErrorMessage());
                    }
                }
            }

            /**
             * 判断是否有退款金额
             */
            private void checkRefundMoney(OrderAmount orderAmount, final String orderId) {
                // The ceiling is the server's order_amount when present, else the money field.
                if (!TextUtils.isEmpty(orderAmount.order_amount)) {
                    setSellerRefundDialog(orderId, orderAmount.order_amount);
                } else {
                    setSellerRefundDialog(orderId, money);
                }
            }
        });
    }

    private void setSellerRefundDialog(final String orderId, final String money) {
        //拉起售后退款窗口
        orderDialog = new SellerOrderRadiusDialog(context, money);
        orderDialog.getTitle("售后退款");
        orderDialog.getAmount(String.format("当前订单总金额为：%s", money));
        orderDialog.onClickCancel("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        })
                .onClickDetermine("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The checks run in order: an amount is entered, it does not exceed the
                        // ceiling, and a code is entered. For example, a ceiling of 100.00 with
                        // input 120 stops at the second check. The submit is sent only when
                        // ButtonClickUtils.isFastDoubleClick returns true.
                        if (TextUtils.isEmpty(orderDialog.etOrderMoney.getText().toString())) {
                            PPToast.show("请输入退款金额");
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        // Both strings are compared as floats. Text that is not a number makes
                        // parseFloat throw NumberFormatException.
                        if (Float.parseFloat(orderDialog.etOrderMoney.getText().toString()) > Float.parseFloat(money)) {
                            PPToast.show("金额输入有误，请重新输入");
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        if (TextUtils.isEmpty(orderDialog.etOrderCode.getText().toString())) {
                            PPToast.show("请输入验证码");
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        if (ButtonClickUtils.isFastDoubleClick()) {
                            setSellerRefund(orderDialog.etOrderMoney, orderDialog.etOrderCode, orderId);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .onClickGetCode(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(orderDialog.etOrderMoney.getText().toString())) {
                            PPToast.show("请输入退款金额");
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        if (Float.parseFloat(orderDialog.etOrderMoney.getText().toString())
                                > Float.parseFloat(money)) {
                            PPToast.show("金额输入有误，请重新输入");
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        // The button is greyed out and relabelled before the request. getCode
                        // restores its text, colour and enabled state on failure.
                        orderDialog.btnGetcode.setTextColor(context.getResources().getColor(R.color.text_color_999999));
                        orderDialog.btnGetcode.setText("请稍后");
                        //判断是否在短时间进行了快速点击
                        if (ButtonClickUtils.isFastDoubleClick()) {
                            orderDialog.btnGetcode.setEnabled(false);
                            getCode(orderDialog.etOrderMoney, orderDialog.btnGetcode, orderId);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .show();
    }

    /**
     * Sends the amount and code typed into the dialog. A true 21092 result closes the refund
     * dialog and shows success. Any other result shows the server message and leaves the dialog
     * open for another try.
     */
    private void setSellerRefund(final EditText etMoney, final EditText etCode, final String OrderId) {
        //网络请求
        final User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        // No message is set here, so mDialog shows whichever message was set last.
        mDialog.show();
        final String money = etMoney.getText().toString();
        final String code = etCode.getText().toString();

        MapServerValue params = new MapServerValue();
        params.addValue(UserServerApi.createServreValue21092(user, OrderId, money, code));
        okGoRequestUtil.post(ApiURLConfig.goodsUrl(), params, params.getParamToHtmlString(), new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                mDialog.dismiss();
                if (response.hasError()) {
                    PPToast.show(response.getErrorMessage());
                } else {
                    HashMap<String, Object> value = response.get();
                    if (value.containsKey("21092")) {
                        Boolean data = (Boolean) value.get("21092");
                        if (data != null && data == true) {
                            orderDialog.dismiss();
                            PPToast.show("退款成功");
                        } else {
                            PPToast.show(response.getErrorMessage());
                        }
                    }
                }
            }

        });
    }

    /*** 获取验证码
     * @param etMoney
     * @param textView
     * @param OrderId
     */
    private void getCode(final EditText etMoney, final TextView textView, final String OrderId) {
        // There is no progress dialog here; the disabled code button is the only busy sign. An
        // error or a false result restores the button, and a true result sets up the countdown. A
        // reply without key 21093 leaves the button disabled with its waiting text.
        final User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        final String money = etMoney.getText().toString();
        MapServerValue params = new MapServerValue();
        params.addValue(UserServerApi.createServreValue21093(user, OrderId, money));
        okGoRequestUtil.post(ApiURLConfig.goodsUrl(), params, params.getParamToHtmlString(), new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                if (response.hasError()) {
                    PPToast.show(response.getErrorMessage());
                    textView.setText("获取验证码");
                    orderDialog.btnGetcode.setTextColor(context.getResources().getColor(R.color.text_color_FF682F));
                    textView.setEnabled(true);
                } else {
                    HashMap<String, Object> value = response.get();
                    if (value.containsKey("21093")) {
                        Boolean data = (Boolean) value.get("21093");
                        if (data != null && data == true) {
                            setpanicCounter(textView);
                        } else {
                            PPToast.show(response.getErrorMessage());
                            textView.setEnabled(true);
                            textView.setText("获取验证码");
                            orderDialog.btnGetcode.setTextColor(context.getResources().getColor(R.color.text_color_FF682F));
                        }
                    }
                }
            }

        });
    }

    /**
     * Resets format so the first 00s reading of this countdown shows as 60s again. It then builds
     * a 60000 ms timer ticking every 1000 ms and attaches the listener that writes the remaining
     * seconds onto the button.
     */
    private void setpanicCounter(final TextView textView) {
        format = false;
        panicCounter = new PanicCounterUtils(TIME * 1000, 1000L);
        panicCounter.setCountDownTimerListeners(new PanicCounterUtils.CountDownTimerListener() {
            @Override
            public void onSuccess(PanicCounterUtils.TimeBean timeBean) {
                orderDialog.btnGetcode.setTextColor(context.getResources().getColor(R.color.text_color_FF682F));
                // %02d pads to two digits, so 5 seconds left reads "05s后重新获取".
                String str = String.format("%02ds后重新获取", timeBean.getSec());
                // A 00s reading shows as 60s the first time it occurs in a countdown. After that the
                // format flag stays set, and later 00s readings show as they are.
                if (str.equals("00s后重新获取")) {
                    if (!format) {
                        format = true;
                        str = "60s后重新获取";
                    }
                }
                textView.setText(str);
            }

            @Override
            public void onFinish() {
                textView.setText("获取验证码");
                textView.setEnabled(true);
            }
        });
    }

    /**
     * Maps a status to a colour resource id, not a colour value, so callers pass the result to
     * getColor. Unlisted values such as 45 fall back to the same grey as 0.
     */
    private int getStatusColor(int status) {
        switch (status) {
            case 0:
                return R.color.text_color_999999;
            case 11://等待付款
                return R.color.text_color_FF2727;
            case 20://待发货
                return R.color.color_FC944D;
            case 30://待收货
                return R.color.bottom_bar_text_color;
            case 40://已完成
                return R.color.text_color_69B912;
            case 41:
                return R.color.bottom_bar_text_color;
            case 42://待上传凭证
                return R.color.text_color_FF682F;
            case 100:
                return R.color.red_color;
            case 43:
                return R.color.green;
            case 44:
                return R.color.green;
            case 50:
                return R.color.bottom_bar_text_color;
            case 60:
                return R.color.bottom_bar_text_color;
            default:
                return R.color.text_color_999999;
        }
    }

    /**
     * Dispatches on the tapped view's text, so each label compared here must match the text that
     * convert sets. A view whose tag is not an OrderGoods gets a type-error toast instead.
     */
    private class OnStatusListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            // instanceof is false for a null tag as well, so untagged views fall through to the
            // error toast.
            if (v.getTag() instanceof OrderGoods) {
                final OrderGoods order = (OrderGoods) v.getTag();
                final Order order1 = buyerOrders.get(order.getOrderId());
                if (order == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                Integer.parseInt(order1.getStatus());
                // The label drives the action. Renaming a button in convert without changing its
                // branch here leaves that tap doing nothing but analytics.
                String content = ((TextView) v).getText().toString();
                if (content.equals("修改价格")) {
                    updatePrice(order1);
                } else if (content.equals("发货")) {
                    // ERP orders are stopped with a toast before any shipping check.
                    if (order1.isEnableErp == 1){
                        PPToast.show("您已对接了ERP，请到第三方ERP中进行操作");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    ArrayList<String> orderIds = new ArrayList<>();
                    orderIds.add(order.getOrderId());
                    // matchSameExpress runs the ship step in its callback. Inside, a locked order
                    // or a missing listener ends the tap. A printed order asks for confirmation
                    // and ships through verifyConsignment; an unprinted order goes to
                    // setSendSignal.
                    OrderManager.matchSameExpress(mContext, orderIds, true, ()->{
                        if (setOrderLocking(order1) && onSalesOrderListener != null) {
                            if (order1 != null) {
                                if (order1.isPrintOrder()) {
                                    showVerifyConsignment(order1);
                                } else {
                                    onSalesOrderListener.setSendSignal(order.getOrderId());
                                }
                            }
                        }
                    });



                } else if (content.equals("提醒收货")) {
                    remindReceipt(order.getOrderId());
                } else if (content.equals("订单跟踪")) {
                    logistics(order.getOrderId());

                } else if (content.equals("修改物流")) {
                    if (order1.isEnableErp == 1){
                        PPToast.show("您已对接第三方ERP，请到第三方ERP中进行操作");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    ArrayList<String> orderIds = new ArrayList<>();
                    orderIds.add(order.getOrderId());
                    // The logistics editor opens only from the matchSameExpress callback, after
                    // the ERP check has passed.
                    OrderManager.matchSameExpress(mContext, orderIds, true, ()->{
                        modifyLogistics(order.getOrderId());
                    });

                } else if (content.equals("删除订单")) {
                    deleteOrderDialog(order);
                } else if (content.equals("查看退款详情")) {
                    // Refund details open only for orders that are not sync orders. CLEAR_TOP
                    // reuses a refund detail screen already in the task by closing the screens
                    // above it.
                    if (!order1.isUSelectSync()) {
                        Intent intent = RefundDetailActivity.getIntent(context, order.getOrderId(), true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                } else if (content.equals("上传凭证")) {

                } else if (content.equals(context.getString(R.string.click_type_freight))) {
                    // The sorting-type callback needs an unlocked order, a signed-in user and a
                    // listener; failing the lock check shows the lock description.
                    if (setOrderLocking(order1) && AccountManager.getInstance().getUser() != null
                            && onSalesOrderListener != null)
                        onSalesOrderListener.setSortingStype(order1.getStoreId(), order1.getOrderId());
                }else if (content.equals(context.getString(R.string.pipi_print_order))) {

                } else if (content.equals("合并")) {
                    if (order1.isEnableErp == 1){
                        PPToast.show("您已对接第三方ERP，请到第三方ERP中进行操作");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    // The merge screen opens only for an unlocked order that is not handled
                    // through ERP.
                    if (setOrderLocking(order1)) {
                        //订单未加锁时才允许合并
                        Intent intent = MergeOrderActivity.getIntent(context, order.getOrderId());
                        context.startActivity(intent);
                    }
                } else if (content.equals("缺货")) {
                    if (onSalesOrderListener != null) {
                        onSalesOrderListener.setStockout(order, buyerOrders.get(order.getOrderId()));
                    }

                } else if (content.equals("售后退款")) {
                    // The after-sale refund label reuses the stock-out callback with the same
                    // arguments.
                    if (onSalesOrderListener != null) {
                        onSalesOrderListener.setStockout(order, buyerOrders.get(order.getOrderId()));
                    }
                } else if (content.equals("清除物流")) {
                    // Clearing logistics is blocked for ERP orders; otherwise it is left to the
                    // listener.
                    if (order1.isEnableErp == 1){
                        PPToast.show("您已对接第三方ERP，请到第三方ERP中进行操作");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (onSalesOrderListener!=null){
                        onSalesOrderListener.onClearLogistics(order.getOrderId());
                    }
                }
                // Every tap on a tagged view is reported to analytics here before returning; the
                // early ERP returns report their own.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            PPToast.show("类型错误，请联系客服");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * Returns true when the order may be acted on. For a locked order it shows the lock
         * description and returns false.
         */
        private boolean setOrderLocking(Order order) {
            if (order.isOrderLocking()) {
                PPToast.show(order.getOrderLockingDesc());
                return false;
            } else {
                return true;
            }
        }


        /**
         * Confirmation step for shipping an order that is already printed; OK closes the dialog
         * and sends the ship request.
         */
        private void showVerifyConsignment(final Order salesOrder) {
            final DefaultDialog dialog = new DefaultDialog(context);
            dialog.setTitle("提示");
            dialog.setMessage("是否确认发货");
            dialog.setCancelButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            dialog.setOkButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    verifyConsignment(salesOrder);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            dialog.show();
        }

        /**
         * Sends the 6540 request to the store URL for the whole order. A true result removes all
         * the order's rows and redraws the list. A null reply map only closes the progress dialog.
         */
        private void verifyConsignment(final Order order) {
            AccountManager accountManager = AccountManager.getInstance();
            boolean isLogin = accountManager.isLogin();
            if (!isLogin) {
                return;
            }

            User user = accountManager.getUser();
            mDialog.setMessage("加载中...");
            mDialog.show();

            MapServerValue params = new MapServerValue();
            params.addValue(UserServerApi.createRequest6540(user, order));
            okGoRequestUtil.post(ApiURLConfig.storeUrl(), params, new ApiListener<HashMap<String, Object>>() {
                @Override
                public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                    HashMap<String, Object> value = response.get();
                    mDialog.dismiss();
                    if (null != value) {
                        Boolean data = (Boolean) value.get("6540");
                        if (data != null && data == true) {
                            PPToast.show("发货成功");
                            ArrayList<OrderGoods> orderGoodses = order.getOrderGoods();
                            for (int i = 0; i < orderGoodses.size(); i++) {
                                orderGoods.remove(orderGoodses.get(i));
                            }
                            SalesNewOrderAdapter.this.notifyDataSetChanged();
                        } else {
                            PPToast.show(response.getErrorMessage());
                        }
                    }
                }
            });
        }

        /**
         * Opens the send-signal route prefilled with the current logistics. expressType 1 adds the
         * invoice code; other types add the invoice proof image instead.
         */
        private void modifyLogistics(final String orderId) {
            final Order order = buyerOrders.get(orderId);
            if (order.getExpressType() == 1) {
                ARouter.getInstance()
                        .build("/order_app/send_signal")
                        .withString("order_id", orderId)
                        .withString("invoiceName", order.getInvoiceName())
                        .withString("invoiceNo", order.getInvoiceNo())
                        .withString("invoiceCode", order.getInvoiceCode())
                        .navigation(context);
            } else {
                ARouter.getInstance()
                        .build("/order_app/send_signal")
                        .withString("order_id", orderId)
                        .withString("invoice_image", order.getInvoiceProof())
                        .withString("invoiceName", order.getInvoiceName())
                        .withString("invoiceNo", order.getInvoiceNo())
                        .navigation(context);
            }
        }

        /**
         * Does nothing for a daifa order still at status 20. Otherwise an empty invoiceSendUrl
         * gives a no-information toast. expressType 1 opens the express route in seller mode,
         * while other types open LogisticsInfoActivity from the invoice proof; both paths log the
         * tracking event.
         */
        private void logistics(final String orderId) {
            Order order = buyerOrders.get(orderId);
            // 代发且待发货的订单不查看物流
            if (!order.isDaifa() || Integer.parseInt(order.getStatus()) != 20) {
                if (StringUtil.isEmpty(order.invoiceSendUrl)) {
                    PPToast.show("暂无物流信息");
                    return;
                }
                if (order.getExpressType() == 1) {
                    ARouter
                            .getInstance()
                            .build("/seller/order/express")
                            .withString("businessId", order.getOrderId())
                            .withString("logistics_type", "1")
                            .withString("invoiceName", order.getInvoiceName())
                            .withString("invoiceNo", order.getInvoiceNo())
                            .withBoolean("isSeller", true)
                            .navigation();
                    SensorsDataUtil.taskSellerOrderManagementOperation("订单跟踪");
                } else {
                    Intent intent = LogisticsInfoActivity.getFrieghtIntent(context, order.getInvoiceProof(), order.getInvoiceName(), order.getInvoiceNo());
                    context.startActivity(intent);
                    SensorsDataUtil.taskSellerOrderManagementOperation("订单跟踪");
                }
            }
        }

        /**
         * Delegates to remindBuyerReceipt, which owns the progress dialog and the request.
         */
        private void remindReceipt(final String orderId) {
            remindBuyerReceipt(orderId);
        }

        /**
         * Opens the price and freight dialog. On success it logs the event and asks the listener
         * to reload the order, using the id that the dialog reports.
         */
        private void updatePrice(Order order) {
            UpdatePriceFreightDialog updatePriceFreightDialog = new UpdatePriceFreightDialog(context, order.getOrderId());
            updatePriceFreightDialog.show();
            updatePriceFreightDialog.setListener(new UpdatePriceFreightDialog.OnUpdateSuccess() {
                @Override
                public void onSuccess(String amount, String freight, String orderId) {
                    SensorsDataUtil.taskSellerOrderManagementOperation("修改价格");
                    if (null != onSalesOrderListener) {
                        onSalesOrderListener.setLoadOrderDetail(orderId);
                    }
                }
            });
        }

        /**
         * Confirmation before deleteOrder. OK starts the delete and closes the dialog; Cancel only
         * closes it.
         */
        private void deleteOrderDialog(final OrderGoods good) {
            final DefaultDialog dialog = new DefaultDialog(context);
            dialog.hideTitle();
            dialog.setMessage("确认删除此订单？");
            dialog.setCancelButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            dialog.setOkButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteOrder(good);
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            dialog.show();
        }
    }

}
