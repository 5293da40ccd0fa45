/*
 * Runs the fill-in-order screen. It splits the cart goods from the intent into daifa-capable goods
 * followed by all others, asks the server for costs, shipping options and a default address, and
 * lets the user pick an address, a shipping option per store, a daifa mode per business and a
 * message per store. Per-store choices live in selectShipping and selectMessage, keyed by store
 * id, and per-business daifa shipping lives in mBusinessShippings, keyed by business id;
 * calculateFreight rebuilds the footer totals from these maps after each change. submitOrder turns
 * the maps into one OrderShipping per store and passes the returned order ids to the payment
 * screen.
 */
package com.galvito.pilaipiwang.ui.activity.shopcar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.belreren.ui.activity.TopBar;
import com.easemob.chatui.utils.ImageUtils;
import com.sydato.app.bundle.account.AccountManager;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.db.RegionHelper;
import com.galvito.pilaipiwang.model.shopcar.BuyGoodsCost;
import com.galvito.pilaipiwang.model.shopcar.PlaceReceiptAddress;
import com.galvito.pilaipiwang.model.shopcar.ShopCarGoods;
import com.galvito.pilaipiwang.model.store.OrderShipping;
import com.galvito.pilaipiwang.model.user.Bonus;
import com.galvito.pilaipiwang.net.ShopCarServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.galvito.pilaipiwang.ui.dialog.SelectDaiFaFreightDialog;
import com.galvito.pilaipiwang.ui.dialog.SelectFreightDialog;
import com.galvito.util.ArithUtil;
import com.galvito.util.StringUtil;
import com.galvito.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 填写订单
 */

