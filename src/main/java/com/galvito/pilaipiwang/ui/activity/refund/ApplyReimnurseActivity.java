/*
 * Drives a buyer's refund application for one order. onCreate reads the order and return ids, then
 * loadReturnData fetches the return reasons and the refundable order info in one batched request.
 * The header buttons read that info to pick one of three refund types: whole order (6), partial
 * stockout (7) or freight (8). Selected goods live in mData, which GoodsAdapter and the amount sum
 * share, and shared evidence images live in mImageList behind ImageAdapter. A submit validates the
 * input, builds a SellerRefundInfo, uploads images when isUploadComplete is false, and uploadData
 * then posts the request and opens the refund detail route.
 */
package com.galvito.pilaipiwang.ui.activity.refund;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.ui.activity.view.MyGridView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.refund.RefundInfo;
import com.galvito.pilaipiwang.model.refund.SellerRefundInfo;
import com.galvito.pilaipiwang.model.store.Spec;
import com.galvito.pilaipiwang.model.user.Bonus;
import com.galvito.pilaipiwang.net.RefundServerApi;
import com.galvito.pilaipiwang.net.ShopCarServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.dialog.buyer.RefundCauseDialog;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.biz.flutter.PPFlutterEngineBuilder;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.obs.PPObs;
import com.sydato.app.bundle.obs.constant.PPObsEnum;
import com.sydato.app.bundle.obs.core.IPPObsListener;
import com.sydato.app.bundle.obs.model.result.PPObsResult;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.DecimalInputTextWatcher;
import com.sydato.app.lib.utils.InputUtil;
import com.sydato.module.order.refund.model.RefundOrderInfoModel;
import com.sydato.module.order.refund.model.ReturnReasonModel;
import com.sydato.net.AfterSaleApi;
import com.sydato.ppbase.utils.ButtonClickUtils;
import com.sydato.ppbase.utils.PermissionsUtils;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 申请退款
 */
