/*
 * Binds each OrderGoods (one goods line of a buyer order) into a purchase-order list row and looks
 * up its parent Order in buyerOrders by order id. Consecutive rows with the same order id are
 * drawn as one card: the first row carries the store header and the last row carries the totals
 * footer. The parsed order status decides which action buttons appear and what they say.
 * OnStatusListener later reads the clicked button's text back and forwards it to BuyerMenuListener
 * or starts an activity. Rows with status 11 run a CountDownTimer that is kept on the holder and
 * in countDownMap, so cancelAllTimers can stop it.
 */
package com.galvito.pilaipiwang.ui.adapter.buyer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.goodselect.ui.activity.refund.UselectRefundDetailActivity;
import com.galvito.pilaipiwang.model.buyer.OrderGoods;
import com.galvito.pilaipiwang.model.goods.GoodsImage;
import com.galvito.pilaipiwang.model.shopcar.Order;
import com.galvito.pilaipiwang.model.team.GroupItem;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.tencent.view.TencentChatActivity;
import com.galvito.pilaipiwang.ui.activity.arbitration.ArbitrationMerchantsActivity;
import com.galvito.pilaipiwang.ui.activity.refund.RefundDetailActivity;
import com.galvito.pilaipiwang.ui.activity.shopcar.PlaceReceiptActivity;
import com.galvito.pilaipiwang.ui.adapter.BaseCountDownViewHolder;
import com.galvito.pilaipiwang.ui.dialog.buyer.BuyerOffLinePayDialog;
import com.sydato.app.biz.api.router.PRouter;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.module.saas.cmr.ui.activity.CarefreeExchangeActivity;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.utils.ButtonClickUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 买家我的订单列表adapter
 */
public class BuyerNewOrderAdapter extends BaseQuickAdapter<OrderGoods, BaseCountDownViewHolder> implements View.OnClickListener {

    /**
     * Used to resolve colours, start activities and build the offline-pay dialog, so it must stay
     * valid for as long as rows are bound or clicked.
     */
    private Context context;

    /**
     * Parent orders keyed by order id. convert and OnStatusListener both look orders up here. A
     * missing key gives null, and convert then skips all order-specific binding for that row.
     */
    private HashMap<String, Order> buyerOrders;

    /**
     * The same list handed to the base adapter, so adapter positions index straight into it. The
     * grouping checks in convert and isShowFooter only merge rows whose goods sit next to each
     * other with equal order ids.
     */
    private ArrayList<OrderGoods> orderGoods;

    /**
     * 当前用户选中的类型
     */
    private int mCurrentType;

    /**
     * Keys are the hashCode of the countdown TextView. Rebinding a recycled view puts the new
     * timer under the same key and replaces the old entry, so each view is tracked with at most
     * one timer.
     */
    private SparseArray<CountDownTimer> countDownMap = new SparseArray<>();

    /**
     * Request helper used only by setArbitrationPermissions to ask the server whether after-sale
     * arbitration may start.
     */
    private OkGoRequestUtil mOkGoRequestUtil = new OkGoRequestUtil();

    /**
     * Stops every tracked timer so their ticks no longer write into row views. The timers stay in
     * the map afterwards. The host calls this when the list goes away.
     */
    public void cancelAllTimers() {
        if (countDownMap == null) {
            return;
        }
        // The size is read once up front. Cancelling a timer does not remove it from the map, so
        // the count stays the same during the loop.
        for (int i = 0, length = countDownMap.size(); i < length; i++) {
            CountDownTimer cdt = countDownMap.get(countDownMap.keyAt(i));
            if (cdt != null) {
                cdt.cancel();
            }
        }

    }

    /**
     * 当前的数据类型
     *
     * @param mCurrentType
     */
    public void setCurrentType(int mCurrentType) {
        // Read during binding: sellerSendGoods compares it with 30 and waitBuyerPay compares it
        // with 11 to decide whether the selection checkbox row may show. Set it before the list is
        // rebound.
        this.mCurrentType = mCurrentType;
    }


    /**
     * May stay null. Every call on it in this class is guarded by a null check, so clicks with no
     * listener set do nothing.
     */
    private BuyerMenuListener menuListener;

    /**
     * One instance serves every action button on every row. It tells buttons apart by their text
     * and finds the goods through the view tag.
     */
    private OnStatusListener listener;

    /**
     * Callbacks the host implements to carry out row actions. Most receive the clicked OrderGoods;
     * the two dialog callbacks receive only the order id.
     */
    public interface BuyerMenuListener {
        void onPay(OrderGoods bean);

        void onRemindSend(OrderGoods bean);

        void onLogistics(OrderGoods bean);

        void onConfirmReceipt(OrderGoods bean);

        void onReview(OrderGoods bean);

        void onCancelOrder(OrderGoods bean);

        void onCancelReimburseDialog(String orderId);

        void onDeleteOrderDialog(String orderId);

        /**
         * Called after the select row toggles the selection of every goods line of one order, so
         * the host can recheck its select-all state.
         */
        void onCheckIsSelectAll();//获取是否有商品选中

        /**
         * Both refund labels reach this callback, and only when the order is not locked.
         */
        void onOnRefreshListener(OrderGoods bean);

        /**
         * Receives the parent Order, not the goods line. It fires only after the buyer confirms
         * the offline-pay dialog.
         */
        void onPayOffLine(Order order);//线下交易
    }

    public void setMenuListener(BuyerMenuListener menuListener) {
        this.menuListener = menuListener;
    }