public class OrderNewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys written by getIntent and read back in onCreate and initFooter.
     */
    private static final String P_SHOP_CAR = "shop_car";
    private static final String P_PRICE = "p_price";
    private static final String P_COUNT = "p_count";

    /**
     * Private preferences file that holds the flag set when the daifa help popup is dismissed.
     */
    private static final String ATTR_PREFERENCES_NAME = "pipi_attr";

    /**
     * Boolean preference that turns true the first time the help popup is dismissed and then stays
     * true.
     */
    private static final String IS_SHOW_DAIFA = "is_show_daifa";

    /**
     * Request codes that onActivityResult uses to tell an address pick apart from a seller-message
     * edit.
     */
    private static final int ORDER_REQUEST_CODE = 1;

    private static final int ORDER_REQUEST_MESSAGE = 2;

    private ListView mListView;

    private RelativeLayout mMain;

    /**
     * Goods exactly as received from the intent; convertData puts these same objects into mData,
     * so field changes made there are also seen through this list.
     */
    private ArrayList<ShopCarGoods> goods;

    /**
     * Rows shown by OrderAdapter: every daifa-capable item first, then every other item, each
     * group in intent order.
     */
    private ArrayList<ShopCarGoods> mData = new ArrayList<>();

    /**
     * Address currently in use; null means the header shows the add-new-address layout and
     * submitOrder refuses to run.
     */
    private PlaceReceiptAddress mAddress;

    private View footerView;

    /**
     * 总运费
     */
    private TextView mFreight;


    private TextView mPrice;

    private OrderAdapter mAdapter;

    private String totalPrice;

    /**
     * Item count text from the intent, shown unchanged as the footer count label.
     */
    private String totalCount;

    private TextView lblCount;

    private ExProgressDialog mDialog;

    private ShopCarServerApi mServerApi;

    /**
     * Goods subtotal as text; initFooter swaps an empty value for "0" because it is parsed as a
     * number for the footer, the totals and the payment amount.
     */
    private String countPrice;

    /**
     * Shipping options per store id from the last cost response; element 0 serves as the default
     * pick in handlerData and in the daifa dialog.
     */
    private HashMap<String, ArrayList<BuyGoodsCost.Shipping>> hashMap = new HashMap<>();

    private float fee;

    private View newAddress;

    private View orderAddress;

    /**
     * Bonus id found by checkBonus; it stays empty when none is returned and is passed to the
     * payment screen as-is.
     */
    private String hb_id = "";

    private View mHeaderView;

    /**
     * Chosen shipping per store id; this is the single source for calculateFreight and for the
     * OrderShipping entries built in submitOrder.
     */
    private HashMap<String, BuyGoodsCost.Shipping> selectShipping = new HashMap<>();

    /**
     * Buyer message per store id; stores without an entry are sent with an empty message.
     */
    private HashMap<String, String> selectMessage = new HashMap<>();

    private TextView total_price;

    private TextView coupon_price;

    private PopupWindow mPopupWindow;

    private SharedPreferences mPreferences;

    private BuyGoodsCost.Daifa mDaifa;

    /**
     * Daifa shipping per business id, filled from the cost response; the same instance can be put
     * into selectShipping for several stores.
     */
    private HashMap<String, BuyGoodsCost.Shipping> mBusinessShippings = new HashMap<>();

    /**
     * Distinct store ids per business id, rebuilt in handlerData; its sizes feed the "N orders"
     * text in the daifa section header.
     */
    private HashMap<String, ArrayList<String>> mOrderCount = new HashMap<>();

    /**
     * Daifa type the user picked per store id; it survives reloads so handlerData can apply it
     * again, and a missing entry is treated as 0.
     */
    private HashMap<String, Integer> mCurrentSelect = new HashMap<>();

    /**
     * Row whose message is being edited; MessageHandlerImpl sets it before launching the editor
     * and onActivityResult reads it when the result returns.
     */
    private int mCurrentPosition;

    /**
     * Store whose shipping dialog is open, so the dialog callback knows which selectShipping entry
     * to replace.
     */
    private String mCurrentStoreId;

    /**
     * Daifa types, matched against getShippingType() in showFreightLayout.
     */
    private static final int FREIGHT_PI_PI_SEND = 1;

    private static final int FREIGHT_EXPRESS_SEND = 2;

    private static final int FREIGHT_FREE_SEND = 3;

    private static final int FREIGHT_COLLECT_SEND = 4;

    private static final int FREIGHT_EXPRESS_PIPI_SEND = 5;

    private TextView mTxtCompensationPrice;

    private TextView mTxtCompensation;

    private TextView freightText;

    private View couponLayout;

    private View qualityLayout;

    /**
     * Total piece count over all rows, summed again on each submit and passed to the payment
     * screen.
     */
    private int specCount;

    private TextView tv_coupon;

    /**
     * Merchant express fees only (expressPrice from calculateFreight); this alone is added to the
     * subtotal for the payment amount.
     */
    private double freightPrice;

    /**
     * Bonus amount that calculateFreight subtracts from the grand total; stays 0 until checkBonus
     * finds a bonus.
     */
    private float bonusMoney = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews has to run before initFooter, because initFooter attaches the footer to
        // mListView, which initViews assigns. Both header and footer are added before any adapter
        // is set, as older ListView versions require.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        goods = (ArrayList<ShopCarGoods>) getIntent().getSerializableExtra(P_SHOP_CAR);

        countPrice = getIntent().getStringExtra(P_PRICE);
        initTopbar();
        initViews();
        initFooter();

        // This runs before the cost request because loadGoodsCost builds its goods id list from
        // mData.
        convertData(goods);

        mServerApi = new ShopCarServerApi(this);
        mPreferences = getSharedPreferences(ATTR_PREFERENCES_NAME, MODE_PRIVATE);
        mDialog = new ExProgressDialog(this);
        mDialog.setCanceledOnTouchOutside(false);
        initDaifaHelp();
        // The cost request and the bonus check run at the same time and share mDialog, so
        // whichever answer arrives first closes the dialog.
        loadGoodsCost(null);
        checkBonus();
    }

    /**
     * Does two passes so that daifa goods come first: pass one marks them type 1 with business
     * shipping id "-1", and pass two puts every other item under business id "-1" with type 3.
     * Example: input [A(other), B(daifa), C(other)] becomes [B, A, C], and A and C share one
     * business section. Null or empty input leaves mData empty.
     */
    private void convertData(ArrayList<ShopCarGoods> goods) {
        if (goods != null && goods.size() != 0) {
            for (ShopCarGoods good : goods) {
                if (good.isPipiDaiFa()) {
                    good.setShippingType(FREIGHT_PI_PI_SEND);
                    good.setBusinessShippingId("-1");
                    mData.add(good);
                }
            }

            for (ShopCarGoods good : goods) {
                if (!good.isPipiDaiFa()) {
                    good.setBusinessId("-1");
                    good.setBusinessName("其它商圈");
                    good.setShippingType(FREIGHT_FREE_SEND);
                    mData.add(good);
                }
            }
        }
    }

    /**
     * Asks the server for a usable bonus at the current subtotal. When the result map holds a
     * Bonus under key "6901", this shows the coupon row, keeps its id and amount, and calls
     * calculateFreight again so the total is reduced. If the key is missing or the call fails,
     * hb_id stays empty and bonusMoney stays 0.
     */
    private void checkBonus() {
        mDialog.setMessage("正在加载...");
        mDialog.show();
        mServerApi.checkBonusWithNonOrder(countPrice, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                //隐藏对话框
                mDialog.dismiss();

                if(!response.hasError()) {
                    HashMap<String, Object> datas = response.get();

                    // 红包
                    if(datas.containsKey("6901")) {
                        Bonus bonus = (Bonus)datas.get("6901");
                        if(bonus != null) {
                            couponLayout.setVisibility(View.VISIBLE);
                            hb_id = bonus.getHb_id();
                            tv_coupon.setText(bonus.getHb_money() + "元红包(" + bonus.getIntro() + ")");
                            // The bonus amount comes as text and is parsed here; for example "5"
                            // gives 5.0, which the footer shows as "-¥5.00".
                            bonusMoney = Float.parseFloat(bonus.getHb_money());
                            coupon_price.setText("-¥" + String.format("%.2f",bonusMoney));
                            calculateFreight();
                        }
                    }
                }
            }

        });
    }

    private void initTopbar() {
        TopBar topBar = getTopBar();
        topBar.setCenterContent("填写订单", true);
        topBar.toggle(true);
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        AccountManager manager = AccountManager.getInstance();
        if (manager.isLogin()) {
            if (mAddress == null) {
                ToastUtil.show(this, "请添加收货地址");
            } else {
                /* 拿到这个选中项的 ID*/
                ArrayList<String> goodsIds = new ArrayList<>();

                //将结算的商品的 id 添加到 goodsIds
                for (int i = 0; i < mData.size(); i++) {
                    goodsIds.add(mData.get(i).getGoodsdId());
                }
                //用来保存的快递类型信息
                HashMap<String, OrderShipping> shippings = new HashMap<>();

                // Reset before the loop, so that submitting again does not add to a count left
                // from an earlier attempt.
                specCount = 0;
                for (int i = 0; i < mData.size(); i++) {
                    ShopCarGoods shopCarGoods = mData.get(i);

                    OrderShipping orderShipping = new OrderShipping();
                    String storeId = shopCarGoods.getStoreId();
                    //拿到每一个店铺对应的快递类型
                    BuyGoodsCost.Shipping shipping = selectShipping.get(storeId);
                    orderShipping.shippingId = shipping.getShippingId();
                    orderShipping.shippingName = shipping.getShippingName();
                    orderShipping.shippingPrice = shipping.getShippingPrice();
                    //获取到用户的买家留言
                    String message = selectMessage.get(storeId);
                    if (message == null) {
                        orderShipping.message = "";
                    } else {
                        orderShipping.message = message;
                    }
                    orderShipping.shippingId = shipping.getShippingId();
                    orderShipping.storeId = storeId;
                    // Only the first item of each store creates its entry, so each store id
                    // appears once in the map sent to the server.
                    if (!shippings.containsKey(storeId)) {
                        shippings.put(storeId, orderShipping);
                    }

                    specCount += shopCarGoods.getSpecCount();
                }

                mDialog.setMessage("正在提交...");
                mDialog.show();
                /*这里发请求,拿到 订单Id*/
                mServerApi.submitOrder(manager.getUser(), goodsIds, mAddress.getAddressId(), shippings, new ApiListener<ArrayList<String>>() {
                    @Override
                    public void onResponse(ApiResponse<ArrayList<String>> response) {
                        mDialog.dismiss();
                        if (!response.hasError()) {
                            ArrayList<String> orderIds = response.get();
                            if(orderIds!=null&&orderIds.size()!=0){
                                // Static flag on MainActivity, set so that screen knows the cart
                                // changed after the order was placed.
                                MainActivity.isLoadShopCar = true;
                                String couponString = "";
                                // Example: subtotal "100" and merchant express 10 give a payment
                                // amount of 110.0; any daifa fee, quality fee or bonus is not
                                // added here.
                                Intent intent = PayActivity.getIntent(OrderNewActivity.this, specCount, "0", "", ArithUtil.add(Double.parseDouble(countPrice), freightPrice), orderIds, couponString, hb_id);
                                startActivity(intent);
                                finish();

                            }


                        }
                    }
                });
            }
        }
    }

    /**
     * 获取该商圈有几笔订单
     *
     * @param bussinessID 传递进商圈的id
     * @return 汇总
     */
    public String calBussinessOrderCount(String bussinessID) {
        ArrayList<String> storeIds = mOrderCount.get(bussinessID);
        if (storeIds == null || storeIds.size() == 0) {
            return "0";
        } else {
            return String.valueOf(storeIds.size());
        }
    }

    /**
     * A business section header is shown for the first row and wherever the business id differs
     * from the row above. Because convertData gives every non-daifa item business id "-1", all of
     * them form one section as long as they are adjacent.
     */
    private boolean isShowHead(int position) {
        ShopCarGoods goods = mData.get(position);

        boolean isShow = true;
        if (position != 0) {
            ShopCarGoods preGoods = mData.get(position - 1);
            if (preGoods.getBusinessId().equals(goods.getBusinessId())) {
                isShow = false;
            }
        }

        return isShow;

    }


    /**
     * 初始化控件
     */
    private void initViews() {

        mMain = (RelativeLayout) findViewById(R.id.main);
        mPrice = (TextView) findViewById(R.id.order_result);
        mListView = (ListView) findViewById(R.id.order_list);

        //为ListView 添加头部布局
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.view_header_order_address_new, null);

        //顶部 listView 的条目布局内含有一个选择收货地址的布局
        orderAddress = mHeaderView.findViewById(R.id.order_address);

        //若有收货地址的话,新选收货地址的布局不会出现
        newAddress = mHeaderView.findViewById(R.id.add_new_receive_address_layout);

        //跳转到收货地址
        mHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent receiptIntent = PlaceReceiptActivity.getIntent(OrderNewActivity.this, mAddress);
                startActivityForResult(receiptIntent, ORDER_REQUEST_CODE);
            }
        });

        //跳转到新填加的收货地址
        newAddress.findViewById(R.id.add_new_receive_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent receiptIntent = PlaceReceiptActivity.getIntent(OrderNewActivity.this, mAddress);
                startActivityForResult(receiptIntent, ORDER_REQUEST_CODE);
            }
        });
        findViewById(R.id.submit_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*提交订单*/
                submitOrder();
            }
        });
        mListView.addHeaderView(mHeaderView);

    }

    /*处理从服务器上得到的数据*/
    private void handlerData(BuyGoodsCost mCost) {
        if (mCost != null) {
            hashMap.clear();
            mAddress = mCost.getAddress();
            mDaifa = mCost.getDaifa();
            hashMap.putAll(mCost.getHashMap());
            if (mDaifa != null) {
                HashMap<String, BuyGoodsCost.Shipping> shippingHashMap = mDaifa.getBusinessShippings();
                // Keeps the old business shippings when the response has none, and replaces them
                // only when a non-empty map arrives.
                if (shippingHashMap != null && shippingHashMap.size() != 0) {
                    mBusinessShippings.clear();
                    mBusinessShippings.putAll(shippingHashMap);
                }
            }

            if (mAddress == null) {
                mHeaderView.findViewById(R.id.order_address).setVisibility(View.GONE);
                orderAddress.setVisibility(View.GONE);
                newAddress.setVisibility(View.VISIBLE);
            } else {
                orderAddress.setVisibility(View.VISIBLE);
                newAddress.setVisibility(View.GONE);
                setAddressValue(mAddress);
            }
            selectShipping.clear();
            mOrderCount.clear();
            // Walks the intent list, which holds the same objects as mData, so the business ids
            // used here are the ones convertData already rewrote.
            for (int i = 0; i < goods.size(); i++) {
                //拿到 ShopCarGoods 集合中的每个元素
                ShopCarGoods shopCarGoods = goods.get(i);
                //hashMap 包含了 shippingID 和 shippingName 和 shippingPrice
                ArrayList<BuyGoodsCost.Shipping> list = hashMap.get(shopCarGoods.getStoreId());
                //拿到商圈的ID
                String businessId = shopCarGoods.getBusinessId();

                /*商圈ID 对应的代发配送信息*/
                BuyGoodsCost.Shipping business = mBusinessShippings.get(businessId);
                Integer type = mCurrentSelect.get(shopCarGoods.getStoreId());
                if (type == null) {
                    type = 0;
                }
                // 类型是否为 “不使用代发服务”
                if (type == FREIGHT_FREE_SEND) {
                    selectShipping.put(shopCarGoods.getStoreId(), list.get(0));
                } else if (type == FREIGHT_EXPRESS_SEND) {
                    BuyGoodsCost.Shipping businessShipping = mBusinessShippings.get(shopCarGoods.getBusinessId());
                    if (businessShipping != null) {
                        BuyGoodsCost.Shipping pipiFreight = new BuyGoodsCost.Shipping();
                        pipiFreight.setShippingId("-2");
                        pipiFreight.setShippingName("代发货运，货到付款");
                        pipiFreight.setBusinessId(shopCarGoods.getBusinessId());
                        pipiFreight.setQualityChecksPrice(businessShipping.getQualityChecksPrice());
                        pipiFreight.setCompensationPrice(businessShipping.getCompensationPrice());
                        selectShipping.put(shopCarGoods.getStoreId(), pipiFreight);
                    }
                } else if (type == FREIGHT_PI_PI_SEND) {
                    if (business != null) {
                        // Stamps the business id onto the shared daifa shipping so that
                        // calculateFreight can count its fees once per business.
                        business.setBusinessId(businessId);
                        selectShipping.put(shopCarGoods.getStoreId(), business);
                    }
                } else {
                    /*默认是使用代发*/
                    selectShipping.put(shopCarGoods.getStoreId(), list.get(0));
                    if (business != null) {
                        business.setBusinessId(businessId);
                        selectShipping.put(shopCarGoods.getStoreId(), business);
                    }
                }
                //得到该商圈的店铺Id集
                ArrayList<String> storeIds = mOrderCount.get(businessId);
                if (storeIds == null) {
                    storeIds = new ArrayList<>();
                }
                //拿到商店Id
                String storeId = shopCarGoods.getStoreId();
                if (!storeIds.contains(storeId)) {
                    storeIds.add(storeId);
                }
                // Put back in every iteration so that a list created just above gets stored;
                // putting back an existing list is harmless.
                mOrderCount.put(businessId, storeIds);
            }

            // A new adapter is set on each response, so the ListView redraws every row with the
            // new maps.
            mAdapter = new OrderAdapter();
            //设置 adapter
            mListView.setAdapter(mAdapter);

            //计算运费
            calculateFreight();

        }
    }

    //请求数据
    private void loadGoodsCost(String addressId) {
        AccountManager manager = AccountManager.getInstance();
        /*判读是否登录*/

        if (manager.isLogin()) {
            /*拿到这个选中项的 ID*/

            ArrayList<String> goodsIds = new ArrayList<>();

            /*将结算的商品的 id 添加到 goodsIds*/
            for (int i = 0; i < mData.size(); i++) {
                goodsIds.add(mData.get(i).getGoodsdId());
            }
            mDialog.setMessage("加载中...");
            mDialog.show();
            mServerApi.getBuyGoodsCost(manager.getUser(), goodsIds, addressId, new ApiListener<BuyGoodsCost>() {
                @Override
                public void onResponse(ApiResponse<BuyGoodsCost> response) {
                    mDialog.dismiss();
                    if (!response.hasError()) {
                        final BuyGoodsCost goodsCost = response.get();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Posted to the UI thread because handlerData touches views and
                                // sets the adapter.
                                handlerData(goodsCost);
                            }
                        });
                    }
                }
            });
        }

    }


    /**
     * Builds a full-screen help popup that closes on its button or an outside touch. The
     * background drawable is set because a PopupWindow without one does not react to outside
     * touches on older Android versions.
     */
    private void initDaifaHelp() {
        View contentView = getLayoutInflater().inflate(R.layout.dialog_help_daifa, null);
        mPopupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, false);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        contentView.findViewById(R.id.i_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Written only once, the first time the popup is dismissed; later dismissals find
                // the flag already true.
                if (!mPreferences.getBoolean(IS_SHOW_DAIFA, false)) {
                    mPreferences.edit().putBoolean(IS_SHOW_DAIFA, true).commit();
                }
            }
        });
    }

    /**
     * 初始化底部布局
     */
    protected void initFooter() {
        totalCount = getIntent().getStringExtra(P_COUNT);
        footerView = getLayoutInflater().inflate(R.layout.order_footer_new, null);
        couponLayout = footerView.findViewById(R.id.order_coupon_layout);
        couponLayout.setVisibility(View.GONE);

        mTxtCompensationPrice = (TextView) footerView.findViewById(R.id.goods_quality_text);
        mTxtCompensation = (TextView) footerView.findViewById(R.id.goods_total_quality_text);

        mFreight = (TextView) footerView.findViewById(R.id.total_freight);
        qualityLayout = footerView.findViewById(R.id.quality_layout);
        qualityLayout.setVisibility(View.GONE);
        total_price = (TextView) footerView.findViewById(R.id.total_price);
        // An empty subtotal becomes "0" here; parseFloat and parseDouble throw on an empty string,
        // and this value is parsed again in calculateFreight and submitOrder.
        if (TextUtils.isEmpty(countPrice)) {
            countPrice = "0";
        }
        total_price.setText("¥" + String.format("%.2f", Float.parseFloat(countPrice)));
        coupon_price = (TextView) footerView.findViewById(R.id.coupon_price);
        tv_coupon = (TextView) footerView.findViewById(R.id.tv_coupon);
        lblCount = (TextView) footerView.findViewById(R.id.lblCount);
        lblCount.setText("共" + totalCount + "件");
        freightText = (TextView) footerView.findViewById(R.id.total_freight_text);
        mListView.addFooterView(footerView);
    }

    /*头布局的显示*/
    private void setAddressValue(PlaceReceiptAddress mAddress) {
        TextView name = (TextView) mHeaderView.findViewById(R.id.item_place_receipe_name);
        TextView phone = (TextView) mHeaderView.findViewById(R.id.item_place_receipe_phone);
        TextView address = (TextView) mHeaderView.findViewById(R.id.item_place_receipe_address);
        mHeaderView.setVisibility(View.VISIBLE);
        if (mAddress == null) {
            orderAddress.setVisibility(View.GONE);
            newAddress.setVisibility(View.VISIBLE);
        } else {
            orderAddress.setVisibility(View.VISIBLE);
            newAddress.setVisibility(View.GONE);
            name.setText(mAddress.getName());
            phone.setText(mAddress.getPhone());
            // The region id is turned into text because RegionHelper looks regions up by string id
            // and joins the region name with the street part.
            address.setText(RegionHelper.getInstance().getAddressDetailName(String.valueOf(mAddress.getRegionId()), mAddress.getAddress()));
        }
    }

    /**
     * 计算运费
     */
    private void calculateFreight() {
        int logistics = 0;
        int expressTotal = 0;
        int freeShipping = 0;
        int pipiShipping = 0;
        int pipiFreight = 0;
        double expressPrice = 0;
        double pipiExpressPrice = 0;
        double compensationPrice = 0;
        double qualityPrice = 0;
        // Keyed by business id, so stores sharing a business add their daifa fees once; when two
        // entries for the same business differ, the one iterated last is kept.
        HashMap<String, BuyGoodsCost.Shipping> hashQuality = new HashMap<>();
        Iterator<Map.Entry<String, BuyGoodsCost.Shipping>> iterator = selectShipping.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, BuyGoodsCost.Shipping> next = iterator.next();
            String key = next.getKey();
            BuyGoodsCost.Shipping shipping = next.getValue();
            if (shipping.getShippingId().equals("-2")) {
                pipiFreight++;
                hashQuality.put(shipping.getBusinessId(), shipping);
            }
            if (shipping.getShippingId().equals("-1")) {
                pipiShipping++;
                hashQuality.put(shipping.getBusinessId(), shipping);
            }
            /*快递名字*/
            String shippingName = shipping.getShippingName();
            /* 统计快递的 费用,如果和快递类型相等,则 ++*/
            if (!TextUtils.isEmpty(shippingName) && shippingName.equals("快递")) {
                expressTotal++;
                expressPrice += shipping.getShippingPrice();
            }

            /*如果和免运费相等,则 ++*/
            if (!TextUtils.isEmpty(shippingName) && shippingName.equals("免运费")) {
                freeShipping++;
            }
            /*如果和货到付款相等,则 ++*/
            if (!TextUtils.isEmpty(shippingName) && (shippingName.equals("货运到付") || shippingName.equals("物流到付"))) {
                logistics++;
            }
        }

        Iterator<Map.Entry<String, BuyGoodsCost.Shipping>> iterator1 = hashQuality.entrySet().iterator();
        while (iterator1.hasNext()) {
            Map.Entry<String, BuyGoodsCost.Shipping> next = iterator1.next();
            BuyGoodsCost.Shipping shipping = next.getValue();
            if (shipping.getShippingId().equals("-2")) {
                qualityPrice += shipping.getQualityChecksPrice();
                compensationPrice += shipping.getCompensationPrice();
            }

            if (shipping.getShippingId().equals("-1")) {
                compensationPrice += shipping.getCompensationPrice();
                qualityPrice += shipping.getQualityChecksPrice();
                pipiExpressPrice = pipiExpressPrice + shipping.getShippingPrice();
            }
        }

        /*如果 hashMap 中的数据和相应的快递类型总数相等，显示相应的快递费用*/
        if (logistics == selectShipping.size()) {
            mFreight.setText("货运到付");
        } else if (expressTotal == selectShipping.size()) {
            mFreight.setText(String.format("¥%.2f", expressPrice));
        } else if (freeShipping == selectShipping.size()) {
            mFreight.setText("免运费");
        } else if (pipiShipping == selectShipping.size()) {
            mFreight.setText(String.format("¥%.2f", pipiExpressPrice));
        } else if (pipiFreight == selectShipping.size()) {
            mFreight.setText("批批代发货运");
        } else {
            mFreight.setText("¥" + String.format("%.2f", ArithUtil.add(pipiExpressPrice, expressPrice)));
        }

        freightText.setText("商家运费" + "¥" + String.format("%.2f", expressPrice) + "+" + "批批运费" + "¥" + String.format("%.2f", pipiExpressPrice));


        // Only the merchant express part is kept for the payment amount built in submitOrder.
        freightPrice = expressPrice;
        double fee = ArithUtil.add(expressPrice, pipiExpressPrice);

        // Grand total = merchant express + daifa fees + subtotal + quality fees - bonus;
        // compensation is shown on its own and never added.
        double total = ArithUtil.add(fee, Double.parseDouble(countPrice));
        total = ArithUtil.add(total, qualityPrice);
        total = ArithUtil.sub(total, bonusMoney);

        /*最后的总计也要加上运费*/
        mPrice.setText(StringUtil.formatColor("合计：[" + String.format("¥%.2f", total) + "]", new int[]{
                getResources().getColor(R.color.main_color)}));


        mTxtCompensationPrice.setText(String.format("出现质量问题最高可赔付¥%.2f", compensationPrice));
        // The quality row appears only when some daifa shipping adds a quality fee.
        if (qualityPrice == 0) {
            qualityLayout.setVisibility(View.GONE);
        } else {
            qualityLayout.setVisibility(View.VISIBLE);
            mTxtCompensation.setText(String.format("¥%.2f", qualityPrice));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == ORDER_REQUEST_CODE) {
                if (data == null) {
                    mAddress = null;
                } else {
                    mAddress = (PlaceReceiptAddress) data.getSerializableExtra("order_address");
                }
                setAddressValue(mAddress);
                if (mAddress != null) {
                    loadGoodsCost(mAddress.getAddressId());
                }
            } else if (requestCode == ORDER_REQUEST_MESSAGE) {
                String stringExtra = data.getStringExtra(SellerMessageActivity.SELLER_MESSAGE);
                ShopCarGoods shopCarGoods = mData.get(mCurrentPosition);
                selectMessage.put(shopCarGoods.getStoreId(), stringExtra);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds the intent this screen expects. The goods list is stored as a Serializable extra and
     * read back in onCreate, and price and count are read as strings.
     */
    public static Intent getIntent(Context context, ArrayList<ShopCarGoods> goods, String price, String count) {
        Intent intent = new Intent(context, OrderNewActivity.class);
        intent.putExtra(P_SHOP_CAR, goods);
        intent.putExtra(P_PRICE, price);
        intent.putExtra(P_COUNT, count);
        return intent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_receipt_layout:
                Intent receiptIntent = PlaceReceiptActivity.getIntent(this, mAddress);
                startActivity(receiptIntent);
                break;
        }
    }


    /**
     * Draws mData as store sections grouped under business sections. All rows share one click
     * listener per action, and each listener finds its row through the view tag set in getView.
     */
    private class OrderAdapter extends BaseAdapter {

        private UserPiPiSendImpl userPiPiSendListener;

        private FreightHandlerImpl freightHandlerListener;

        private MessageHandlerImpl messageHandlerListener;

        public OrderAdapter() {
            userPiPiSendListener = new UserPiPiSendImpl();
            freightHandlerListener = new FreightHandlerImpl();
            messageHandlerListener = new MessageHandlerImpl();
        }

        @Override
        public int getCount() {

            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            final ShopCarGoods shopCarGoods = mData.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(OrderNewActivity.this).inflate(R.layout.item_fillout_order_new, null);
                holder.orderGoodsLayout = (LinearLayout) convertView.findViewById(R.id.order_goods_layout);

                holder.freightView = (TextView) convertView.findViewById(R.id.order_freight);

                holder.storeLayout = (RelativeLayout) convertView.findViewById(R.id.item_store_name_layout);

                holder.freightLaayout = (RelativeLayout) convertView.findViewById(R.id.order_freight_layout);

                holder.messageLayout = (RelativeLayout) convertView.findViewById(R.id.order_message_layout);

                holder.storeName = (TextView) convertView.findViewById(R.id.item_store_name);

                holder.goodsDesc = (TextView) convertView.findViewById(R.id.item_goods_desc);

                holder.goodsPrice = (TextView) convertView.findViewById(R.id.item_goods_price);

                holder.goodsNumber = (TextView) convertView.findViewById(R.id.item_goods_number);

                holder.goodsSpec = (TextView) convertView.findViewById(R.id.item_goods_spce);

                holder.goodsImage = (ImageView) convertView.findViewById(R.id.item_goods_image);

                holder.message = (TextView) convertView.findViewById(R.id.order_message);

                holder.pipiSend = (TextView) convertView.findViewById(R.id.item_goods_replace_send);

                holder.daifaInfo = (TextView) convertView.findViewById(R.id.daifa_info);

                holder.otherServer = (TextView) convertView.findViewById(R.id.other_server);

                holder.daifaFee = (TextView) convertView.findViewById(R.id.daifa_fee);

                holder.daifaText = (TextView) convertView.findViewById(R.id.daifa_ship_text);

                holder.indicator = (ImageView) convertView.findViewById(R.id.indicator_1);

                holder.daifaFeeLayout = (RelativeLayout) convertView.findViewById(R.id.daifa_fee_layout);

                holder.daifaTitle = (RelativeLayout) convertView.findViewById(R.id.daifa_title);

                holder.splitStore = convertView.findViewById(R.id.split_store);

                holder.daifaHead = (RelativeLayout) convertView.findViewById(R.id.daifa_head);

                holder.freightLaayout.setOnClickListener(freightHandlerListener);
                holder.messageLayout.setOnClickListener(messageHandlerListener);
                holder.daifaFeeLayout.setOnClickListener(userPiPiSendListener);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The tag set here is read by UserPiPiSendImpl to find this row's business.
            holder.daifaFeeLayout.setTag(shopCarGoods);
            if (isShowHead(position)) {
                holder.daifaHead.setVisibility(View.VISIBLE);
            } else {
                holder.daifaHead.setVisibility(View.GONE);
            }

            if (shopCarGoods.isPipiDaiFa()) {
                holder.daifaFeeLayout.setVisibility(View.VISIBLE);
                holder.otherServer.setVisibility(View.GONE);
                holder.daifaTitle.setVisibility(View.VISIBLE);
                // Example: business "7" holding stores S1 and S2 gives a header text like
                // "以下[2]笔订单将在[name]进行发货".
                String total = calBussinessOrderCount(shopCarGoods.getBusinessId());
                Spanned sp = StringUtil.formatColor("以下[" + total + "]笔订单将在[" + shopCarGoods.getBusinessName() + "]进行发货", new int[]{getResources().getColor(R.color.text_color_FF7E3C), getResources().getColor(R.color.text_color_FF682F)});
                holder.daifaInfo.setText(sp);
            } else {
                holder.otherServer.setVisibility(View.VISIBLE);
                holder.daifaFeeLayout.setVisibility(View.GONE);
                holder.daifaTitle.setVisibility(View.GONE);
            }
            if (shopCarGoods.isPipiDaiFa()) {
                holder.pipiSend.setVisibility(View.VISIBLE);
                if (shopCarGoods.isUseDaifa()) {
                    holder.pipiSend.setText("已代发");
                    holder.pipiSend.setBackgroundResource(R.drawable.ico_daifa_label);
                } else {
                    holder.pipiSend.setText("可代发");
                    holder.pipiSend.setBackgroundResource(R.drawable.ico_no_daifa_label);
                }
            } else {
                holder.pipiSend.setVisibility(View.GONE);
            }

            if (position == 0) {
                holder.storeLayout.setVisibility(View.VISIBLE);
                holder.splitStore.setVisibility(View.VISIBLE);

            } else {
                ShopCarGoods tmp = mData.get(position - 1);

                if (shopCarGoods.getStoreId().equals(tmp.getStoreId())) {
                    holder.storeLayout.setVisibility(View.GONE);
                    holder.splitStore.setVisibility(View.GONE);

                } else {
                    holder.storeLayout.setVisibility(View.VISIBLE);
                    holder.splitStore.setVisibility(View.VISIBLE);
                }
            }


            // 每个店铺的最后一项显示运费和留言布局
            if (position == (mData.size() - 1)) {
                showFreightLayout(holder, shopCarGoods);

            } else {
                int next = position + 1;

                // Always true in this branch, since the last row is handled above; the next row
                // decides whether this is the store's last row.
                if (next < mData.size()) {
                    ShopCarGoods nextObj = mData.get(next);
                    if (shopCarGoods.getStoreId().equals(nextObj.getStoreId())) {
                        hide(holder);
                    } else {
                        showFreightLayout(holder, shopCarGoods);
                    }
                }
            }

            String message = selectMessage.get(shopCarGoods.getStoreId());
            if (message != null) {
                holder.message.setText(message);
            } else {
                holder.message.setText("");
            }

            // MessageHandlerImpl reads the position from this tag, while the freight listener
            // reads the goods object from its own tag set below.
            holder.messageLayout.setTag(Integer.valueOf(position));

            holder.freightLaayout.setTag(shopCarGoods);

            holder.setValue(shopCarGoods);

            BuyGoodsCost.Shipping shipping = selectShipping.get(shopCarGoods.getStoreId());

            holder.showShipping(shopCarGoods, shipping);


            return convertView;
        }

        /**
         * For daifa goods, types 1 and 2 hide the freight picker, since freight then comes from
         * the business daifa shipping, and type 3 shows it; other types leave both layouts as the
         * reused view had them. Non-daifa goods always show both.
         */
        private void showFreightLayout(ViewHolder holder, ShopCarGoods shopCarGoods) {
            if (shopCarGoods.isPipiDaiFa()) {
                switch (shopCarGoods.getShippingType()) {
                    case FREIGHT_PI_PI_SEND:
                        holder.freightLaayout.setVisibility(View.GONE);
                        holder.messageLayout.setVisibility(View.VISIBLE);
                        break;
                    case FREIGHT_EXPRESS_SEND:
                        holder.freightLaayout.setVisibility(View.GONE);
                        holder.messageLayout.setVisibility(View.VISIBLE);
                        break;
                    case FREIGHT_FREE_SEND:
                        holder.freightLaayout.setVisibility(View.VISIBLE);
                        holder.messageLayout.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                // 显示某个分店的布局
                holder.freightLaayout.setVisibility(View.VISIBLE);
                holder.messageLayout.setVisibility(View.VISIBLE);
            }
        }

        private void hide(ViewHolder holder) {
            // 隐藏运费和留言布局
            holder.freightLaayout.setVisibility(View.GONE);
            holder.messageLayout.setVisibility(View.GONE);
        }

        private class ViewHolder {
            /*运费*/
            public TextView freightView;

            /*店铺名称*/
            public RelativeLayout storeLayout;

            /**
             * 运费布局
             */
            public RelativeLayout freightLaayout;

            /**
             * 留言布局
             */
            public RelativeLayout messageLayout;

            public TextView storeName;
            public TextView goodsDesc;
            public TextView goodsPrice;
            public TextView goodsNumber;
            public TextView goodsSpec;
            public ImageView goodsImage;
            public TextView message;
            public TextView pipiSend;
            public TextView daifaInfo;
            public TextView otherServer;

            public LinearLayout orderGoodsLayout;
            public TextView daifaFee;
            public TextView daifaText;

            public ImageView indicator;

            public RelativeLayout daifaFeeLayout;

            public RelativeLayout daifaTitle;

            public View splitStore;

            public RelativeLayout daifaHead;

            /**
             * Fills the item fields and lists the specs as name*count, in the map's key order,
             * three to a line. Example with four specs: "A*1 , B*2 , C*3\nD*4". With exactly three
             * there is no line break, and with six a line break follows the sixth as well.
             */
            public void setValue(ShopCarGoods shopCarGoods) {
                storeName.setText(shopCarGoods.getStoreName());
                goodsDesc.setText(shopCarGoods.getDescription());
                goodsPrice.setText(shopCarGoods.getPrice());
                goodsNumber.setText(String.valueOf(shopCarGoods.getSpecCount()+"件"));

                int i = 0;
                goodsSpec.setText("");

                StringBuilder builder = new StringBuilder();
                int skuSize = shopCarGoods.getSpecGroup().size();
                for (String key : shopCarGoods.getSpecGroup().keySet()) {
                    int num = Integer.parseInt(shopCarGoods.getSpecGroup().get(key));
                    builder.append(shopCarGoods.getSpecName(key)).append("*").append(num);
                    if ((++i) % 3 == 0) {
                        if (skuSize != 3) {
                            builder.append("\n");
                        }

                    } else {
                        if (i != shopCarGoods.getSpecGroup().size()) {
                            builder.append(" , ");
                        }
                    }
                }
                goodsSpec.setText(builder.toString());

                ImageUtils.loadImageWithGlide(OrderNewActivity.this, goodsImage, shopCarGoods.getDefaultImage().getImageSpec180());
            }

            /**
             * Returns an empty string for zero so the segment is left out; &#160; is the HTML
             * non-breaking space entity.
             */
            private String getDiffPrice(float diffprice){
                return diffprice == 0 ? "" : "&#160;&#160;可省:[" + String.format("¥%.2f", diffprice) + " ] ";
            }

            private String getQualityPrice(float qualityPrice){
                return qualityPrice == 0 ? "" : "&#160;&#160;[ | ] 质检费用:[" + String.format("¥%.2f", qualityPrice) + " ] ";
            }

            /**
             * Type 1 shows the business daifa fee with any saving and quality fee, or hides the
             * fee text when the business has no daifa shipping. Type 2 shows collect-on-delivery
             * freight with the quality fee. Type 3 falls back to the store's own shipping through
             * commonExpress, and non-daifa goods always take that path.
             */
            public void showShipping(ShopCarGoods shopCarGoods, BuyGoodsCost.Shipping shipping) {
                if (shopCarGoods.isPipiDaiFa()) {
                    switch (shopCarGoods.getShippingType()) {
                        case FREIGHT_PI_PI_SEND:
                            daifaText.setText("代发快递");
                            BuyGoodsCost.Shipping usePiPiSend = mBusinessShippings.get(shopCarGoods.getBusinessId());
                            if (usePiPiSend == null) {
                                daifaFee.setText("");
                                daifaFee.setVisibility(View.GONE);
                                break;
                            }
                            String pipiFee = String.format("%.2f", usePiPiSend.getShippingPrice());
                            Spanned feeString = StringUtil.formatColor("运费:[¥" + pipiFee + "]" + getDiffPrice(usePiPiSend.getDiffPrice()) + getQualityPrice(usePiPiSend.getQualityChecksPrice()), new int[]{OrderNewActivity.this.getResources().getColor(R.color.text_color_FF682F)});
                            daifaFee.setText(feeString);
                            daifaFee.setVisibility(View.VISIBLE);
                            break;


                        case FREIGHT_EXPRESS_SEND:
                            daifaText.setText("代发货运");
                            BuyGoodsCost.Shipping freightPiPiSend = mBusinessShippings.get(shopCarGoods.getBusinessId());
                            Spanned freightString = StringUtil.formatColor("运费:[货运到付 ]" + getQualityPrice(freightPiPiSend.getQualityChecksPrice()), new int[]{OrderNewActivity.this.getResources().getColor(R.color.text_color_FF682F)});
                            daifaFee.setText(freightString);
                            daifaFee.setVisibility(View.VISIBLE);
                            break;
                        case FREIGHT_FREE_SEND:
                            daifaText.setText("不使用代发服务");
                            daifaFee.setText("");
                            daifaFee.setVisibility(View.GONE);
                            commonExpress(shopCarGoods, shipping);
                            break;
                    }
                } else {
                    commonExpress(shopCarGoods, shipping);
                }
                freightView.setTag(shipping);
            }

            /**
             * Daifa goods take their shipping from selectShipping and the others take the value
             * passed in. "货运到付" shows only its name, ids other than "-1" show name and price, and
             * a "-1" shipping leaves the previous text in place.
             */
            private void commonExpress(ShopCarGoods shopCarGoods, BuyGoodsCost.Shipping shipping) {
                BuyGoodsCost.Shipping defaultShipping = null;
                if (shopCarGoods.isPipiDaiFa()) {
                    if (shopCarGoods.getShippingType() == FREIGHT_FREE_SEND) {
                        defaultShipping = selectShipping.get(shopCarGoods.getStoreId());

                        if (defaultShipping != null) {
                            selectShipping.put(shopCarGoods.getStoreId(), defaultShipping);
                        }
                    }
                } else {
                    defaultShipping = shipping;
                }

                if ("货运到付".equals(defaultShipping.getShippingName())) {
                    freightView.setText(defaultShipping.getShippingName());
                    indicator.setVisibility(View.VISIBLE);
                } else if (!defaultShipping.getShippingId().equals("-1")) {
                    indicator.setVisibility(View.VISIBLE);
                    String fee = String.format("%.2f", defaultShipping.getShippingPrice());
                    freightView.setText(StringUtil.formatColor(defaultShipping.getShippingName() + "[¥" + fee + "]", new int[]{OrderNewActivity.this.getResources().getColor(R.color.main_color)}));
                }
            }
        }
    }

    /**
     * Remembers the clicked row before opening the message editor, preloaded with the store's
     * current message, so onActivityResult can store the reply under the right store.
     */
    private class MessageHandlerImpl implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mCurrentPosition = (Integer) v.getTag();
            Intent intent = new Intent(OrderNewActivity.this, SellerMessageActivity.class);
            ShopCarGoods shopCarGoods = mData.get(mCurrentPosition);
            String message = selectMessage.get(shopCarGoods.getStoreId());
            if (message != null) {
                intent.putExtra(SellerMessageActivity.SELLER_MESSAGE, message);
            }
            startActivityForResult(intent, ORDER_REQUEST_MESSAGE);
        }
    }

    /**
     * Shows the store's regular shipping options. A pick replaces that store's entry in
     * selectShipping, redraws the rows and recomputes the totals; mCurrentStoreId carries the
     * store into the callback.
     */
    private class FreightHandlerImpl implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ShopCarGoods goods = (ShopCarGoods) v.getTag();
            mCurrentStoreId = goods.getStoreId();
            ArrayList<BuyGoodsCost.Shipping> shippings = hashMap.get(goods.getStoreId());
            SelectFreightDialog dialog = new SelectFreightDialog(OrderNewActivity.this, shippings);
            dialog.show();
            dialog.setListener(new SelectFreightDialog.OnSelctFreightListener() {
                @Override
                public void onFreight(BuyGoodsCost.Shipping shipping) {
                    selectShipping.put(mCurrentStoreId, shipping);

                    mAdapter.notifyDataSetChanged();
                    /*重新计算运费*/
                    calculateFreight();
                }
            });
        }
    }

    /**
     * Opens the daifa mode dialog for the tapped row's business, and only when that business has a
     * daifa shipping. The chosen type is applied to every row in that business, recorded in
     * mCurrentSelect so handlerData applies it again after a reload, and turned into a
     * selectShipping entry in the same way handlerData does. The list is then redrawn and the
     * totals recomputed.
     */
    private class UserPiPiSendImpl implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            final ShopCarGoods shopCarGoods = (ShopCarGoods) view.getTag();
            if (shopCarGoods != null) {
                BuyGoodsCost.Shipping shipping = mBusinessShippings.get(shopCarGoods.getBusinessId());
                if (shipping != null){
                    SelectDaiFaFreightDialog daifaDialog = new SelectDaiFaFreightDialog(OrderNewActivity.this, shipping);
                    daifaDialog.setListener(new SelectDaiFaFreightDialog.OnSelctDaiFaFreightListener() {
                        @Override
                        public void onFreight(int shippingType) {
                            for (ShopCarGoods goods : mData) {
                                if (goods.getBusinessId().equals(shopCarGoods.getBusinessId())) {
                                    goods.setShippingType(shippingType);
                                    mCurrentSelect.put(goods.getStoreId(), shippingType);
                                    if (goods.getShippingType() == FREIGHT_FREE_SEND) { //不使用代发服务
                                        ArrayList<BuyGoodsCost.Shipping> shippings = hashMap.get(goods.getStoreId());
                                        // When the store has no regular options, its previous
                                        // selectShipping entry is kept.
                                        if (shippings != null && shippings.size() != 0) {
                                            selectShipping.put(goods.getStoreId(), shippings.get(0));
                                        }
                                    } else if (goods.getShippingType() == FREIGHT_EXPRESS_SEND) {
                                        BuyGoodsCost.Shipping businessShipping = mBusinessShippings.get(goods.getBusinessId());
                                        if (businessShipping != null) {
                                            BuyGoodsCost.Shipping pipiFreight = new BuyGoodsCost.Shipping();
                                            pipiFreight.setShippingId("-2");
                                            pipiFreight.setShippingName("代发货运，货到付款");
                                            pipiFreight.setBusinessId(goods.getBusinessId());
                                            pipiFreight.setQualityChecksPrice(businessShipping.getQualityChecksPrice());
                                            pipiFreight.setCompensationPrice(businessShipping.getCompensationPrice());
                                            selectShipping.put(goods.getStoreId(), pipiFreight);
                                        }
                                    } else if (goods.getShippingType() == FREIGHT_PI_PI_SEND) { //使用代发快递
                                        String businessId = goods.getBusinessId();
                                        BuyGoodsCost.Shipping pipiShipping = mBusinessShippings.get(businessId);
                                        if (pipiShipping != null) {
                                            pipiShipping.setBusinessId(businessId);
                                            selectShipping.put(goods.getStoreId(), pipiShipping);
                                        }

                                    }
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                            calculateFreight();
                        }
                    });
                    daifaDialog.show();
                }
            }
        }
    }
}