public class ApplyReimnurseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 部分缺货
     */
    public static final int REFUND_CAUSE_TYPE_STOCKOUT = 7;
    /**
     * 未收到货物
     */
    private static final int REFUND_CAUSE_TYPE_NOT_RECEIVED = 6;
    /**
     * 退运费
     */
    private static final int REFUND_CAUSE_TYPE_FREIGHT = 8;
    /**
     * Intent extra keys. Of these four, onCreate reads the return id and the order id; the order
     * overload of getIntent also puts a serialized order under REFUND_ORDER.
     */
    private static final String REFUND_ORDER = "refund_order";
    private static final String REFUND_RETURN_ID = "key_return_id";
    private static final String REFUND_ORDER_ID = "order_id";
    private static final String REFUND_ORDER_TYPE = "order_type";
    /**
     * 商品已选择商品
     */
    private static final String MUST_SELECT_GOODS_CODE = "has_code";
    /**
     * 上个页面选择的原因
     */
    private static final String CAUSE_REASON = "cause_reason";
    /**
     * 选择原因类型
     */
    private static final String SELECT_CAUSE_TYPE = "select_cause_type";
    /**
     * 来自哪里
     */
    public static final String REFUND_COME_FROM = "come_from";

    /**
     * When the come_from extra equals this value, uploadData reports the action as editing a
     * refund application instead of applying. onCreate defaults the extra to -1 when it is absent.
     */
    public static final int TYPE_COME_FROM_REFUND = 1;
    /**
     * Used both for the goods picker and for spec editing. onActivityResult has no case for it;
     * edited or added goods are merged in onNewIntent from the goods_obj extra instead.
     */
    private static final int REQUEST_CODE_SELECT_GOODS = 1;
    /**
     * Picker result for the shared evidence images, which replace mImageList as a whole.
     */
    private static final int REQUEST_CODE_SELECT_IMAGE = 2;
    /**
     * Picker result for one goods row's images; they are added to mCurrentOrderGoods.
     */
    private static final int REQUEST_CODE_FLAW_IMAGE = 3;
    /**
     * Holds the header (type buttons, reason, amount, phone), one row per selected goods, and the
     * footer (description and image grid).
     */
    private ListView mListView;
    private MyGridView imageGridView;

    //头部控件
    private TextView mTextRefundAll, mTextRefundPortion, mTextRefundFreight, mTextCause;
    /**
     * Footer section with the image grid and description; handleGridView hides it for the freight
     * type.
     */
    private LinearLayout llHide;
    /**
     * The amount field accepts at most two decimals through the watcher added in initViews, and
     * the phone field is prefilled with the logged-in user's phone.
     */
    private EditText mMoneyEdit, mPhoneEdit;
    /**
     * Top bar "add goods" text, hidden at start and shown only while the partial stockout type is
     * selected.
     */
    private TextView mRightTextView;
    /**
     * Send-back choice row; shown only for delivered orders, and hidden whenever the freight type
     * is chosen.
     */
    private LinearLayout mLLNestPost;
    private GoodsAdapter mAdapter;
    private TextView mReasonText;
    private EditText mRefundDesc;
    /**
     * Replaced in onCreate by the cause_reason extra, which is null when the launching intent
     * carries none.
     */
    private String causeReason = "";
    /**
     * Cap on shared evidence images. It starts at 3 and is replaced by the chosen reason's upload
     * quantity; ImageAdapter and the image picker both read it.
     */
    private int maxImageCount = 3;
    //多选图片
    @SuppressWarnings("FieldCanBeLocal")
    private ImageAdapter mImgAdapter;
    /**
     * Local paths of the shared evidence images. ImageAdapter draws them and uploadImage uploads
     * them as one batch.
     */
    protected ArrayList<String> mImageList = new ArrayList<>();
    private ExProgressDialog mDialog;

    //mData源数据
    private ArrayList<RefundOrderInfoModel.GoodsItem> mData = new ArrayList<>();
    /**
     * Set true once an upload batch finishes so a repeated submit skips the upload. Picking or
     * deleting images sets it back to false.
     */
    private boolean isUploadComplete;
    private RefundServerApi mServerApi;
    private ShopCarServerApi mShopServerApi;
    /**
     * URLs returned by the storage uploads; createRefundInfo attaches them as evidence when the
     * list is not empty.
     */
    private ArrayList<String> mUploadSuccess = new ArrayList<>();
    /**
     * Built by createRefundInfo at submit time and sent by uploadData, possibly after an upload
     * finishes.
     */
    private SellerRefundInfo mRefundInfo;
    private AccountManager mAccountManager = AccountManager.getInstance();
    //退款类型(仅退款还是退货退款)
    private int returnGoods = 0;
    private String mOrderId;
    /**
     * 0 until a type button is tapped, then one of the three REFUND_CAUSE_TYPE codes. Most
     * branches, getQuantityByType included, depend on it.
     */
    private int refundCause;
    /**
     * Per goods id lists of uploaded image URLs, filled by uploadSalesReturnImage and sent with
     * every submit.
     */
    private HashMap<String, Object> imageMap = new HashMap<>();
    private RefundOrderInfoModel mOrderInfo;
    /**
     * Amount parsed from the money field in createRefundInfo; the submit paths compare it with the
     * order's refundable amount to decide whether to show a warning.
     */
    private float returnPrice;
    /**
     * Reason picked in RefundCauseDialog. It is cleared whenever the type or the send-back choice
     * changes, because the list of reasons offered depends on both.
     */
    private ReturnReasonModel.ReturnReasonList refundCauseInfo;
    private ReturnReasonModel mReturnReason;
    /**
     * Goods row whose own images are being picked; the REQUEST_CODE_FLAW_IMAGE result is appended
     * to its image list.
     */
    private RefundOrderInfoModel.GoodsItem mCurrentOrderGoods;
    /**
     * While true, upload progress callbacks do not touch the progress dialog.
     */
    private boolean isPause;
    private TextView tvNeed, tvNoNeed;
    /**
     * Goods row last opened for spec editing. onNewIntent compares its quantity with the edited
     * copy to decide whether to drop that row's images.
     */
    private RefundOrderInfoModel.GoodsItem mCurrentEditOrderGoods;
    private View mViewReturnType, mViewReturnPhone, mViewReturnPrice;
    /**
     * When null, createRefundInfo sends hbRecordId "0"; otherwise it sends this bonus's id.
     */
    private Bonus mBonus;
    private TextView tvApplyReimnurse;
    private PUIMultiStatesLayout statesLayout;
    /**
     * Batched request used by loadReturnData and cancelled in onDestroy.
     */
    private PPRequest mRequest = new PPRequest();
    private View lineView, footerView;
    /**
     * Number of per-goods images not uploaded yet, counted again on each uploadSalesReturnImage
     * call.
     */
    private int imageCount = 0;
    /**
     * Upload groups still pending in uploadSalesReturnImage; the submit starts when it reaches 0.
     */
    private int updateGroupCount = 0;
    private int mComeFrom;
    private TextView tvNeedRefundGoods;
    private String mReturnId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before loadReturnData, because loading shows statesLayout, which
        // initViews looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_reimnurse);
        causeReason = getIntent().getStringExtra(CAUSE_REASON);
        mReturnId = getIntent().getStringExtra(REFUND_RETURN_ID);
        mOrderId = getIntent().getStringExtra(REFUND_ORDER_ID);
        mComeFrom = getIntent().getIntExtra(REFUND_COME_FROM, -1);
        mServerApi = new RefundServerApi(this);
        mShopServerApi = new ShopCarServerApi(this);
        mDialog = new ExProgressDialog(this);
        // A tap outside does not dismiss the progress dialog while images upload or the request is
        // sent.
        mDialog.setCanceledOnTouchOutside(false);
        initTopBar();
        initViews();
        loadReturnData();
    }

    /**
     * 获取退货相关数据
     */
    private void loadReturnData() {
        // The loading state stays until the batched response arrives.
        statesLayout.showLoadingLayout();

        // Both calls are tied to the same order id, and the second also to mReturnId, which is
        // null for a new application.
        PPParamSet.Param rejectParam = AfterSaleApi
                .createAfterSaleOrderReturnReason(mOrderId);
        PPParamSet.Param refundParam = AfterSaleApi
                .createAfterSaleOrderInfoForBuyerApply(mOrderId, mReturnId);

        // One PPParamSet sends both params, and each result is read back from the response by the
        // tag of its own param.
        mRequest.excute(new PPParamSet(rejectParam, refundParam), response -> {
            if (response.hasException()) {
                // A server message from the response head is shown in the empty layout with the
                // error icon. Without one, the generic error layout is shown.
                if (!TextUtils.isEmpty(response.getHeadExceptionMsg())) {
                    statesLayout.setEmptyLayout(R.drawable.pui_default_ic_multi_states_error,
                            response.getHeadExceptionMsg(), null, null, false);
                    statesLayout.showEmptyLayout();
                } else {
                    statesLayout.showErrorLayout();
                }
            } else {
                // Only this branch fills mReturnReason and mOrderInfo, which the type, reason and
                // submit handlers read without null checks.
                statesLayout.showContentLayout();
                mReturnReason = response.getData(rejectParam.getTag());
                mOrderInfo = response.getData(refundParam.getTag());

                bindInfo();
            }
        });
    }

    /**
     * Sets the amount hint from the order. A delivered order uses the refundable goods amount and
     * shows the send-back row; an undelivered one uses the full refundable amount. For example,
     * "12.5" becomes the hint 订单总价12.50元.
     */
    private void bindInfo() {
        if (mOrderInfo.isDelivered()) {
            //更新最大金额
            mLLNestPost.setVisibility(View.VISIBLE);
            String textHint = String.format("订单总价%.2f元", Double.parseDouble(mOrderInfo.getCanRefundGoodsAmount()));
            mMoneyEdit.setHint(textHint);
        } else {
            mLLNestPost.setVisibility(View.GONE);
            String textHint = String.format("订单总价%.2f元", Double.parseDouble(mOrderInfo.getCanRefundAmount()));
            mMoneyEdit.setHint(textHint);
        }
        // Shows the amount and phone rows and hides the hint once the order info is bound.
        mViewReturnPrice.setVisibility(View.VISIBLE);
        mViewReturnPhone.setVisibility(View.VISIBLE);
        tvApplyReimnurse.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared so upload progress refreshes the dialog again.
        isPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set so that progress callbacks arriving in the background skip the dialog.
        isPause = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels pending work on both server APIs and on the batched request when the screen is
        // destroyed.
        if (mServerApi != null) {
            mServerApi.cancelAll();
        }
        if (mShopServerApi != null) {
            mShopServerApi.cancelAll();
        }
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    private void initViews() {
        statesLayout = findViewById(R.id.multistatus_layout);
        tvNeedRefundGoods = findViewById(R.id.tv_add_need_refund_goods);
        tvNeedRefundGoods.setOnClickListener(this);
        mListView = findViewById(R.id.goods_listview);
        // Header and footer are inflated without a parent and then attached to the ListView as
        // header and footer views.
        View headView = getLayoutInflater().inflate(R.layout.header_apply_reimnurse, null);
        tvApplyReimnurse = headView.findViewById(R.id.tv_apply_reimurse_hint);
        mViewReturnPhone = headView.findViewById(R.id.rl_return_phone_num);
        mViewReturnPrice = headView.findViewById(R.id.rl_return_price);
        mViewReturnType = headView.findViewById(R.id.ll_select_return_type);
        mLLNestPost = headView.findViewById(R.id.ll_refund_goods_need_post);
        mReasonText = headView.findViewById(R.id.reason);
        mMoneyEdit = headView.findViewById(R.id.money);
        mPhoneEdit = headView.findViewById(R.id.phone);
        // Prefills the phone; createRefundInfo later rejects an empty phone.
        mPhoneEdit.setText(AccountManager.getInstance().getUser().getPhone());
        lineView = headView.findViewById(R.id.line_view);
        mTextRefundAll = headView.findViewById(R.id.buyer_request_refund_all);
        mTextRefundPortion = headView.findViewById(R.id.buyer_request_refund_portion);
        mTextRefundFreight = headView.findViewById(R.id.buyer_request_refund_freight);
        mTextCause = headView.findViewById(R.id.buyer_request_refund_cause);

        mTextCause.setOnClickListener(this);
        mTextRefundAll.setOnClickListener(this);
        mTextRefundPortion.setOnClickListener(this);
        mTextRefundFreight.setOnClickListener(this);
        footerView = getLayoutInflater().inflate(R.layout.footer_apply_reimnurse, null);
        llHide = footerView.findViewById(R.id.ll_hide_gridview_desc);
        mRefundDesc = footerView.findViewById(R.id.refund_desc);
        // The description accepts only characters in the listed Unicode ranges.
        InputUtil.addFilter(mRefundDesc, new InputUtil.SetPattenFilter(
                "[\\x20-\\x7f\\u2000-\\u206f\\u3000-\\u303f\\u4e00-\\u9fa5\\uff00-\\uffef]*"));
        imageGridView = footerView.findViewById(R.id.imageGridView);
        mImgAdapter = new ImageAdapter();
        // Deleting a shared image passes the grid position, which is also the index in mImageList.
        mImgAdapter.setListener(new OnDeleteListener() {
            @Override
            public void onDelete(int position) {
                mImageList.remove(position);
                // Any change to the image set voids the previous upload, so the next submit
                // uploads again and no removed image's URL is sent.
                isUploadComplete = false;
                mUploadSuccess.clear();
                mImgAdapter.notifyDataSetChanged();
            }
        });
        imageGridView.setAdapter(mImgAdapter);
        // Header and footer are added before setAdapter, which older ListView versions require.
        mListView.addHeaderView(headView);
        mListView.addFooterView(footerView);

        //初始化适配器
        mAdapter = new GoodsAdapter();
        mListView.setAdapter(mAdapter);
        tvNeed = findViewById(R.id.buyer_need_send_goods);
        tvNoNeed = findViewById(R.id.buyer_no_need_send_goods);
        tvNeed.setOnClickListener(this);
        tvNoNeed.setOnClickListener(this);

        // Limits the amount field to two decimal places; the anonymous subclass adds no behaviour.
        DecimalInputTextWatcher decimalInputTextWatcher =
                new DecimalInputTextWatcher(mMoneyEdit, 2,
                        DecimalInputTextWatcher.Type.Decimal) {
                };
        mMoneyEdit.addTextChangedListener(decimalInputTextWatcher);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Goods returned by the goods or spec screen replace the entry with the same goods id, or
        // are appended when none matches.
        RefundOrderInfoModel.GoodsItem newGoods = (RefundOrderInfoModel.GoodsItem) intent.getSerializableExtra("goods_obj");

        boolean hasEqual = false;
        for (int i = 0; i < mData.size(); i++) {
            RefundOrderInfoModel.GoodsItem item = mData.get(i);
            if (newGoods.getGoodsId().equals(item.getGoodsId())) {
                mData.set(i, newGoods);
                hasEqual = true;
                break;
            }
        }
        if (!hasEqual) {
            mData.add(newGoods);
        }
        //数量减少时清除已选图片数据
        if (mCurrentEditOrderGoods != null) {
            int oldQuantity = getQuantityByType(mCurrentEditOrderGoods.getSpec());
            int newQuantity = getQuantityByType(newGoods.getSpec());
            if (newQuantity < oldQuantity) {
                newGoods.clearImageAll();
            }
        }
        // The list is redrawn first, then the partial amount is summed again from the new
        // selection.
        mAdapter.notifyDataSetChanged();
        calculatePartGoodsAmount();
    }

    /**
     * Sums a refund amount over mData and writes it to the money field, or clears the field when
     * no goods are selected. A spec refunded in full, meaning its refund count equals its
     * refundable quantity and that equals the bought quantity, adds its line amount. Any other
     * spec adds price × refund count.
     */
    private void calculatePartGoodsAmount() {
        //计算部分退货金额
        if (mData.size() > 0) {
            //显示原因描述
            mRefundDesc.setVisibility(View.VISIBLE);
            //初始化部分退货金额
            double partRefundAmount = 0;

            for (int i = 0; i < mData.size(); i++) {
                //当前已选择的一个商品总共退款金额
                double currentGoodsRefundAmount = 0;
                RefundOrderInfoModel.GoodsItem item = mData.get(i);
                if (!ArrayUtil.isEmpty(item.getSpec())) {
                    for (int j = 0; j < item.getSpec().size(); j++) {
                        RefundOrderInfoModel.SpecItem specItem = item.getSpec().get(j);
                        //判断选的退货数量和退款数量是否一致
                        if (specItem.getRefundNum().equals(String.valueOf(specItem.getCanRefundQuantity())) &&
                                specItem.getCanRefundQuantity().equals(specItem.getQuantity())) {
                            // A full line uses the spec's own amount instead of price × count.
                            currentGoodsRefundAmount += Double.parseDouble(specItem.getAmount());
                        } else {
                            //总价相加
                            currentGoodsRefundAmount += Double.parseDouble(specItem.getPrice()) * Integer.parseInt(specItem.getRefundNum());
                        }
                    }
                }
                partRefundAmount += currentGoodsRefundAmount;
            }
            mMoneyEdit.setText(String.format("%.2f", partRefundAmount));
        } else {
            mMoneyEdit.setText("");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_IMAGE: {
                    // The picker result holds every selected path, so it replaces the list instead
                    // of being added to it.
                    ArrayList<String> selectImages = data.getStringArrayListExtra("select_result");
                    if (selectImages != null && selectImages.size() > 0) {
                        mImageList.clear();
                        mImageList.addAll(selectImages);
                        // Turns off row image clearing so the next bind keeps the per-goods
                        // images, and resets the upload flag so the new set is uploaded.
                        mAdapter.deteleImgList(false);
                        mImgAdapter.notifyDataSetChanged();
                        isUploadComplete = false;
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                case REQUEST_CODE_FLAW_IMAGE:
                    ArrayList<String> selectResultImages = data.getStringArrayListExtra("select_result");
                    if (selectResultImages != null && selectResultImages.size() > 0) {
                        //删除已选择的图片集合
                        if (mCurrentOrderGoods != null) {
                            mAdapter.deteleImgList(false);
                            mCurrentOrderGoods.addImageAll(selectResultImages);

                            isUploadComplete = false;
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    break;
            }
        }
    }

    /**
     * Launch intent for an existing application: the return id goes to the after-sale info request
     * and the submit.
     */
    public static Intent getIntent(Context context, String orderId, String returnId) {
        Intent intent = new Intent(context, ApplyReimnurseActivity.class);
        intent.putExtra(REFUND_ORDER_ID, orderId);
        intent.putExtra(REFUND_RETURN_ID, returnId);
        return intent;
    }

    /**
     * Builds the launch intent from the reason chosen on the cause screen. The screen reads the
     * order id and the reason; the amount shown there is worked out again here, so it is not sent.
     */
    public static Intent getIntent(Context context, boolean mustSelect, int causeType, String causeReason,
                                   String money, String orderId) {
        Intent intent = new Intent(context, ApplyReimnurseActivity.class);
        intent.putExtra(MUST_SELECT_GOODS_CODE, mustSelect);
        intent.putExtra(SELECT_CAUSE_TYPE, causeType);
        intent.putExtra(CAUSE_REASON, causeReason);
        intent.putExtra(REFUND_ORDER_ID, orderId);
        return intent;
    }

    /**
     * The same for an order already loaded: it is passed along and its id is the order id.
     */
    public static Intent getIntent(Context context, boolean mustSelect, int causeType, String causeReason,
                                   String money, com.galvito.pilaipiwang.model.shopcar.Order order) {
        // Reuses the order-id overload and also attaches the serialized order.
        Intent intent = getIntent(context, mustSelect, causeType, causeReason, money, order.getOrderId());
        intent.putExtra(REFUND_ORDER, order);
        return intent;
    }

    /**
     * 初始化顶部导航
     */
    private void initTopBar() {
        // The top bar back arrow asks for confirmation through back(); the system back key does
        // not.
        Topbar topbar = Topbar.createTopbar(this, "申请退款");
        topbar.setOnLeftClickListener(new Topbar.onLeftClickListener() {
            @Override
            public void onClick() {
                back();
            }
        });
        // Inflated without a parent and placed as the top bar's right view; its click goes to this
        // activity's onClick.
        mRightTextView = (TextView) LayoutInflater.from(this).inflate(R.layout.buyer_topbar_right_text, null);
        mRightTextView.setText("添加商品");
        mRightTextView.setTextColor(ContextCompat.getColor(this, R.color.text_color_333333));
        mRightTextView.setOnClickListener(this);
        mRightTextView.setVisibility(View.GONE);
        topbar.setRightView(mRightTextView);
    }

    /**
     * 展示未发货订单退理由提示
     */
    private void showReasonHint() {
        DefaultDialog dialog = new DefaultDialog(this);
        dialog.setTitle("提醒");
        dialog.setMessage("当前订单是未发货订单，如申请全单退货，只退部分金额，退款完成后，原订单会取消，余下没退的钱款会打入商家账户；\n" +
                "如果需要退运费或退部分货款，请选择部分退货。");
        dialog.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Confirming submits at once when uploads are complete, otherwise it starts the per-goods
        // uploads, which submit when the last group completes.
        dialog.setOkButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mDialog.setMessage("加载中...");
                mDialog.show();
                if (isUploadComplete) {
                    // uploadData runs only when ButtonClickUtils.isFastDoubleClick() returns true;
                    // the same check guards every submit call here.
                    if (ButtonClickUtils.isFastDoubleClick()) {
                        uploadData();
                    }

                } else {
                    uploadSalesReturnImage();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        dialog.show();
    }

    /**
     * 展示未收到货退款理由提示
     */
    private void showHint() {
        DefaultDialog dialog = new DefaultDialog(this);
        dialog.setTitle("提醒");
        dialog.setMessage("当前订单是未发货订单，如申请全单退货，只退部分金额，退款完成后，原订单会取消，余下没退的钱款会打入商家账户；\n" +
                "如果需要退运费或退部分货款，请选择部分退货。");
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
                mDialog.setMessage("加载中...");
                mDialog.show();
                // Without shared images there is nothing to upload, so the request is sent
                // directly. The early return makes its own tracking call because it skips the one
                // at the end.
                if (mImageList.size() == 0) {
                    if (ButtonClickUtils.isFastDoubleClick()) {
                        uploadData();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                    return;
                }
                // Uploaded images are not sent again. Otherwise uploadImage uploads them and sends
                // the request when the batch completes.
                if (isUploadComplete) {
                    if (ButtonClickUtils.isFastDoubleClick()) {
                        uploadData();
                    }
                } else {
                    uploadImage();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
        dialog.show();
    }

    /**
     * The whole-order type lists every goods item of the order; any other type leaves the list
     * empty.
     */
    private void showAllGoods() {
        mData.clear();
        if (refundCause == REFUND_CAUSE_TYPE_NOT_RECEIVED) {
            List<RefundOrderInfoModel.GoodsItem> list = mOrderInfo.getGoodsItemList();
            if (!ArrayUtil.isEmpty(list)) {
                mData.addAll(list);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The freight type hides the image grid and description section; every other type shows it.
     */
    private void handleGridView() {
        //若为退运费不需要展示图片
        if (refundCause == REFUND_CAUSE_TYPE_FREIGHT) {
            llHide.setVisibility(View.GONE);
        } else {
            llHide.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        AccountManager.getInstance().getUser();
        switch (v.getId()) {
            // Both entries open the goods picker with the order's full goods list and the current
            // selection, and only once the order info has loaded.
            case R.id.add_goods:
                if (mOrderInfo != null) {
                    startActivityForResult(RefundAddGoodsActivity.getIntent(this, mOrderInfo.getGoodsItemList(), mData), REQUEST_CODE_SELECT_GOODS);
                }
                break;
            case R.id.buyer_right_topbar_delect: {
                if (mOrderInfo != null) {
                    //选择商品
                    startActivityForResult(RefundAddGoodsActivity.getIntent(this, mOrderInfo.getGoodsItemList(), mData), REQUEST_CODE_SELECT_GOODS);
                }
                break;
            }
            // Choosing whether goods are sent back clears the reason, because a different reason
            // list applies.
            case R.id.buyer_need_send_goods: {
                returnGoods = 1;
                tvNeed.setEnabled(false);
                tvNoNeed.setEnabled(true);
                mTextCause.setText("");
                refundCauseInfo = null;
                tvNeed.setTextColor(ContextCompat.getColor(this, R.color.white));
                tvNoNeed.setTextColor(ContextCompat.getColor(this, R.color.text_color_FF682F));
                break;
            }
            case R.id.buyer_no_need_send_goods: {
                returnGoods = 2;
                tvNeed.setEnabled(true);
                tvNoNeed.setEnabled(false);
                mTextCause.setText("");
                refundCauseInfo = null;
                tvNoNeed.setTextColor(ContextCompat.getColor(this, R.color.white));
                tvNeed.setTextColor(ContextCompat.getColor(this, R.color.text_color_FF682F));
                mAdapter.notifyDataSetChanged();
                break;
            }
            // Whole-order type: its button is disabled and highlighted, the other two are
            // re-enabled, and the reason is cleared.
            case R.id.buyer_request_refund_all:
                mTextRefundAll.setTextColor(ContextCompat.getColor(this, R.color.white));
                mTextRefundPortion.setTextColor(ContextCompat.getColor(this, R.color.text_color_FF682F));
                mTextRefundFreight.setTextColor(ContextCompat.getColor(this, R.color.text_color_FF682F));

                mTextRefundAll.setEnabled(false);
                mTextRefundPortion.setEnabled(true);
                mTextRefundFreight.setEnabled(true);
                mTextCause.setText("");
                refundCauseInfo = null;
                refundCause = REFUND_CAUSE_TYPE_NOT_RECEIVED;
                //根据是否发货显示
                if (mOrderInfo.isDelivered()) {
                    mLLNestPost.setVisibility(View.VISIBLE);
                } else {
                    mLLNestPost.setVisibility(View.GONE);
                }
                mRefundDesc.setVisibility(View.VISIBLE);
                handleGridView();
                // Makes the next bind clear each row's images. The flag stays set until a later
                // image pick or reason choice turns it off, so every bind before then clears them.
                mAdapter.deteleImgList(true);
                // selectOption fills the amount before showAllGoods loads every goods row.
                selectOption((TextView) v);
                //右上角按钮隐藏
                mRightTextView.setVisibility(View.GONE);
                showAllGoods();
                mAdapter.notifyDataSetChanged();
                break;
            // Partial stockout type: the selection is emptied, the amount is cleared by
            // selectOption, and the add goods entry is shown so goods can be picked again.
            case R.id.buyer_request_refund_portion:
                mTextRefundAll.setTextColor(ContextCompat.getColor(this, R.color.text_color_FF682F));
                mTextRefundPortion.setTextColor(ContextCompat.getColor(this, R.color.white));
                mTextRefundFreight.setTextColor(ContextCompat.getColor(this, R.color.text_color_FF682F));
                mTextRefundAll.setEnabled(true);
                mTextRefundPortion.setEnabled(false);
                mTextRefundFreight.setEnabled(true);
                mTextCause.setText("");
                refundCauseInfo = null;
                refundCause = REFUND_CAUSE_TYPE_STOCKOUT;
                //根据是否发货显示
                if (mOrderInfo.isDelivered()) {
                    mLLNestPost.setVisibility(View.VISIBLE);
                } else {
                    mLLNestPost.setVisibility(View.GONE);
                }
                //清空已选商品
                mData.clear();
                mAdapter.deteleImgList(true);
                mAdapter.notifyDataSetChanged();
                //展示图片view
                handleGridView();
                // The description stays hidden until goods are picked; calculatePartGoodsAmount
                // shows it again.
                mRefundDesc.setVisibility(View.GONE);
                selectOption((TextView) v);
                //右上角按钮显示
                mRightTextView.setVisibility(View.VISIBLE);
                break;
            // Freight type: no goods, reason, images or description are used. The amount becomes
            // the refundable shipping amount and the reason text is fixed to 退运费.
            case R.id.buyer_request_refund_freight:
                mTextRefundAll.setTextColor(ContextCompat.getColor(this, R.color.text_color_FF682F));
                mTextRefundPortion.setTextColor(ContextCompat.getColor(this, R.color.text_color_FF682F));
                mTextRefundFreight.setTextColor(ContextCompat.getColor(this, R.color.white));
                mTextRefundAll.setEnabled(true);
                mTextRefundPortion.setEnabled(true);
                mTextRefundFreight.setEnabled(false);
                refundCause = REFUND_CAUSE_TYPE_FREIGHT;
                selectOption((TextView) v);
                mLLNestPost.setVisibility(View.GONE);
                //隐藏添加商品入口，与原因描述
                mRightTextView.setVisibility(View.GONE);

                handleGridView();
                mRefundDesc.setVisibility(View.GONE);
                //清空商品列表
                mData.clear();
                mAdapter.notifyDataSetChanged();
                refundCauseInfo = null;
                mTextCause.setTextColor(getResources().getColor(R.color.text_color_333333));
                mTextCause.setText("退运费");
                break;
            case R.id.buyer_request_refund_cause: {
                //退运费屏蔽退款原因选择框
                if (refundCause == REFUND_CAUSE_TYPE_FREIGHT) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                ArrayList<ReturnReasonModel.ReturnReasonList> showReasonList = new ArrayList<>();
                //已发货时按是否寄回展示退款原因，未发货展示无需寄回的退款原因
                if (mOrderInfo.isDelivered()) {
                    if (returnGoods == 0) {
                        PPToast.show("请先选择是否寄回");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    } else if (returnGoods == 1) {
                        showReasonList.addAll(mReturnReason.getNeedReturnReasonList());
                    } else {
                        showReasonList.addAll(mReturnReason.getUnNeedReturnReasonList());
                    }
                } else {
                    showReasonList.addAll(mReturnReason.getUnNeedReturnReasonList());
                }
                RefundCauseDialog dialog = new RefundCauseDialog(this, showReasonList);
                dialog.show();
                dialog.setListener(data -> {
                    refundCauseInfo = data;
                    mTextCause.setText(refundCauseInfo.getReasonContent());
                    //获取最多可上传图片的个数
                    int maxImageCountFromNet = Integer.parseInt(refundCauseInfo.getUploadImgQty());
                    maxImageCount = maxImageCountFromNet;
                    // For the whole-order type, picking a reason stops rows from clearing their
                    // images on later binds.
                    if (refundCause == REFUND_CAUSE_TYPE_NOT_RECEIVED) {
                        mAdapter.deteleImgList(false);
                    }
                    mAdapter.notifyDataSetChanged();
                    mImgAdapter.notifyDataSetChanged();
                });

                break;
            }

            // Acts as the submit button. It checks, in order, the type, the send-back choice for
            // delivered orders, the reason, the required evidence images and the amount, then
            // calls commit.
            case R.id.tv_add_need_refund_goods:
                if (refundCause == 0) {
                    PPToast.show("请选择退款类型");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (refundCause != REFUND_CAUSE_TYPE_FREIGHT && mOrderInfo.isDelivered() && returnGoods == 0) {
                    PPToast.show("请选择是否寄回");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                //若为退运费不需要退货原因
                if (refundCause != REFUND_CAUSE_TYPE_FREIGHT) {
                    if (refundCauseInfo == null) {
                        PPToast.show("请选择退款原因");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // When the reason requires evidence, at least one shared image must be picked.
                    if (refundCauseInfo.getUploadImgType()) {
                        if (mImageList.size() == 0) {
                            PPToast.show("请上传凭证图片");
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                    }
                }
                if (TextUtils.isEmpty(mMoneyEdit.getText().toString().trim())) {
                    PPToast.show("请输入退款金额");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The freight type submits without a reason; other types reach commit only with a
                // reason picked.
                if (refundCause == REFUND_CAUSE_TYPE_FREIGHT) {
                    commit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (refundCauseInfo != null) {
                    commit();
                }

                break;

        }
        // Each early return above makes this tracking call itself, since return skips this line.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * Highlights the tapped type and presets the amount. Freight uses the refundable shipping
     * amount, and the whole-order type uses the goods amount when delivered or the full refundable
     * amount when not; for example "8" becomes "8.00". The partial type clears the field so
     * calculatePartGoodsAmount can fill it.
     */
    private void selectOption(TextView sender) {
        mTextRefundAll.setSelected(false);
        mTextRefundPortion.setSelected(false);
        mTextRefundFreight.setSelected(false);
        sender.setSelected(true);
        if (mOrderInfo != null) {
            if (refundCause == REFUND_CAUSE_TYPE_FREIGHT) {
                mMoneyEdit.setText(String.format("%.2f", Double.parseDouble(mOrderInfo.getCanRefundShippingAmount())));
            } else if (refundCause == REFUND_CAUSE_TYPE_NOT_RECEIVED) {
                if (mOrderInfo.isDelivered()) {
                    mMoneyEdit.setText(String.format("%.2f", Double.parseDouble(mOrderInfo.getCanRefundGoodsAmount())));
                } else {
                    mMoneyEdit.setText(String.format("%.2f", Double.parseDouble(mOrderInfo.getCanRefundAmount())));
                }
            } else {
                mMoneyEdit.setText("");
            }
        }
    }


    @Override
    public void onBackPressed() {
        // The system back key closes the screen without the confirm dialog.
        finish();
    }

    @SuppressWarnings("StatementWithEmptyBody")
    private void back() {
        // Confirm dialog for the top bar back arrow; only the OK button closes the screen.
        DefaultDialog dialog = new DefaultDialog(this);
        dialog.hideTitle();
        dialog.setMessage("是否放弃保存");
        dialog.setOkButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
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

    /**
     * Uploads every shared evidence image as one batch, passing 1024 together with the after-sale
     * scenario and path prefix.
     */
    private void uploadImage() {
        PPObs.getInstance()
                .excute(mImageList, 1024, PPObsEnum.ObsScenario.AFTERSALE, PPObsEnum.PathPrefix.AFTERSALE_REFUND,
                        new IPPObsListener() {
                            @Override
                            public void onUploadProgress(int progress) {
                                // Progress is posted to the UI thread before the dialog is
                                // touched, and is shown as, for example, "已经上传 40 /100".
                                runOnUiThread(() -> {
                                    //页面暂停时不刷新
                                    if (isPause) {
                                        return;
                                    }
                                    //如果正在显示,刷新数据,否则不再刷新
                                    if (mDialog.isShowing()) {
                                        mDialog.setMessage("已经上传 " + progress + " /100");
                                        mDialog.show();
                                    }
                                });
                            }

                            @Override
                            public void onUploadFail(PPObsResult result) {
                                // A failed file only closes the progress dialog; the flag stays
                                // false, so the next submit uploads again.
                                mDialog.dismiss();
                            }

                            @Override
                            public void onUploadSuccess(PPObsResult successItem) {

                            }

                            @Override
                            public void onUploadComplete(boolean result, ArrayList<PPObsResult> successItems) {
                                // Completion is marked only when the whole batch succeeded.
                                // Removing or picking images resets it to false, which forces a
                                // fresh upload.
                                if (!result) {
                                    mDialog.dismiss();
                                    return;
                                }
                                isUploadComplete = true;

                                List<String> urlList = new ArrayList<>();
                                for (PPObsResult item : successItems) {
                                    urlList.add(item.getAccessUrl());
                                }
                                // The batch covers every shared image, so its URLs replace the
                                // earlier ones in mUploadSuccess.
                                mUploadSuccess.clear();
                                mUploadSuccess.addAll(urlList);
                                // mRefundInfo was built in commit before this upload, while
                                // mUploadSuccess could still be empty, so the evidence is attached
                                // here.
                                if (mRefundInfo != null) {
                                    mRefundInfo.setEvidence(mUploadSuccess);
                                }
                                if (ButtonClickUtils.isFastDoubleClick()) {
                                    uploadData();
                                }
                            }
                        });
    }


    /**
     * Uploads per-goods images as one group per goods id. A group holds the paths of that row that
     * are not already in mUploadSuccess, and every row gets an entry even when its list is empty.
     */
    private void uploadSalesReturnImage() {
        Map<String, List<String>> imgMap = new HashMap<>();
        imageCount = 0;
        for (int i = 0; i < mData.size(); i++) {
            RefundOrderInfoModel.GoodsItem item = mData.get(i);
            ArrayList<String> itemImages = item.getImageList();
            List<String> itemImage = new ArrayList<>();
            //mUploadSuccess 已经上传过的
            if (itemImages != null) {
                for (int j = 0; j < itemImages.size(); j++) {
                    if (!mUploadSuccess.contains(itemImages.get(j))) {
                        itemImage.add(itemImages.get(j));
                        imageCount++;
                    }
                }
            }
            imgMap.put(item.getGoodsId(), itemImage);
        }
        //图片都已上传过时直接提交
        if (imageMap.size() > 0 && imageCount == 0 && ButtonClickUtils.isFastDoubleClick()) {
            uploadData();
        }
        // 每组需要上传图片的商品都要上传
        updateGroupCount = imgMap.size();
        // 循环上传
        for (final String targetGoodsId : imgMap.keySet()) {
            List<String> list = imgMap.get(targetGoodsId);
            PPObs.getInstance()
                    .excute(list, PPObsEnum.ObsScenario.AFTERSALE, PPObsEnum.PathPrefix.AFTERSALE_REFUND,
                            new IPPObsListener() {
                                @Override
                                public void onUploadProgress(int progress) {
                                    runOnUiThread(() -> {
                                        //页面暂停时不刷新
                                        if (isPause) {
                                            return;
                                        }
                                        //如果正在显示,刷新数据,否则不再刷新
                                        if (mDialog.isShowing()) {
                                            mDialog.setMessage("已经上传 " + progress + " /100");
                                            mDialog.show();
                                        }
                                    });
                                }

                                @Override
                                public void onUploadFail(PPObsResult result) {
                                    mDialog.dismiss();
                                }

                                @Override
                                public void onUploadSuccess(PPObsResult successItem) {

                                }

                                @Override
                                public void onUploadComplete(boolean result, ArrayList<PPObsResult> successItems) {
                                    List<String> imageSuccess = new ArrayList<>();
                                    for (PPObsResult item : successItems) {
                                        imageSuccess.add(item.getAccessUrl());
                                    }
                                    mUploadSuccess.addAll(imageSuccess);
                                    //替换成传递过来的图片数据
                                    imageMap.put(targetGoodsId, imageSuccess);

                                    updateGroupCount--;

                                    if (updateGroupCount == 0) {
                                        isUploadComplete = true;
                                        if (ButtonClickUtils.isFastDoubleClick()) {
                                            uploadData();
                                        }

                                    }

                                }
                            });
        }

    }

    /**
     * Validates the form and builds the request body. It returns null without a toast when no user
     * is logged in, and otherwise shows a toast and returns null at the first failed check: type,
     * send-back choice, reason, amount, phone, picked goods, description.
     */
    private SellerRefundInfo createRefundInfo() {
        User user = mAccountManager.getUser();
        if (user == null) {
            return null;
        }
        SellerRefundInfo refundInfo = new SellerRefundInfo();
        String reason;
        String desc = mRefundDesc.getText().toString();
        String phone = mPhoneEdit.getText().toString();
        //退款类型不能为空
        if (refundCause == 0) {
            PPToast.show("请选择退款类型");
            return null;
        }
        //退款原因:退款运费不需要退货原因
        if (refundCause != REFUND_CAUSE_TYPE_FREIGHT) {
            if (mOrderInfo.isDelivered() && returnGoods == 0) {
                PPToast.show("请选择是否寄回");
                return null;
            }
            if (refundCauseInfo == null) {
                PPToast.show("请选择退款原因");
                return null;
            }
        }

        String money = mMoneyEdit.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            PPToast.show("请输入退款金额");
            return null;
        }
        if (TextUtils.isEmpty(phone)) {
            PPToast.show("请填写手机号码便于卖家联系您");
            return null;
        }
        //退货类型不需要检测添加商品//退运费不需要添加商品//
        if (refundCause != REFUND_CAUSE_TYPE_FREIGHT && refundCause != REFUND_CAUSE_TYPE_NOT_RECEIVED && returnGoods == 1 && mData.size() == 0) {
            PPToast.show("请最少选择一个退货商品");
            return null;
        }

        //退货原因:退运费不需要理由
        if (refundCause != REFUND_CAUSE_TYPE_FREIGHT && TextUtils.isEmpty(desc.trim())) {
            PPToast.show("请填写说明理由");
            return null;
        }

        //有已上传的图片时设置凭证
        if (mUploadSuccess.size() == 0) {
            //do nothing
        } else {
            refundInfo.setEvidence(mUploadSuccess);
        }
        //未选择红包时传0
        if (mBonus == null) {
            // With no bonus selected, the bonus record id is sent as "0".
            refundInfo.hbRecordId = "0";
        } else {
            refundInfo.hbRecordId = mBonus.getHb_id();
        }
        reason = money;
        // Parsed as a float for the warning check in commit; for example "35.50" gives 35.5.
        returnPrice = Float.parseFloat(reason);
        refundInfo.orderId = mOrderInfo.getOrderId();
        refundInfo.phoneMob = mPhoneEdit.getText().toString();
        refundInfo.returnAmount = reason;
        refundInfo.refundCause = refundCauseInfo;
        refundInfo.returnIntro = desc;
        refundInfo.returnGoods = returnGoods;
        refundInfo.user = user;
        // returnType carries the selected type code.
        if (refundCause == REFUND_CAUSE_TYPE_FREIGHT) {
            refundInfo.returnType = REFUND_CAUSE_TYPE_FREIGHT;
        } else {
            refundInfo.returnType = refundCause;
        }
        //商品数量
        //刚开始默认为0
        int goodsNum = 0;
        //未收到货物
        if (refundCause == REFUND_CAUSE_TYPE_NOT_RECEIVED) {
            for (int i = 0; i < mData.size(); i++) {
                RefundOrderInfoModel.GoodsItem goods = mData.get(i);
                refundInfo.setAllRefundGoodsSpec(goods.getSpec());
            }
            //相加所有规格数量
            ArrayList<Spec> goodsId = refundInfo.goodsSpec;
            if (!ArrayUtil.isEmpty(goodsId)) {
                int amount = 0;
                for (int i = 0; i < goodsId.size(); i++) {
                    amount += Integer.parseInt(goodsId.get(i).quantity);
                }
                //相加完赋值给商品数量
                goodsNum = amount;
            }
        } else {
            //刚开始默认为0，下面是一个一个商品的添加规格
            for (int i = 0; i < mData.size(); i++) {
                RefundOrderInfoModel.GoodsItem goods = mData.get(i);
                refundInfo.setGoodsSpec(goods.getSpec());
                //将每个商品的规格数量进行相加
                goodsNum += totalGoodsNum(goods);
            }
        }

        //传递数量
        refundInfo.goodsNum = goodsNum;
        //有绑定的优惠券就传递优惠券id
        if (mBonus != null) {
            refundInfo.hbRecordId = mBonus.getHb_id();
        }
        return refundInfo;
    }

    /***
     * 计算商品选择数量,一件商品的不同规格数量累加
     * @param goods 选择的商品
     * @return  所选商品的所有商品总数量
     */
    private int totalGoodsNum(RefundOrderInfoModel.GoodsItem goods) {
        List<RefundOrderInfoModel.SpecItem> specList = goods.getSpec();
        if (ArrayUtil.isEmpty(specList)) {
            return 0;
        }
        int goodsNum = 0;
        for (int i = 0; i < specList.size(); i++) {
            goodsNum += (Integer.parseInt(specList.get(i).getRefundNum()));
        }
        return goodsNum;
    }


    /**
     * 提交
     */
    private void commit() {
        //如果选择的是部分缺货,至少选择一个商品
        if (refundCause == REFUND_CAUSE_TYPE_STOCKOUT && mData.size() == 0) {
            PPToast.show("请至少选择一款商品");
            return;
        }
        //创建退款实体
        mRefundInfo = createRefundInfo();
        if (mRefundInfo == null) {
            return;
        }
        //未发货、全单退且退款金额小于可退款金额时先提示
        if (!mOrderInfo.isDelivered() && mRefundInfo.returnType == REFUND_CAUSE_TYPE_NOT_RECEIVED && returnPrice < Float.parseFloat(mOrderInfo.getCanRefundAmount())) {
            showHint();
            return;
        }
        mDialog.setMessage("加载中...");
        mDialog.show();
        // Freight or no shared images sends directly, a completed upload also sends directly, and
        // otherwise uploadImage sends after its batch completes.
        if (refundCause == REFUND_CAUSE_TYPE_FREIGHT || mImageList.size() == 0) {
            if (ButtonClickUtils.isFastDoubleClick()) {
                uploadData();
            }
        } else {
            if (isUploadComplete) {
                if (ButtonClickUtils.isFastDoubleClick()) {
                    uploadData();
                }
            } else {
                uploadImage();
            }
        }
    }

    /**
     * Submit path that works like commit but uses per-goods images, uploaded by
     * uploadSalesReturnImage.
     */
    private void commitSalesReturnGoods() {
        //如果没有选任何商品
        if (refundCause == REFUND_CAUSE_TYPE_STOCKOUT && mData.size() == 0) {
            PPToast.show("请至少选择一款商品");
            return;
        }
        //创建退款实体
        mRefundInfo = createRefundInfo();
        if (mRefundInfo == null) {
            return;
        }
        // The per-goods image count must equal the summed goods quantity, compared as totals over
        // all rows. For example, quantities 2 and 1 need 3 images in total.
        int quantityTotal = 0;
        int imageTotal = 0;
        for (int i = 0; i < mData.size(); i++) {
            RefundOrderInfoModel.GoodsItem item = mData.get(i);
            ArrayList<String> imageList = item.getImageList();
            if (item.getSpec() != null) {
                quantityTotal += getQuantityByType(item.getSpec());
            }
            if (imageList != null) {
                imageTotal += imageList.size();
            }
        }
        if (quantityTotal != imageTotal) {
            PPToast.show(getString(R.string.refund_hint));
            return;
        }

        //未发货、全单退且退款金额小于可退款金额时先提示
        if (!mOrderInfo.isDelivered() && mRefundInfo.returnType == REFUND_CAUSE_TYPE_NOT_RECEIVED && returnPrice < Float.parseFloat(mOrderInfo.getCanRefundAmount())) {
            showReasonHint();
            return;
        }
        mDialog.setMessage("加载中...");
        mDialog.show();
        if (isUploadComplete) {
            if (ButtonClickUtils.isFastDoubleClick()) {
                uploadData();
            }

        } else {
            uploadSalesReturnImage();
        }
    }


    /**
     * Sends mRefundInfo, imageMap and the return id. The progress dialog is closed on any reply;
     * only a reply without error and with a result opens the refund detail route for its refund
     * id, closes this screen and logs the action.
     */
    private void uploadData() {
        mServerApi.sellerOrderApplyRefund(mRefundInfo, imageMap, mReturnId, response -> {
            mDialog.dismiss();
            if (!response.hasError()) {
                RefundInfo result = response.get();
                if (result != null) {
                    PPFlutterEngineBuilder.build("/flutter/refund/detail")
                            .withString("returnId", result.getRefundId())
                            .navigation(this);
                    finish();
                    if (mComeFrom == TYPE_COME_FROM_REFUND) {
                        SensorsDataUtil.taskBuyerOrderManagementOperation("修改退款申请");
                    } else {
                        SensorsDataUtil.taskBuyerOrderManagementOperation("申请退款");
                    }
                }
            }
        });
    }


    private void checkPermissions() {

        // The picker opens only after the camera permission request reports success.
        PermissionsUtils.requestCameraPermissions(this,
                new com.sydato.ppbase.utils.PermissionsUtils.RequestPermissionsListener() {
                    @Override
                    public void onSuccess() {
                        addPictrue();
                    }
                });
    }


    /**
     * 选择凭证图片
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void addPictrue() {
        // Opens the multi-image picker for shared evidence, capped by maxImageCount and
        // preselecting the current images, so the returned list replaces mImageList.
        Intent i = new Intent(this, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        i.putExtra("show_camera", true);
        // 最大图片选择数量
        i.putExtra("max_select_count", maxImageCount);
        // 选择模式
        i.putExtra("select_count_mode", 1);
        // 默认选择
        if (mImageList != null && mImageList.size() != 0) {
            i.putExtra("default_list", mImageList);
        }
        startActivityForResult(i, REQUEST_CODE_SELECT_IMAGE);
    }

    /**
     * Opens the picker for one goods row, capped by that row's quantity and preselecting its
     * images; the result comes back under REQUEST_CODE_FLAW_IMAGE.
     */
    private void addFlawPictrue(int imageMaxCount, ArrayList<String> mSelectPath) {
        Intent i = new Intent(this, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        i.putExtra("show_camera", true);
        // 最大图片选择数量
        i.putExtra("max_select_count", imageMaxCount);
        // 选择模式
        i.putExtra("select_count_mode", 1);
        // 默认选择
        if (mSelectPath != null && mSelectPath.size() != 0) {
            i.putExtra("default_list", mSelectPath);
        }
        startActivityForResult(i, REQUEST_CODE_FLAW_IMAGE);
    }

    public interface OnDeleteListener {
        void onDelete(int position);
    }

    /**
     * Horizontal strip of one goods row's local image files, each with a delete button that
     * carries its path as the tag.
     */
    private class ImageFlawAdapter extends BaseQuickAdapter<String, BaseViewHolder> implements View.OnClickListener {

        public ImageFlawAdapter(List<String> data) {
            super(R.layout.item_apply_reimurse_image_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            ImageView ivRefundVioucher = helper.getView(R.id.iv_refund_voucher);
            ImageUtils.loadImageWithPicasso(
                    ApplyReimnurseActivity.this, ivRefundVioucher, new File(item));
            ImageView ivDeleteImage = helper.getView(R.id.iv_delete_image);
            ivDeleteImage.setOnClickListener(this);
            ivDeleteImage.setTag(item);
        }

        /**
         * Deleting removes the tagged path from the adapter data, matching by value, resets the
         * upload flag and redraws the goods list so the counts update.
         */
        @Override
        public void onClick(View v) {
            String item = (String) v.getTag();
            getData().remove(item);
            isUploadComplete = false;
            mAdapter.notifyDataSetChanged();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

    }

    /**
     * Rows of the selected goods in mData. Click listeners are attached once per new row and read
     * the goods from view tags reset on each bind, so recycled rows act on the goods they
     * currently show.
     */
    private class GoodsAdapter extends BaseAdapter implements View.OnClickListener {
        private class ViewHolder {
            public ImageView goodsImage;
            public TextView goodsDesc;
            public TextView goodsPrice, tvImageCount, tvReimburseTypeHint;
            public TextView goodsSpec, itemGoodsEdit;
            public LinearLayout itemLayout, llImageList, llGoodsImg;
            public TextView goodsNumber;
            public ImageView deleteGoods, ivReviewImage;
        }

        //是否执行删除
        boolean mType;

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

        /**
         * 是否删除图片
         *
         * @param b 是否清空已选图片
         */
        public void deteleImgList(boolean b) {
            mType = b;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final RefundOrderInfoModel.GoodsItem goods = mData.get(position);
            ArrayList<String> imageList = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ApplyReimnurseActivity.this).inflate(R.layout.item_refund_select_goods, null);
                holder.deleteGoods = (ImageView) convertView.findViewById(R.id.delete_goods);
                holder.goodsDesc = (TextView) convertView.findViewById(R.id.item_goods_desc);
                holder.goodsImage = (ImageView) convertView.findViewById(R.id.item_goods_image);
                holder.goodsPrice = (TextView) convertView.findViewById(R.id.item_goods_price);
                holder.goodsSpec = (TextView) convertView.findViewById(R.id.item_goods_spce);
                holder.itemGoodsEdit = (TextView) convertView.findViewById(R.id.item_goods_edit);
                holder.goodsNumber = (TextView) convertView.findViewById(R.id.item_goods_number);
                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_layout);
                holder.llImageList = (LinearLayout) convertView.findViewById(R.id.rv_image_layout);
                holder.ivReviewImage = (ImageView) convertView.findViewById(R.id.iv_review_image);
                holder.tvImageCount = convertView.findViewById(R.id.tv_current_select_image_count);
                holder.tvReimburseTypeHint = convertView.findViewById(R.id.tv_reimburse_type_hint);
                holder.llGoodsImg = convertView.findViewById(R.id.ll_refund_goods_img);
                // Tapping the add-image button opens the picker for the goods stored in its tag.
                holder.ivReviewImage.setOnClickListener(this);
                //编辑
                holder.itemGoodsEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The edited goods is remembered so onNewIntent can compare quantities
                        // when the spec screen returns it.
                        mCurrentEditOrderGoods = (RefundOrderInfoModel.GoodsItem) v.getTag();
                        Intent intent = RefundSelectSpecActivity.getIntent(ApplyReimnurseActivity.this, mCurrentEditOrderGoods);
                        startActivityForResult(intent, REQUEST_CODE_SELECT_GOODS);

                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                //删除
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the row removes its goods from the selection, hides the
                        // description once none remain, and sums the amount again.
                        RefundOrderInfoModel.GoodsItem hashMap = (RefundOrderInfoModel.GoodsItem) v.getTag();
                        mData.remove(hashMap);
                        mAdapter.notifyDataSetChanged();
                        if (mData.size() == 0) {
                            mRefundDesc.setVisibility(View.GONE);
                        }
                        calculatePartGoodsAmount();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // This section is hidden on every bind.
            holder.llGoodsImg.setVisibility(View.GONE);
            holder.ivReviewImage.setTag(goods);
            if (goods != null)
                if (goods.getImageList() != null) {
                    imageList = goods.getImageList();
                }
            holder.llImageList.removeAllViews();
            // No images: the add button is shown with a count such as "0/3".
            if (ArrayUtil.isEmpty(imageList)) {
                holder.ivReviewImage.setVisibility(View.VISIBLE);
                if (goods.getSpec() != null) {
                    holder.tvImageCount.setText(String.format("%s/%s", 0, getQuantityByType(goods.getSpec())));
                }
            } else {
                // The list is cleared here when the clear flag is on, so the count below is then
                // 0.
                if (mType) {
                    imageList.clear();
                }
                if (goods.getSpec() != null) {
                    int goodsCount = getQuantityByType(goods.getSpec());
                    holder.tvImageCount.setText(String.format("%s/%s", imageList.size(), goodsCount));
                    // Example: quantity 3 with 2 images shows "2/3" and keeps the add button; with
                    // 3 images the add button is hidden.
                    if (imageList.size() == goodsCount) {
                        holder.ivReviewImage.setVisibility(View.GONE);
                    } else {
                        holder.ivReviewImage.setVisibility(View.VISIBLE);
                    }
                }
                // A new RecyclerView and adapter are built on every bind, after removeAllViews
                // drops the previous strip.
                ImageFlawAdapter imageFlawAdapter = new ImageFlawAdapter(imageList);
                LinearLayoutManager layoutManager = new LinearLayoutManager(ApplyReimnurseActivity.this,
                        LinearLayoutManager.HORIZONTAL, false);
                RecyclerView rvImageList = new RecyclerView(ApplyReimnurseActivity.this);
                rvImageList.setLayoutManager(layoutManager);
                rvImageList.setAdapter(imageFlawAdapter);
                holder.llImageList.setTag(imageFlawAdapter);
                holder.llImageList.addView(rvImageList);
                imageFlawAdapter.notifyDataSetChanged();
            }
            holder.itemLayout.setTag(goods);
            holder.itemGoodsEdit.setTag(goods);
            holder.goodsDesc.setText(goods.getGoodsName());
            // The price shown is the first spec's price with two decimals.
            holder.goodsPrice.setText(String.format("¥%.2f", Double.parseDouble(goods.getSpec().get(0).getPrice())));

            //全部商品类型退货
            if (refundCause == REFUND_CAUSE_TYPE_NOT_RECEIVED) {
                //全退不用删除
                holder.deleteGoods.setVisibility(View.GONE);
                holder.itemGoodsEdit.setVisibility(View.INVISIBLE);
                //给商品数量赋值
                if (goods.getSpec() != null) {
                    AllRebates(holder, goods.getSpec());
                }
                //拼接所有规格
                holder.goodsSpec.setText(goods.spliceAllSpec());

            } else {
                //部分退货
                holder.deleteGoods.setVisibility(View.VISIBLE);
                holder.itemGoodsEdit.setVisibility(View.VISIBLE);
                //给商品数量赋值
                if (goods.getSpec() != null) {
                    partRebates(holder, goods.getSpec());
                }
                //拼接所有规格
                holder.goodsSpec.setText(goods.spliceSelectSpec());
                // The hint text is set only while no reason has been picked.
                if (refundCauseInfo == null) {
                    holder.tvReimburseTypeHint.setText(getResources().getString(R.string.wrong_itmes_refund_hint));
                }
            }
            ImageUtils.loadImageWithGlide(ApplyReimnurseActivity.this, holder.goodsImage, goods.getGoodsImage());

            return convertView;
        }

        /**
         * 部分退货
         */
        private void partRebates(ViewHolder holder, List<RefundOrderInfoModel.SpecItem> spec) {
            if (spec == null || spec.size() == 0) {
                return;
            }
            //部分退货商品数量
            holder.goodsNumber.setText(String.valueOf(getQuantityByType(spec)) + "件");
        }


        /**
         * 全部退货
         */
        private void AllRebates(ViewHolder holder, List<RefundOrderInfoModel.SpecItem> spec) {
            if (spec == null || spec.size() == 0) {
                return;
            }
            int quantity = 0;
            for (int i = 0; i < spec.size(); i++) {
                quantity += spec.get(i).getCanRefundQuantity();
            }
            holder.goodsNumber.setText(String.valueOf(getQuantityByType(spec)) + "件");
        }

        /**
         * 选择商品图片
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_review_image: {
                    int imageMaxCount;
                    // The picker cap equals this goods' quantity, so a row never takes more images
                    // than its count.
                    mCurrentOrderGoods = (RefundOrderInfoModel.GoodsItem) v.getTag();
                    imageMaxCount = getQuantityByType(mCurrentOrderGoods.getSpec());
                    ArrayList<String> mSelectPath = mCurrentOrderGoods.getImageList();
                    if (mSelectPath != null) {
                        int size = mSelectPath.size();

                    }
                    addFlawPictrue(imageMaxCount, mSelectPath);
                    break;
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Grid of shared evidence images plus a trailing add slot while below maxImageCount.
     */
    private class ImageAdapter extends BaseAdapter {

        private OnDeleteListener listener;

        public void setListener(OnDeleteListener l) {
            listener = l;
        }

        @Override
        public int getCount() {
            // Counts for a cap of 3: no images gives 1 add slot, 2 images give 3 cells, and 3
            // images give 3 cells with no add slot.
            if (mImageList.size() == 0) {
                return 1;
            }
            if (mImageList.size() == maxImageCount) {
                return maxImageCount;
            }
            return (mImageList.size() + 1);
        }

        @Override
        public Object getItem(int position) {
            return mImageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("NullableProblems")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh cell is inflated for every position, without reuse.
            convertView = getLayoutInflater().inflate(R.layout.item_review_image, null);
            ImageView deleteImage = (ImageView) convertView.findViewById(R.id.delete_image);
            ImageView reviewImage = (ImageView) convertView.findViewById(R.id.review_image);
            deleteImage.setVisibility(View.GONE);
            reviewImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkPermissions();

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // The add slot is the only cell when the list is empty, or the cell just past the last
            // image when the cap is not reached.
            if (mImageList.size() == 0 || (mImageList.size() != maxImageCount && mImageList.size() == position)) {
                deleteImage.setVisibility(View.GONE);
                reviewImage.setImageDrawable(getResources().getDrawable(R.drawable.btn_add_images));
            } else {
                deleteImage.setVisibility(View.VISIBLE);
                // At the cap, tapping an image no longer opens the picker; only deleting frees a
                // slot.
                if (mImageList.size() == maxImageCount) {
                    reviewImage.setOnClickListener(null);
                }
                deleteImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The delete passes this cell's position, which matches the image
                            // index because the add slot comes last.
                            listener.onDelete(position);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                String imageUrl = mImageList.get(position);
                ImageUtils.loadImageWithGlide(ApplyReimnurseActivity.this, reviewImage, imageUrl);
            }
            return convertView;
        }
    }

    /**
     * Row quantity depends on the current type. The whole-order type sums the refundable
     * quantities and the others sum the parsed refund counts, so one goods item can report a
     * different count after the type changes; counts "2" and "1" give 3.
     */
    private int getQuantityByType(List<RefundOrderInfoModel.SpecItem> specItemList) {
        int quantity = 0;
        if (refundCause == REFUND_CAUSE_TYPE_NOT_RECEIVED) {
            for (int j = 0; j < specItemList.size(); j++) {
                quantity += specItemList.get(j).getCanRefundQuantity();
            }
        } else {
            for (int j = 0; j < specItemList.size(); j++) {
                quantity += Integer.valueOf(specItemList.get(j).getRefundNum());
            }
        }
        return quantity;
    }
}