    /**
     * Stores the map and the list as references, not copies, so later changes the caller makes to
     * either show up on the next bind.
     */
    public BuyerNewOrderAdapter(Context context, HashMap<String, Order> buyerOrders, ArrayList<OrderGoods> orderGoods) {
        super(R.layout.item_purchase_order, orderGoods);
        this.context = context;
        this.buyerOrders = buyerOrders;
        this.orderGoods = orderGoods;
        // Created once here and reused by all rows, so convert attaches the same listener on every
        // bind.
        listener = new OnStatusListener();
    }

    /**
     * Binds one goods row. Because holders are recycled, each bind first resets shared views, then
     * lays out the card around the order and its status. The barter-order check at the end runs
     * last and overrides button visibility set earlier.
     */
    @Override
    protected void convert(BaseCountDownViewHolder helper, final OrderGoods orderInfo) {
        //买家订单
        TextView storeName = helper.getView(R.id.item_sales_order_store_name);
        TextView statusTv = helper.getView(R.id.item_sales_order_status);
        TextView acountTv = helper.getView(R.id.item_sales_order_acount);
        TextView itemTotalPriceTv = helper.getView(R.id.item_sales_order_total_price);
        TextView freightageTv = helper.getView(R.id.item_sales_order_freight);
        TextView status3Tv = helper.getView(R.id.item_sales_order_status_3);
        TextView status2Tv = helper.getView(R.id.item_sales_order_status_2);
        TextView status1Tv = helper.getView(R.id.item_sales_order_status_1);
        TextView tv_fragment_purchase_orid_im = helper.getView(R.id.tv_fragment_purchase_orid_im);
        TextView tv_fragment_purchase_arbitration = helper.getView(R.id.tv_fragment_purchase_orid_arbitration);
        TextView tv_fragment_purchase_orid_address = helper.getView(R.id.tv_fragment_purchase_orid_address);
        TextView modifyFreightageTv = helper.getView(R.id.modify_freightage);
        // The selection tag and the freight-edit view are hidden on every bind; nothing later in
        // this list shows them again.
        ImageView salesOrderSelectTag = (ImageView) helper.getView(R.id.sales_order_select_tag);
        salesOrderSelectTag.setVisibility(View.GONE);
        modifyFreightageTv.setVisibility(View.GONE);
        final View layoutOrderTipsLayout = helper.getView(R.id.layout_order_tips_layout);
        final View line2 = helper.getView(R.id.line2);
        final LinearLayout buttonContainerLayout = helper.getView(R.id.item_sales_order_option_layout);
        final RelativeLayout storeLayout = helper.getView(R.id.store_layout);
        final LinearLayout expenseLayout = helper.getView(R.id.sales_order_expense_layout);

        //商品
        final TextView goodsDesc = helper.getView(R.id.item_goods_desc);
        final TextView goodsPrice = helper.getView(R.id.item_goods_price);
        final TextView goodsOriginalPrice = helper.getView(R.id.item_goods_original_price);
        final ImageView goodsImage = helper.getView(R.id.item_goods_image);
        final TextView goodsNumber = helper.getView(R.id.item_goods_number);
        final View splitLine = helper.getView(R.id.split_line);
        // These goods-level views never appear in the buyer list, so they are hidden on each bind
        // in case a recycled holder shows them.
        helper.getView(R.id.item_refund_count).setVisibility(View.GONE);
        helper.getView(R.id.ll_sku).setVisibility(View.GONE);
        helper.getView(R.id.tv_buyer_leave_word).setVisibility(View.GONE);
        final LinearLayout itemLayout = helper.getView(R.id.item_layout);
        final TextView order_detail_team_info = helper.getView(R.id.order_detail_team_info);
        //hint
        TextView hintPipiText = helper.getView(R.id.order_hint_pipi_text);
        TextView hintPipiServer = helper.getView(R.id.order_hint_pipi_server);
        // The select row starts hidden. waitBuyerPay and sellerSendGoods may show it again,
        // depending on mCurrentType.
        itemLayout.setVisibility(View.GONE);

        View split_foot = helper.getView(R.id.split_foot);
        //按钮设置监听器
        status1Tv.setOnClickListener(listener);
        status2Tv.setOnClickListener(listener);
        status3Tv.setOnClickListener(listener);
        tv_fragment_purchase_orid_im.setOnClickListener(listener);
        tv_fragment_purchase_arbitration.setOnClickListener(listener);
        tv_fragment_purchase_orid_address.setOnClickListener(listener);
        // Uses the adapter's own onClick. That method acts only on the store-name id, so a click
        // here only records tracking.
        hintPipiServer.setOnClickListener(this);

        RelativeLayout stepLayout = helper.getView(R.id.step_layout);
        TextView stepText = helper.getView(R.id.step_text);
        TextView stepTime = helper.getView(R.id.step_time);
        TextView pipipipiStep = helper.getView(R.id.order_pipi_desc_text);
        RelativeLayout pipiSendAddrLayout = helper.getView(R.id.pipi_send_addr_layout);
        TextView hintText = helper.getView(R.id.hint_text);

        TextView goodsCode = helper.getView(R.id.item_goods_code);
        RelativeLayout r1_item_purchase_order_divider = helper.getView(R.id.rl_item_purchase_order_divider);

        LinearLayout countDownLayout = helper.getView(R.id.ll_count_down);
        TextView countDownTv = helper.getView(R.id.tv_order_count_down);
        storeName.setOnClickListener(this);
        final TextView tvCountDown = countDownTv;
        // When this is null, none of the order-specific block runs and the exchange button below
        // stays hidden.
        Order order = buyerOrders.get(orderInfo.getOrderId());
        if (order != null) {
            hintText.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            layoutOrderTipsLayout.setVisibility(View.GONE);
            //部分发货
            PUIRoundTextView tvPartShip = (PUIRoundTextView) helper.getView(R.id.tv_part_ship);
            if (order.getIsPartShip()) {
                tvPartShip.setVisibility(View.VISIBLE);
            } else {
                tvPartShip.setVisibility(View.GONE);
            }
            PUIRoundTextView tv_prompt = (PUIRoundTextView) helper.getView(R.id.tv_prompt);
            tv_prompt.setVisibility(View.GONE);
            // The first row always starts a card, so it always shows the store header and
            // countdown area.
            if (helper.getPosition() == 0) {
                storeLayout.setVisibility(View.VISIBLE);
                countDownLayout.setVisibility(View.VISIBLE);
            } else {
                // Compares order ids with the previous row. For rows [A, A, B], row 1 hides its
                // header and shows the divider, while row 2 starts a new card.
                OrderGoods preOrderGoods = orderGoods.get(helper.getPosition() - 1);
                if (orderInfo.getOrderId().equals(preOrderGoods.getOrderId())) {
                    //同一个订单，上一个和当前item为同一个订单时
                    storeLayout.setVisibility(View.GONE);
                    line2.setVisibility(View.GONE);
                    r1_item_purchase_order_divider.setVisibility(View.VISIBLE);
                } else {
                    storeLayout.setVisibility(View.VISIBLE);
                    countDownLayout.setVisibility(View.VISIBLE);
                    r1_item_purchase_order_divider.setVisibility(View.GONE);
                }
            }
            //订单超时处理
            final int status = Integer.parseInt(order.getStatus());
            // Only status 11 runs a countdown; every other status hides the countdown area below.
            if (status == 11) {
                // Cancels the timer left on a recycled holder so it stops updating the TextView,
                // which now shows a different order.
                if (helper.countDownTimer != null) {
                    //重置CountDownTimer
                    helper.countDownTimer.cancel();
                }
                long currentTime = System.currentTimeMillis();
                // Remaining time is the countdown (seconds × 1000) minus the time elapsed since
                // getDataTime. Example: countdown 1800 and data 60,000 ms old gives 1,800,000 −
                // 60,000 = 1,740,000 ms left.
                long countdown = order.getCountdown() * 1000L;
                long time = countdown - (currentTime - order.getDataTime());
                PPLog.d("倒计时：", order.getCountdown() * 1000L + " 控件创建时间：" + currentTime + " 数据创建时间：" + order.getDataTime());
                // If no time is left, the timed-out text is set at once and no timer is created.
                if (time > 0) {
                    // Ticks once per second. Each tick rebuilds the message from the remaining
                    // milliseconds, and onFinish replaces it with the timed-out text.
                    helper.countDownTimer = new CountDownTimer(time, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            tvCountDown.setText(StringUtil.formatColor("此订单将于[" + StringUtil.formatLongToTimeStr(millisUntilFinished) + "]后自动取消，请尽快支付哦", new int[]{context.getResources().getColor(R.color.color_FF2727)}));
                        }

                        @Override
                        public void onFinish() {
                            tvCountDown.setText("此订单已超时，系统自动取消");
                        }
                    }.start();
                    // Registers the timer so cancelAllTimers can stop it when the list goes away.
                    countDownMap.put(tvCountDown.hashCode(), helper.countDownTimer);
                } else {
                    tvCountDown.setText("此订单已超时，系统自动取消");
                }
            } else {
                countDownLayout.setVisibility(View.GONE);
            }

            //店铺逻辑
            if (order.isExchangeable()) {
                storeName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_replacement, 0, 0, 0);
            } else {
                storeName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_new_favouritestore, 0, 0, 0);
            }
            // The Order is kept as the tag because onClick reads it back to get the storeId for
            // the store page.
            storeName.setTag(order);
            storeName.setText(order.getStoreName());
            acountTv.setText(StringUtil.formatColor("共 [" + order.getCount() + " ]件", new int[]{context.getResources().getColor(R.color.main_color)}));

            //物流方式
            if (!StringUtil.isEmpty(order.getshippingName())) {
                if (order.getshippingName().equals("快递")) {
                    freightageTv.setText(StringUtil.formatColor("(含运费 [" + order.getShippingFee() + "]元)", new int[]{context.getResources().getColor(R.color.main_color)}));
                } else {
                    freightageTv.setText(StringUtil.formatColor("(" + order.getShippingFee() + ")", new int[]{context.getResources().getColor(R.color.main_color)}));
                }
            } else {
                freightageTv.setText("");
            }

            // The spans cover every character except the last. For count 3 the text "3件" has "3"
            // in #333333 at 14dp, while the unit character keeps the default style.
            String numText = orderInfo.getCount() + "件";
            SpannableString ss = new SpannableString(numText);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, ss.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(14, true), 0, ss.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            goodsNumber.setText(ss);

                //底部费用总计
                if (isShowFooter(helper.getPosition())) {
                    split_foot.setVisibility(View.VISIBLE);
                    //订单总计
                    expenseLayout.setVisibility(View.VISIBLE);
                } else {
                    split_foot.setVisibility(View.GONE);
                    expenseLayout.setVisibility(View.GONE);
                }

                //商品描述
                goodsDesc.setText(orderInfo.getGoodsDesc());
                //商品价格
                if (!TextUtils.isEmpty(orderInfo.getActualUnitPrice()) && !orderInfo.getActualUnitPrice().equals(orderInfo.getPrice())) {
                    String priceText = String.format("实付：¥%s", orderInfo.getActualUnitPrice());
                    SpannableString spannableString = new SpannableString(priceText);
                    // The span runs from index 4 (after the four-character "paid: ¥" prefix) to
                    // length − 3. For "实付：¥9.90" it enlarges only "9", putting the size change at
                    // the decimal point when the price has two decimals.
                    spannableString.setSpan(new AbsoluteSizeSpan(18, true), 4, priceText.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    goodsPrice.setText(spannableString);


                    goodsOriginalPrice.setVisibility(View.VISIBLE);

                    // The list price is shown struck through. Both the paint flags and
                    // setPaintFlags set strike-through and anti-aliasing.
                    goodsOriginalPrice.setText(String.format("¥%s", orderInfo.getPrice()));
                    Paint paint = goodsOriginalPrice.getPaint();
                    paint.setAntiAlias(true);
                    paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    goodsOriginalPrice.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    String priceText = "¥" + orderInfo.getPrice();
                    SpannableString spannableString = new SpannableString(priceText);
                    // The same split without the long prefix: "¥25.00" enlarges indices 1–2, "25".
                    spannableString.setSpan(new AbsoluteSizeSpan(18, true), 1, priceText.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    goodsPrice.setText(spannableString);
                    goodsOriginalPrice.setVisibility(View.GONE);
                }

            //订单商品总数
            acountTv.setText(StringUtil.formatColor("共 [" + order.getCount() + " ]件", new int[]{context.getResources().getColor(R.color.main_color)}));

            if (TextUtils.isEmpty(orderInfo.getCode())) {
                // INVISIBLE, not GONE, so the empty code still takes up its space and the layout
                // stays aligned.
                goodsCode.setVisibility(View.INVISIBLE);
            } else {
                goodsCode.setVisibility(View.VISIBLE);
                goodsCode.setText(String.format("货号：%s", orderInfo.getCode()));
            }

            String imageUrl = "";

            GoodsImage image = orderInfo.getImage();
            if (image != null) {
                imageUrl = image.getImageSpec180();
            }
            // The image URI is set only when the 180 spec URL is non-empty.
            if (!StringUtil.isEmpty(imageUrl)) {
                goodsImage.setImageURI(Uri.parse(imageUrl));
            }

            //总计金额
            itemTotalPriceTv.setText("¥" + order.getOrderAmount());

            // The third button and the team line start hidden. The status handlers and
            // showTeamInfo show them again where needed.
            status3Tv.setVisibility(View.GONE);
            order_detail_team_info.setVisibility(View.GONE);
            //设置tag
            status1Tv.setTag(orderInfo);
            status2Tv.setTag(orderInfo);
            status3Tv.setTag(orderInfo);
            tv_fragment_purchase_orid_im.setTag(orderInfo);
            tv_fragment_purchase_arbitration.setTag(orderInfo);
            tv_fragment_purchase_orid_address.setTag(orderInfo);

            // The second button's style is reset on every bind because handleTeamInfo may switch
            // it to a filled background with white text.
            status2Tv.setBackgroundResource(R.drawable.bg_gradient_ff682f_radius_45);
            status2Tv.setTextColor(context.getResources().getColor(R.color.text_color_FF682F));
            statusTv.setText(order.statusString);
            int status_order = Integer.parseInt(order.getStatus());
            statusTv.setTextColor(context.getResources().getColor(getStatusColor(status_order)));
            // The button container starts hidden; each status branch below decides whether to show
            // it.
            buttonContainerLayout.setVisibility(View.GONE);
            showTeamInfo(order_detail_team_info, order, status_order);
            // Statuses 40 and 44 go to the else branch, which hides the action buttons. Statuses
            // 11, 20 and 30 go to dedicated helpers. Status 0 shows only the delete-order button,
            // and 100, 50 and 60 hide the buttons. Other codes keep the defaults set above.
            if (status_order != 40 && status_order != 44) {
                if (status_order == 11) {
                    waitBuyerPay(orderInfo, helper, order);
                } else if (status_order == 20) {
                    buyerPayed(helper, order);
                } else if (status_order == 30) {
                    sellerSendGoods(orderInfo, helper, order);
                } else if (status_order == 0) {
                    buttonContainerLayout.setVisibility(View.VISIBLE);
                    status3Tv.setVisibility(View.GONE);
                    status2Tv.setVisibility(View.GONE);
                    status1Tv.setVisibility(View.VISIBLE);
                    // This label must match the literal that OnStatusListener compares against,
                    // because clicks are dispatched by text.
                    status1Tv.setText("删除订单");
                    if (order.statusString.equals("交易成功")) {
                        if (order.isApplyAftersaleLimit()) {
                            tv_fragment_purchase_arbitration.setVisibility(View.GONE);
                            tv_fragment_purchase_arbitration.setTag(orderInfo);
                            tv_fragment_purchase_arbitration.setOnClickListener(listener);
                        } else {
                            tv_fragment_purchase_arbitration.setVisibility(View.GONE);
                        }
                    } else {
                        tv_fragment_purchase_arbitration.setVisibility(View.GONE);
                        tv_fragment_purchase_orid_im.setVisibility(View.GONE);
                        tv_fragment_purchase_orid_address.setVisibility(View.GONE);
                    }
                } else if (status_order == 100) {
                    buttonContainerLayout.setVisibility(View.GONE);
                    status1Tv.setVisibility(View.GONE);
                    status2Tv.setVisibility(View.GONE);
                    status3Tv.setVisibility(View.GONE);
                    tv_fragment_purchase_arbitration.setVisibility(View.GONE);
                    tv_fragment_purchase_orid_im.setVisibility(View.GONE);
                    tv_fragment_purchase_orid_address.setVisibility(View.GONE);
                } else if (status_order == 50) {
                    buttonContainerLayout.setVisibility(View.GONE);
                    status1Tv.setVisibility(View.GONE);
                    status2Tv.setVisibility(View.GONE);
                    status3Tv.setVisibility(View.GONE);
                    tv_fragment_purchase_arbitration.setVisibility(View.GONE);
                    tv_fragment_purchase_orid_im.setVisibility(View.GONE);
                    // For status 50 only the address view is set visible, inside a hidden
                    // container.
                    tv_fragment_purchase_orid_address.setVisibility(View.VISIBLE);
                } else if (status_order == 60) {
                    buttonContainerLayout.setVisibility(View.GONE);
                    status3Tv.setVisibility(View.GONE);
                    status2Tv.setVisibility(View.GONE);
                    status1Tv.setVisibility(View.GONE);
                    tv_fragment_purchase_arbitration.setVisibility(View.GONE);
                    tv_fragment_purchase_orid_im.setVisibility(View.GONE);
                    tv_fragment_purchase_orid_address.setVisibility(View.GONE);
                }
            } else {
                status3Tv.setVisibility(View.GONE);
                status2Tv.setVisibility(View.GONE);
                status1Tv.setVisibility(View.GONE);
                tv_fragment_purchase_arbitration.setVisibility(View.GONE);
                tv_fragment_purchase_orid_address.setVisibility(View.GONE);
                if (order.statusString.equals("交易成功")) {
                    if (order.isApplyAftersaleLimit()) {
                        buttonContainerLayout.setVisibility(View.GONE);
                        tv_fragment_purchase_arbitration.setVisibility(View.GONE);
                        tv_fragment_purchase_arbitration.setTag(orderInfo);
                        tv_fragment_purchase_arbitration.setOnClickListener(listener);
                    }
                    tv_fragment_purchase_orid_im.setVisibility(View.GONE);
                } else {
                    buttonContainerLayout.setVisibility(View.GONE);
                    tv_fragment_purchase_arbitration.setVisibility(View.GONE);
                    tv_fragment_purchase_orid_im.setVisibility(View.GONE);
                    tv_fragment_purchase_orid_address.setVisibility(View.GONE);
                }
            }
            // Runs after the status helpers because it overwrites the container's visibility. For
            // statuses 11, 20 and 30 without the USelectSync flag, a locked order shows its prompt
            // instead of the buttons.
            if ((status_order == 11 || status_order == 20 || status_order == 30) && !order.isUSelectSync()) {
                setOrderLockingPrompt(order, tv_prompt, buttonContainerLayout);
            }

        }
        // The exchange button gets its listener and tag even when the order is null; it stays
        // hidden in that case.
        helper.getView(R.id.tv_fragment_purchase_exchange).setOnClickListener(listener);
        helper.getView(R.id.tv_fragment_purchase_exchange).setTag(orderInfo);
        // Barter orders override everything set above: the container shows with only the exchange
        // button visible.
        if (order != null && order.barterOrder) {
            buttonContainerLayout.setVisibility(View.VISIBLE);
            status1Tv.setVisibility(View.GONE);
            status2Tv.setVisibility(View.GONE);
            status3Tv.setVisibility(View.GONE);
            tv_fragment_purchase_arbitration.setVisibility(View.GONE);
            tv_fragment_purchase_orid_im.setVisibility(View.GONE);
            tv_fragment_purchase_orid_address.setVisibility(View.GONE);
            helper.getView(R.id.tv_fragment_purchase_exchange).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.tv_fragment_purchase_exchange).setVisibility(View.GONE);
        }
    }


    /**
     * A locked order shows its locking description and hides the button container; otherwise the
     * container shows and the prompt hides.
     */
    private void setOrderLockingPrompt(Order order, PUIRoundTextView tv_prompt, LinearLayout buttonContainerLayout) {
        if (order.isOrderLocking()) {
            tv_prompt.setVisibility(View.VISIBLE);
            tv_prompt.setText(order.getOrderLockingDesc());
            buttonContainerLayout.setVisibility(View.GONE);
        } else {
            buttonContainerLayout.setVisibility(View.VISIBLE);
            tv_prompt.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true for the last index, or when the next row has a different order id. For [A, A,
     * B]: position 0 gives false, and positions 1 and 2 give true.
     */
    private boolean isShowFooter(int position) {
        int length = orderGoods.size();
        if (position == length - 1) {
            return true;
        }
        OrderGoods nextGoods = orderGoods.get(position + 1);
        OrderGoods currentGoods = orderGoods.get(position);
        return !nextGoods.getOrderId().equals(currentGoods.getOrderId());
    }


    /**
     * Needs the daifa flag plus a non-null daifa and record. Evaluation short-circuits, so
     * getDaifaRecord is never called on a null daifa.
     */
    private boolean isShowDaifaShipping(Order mOrder) {
        return mOrder.isDaifa() && mOrder.getDaifa() != null && mOrder.getDaifa().getDaifaRecord() != null;


    }


    /**
     * With this BaseViewHolder, setGone(id, true) makes a view visible and false makes it GONE.
     * Here cancel/pay are hidden and refund plus confirm-receipt are shown.
     */
    private void sellerSendGoods(final OrderGoods orderInfo, final BaseViewHolder helper, Order order) {
        helper.setGone(R.id.item_sales_order_option_layout, true);
        helper.setGone(R.id.item_select_goods, true);
        helper.setGone(R.id.item_layout, true);
        helper.setGone(R.id.item_sales_order_status_1, true);
        helper.setGone(R.id.item_sales_order_status_2, true);
        // Tracking shows only for split packages or more than one package. Example: unsplit with 1
        // package hides it; 2 packages shows it.
        if (!order.getSplitPackage() && order.getPackageCount().intValue() <= 1) {
            helper.setGone(R.id.item_sales_order_status_3, true);
        } else {
            helper.setGone(R.id.item_sales_order_status_3, false);
        }
        helper.setGone(R.id.tv_fragment_purchase_orid_arbitration, false);
        helper.setGone(R.id.tv_fragment_purchase_orid_im, false);
        helper.setGone(R.id.tv_fragment_purchase_orid_address, false);
        // Both refund labels lead to the same callback in OnStatusListener; only the wording
        // depends on USelectSync.
        if (order.isUSelectSync()) {
            helper.setText(R.id.item_sales_order_status_1, "退款/补发");
        } else {
            helper.setText(R.id.item_sales_order_status_1, "申请退款");
        }
        helper.setText(R.id.item_sales_order_status_2, "确认收货");
        helper.setText(R.id.item_sales_order_status_3, "订单跟踪");

        // The select row appears only when mCurrentType is 30 and the order is not USelectSync.
        if (mCurrentType == 30) {

            helper.setChecked(R.id.item_select_goods, orderInfo.isSelect());
            View itemLayout = helper.getView(R.id.item_layout);
            if (order.isUSelectSync()) {
                helper.setGone(R.id.item_layout, false);
            } else {
                helper.setGone(R.id.item_layout, true);
            }
            // Toggles the checkbox and copies its state to every goods line of the same order.
            // Other rows of that order show the change on their next bind, because no refresh is
            // triggered here.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb = helper.getView(R.id.item_select_goods);
                    cb.setChecked(!cb.isChecked());
                    for (OrderGoods item : orderGoods) {
                        if (item.getOrderId().equals(orderInfo.getOrderId())) {
                            item.setSelect(cb.isChecked());
                        }
                    }
                    if (menuListener != null) {
                        menuListener.onCheckIsSelectAll();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                }
            });
        } else {
            helper.setGone(R.id.item_layout, false);
        }

    }


    /**
     * 买家已付款
     *
     * @param helper
     * @param order
     */
    private void buyerPayed(BaseViewHolder helper, Order order) {
        // setVisible shows or makes views INVISIBLE. Without team info the row shows refund and
        // remind-shipping, and may add tracking and modify-address; with team info handleTeamInfo
        // decides.
        helper.setVisible(R.id.item_sales_order_option_layout, true);
        GroupItem teamInfo = order.getTeamInfo();
        if (teamInfo == null) {
            helper.setVisible(R.id.item_sales_order_status_2, true);
            helper.setVisible(R.id.item_sales_order_status_1, true);
            helper.setGone(R.id.item_sales_order_status_3, false);
            helper.setGone(R.id.tv_fragment_purchase_orid_arbitration, false);
            helper.setGone(R.id.tv_fragment_purchase_orid_im, false);
            helper.setGone(R.id.tv_fragment_purchase_orid_address, false);
            helper.setText(R.id.item_sales_order_status_1, "申请退款");
            helper.setText(R.id.item_sales_order_status_2, "提醒发货");
            // The reverse of sellerSendGoods' rule: tracking shows here only for daifa orders with
            // a single unsplit package.
            if (isShowDaifaShipping(order) && !order.getSplitPackage() && order.getPackageCount().intValue() <= 1) {
                helper.setGone(R.id.item_sales_order_status_3, true);
                helper.setText(R.id.item_sales_order_status_3, "订单跟踪");
            } else {
                helper.setGone(R.id.item_sales_order_status_3, false);

            }
            // Modify-address shows only when isEnableErp equals 0; OnStatusListener handles its
            // label.
            if (order.isEnableErp == 0) {
                helper.setGone(R.id.tv_fragment_purchase_orid_address, true);
                helper.setText(R.id.tv_fragment_purchase_orid_address, "修改地址");
            } else {
                helper.setGone(R.id.tv_fragment_purchase_orid_address, false);
            }
        } else {
            handleTeamInfo(helper, teamInfo);
        }
    }

    /**
     * Team status 0 leaves only the second button, relabelled as the invite text with a filled
     * background. Any other status shows team details, remind-shipping and refund.
     */
    private void handleTeamInfo(BaseViewHolder helper, GroupItem teamInfo) {
        if (teamInfo.getTeamStatus() == 0) {
            helper.setGone(R.id.item_sales_order_status_3, false);
            helper.setGone(R.id.hint_text, false);
            helper.setGone(R.id.item_sales_order_status_1, false);
            helper.setGone(R.id.item_sales_order_status_2, true);
            helper.setGone(R.id.modify_freightage, false);
            helper.setText(R.id.item_sales_order_status_2, "邀请好友参团");
            helper.setBackgroundRes(R.id.item_sales_order_status_2, R.drawable.bg_corner_ff682f);
            helper.setTextColor(R.id.item_sales_order_status_2, context.getResources().getColor(R.color.white));
        } else {
            helper.setGone(R.id.item_sales_order_status_3, true);
            helper.setGone(R.id.item_sales_order_status_2, true);
            helper.setGone(R.id.item_sales_order_status_1, true);
            helper.setText(R.id.item_sales_order_status_3, "拼团详情");
            helper.setText(R.id.item_sales_order_status_2, "提醒发货");
            helper.setText(R.id.item_sales_order_status_1, "申请退款");
        }
    }

    /**
     * Hidden when there is no team info or when status is 11. Team status 0 shows red failure text
     * for order status 0, and otherwise shows the remaining member count.
     */
    private void showTeamInfo(TextView teamView, Order order, int status) {
        GroupItem teamInfo = order.getTeamInfo();
        if (teamInfo == null) {
            teamView.setVisibility(View.GONE);
        } else {
            if (status == 11) {
                teamView.setVisibility(View.GONE);
            } else {
                teamView.setVisibility(View.VISIBLE);
            }
            if (teamInfo.getTeamStatus() == 0) {
                if (status == 0) {
                    teamView.setText("拼团失败");
                    teamView.setTextColor(context.getResources().getColor(R.color.text_color_FF2727));
                } else {
                    // The count is formatted with %d into the "still N people short" text.
                    teamView.setText(String.format("拼团订单，还差 %d 人成团", teamInfo.getLastCount()));
                    teamView.setTextColor(context.getResources().getColor(R.color.text_color_FF682F));
                }
            } else {
                //已成团
                teamView.setTextColor(context.getResources().getColor(R.color.text_color_19B360));
                teamView.setText("拼团订单，已成团");
            }
        }
    }

    /**
     * 等待买家支付
     *
     * @param orderInfo
     * @param helper
     * @param order
     */
    private void waitBuyerPay(final OrderGoods orderInfo, final BaseViewHolder helper, Order order) {
        // Sets up cancel and pay. Loan orders make cancel INVISIBLE; the payed check below then
        // overrides both buttons.
        helper.setVisible(R.id.item_sales_order_option_layout, true);
        helper.setVisible(R.id.item_sales_order_status_1, true);
        helper.setVisible(R.id.item_sales_order_status_2, true);
        helper.setGone(R.id.item_sales_order_status_3, false);
        helper.setGone(R.id.tv_fragment_purchase_orid_im, false);
        helper.setText(R.id.item_sales_order_status_1, "取消订单");
        helper.setText(R.id.item_sales_order_status_2, "付款");
        if (order.isLoanOrder()) {
            helper.setVisible(R.id.item_sales_order_status_1, false);
        } else {
            helper.setVisible(R.id.item_sales_order_status_1, true);
        }
        //已支付的订单隐藏操作按钮
        if (order.isPayed()) {
            helper.setGone(R.id.item_sales_order_status_1, false);
            helper.setVisible(R.id.item_sales_order_status_2, false);
        } else {
            helper.setVisible(R.id.item_sales_order_status_1, !order.isLoanOrder());
            helper.setVisible(R.id.item_sales_order_status_2, true);
        }
        // The select row appears only when mCurrentType is 11 and the order reports isAllSelect.
        if (mCurrentType == 11) {
            View itemLayout = helper.getView(R.id.item_layout);
            helper.setChecked(R.id.item_select_goods, orderInfo.isSelect());
            if (order.isAllSelect()) {
                helper.setGone(R.id.item_layout, true);
            } else {
                helper.setGone(R.id.item_layout, false);
            }
            // Like sellerSendGoods' handler, but it also calls notifyDataSetChanged so every row
            // of the order redraws its checkbox right away.
            itemLayout.setOnClickListener(v -> {
                CheckBox cb = helper.getView(R.id.item_select_goods);
                cb.setChecked(!cb.isChecked());
                for (OrderGoods item : orderGoods) {
                    if (item.getOrderId().equals(orderInfo.getOrderId())) {
                        item.setSelect(cb.isChecked());
                    }
                }
                notifyDataSetChanged();
                if (menuListener != null) {
                    menuListener.onCheckIsSelectAll();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

        } else {
            helper.setGone(R.id.item_layout, false);
        }

    }


    /**
     * Only the store-name id is handled: the Order tag from convert gives the storeId for the
     * store-detail route. Tracking is recorded for every click.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.item_sales_order_store_name) {
            Order order = (Order) v.getTag();
            String storeId = order.getStoreId();
            PRouter.build("/store/detail").withString("storeId", storeId).navigation();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Works as a guard: it returns true for unlocked orders, and for locked ones shows the locking
     * description as a toast and returns false.
     */
    private boolean setOrderLocking(Order order) {
        if (order.isOrderLocking()) {
            PPToast.show(order.getOrderLockingDesc());
            return false;
        }
        return true;
    }

    /**
     * Does nothing without a logged-in user. It posts the request built by createServerValue21098
     * and reads a Boolean under key "21098" from the result map.
     */
    private void setArbitrationPermissions(Order order) {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        MapServerValue mapServerValue = new MapServerValue();
        mapServerValue.addValue(UserServerApi.createServerValue21098(user, order.getOrderId()));

        mOkGoRequestUtil.post(ApiURLConfig.goodsUrl(), mapServerValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                if (response.hasError()) {
                    PPToast.show(response.getErrorMessage());
                } else {
                    HashMap<String, Object> result = response.get();
                    // A result without the key does nothing. True opens the arbitration activity;
                    // false or null shows the response's error message as a toast.
                    if (result.containsKey("21098")) {
                        Boolean status = (Boolean) result.get("21098");
                        if (status != null && status) {
                            Intent merchanInten = ArbitrationMerchantsActivity.getMerchanInten(context, 2, order.getOrderId(), order.returnOrderID, order.getUserId(), order.getStoreId(), "", "activityType");
                            context.startActivity(merchanInten);
                        } else {
                            PPToast.show(response.getErrorMessage());
                        }
                    }
                }

            }
        });
    }

    /**
     * Picks the action by comparing the clicked TextView's text with label literals, so every
     * label set in convert and its helpers must match one of them exactly. The tag must be an
     * OrderGoods.
     */
    private class OnStatusListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            OrderGoods orderInfo = (OrderGoods) v.getTag();
            // May be null if the map lacks the order id. Only some branches check order for null
            // before using it.
            Order order = buyerOrders.get(orderInfo.getOrderId());
            String option = ((TextView) v).getText().toString();
            if (option.equals("取消订单")) {
                if (menuListener != null) {
                    menuListener.onCancelOrder(orderInfo);
                }
            } else if (option.equals("付款")) {
                if (menuListener != null) {
                    menuListener.onPay(orderInfo);
                }
            } else if (option.equals("申请退款") || option.equals("退款/补发")) {
                // Continues only when isFastDoubleClick returns true and the order is not locked,
                // then calls the refund callback.
                if (ButtonClickUtils.isFastDoubleClick()) {
                    if (setOrderLocking(order)) {
                        if (menuListener != null) {
                            menuListener.onOnRefreshListener(orderInfo);
                        }
                    }
                }

            } else if (option.equals("提醒发货")) {
                if (menuListener != null) {
                    menuListener.onRemindSend(orderInfo);
                }
            } else if (option.equals("订单跟踪")) {
                if (menuListener != null) {
                    menuListener.onLogistics(orderInfo);
                }
            } else if (option.equals("确认收货")) {
                // The lock guard comes first, so a locked order shows its toast and never reaches
                // the callback.
                if (setOrderLocking(order) && menuListener != null) {
                    menuListener.onConfirmReceipt(orderInfo);
                }
            } else if (option.equals("评价晒单") || option.equals("再次回评")) {
                if (menuListener != null) {
                    menuListener.onReview(orderInfo);
                }
            } else if (option.equals("取消退款")) {
                if (setOrderLocking(order) && menuListener != null) {
                    menuListener.onCancelReimburseDialog(orderInfo.getOrderId());
                }
            } else if (option.equals("删除订单")) {
                if (menuListener != null) {
                    menuListener.onDeleteOrderDialog(orderInfo.getOrderId());
                }
            } else if (option.equals("查看退款详情")) {
                // USelectSync orders open the UselectRefundDetailActivity screen (with 0 as the
                // third argument); all others open RefundDetailActivity.
                if (order.isUSelectSync()) {
                    context.startActivity(UselectRefundDetailActivity.getRefundId(context, orderInfo.getOrderId(), 0));
                } else {
                    context.startActivity(RefundDetailActivity.getIntent(context, orderInfo.getOrderId(), false));
                }
            } else if (option.equals("线下交易")) {
                //处理 生成线下交易的确定弹框
                BuyerOffLinePayDialog buyerOffLinePayDialog = new BuyerOffLinePayDialog(context, String.format("¥%.2f", order.getGoodsAmount()), String.format("¥%.2f", order.getShippingFee()), String.format("¥%.2f", order.getOrderAmount()), new BuyerOffLinePayDialog.OnConfrimListener() {
                    @Override
                    public void onConfirm() {
                        //确定开始生成线下交易订单
                        if (menuListener != null) {
                            menuListener.onPayOffLine(order);
                        }
                    }
                });
                buyerOffLinePayDialog.show();

            } else if (option.equals("联系卖家")) {
                // Opens the chat screen with the store id, only when the order is known.
                if (order != null) {
                    context.startActivity(TencentChatActivity.getIntent(context, order.storeId));
                }

            } else if (option.equals("售后申请")) {
                // After-sale needs the order to be present and unlocked, then asks the server for
                // permission through setArbitrationPermissions.
                if (order != null) {
                    if (setOrderLocking(order)) {
                        setArbitrationPermissions(order);
                    }
                }
            } else if (option.equals("修改地址")) {
                // The last argument is the USelectSync flag; otherwise both calls pass the same
                // order and address ids.
                if (order.isUSelectSync()) {
                    context.startActivity(PlaceReceiptActivity.getAddressIDIntent(context, order.getOrderId(), order.getAddrId(), true));
                } else {
                    context.startActivity(PlaceReceiptActivity.getAddressIDIntent(context, order.getOrderId(), order.getAddrId(), false));
                }
            } else {
                // Any label that matches nothing above and is not the exchange label does nothing
                // apart from tracking.
                if ("无忧换货".equals(option)) {
                    context.startActivity(CarefreeExchangeActivity.Companion.getOrderId(context, order.getOrderId(), order.getStoreId()));
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * 根据状态获取颜色值
     *
     * @param status 状态
     * @return 颜色值
     */
    private int getStatusColor(int status) {
        // Unlisted codes, including 0, keep the grey default. Codes 11, 20, 30, 41, 50 and 60
        // share the bottom-bar colour, 100 is red, 42–44 are green and 40 gets its own green.
        int color = R.color.text_color_999999;
        switch (status) {
            case 11:
            case 20:
            case 30:
            case 41:
            case 50:
            case 60:
                color = R.color.bottom_bar_text_color;
                break;
            case 100:
                color = R.color.red_color;
                break;
            case 42:
            case 43:
            case 44:
                color = R.color.green;
                break;
            case 40:
                color = R.color.text_color_69B912;
                break;

        }
        return color;
    }

}
