/*
 * Lets a user pick quantities per goods spec and then either add them to the purchase cart or go
 * straight to order submission, depending on type. The constructor stores the goods, coupon and
 * discount strings, then builds the views and fixes the prices shown. Each show() reloads store
 * thresholds and cart counts from the server, and that response sets mStoreInfo. Totals in
 * onCalculate and the add in onAddShopCar both need mStoreInfo and do nothing useful until it
 * arrives. Every count and price passes through as a string and is parsed on use.
 */
package com.galvito.pilaipiwang.ui.dialog.shopcar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belreren.dialog.ExProgressDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.base.ResultData;
import com.galvito.pilaipiwang.model.eventbus.ShopCartEvent;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.goods.activity.TeamSale;
import com.galvito.pilaipiwang.model.release.GoodsSpec;
import com.galvito.pilaipiwang.model.shopcar.GoodsSpecItem;
import com.galvito.pilaipiwang.net.ShopCarServerApi;
import com.galvito.pilaipiwang.ui.activity.shopcar.OrderSubmitActivity;
import com.galvito.pilaipiwang.ui.adapter.shopcar.SelectGoodsSpecEditAdapter;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.Store;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.PriceFormatUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.parse.PPApi;
import com.sydato.ppbase.base.net.parse.ResponseData;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/****
 * 选择商品规格数量Dialog
 */
public class SelectGoodsSpecDialog extends BaseDialog {
    /**
     * After a successful add, TYPE_ADD_SHOPCAR only shows a toast, while TYPE_SETTLE opens
     * OrderSubmitActivity with the chosen specs.
     */
    public static final int TYPE_ADD_SHOPCAR = 1;
    public static final int TYPE_SETTLE = 2;
    private Context mContext;
    private OkGoRequestUtil mOkGoRequestUtil;
    private ExProgressDialog mLoadingDialog;
    private ShopCarServerApi mShopCarServerApi;

    private SimpleDraweeView mAvaterSdv;
    private TextView mRetailNumberTv, mRetailPriceTv, mPackageNumberTv, mPackagePriceTv, mSumCountTv, mSumPriceTv, mSubmitTv;
    private RecyclerView mGoodsSpecRv;
    private SelectGoodsSpecEditAdapter mGoodsSpecAdapter;
    /**
     * Written by onCalculate and reset to zero on each show().
     */
    private int mSumCount = 0;
    private float mSumPrice = 0;
    private Goods mGoodsInfo;
    private Store mStoreInfo; // 店铺信息
    private RelativeLayout mRlNewUser;//新人价
    private TextView mTvPrice;//原来的价格
    private TextView mTvMaxNum;//限制最大限购数量
    private int newUserMaxNum = 0;
    private LinearLayout mLlGoodsPrice;//商品的原来的价格以及新人价
    private TextView mTvActivityPrice;//新人价
    private LinearLayout llCouponPrice;//优惠券价格
    private TextView tvCouponPrice;//优惠券价格

    private int sourceType; // 商详事件来源
    private String sourceName; // 商详事件来源
    private int type;// 添加进货车还是点击结算
    /**
     * An empty string means no coupon. When it is set, setValue shows the retail price minus this
     * amount.
     */
    private String couponPrice = "";  //优惠券优惠，如果优惠券存在，就会显示优惠金额
    private String discount = "";  //商品打折的信息

    /**
     * One request object is reused for every add and is cancelled in dismiss().
     */
    private PPRequest mRequest = new PPRequest();

    /**
     * Fields are assigned before initView and setValue because both read mGoodsInfo, couponPrice
     * and discount.
     */
    public SelectGoodsSpecDialog(Context context, Goods goods, int sourceTpye, String sourceName, String couponPrice, String discount, int type) {
        super(context, R.style.myDialogTheme2);
        this.mContext = context;
        this.mGoodsInfo = goods;
        this.mLoadingDialog = new ExProgressDialog(mContext);
        mLoadingDialog.setCancelable(true);
        mLoadingDialog.setCanceledOnTouchOutside(true);
        mLoadingDialog.setMessage("加载中，请稍后...");
        this.mShopCarServerApi = new ShopCarServerApi(context);
        this.mOkGoRequestUtil = new OkGoRequestUtil();
        this.sourceType = sourceTpye;
        this.sourceName = sourceName;
        this.type = type;
        this.couponPrice = couponPrice;
        this.discount = discount;
        initView();
        setValue();
    }

    @Override
    public void show() {
        // Totals are cleared and the spec and cart data are fetched again on every show.
        // Quantities from the server then overwrite the local spec numbers.
        super.show();
        mSumCount = 0;
        mSumPrice = 0;
        //每次都去加载规格库存信息，保证最新
        this.loadGoodsSpecInfo(mGoodsInfo.getGoodsdId(), mGoodsInfo.getStoreId());
    }

    private void initView() {
        mAvaterSdv = (SimpleDraweeView) findViewById(R.id.iv_goods_avater);
        mRetailNumberTv = (TextView) findViewById(R.id.tv_retail_number);
        mRetailPriceTv = (TextView) findViewById(R.id.tv_retail_price);
        mPackageNumberTv = (TextView) findViewById(R.id.tv_package_number);
        mPackagePriceTv = (TextView) findViewById(R.id.tv_package_price);
        mSumCountTv = (TextView) findViewById(R.id.tv_sum_count);
        mSumPriceTv = (TextView) findViewById(R.id.tv_sum_price);
        mSubmitTv = (TextView) findViewById(R.id.tv_submit);
        mRlNewUser = findViewById(R.id.rl_new_user);
        mRlNewUser.setVisibility(View.GONE);
        mTvPrice = findViewById(R.id.tv_price);
        mTvPrice.setPaintFlags(mTvPrice.getPaintFlags() |
                Paint.STRIKE_THRU_TEXT_FLAG);//中划线
        mTvMaxNum = findViewById(R.id.tv_good_maxnum);//最大限购数量
        mLlGoodsPrice = findViewById(R.id.ll_goods_price_info);
        mTvActivityPrice = findViewById(R.id.tv_activity_price);
        llCouponPrice = findViewById(R.id.ll_coupon_price);
        tvCouponPrice = findViewById(R.id.tv_goods_coupon_price);

        mSubmitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A goods item from the user's own store is blocked here, with a toast from
                // checkIsSelfStore, before any add is attempted.
                if(checkIsSelfStore()) {
                    //屏蔽自己家的商品下单功能
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return ;
                }
                 // onAddShopCar reads type itself to choose between the toast and the order page.
                 if (type == TYPE_ADD_SHOPCAR) {
                    onAddShopCar();
                } else {
                    onAddShopCar();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        mGoodsSpecRv = (RecyclerView) findViewById(R.id.rv_goods_spec);
        mGoodsSpecAdapter = new SelectGoodsSpecEditAdapter();
        mGoodsSpecRv.setAdapter(mGoodsSpecAdapter);
        mGoodsSpecRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mGoodsSpecAdapter.setOnItemChildClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            GoodsSpec goodsSpec = (GoodsSpec) adapter.getItem(position);
            switch (view.getId()) {
                case R.id.iv_num_reduce:
                    // Numbers are compared as strings, so only the exact text "0" stops the
                    // decrease.
                    String goodsnuber = goodsSpec.getNumber();
                    // 减操作
                    if (goodsnuber.equals("0")) {
                        PPToast.show("该进货数量不能减少了呦~");
                        return;
                    }
                    goodsSpec.sub();
                    break;
                case R.id.iv_num_add:
                    int num2 = 0;
                    int stock = 0;
                    // 加操作
                    try {
                        // If either value fails to parse, both stay 0 and the check below blocks
                        // the add. For example, number "3" with stock "3" is also blocked.
                        num2 = Integer.parseInt(goodsSpec.getNumber());
                        stock = Integer.parseInt(goodsSpec.getStock());
                    } catch (Exception e) {
                    }
                    if (num2 >= stock) {
                        PPToast.show("该进货数量不能添加了呦~");
                        return;
                    }
                    // 加操作
                    goodsSpec.add(getContext());
                    break;
            }
            // Only reached when sub or add actually ran, because the early returns above skip the
            // recalculation.
            onCalculate();
            mGoodsSpecAdapter.notifyDataSetChanged();
        });
        // Typed quantities only recompute the totals and do not refresh the list.
        mGoodsSpecAdapter.setOnNumEditTextListener((BaseQuickAdapter adapter, int position) -> {
            onCalculate();
        });
        //如果有规格列表
        if (mGoodsInfo != null && mGoodsInfo.getGoodsSpec() != null) {
            //只有一个规格时，默认选中为1
            if (mGoodsInfo.getGoodsSpec().size() == 1) {
                // This preset happens before the stock filter, so a single spec with no stock is
                // still removed below.
                mGoodsInfo.getGoodsSpec().get(0).setNumber("1");
            }
            //库存不大于0的规格，在列表中剔除
            for (int i = mGoodsInfo.getGoodsSpec().size() - 1; i >= 0; i--) {
                GoodsSpec goodsSpec = mGoodsInfo.getGoodsSpec().get(i);
                if (TextUtils.isEmpty(goodsSpec.getStock().trim()) || "0".equals(goodsSpec.getStock().trim())) {
                    mGoodsInfo.getGoodsSpec().remove(i);
                }
            }
            mGoodsSpecAdapter.setNewData(mGoodsInfo.getGoodsSpec());
            //优惠券不为空，就显示优惠券的信息
            if (!TextUtils.isEmpty(couponPrice)) {
                llCouponPrice.setVisibility(View.VISIBLE);
            } else {
                llCouponPrice.setVisibility(View.GONE);
            }
            // Only a new user viewing a new goods item sees the newbie price block, which replaces
            // the normal retail and package prices.
            if (mGoodsInfo.isNewUser() && mGoodsInfo.isNewGoods()) {
                mRlNewUser.setVisibility(View.VISIBLE);
                mLlGoodsPrice.setVisibility(View.GONE);
                if (mGoodsInfo.getSpringActivity() != null &&
                        mGoodsInfo.getSpringActivity().newBieZone != null) {
                    mTvPrice.setText("¥" + mGoodsInfo.getSpringActivity().newBieZone.getOrgRetailPrice());
                    mTvActivityPrice.setText(PriceFormatUtil.getFormatPrice(mGoodsInfo.getSpringActivity().newBieZone.getRetailPrice(), 24, 14));
                    newUserMaxNum = mGoodsInfo.getSpringActivity().newBieZone.getNum_of_purchase_limit();  //新品区最大购买数量
                    // A limit of 0 hides the limit text. A limit of 2 shows "每人只限购买2件".
                    if (newUserMaxNum == 0) {
                        mTvMaxNum.setVisibility(View.GONE);
                    } else {
                        mTvMaxNum.setVisibility(View.VISIBLE);
                        mTvMaxNum.setText(String.format("每人只限购买%s件", newUserMaxNum));
                    }
                }
            } else {
                mRlNewUser.setVisibility(View.GONE);
                mLlGoodsPrice.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setValue() {
        if (mGoodsInfo == null) {
            return;
        }
        mAvaterSdv.setImageURI(mGoodsInfo.getDefaultImage().getImageSpec180());
        // 处理零售价、批发价
        String disRetailPrice, disPackagePrice;
        // Team-sale original prices take priority over the goods item's own retail and pack
        // prices.
        if (mGoodsInfo.getSpringActivity() != null &&
                mGoodsInfo.getSpringActivity().getTeamSale() != null) {
            TeamSale teamSale = mGoodsInfo.getSpringActivity().getTeamSale();
            disRetailPrice = teamSale.getOrgRetailPrice();
            disPackagePrice = teamSale.getOrgPackPrice();
        } else {
            disRetailPrice = mGoodsInfo.getRetailPrice();
            disPackagePrice = mGoodsInfo.getPackPrice();
        }
        mRetailPriceTv.setText(PriceFormatUtil.getFormatPrice(disRetailPrice, 16, 10));
        mPackagePriceTv.setText(PriceFormatUtil.getFormatPrice(disPackagePrice, 16, 10));
        // The coupon price starts from the newbie retail price for eligible users, and otherwise
        // from the displayed retail price.
        if (!TextUtils.isEmpty(couponPrice)) {
            String retailPrice;
            if (mGoodsInfo.isNewUser() && mGoodsInfo.isNewGoods()
                    && mGoodsInfo.getSpringActivity() != null
                    && mGoodsInfo.getSpringActivity().newBieZone != null) {
                retailPrice = mGoodsInfo.getSpringActivity().newBieZone.getRetailPrice();
            } else {
                retailPrice = disRetailPrice;
            }
            Double couponGoodsPrice;
            // The discount is applied first unless this is a new-user goods item. The coupon is
            // then subtracted. For example, retail "10.00" with coupon "3" and no discount shows
            // 7.00.
            if (!TextUtils.isEmpty(discount) && !mGoodsInfo.isNewUserGoods()) {
                String discountGoodsPrice = StringUtil.discountedPrice(retailPrice, Integer.parseInt(discount));
                couponGoodsPrice = Double.parseDouble(discountGoodsPrice) - Double.parseDouble(couponPrice);
            } else {
                couponGoodsPrice = Double.parseDouble(retailPrice) - Double.parseDouble(couponPrice);
            }
            tvCouponPrice.setText(PriceFormatUtil.getFormatPrice(String.format("%.2f", couponGoodsPrice), 18, 12));
        }
        // Writing the chosen prices back into mGoodsInfo makes onCalculate price totals with the
        // same values shown here.
        mGoodsInfo.setRetailPrice(disRetailPrice);
        mGoodsInfo.setPackPrice(disPackagePrice);
    }

    /***
     * 获取规格和库存数据
     * @param goodsId /
     */
    private void loadGoodsSpecInfo(String goodsId, String storeId) {
        // When logged out nothing is fetched and mStoreInfo stays null, so totals never compute
        // and submitting shows the network error toast.
        if (!AccountManager.getInstance().isLogin()) {
            return;
        }
        // Submit stays disabled until a response without errors arrives. An error response leaves
        // it disabled.
        mSubmitTv.setEnabled(false);
        User user = AccountManager.getInstance().getUser();

        MapServerValue mapServerValue = new MapServerValue();
        ServerValue serverValue = new ServerValue();
        // Both commands go in one batched request. 2001 returns the store record and 5303 returns
        // a map from spec id to quantity already in the cart.
        serverValue.setCmd("2001");
        serverValue.addParam("store_id", storeId); //店铺ID
        serverValue.setDataClass(Store.class);
        mapServerValue.addValue(serverValue);

        serverValue = new ServerValue();
        serverValue.setCmd("5303");
        serverValue.addParam("user_id", user.getUserId()); // 用户ID
        serverValue.addParam("token", user.getToken()); // token
        ArrayList<String> goodsIdList = new ArrayList<>();
        goodsIdList.add(goodsId); //商品ID
        serverValue.addParam("goods_id", goodsIdList); // 商品ID集合
        serverValue.setDataType(new TypeToken<HashMap<String, String>>() {
        }.getType());
        mapServerValue.addValue(serverValue);
        mOkGoRequestUtil.getRequest(ApiURLConfig.memberUrl(), mapServerValue, new PPApi() {
            @Override
            public void onResponse(ResponseData data) {
                // 结果包含 2001 店铺信息 和 5303 进货车数量
                if (data.hasError()) {
                    PPToast.show(data.getErrorMsg());
                    return;
                }

                mSubmitTv.setEnabled(true);
                mStoreInfo = (Store) data.getData("2001");
                if (mStoreInfo != null) {
                    // The retail range ends one below the package threshold. retailNum 3 with
                    // packNum 10 reads "3-9件", while equal values read "3件".
                    if (Integer.parseInt(mStoreInfo.getRetailNum()) ==
                            Integer.parseInt(mStoreInfo.getPackNum())) {
                        mRetailNumberTv.setText(String.format("%s件", mStoreInfo.getRetailNum()));
                    } else {
                        mRetailNumberTv.setText(String.format("%s-%s件", mStoreInfo.getRetailNum(), Integer.parseInt(mStoreInfo.getPackNum()) - 1));
                    }
                    mPackageNumberTv.setText(String.format("%s件以上", mStoreInfo.getPackNum()));
                }

                // 处理进货车数据结果
                List<GoodsSpec> goodsSpecList = mGoodsInfo.getGoodsSpec();
                // Only specs whose id appears in the map take the cart quantity. Other specs keep
                // their current number.
                HashMap<String, String> numMap = (HashMap<String, String>) data.getData("5303");
                if (numMap != null && !numMap.isEmpty()) {
                    for (GoodsSpec goodsSpec : goodsSpecList) {
                        if (numMap.containsKey(goodsSpec.getSpecId())) {
                            goodsSpec.setNumber(numMap.get(goodsSpec.getSpecId()));
                        }
                    }
                }
                // This is the first point where mStoreInfo is set, so it is the first time totals
                // can be computed.
                onCalculate();
                mGoodsSpecAdapter.setNewData(goodsSpecList);
            }
        });
    }

    /**
     * Sums every spec quantity and prices the whole count at the pack price once it reaches the
     * store's packNum, otherwise at the retail price.
     */
    private void onCalculate() {
        if (mGoodsInfo == null || mGoodsInfo.getGoodsSpec() == null) {
            return;
        }
        if (mStoreInfo == null) {
            return;
        }

        int numCount = 0;
        for (GoodsSpec goodsSpec : mGoodsInfo.getGoodsSpec()) {
            numCount += Integer.parseInt(goodsSpec.getNumber());
        }
        // With packNum 10, 12 items at pack price 5.00 give 60.00, and 4 items at retail price
        // 6.50 give 26.00.
        float sumPrice = numCount >= Integer.parseInt(mStoreInfo.getPackNum()) ?
                numCount * Float.parseFloat(mGoodsInfo.getPackPrice()) :
                numCount * Float.parseFloat(mGoodsInfo.getRetailPrice());
        String strSumPrice = String.format("%.2f", sumPrice);

        mSumCountTv.setText(String.valueOf(numCount));
        mSumPriceTv.setText(PriceFormatUtil.getFormatPrice(strSumPrice, 24, 14));
        mSumCount = numCount;
        mSumPrice = sumPrice;
    }

    /**
     * Returns true only when the account has a store, the user has opened a store, its id is
     * non-empty and it equals the goods store id.
     */
    private boolean checkIsSelfStore() {
        User mUser = AccountManager.getInstance().getUser();
        Store mStore = AccountManager.getInstance().getStore();
        String sid ;
        if(mStore != null) {
            sid = mStore.getStoreId();
            if(mUser.isOpenStore() &&(!TextUtils.isEmpty(sid))) {
                if(mGoodsInfo.getStoreId().equals(sid)) {
                    PPToast.show("不可以进自己家的货");
                    return  true;
                }
            }
        }
        return  false;
    }

    /**
     * 添加进货车
     */
    private void onAddShopCar() {
        // mStoreInfo is null until loadGoodsSpecInfo succeeds, so an early tap lands here.
        if (mGoodsInfo == null || mStoreInfo == null) {
            PPToast.show("网络异常，请稍后重试");
            return;
        }
        int sumCount = 0;
        for (GoodsSpec goodsSpec : mGoodsInfo.getGoodsSpec()) {
            sumCount += Integer.parseInt(goodsSpec.getNumber());
        }
        if (type == TYPE_SETTLE) {
            int retailCount = Integer.parseInt(mStoreInfo.getRetailNum());
            if (retailCount > sumCount) {
                PPToast.show("还需要选择" + (retailCount - sumCount) + "件");
                return;
            }
        }
        // The total must reach the store's retail minimum. With retailNum 3 and 1 item selected,
        // the toast reads "还需要选择2件".
        int retailCount = Integer.parseInt(mStoreInfo.getRetailNum());
        if (retailCount > sumCount) {
            PPToast.show("还需要选择" + (retailCount - sumCount) + "件");
            return;
        }

        String sourceTypeName = SensorsDataUtil.sourceTypeToName(sourceType);
        // A non-empty sourceName replaces the name mapped from sourceType for the analytics
        // source.
        if (!TextUtils.isEmpty(sourceName)) {
            sourceTypeName = sourceName;
        }
        //添加进货车
        mLoadingDialog.show();

        String goodsId = mGoodsInfo.getGoodsdId();
        // Only specs with a positive quantity are sent. Zero-quantity specs are left out of the
        // map.
        HashMap<String, String> specMap = new HashMap<>(mGoodsInfo.getGoodsSpec().size());
        for (GoodsSpec goodsSpec : mGoodsInfo.getGoodsSpec()) {
            if (Integer.parseInt(goodsSpec.getNumber()) > 0) {
                specMap.put(goodsSpec.getSpecId(), goodsSpec.getNumber());
            }
        }

        PPParamSet.Param param = ShopCarServerApi.createAddShopCarParam(mGoodsInfo.getStoreId(),
                mGoodsInfo.getGoodsdId(), specMap, sourceTypeName, "0", "");
        mRequest.excute(new PPParamSet(param), (response) -> {
            // Both the loading dialog and this dialog close before the result is checked, so they
            // close on failure as well.
            mLoadingDialog.dismiss();
            dismiss();
            if (response.hasException()) {
                PPToast.show(response.getHeadExceptionMsg());
                return;
            }
            ResultData resultData = (ResultData) response.getData("/cart/operation/add");
            // The add result under "/cart/operation/add" is cast to Boolean, and only true counts
            // as success.
            if (resultData != null && (Boolean) resultData.getResult()) {
                if (type == TYPE_ADD_SHOPCAR) {
                    PPToast.show("已加入进货车");
                } else {
                    ArrayList<GoodsSpecItem> list = new ArrayList<>(specMap.size());
                    for (String specId : specMap.keySet()) {
                        // Each value was already parsed when the map was built, so an unparsable
                        // entry is simply skipped.
                        try {
                            String value = specMap.get(specId);
                            int number = Integer.parseInt(value);
                            GoodsSpecItem item = new GoodsSpecItem();
                            item.setGoodsId(goodsId);
                            item.setSpecId(specId);
                            item.setQuantity(number);
                            list.add(item);
                        } catch (NumberFormatException e) {

                        }
                    }
                    Intent intent = OrderSubmitActivity.getIntent(mContext, list);
                    getContext().startActivity(intent);
                }
                // Posted after either kind of success so that listeners can refresh the cart.
                EventBus.getDefault().post(new ShopCartEvent(0));
            } else {
                PPToast.show("加入进货车失败");
            }
        });
    }

    @Override
    public void dismiss() {
        // Cancels the pending add request whenever the dialog closes, including the dismiss called
        // inside its own response callback.
        super.dismiss();
        mRequest.cancel();
    }

    @Override
    public int getContentView(int viewType) {
        return R.layout.dialog_edit_goods_spec;
    }
}
