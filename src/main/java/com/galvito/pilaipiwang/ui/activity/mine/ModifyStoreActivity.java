/*
 * Lets a seller view and edit their store profile, then save it. initView reads the intent extras
 * and builds the form, and loadStore fills it from one batched request that returns the store, its
 * category list and a limit-refund flag. On save, onClick calls updateInfo, which validates the
 * form and copies it into the shared mStore object, then calls upload. upload sends any newly
 * picked logo or banner to object storage, and modifyStore submits the store, adding the return
 * address when the screen was opened from an arbitration. The isSave flag decides whether finish()
 * closes at once or first asks the user to confirm dropping their edits.
 */
package com.galvito.pilaipiwang.ui.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.db.RegionHelper;
import com.galvito.pilaipiwang.model.base.ResultData;
import com.galvito.pilaipiwang.model.eventbus.ArbitrationMessage;
import com.galvito.pilaipiwang.model.region.Region;
import com.galvito.pilaipiwang.model.shop.ApplyOpenShopBean;
import com.galvito.pilaipiwang.model.store.Cate;
import com.galvito.pilaipiwang.net.OrderApi;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.ui.activity.other.StoreLevelInfoActivity;
import com.galvito.pilaipiwang.ui.activity.seller.FreightageSetting;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.dialog.order.SelectAddressDialog;
import com.galvito.pilaipiwang.ui.dialog.store.CateDialog;
import com.galvito.pilaipiwang.ui.dialog.store.FreeOpenStoreHintDialog;
import com.galvito.pilaipiwang.ui.view.CircleImageView;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.biz.api.router.PRouter;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.Store;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.base.analysis.annotation.BindSource;
import com.sydato.app.bundle.base.analysis.annotation.SourceType;
import com.sydato.app.bundle.base.ui.core.PPBaseActivity;
import com.sydato.app.bundle.obs.PPObs;
import com.sydato.app.bundle.obs.constant.PPObsEnum;
import com.sydato.app.bundle.obs.core.IPPObsListener;
import com.sydato.app.bundle.obs.model.request.PPObsPutObj;
import com.sydato.app.bundle.obs.model.result.PPObsResult;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.request.exception.PPNetException;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.utils.FileUtils;
import com.sydato.app.lib.utils.InputUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.app.lib.utils.VerifyUtil;
import com.sydato.net.StoreApi;
import com.sydato.ppbase.utils.PermissionsUtils;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.greenrobot.eventbus.EventBus;

@BindSource(value = "修改店铺详情", type = SourceType.EXTERNAL)
public class ModifyStoreActivity extends PPBaseActivity implements View.OnClickListener {
    /**
     * Intent extra key written by getIntent(Context, int) and read in initView; a value of 2 hides
     * the free-store demo entry once the store has loaded.
     */
    private static final String STORE_TYPE = "store_type";

    /**
     * Request codes passed to the image picker and matched again in onActivityResult, so the
     * chosen file goes to the logo slot or the banner slot.
     */
    private static final int REQUEST_CODE_LOGO = 77;
    private static final int REQUEST_CODE_REAL_PHOTO_CODE = 78;

    private Topbar topBar;

    private CircleImageView mStoreLogo;
    private ImageView mRealPhoto;
    private TextView mStoreNameTextView;
    private TextView mStoreCate;
    private TextView mCreditText;
    private TextView mCreditScore;
    private ImageView mCreditImage;
    private EditText mStoreContactPersonEditText;
    private EditText mStoreContactPhoneEditText;
    private EditText mQQEditText;
    private EditText mWechatEditText;
    private EditText mMinGetGoodsEditText;
    private EditText mMinPackageEditText;
    private EditText mStoreNoticeEditText;
    private TextView mStoreAddress;
    private TextView mAuditStatus;
    private TextView picType;
    private TextView tvSelectAddress;
    private ScrollView mScrollView;
    private TextView mTvAfterSale;
    private EditText editSalesReturnAddress;
    private EditText editSalesReturnContacts;
    private EditText editSalesReturnPhone;
    private EditText mEtRefundDesc;

    private EditText mMixBuyNumberEt;
    private CheckBox mMixBuySwitchCb;
    private LinearLayout mMixBuyContainer;

    private PUIMultiStatesLayout mMultiStatusLayout;

    /**
     * Local path of a newly picked logo, paired with mStoreLogoUrl, its remote URL; picking an
     * image clears the remote URL, and upload() only sends the local file while the remote URL is
     * empty.
     */
    private String mLocalStoreUrl;
    private String mStoreLogoUrl;
    /**
     * Same pairing for the store banner: mLocalPhotoUrl is the picked file and mRealPhotoUrl the
     * remote URL, which is cleared on pick and refilled by the upload callback.
     */
    private String mLocalPhotoUrl;
    private String mRealPhotoUrl;
    private String mBusinessName;
    private String mBusinessNo;
    private String mBusinessImage;
    /**
     * Remote URL of the licence image, set from the "business_url" upload result; while it is
     * empty and mBusinessImage holds a non-http path, upload() queues that image.
     */
    private String mBucketBusiness;
    /**
     * Return-address region id; 0 means none has been chosen, and updateInfo refuses to save in
     * that state. It is filled from the loaded store or from the address dialog.
     */
    private int salesReturnRegionId;

    /**
     * Store object built in the constructor, so it exists before any response arrives; setStore
     * fills its identity fields, updateInfo and the upload callbacks add the edits, and
     * modifyStore sends it.
     */
    private Store mStore;
    private View mLimitRefundContainer;
    private Region salesReturnRegion;
    private CheckBox mReplaceCheckBox;

    /**
     * Two-slot lists, index 0 for the logo and index 1 for the banner; initView seeds both slots
     * so the set() calls in onActivityResult have an index to replace.
     */
    private ArrayList<String> uploadPath = new ArrayList<>();
    private ArrayList<File> uploadFiles = new ArrayList<>();

    private ArrayList<Cate> cates;
    private int storeType;
    private Cate mCurrentSelect;
    private ExProgressDialog mDialog;
    private StoreServerApi mServerApi;
    /**
     * Set once a save response arrives, whatever its outcome; while it is false, finish() shows
     * the discard-changes dialog instead of closing.
     */
    private boolean isSave;
    private boolean isRequstCloseStore;
    private int totalSuccessSize;
    /**
     * Becomes true only after the store data has loaded, so banner taps before that point do not
     * open the picker.
     */
    private boolean canModifyRealPhoto = false;
    private PPRequest mRequest;
    /**
     * ENTER_TYPE_ARBITRATION makes the screen scroll to the after-sale section on load and makes
     * modifyStore also submit the return address for returnId and orderId.
     */
    private int enterType;
    private String returnId;
    private String orderId;
    public static final String ENTER_TYPE = "enter_type";
    public static final int ENTER_TYPE_COMMON = 1;
    public static final int ENTER_TYPE_ARBITRATION = 2;
    public static final String KEY_RETURN_ID = "KEY_RETURN_ID";
    public static final String KEY_ORDER_ID = "KEY_ORDER_ID";


    public ModifyStoreActivity() {
        mRequest = new PPRequest();
        mStore = new Store();
        uploadPath = new ArrayList<>();
        uploadFiles = new ArrayList<>();
    }

    @Override
    public int attachLayoutRes() {
        return R.layout.activity_modify_store;
    }

    @Override
    public void initView() {
        initImmersionBar().keyboardEnable(true).init();
        mServerApi = new StoreServerApi(this);
        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("正在上传...");

        if (getIntent().hasExtra(STORE_TYPE)) {
            storeType = getIntent().getIntExtra(STORE_TYPE, 0);
        }
        enterType = getIntent().getIntExtra(ENTER_TYPE, ENTER_TYPE_COMMON);
        returnId = getIntent().getStringExtra(KEY_RETURN_ID);
        orderId = getIntent().getStringExtra(KEY_ORDER_ID);

        initTopBar();
        initViews();
        loadStore();
        // Placeholder entries for the logo and banner slots in uploadPath and uploadFiles.
        uploadPath.add("");
        uploadPath.add("");
        uploadFiles.add(null);
        uploadFiles.add(null);
        // The loading layout stays up until the loadStore callback switches to the content layout
        // or the error layout.
        mMultiStatusLayout.showLoadingLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isRequstCloseStore) {
            isRequstCloseStore = false;
        }
    }

    @Override
    public void finish() {
        // Back navigation and programmatic closes both pass through here, so unsaved edits always
        // get a confirmation prompt first.
        if (isSave) {
            super.finish();
        } else {
            DefaultDialog dialog = new DefaultDialog(this);
            dialog.setTitle("提示");
            dialog.setMessage("你修改的信息将不会被保留");
            dialog.setOkButton("确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Calling the superclass finish bypasses this override; calling finish() here
                    // would reopen the same dialog.
                    ModifyStoreActivity.super.finish();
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
    }

    /**
     * Builds the launch intent carrying the store type; enter type, return id and order id must be
     * added by the caller when needed, and otherwise default to ENTER_TYPE_COMMON and null.
     */
    public static Intent getIntent(Context context, int storeType) {
        Intent intent = new Intent(context, ModifyStoreActivity.class);
        intent.putExtra(STORE_TYPE, storeType);
        return intent;
    }

    /**
     * Chooses the category shown in the category field. It reads the cates field, which loadStore
     * has just set to the same list it passes in, and matches the store's cateId with equals. For
     * example, a store cateId of "12" against ids "10" and "12" selects the second entry. If
     * nothing matches, mCurrentSelect and the label keep their earlier values.
     */
    private void setDefauleCate(ArrayList<Cate> result) {
        if (mStore == null) {
            if (cates == null || cates.size() == 0) return;
            mCurrentSelect = cates.get(0);
            mStoreCate.setText(mCurrentSelect.getCateName());
            return;
        }

        if (cates == null || cates.size() == 0) {
            return;
        }

        for (int i = 0; i < cates.size(); i++) {
            Cate cate = cates.get(i);
            if (mStore.getCateId().equals(cate.getCateId())) {
                mCurrentSelect = cate;
                break;
            }
        }

        if (mCurrentSelect != null) {
            mStoreCate.setText(mCurrentSelect.getCateName());
        }
    }

    /**
     * Sends the store model, category and limit-refund config requests as one parameter set; the
     * callback fills every form field, so it must run after initViews has bound the views.
     */
    private void loadStore() {
        User user = AccountManager.getInstance().getUser();
        // Without a logged-in user nothing is requested, so the loading layout stays on screen.
        if (user == null) {
            return;
        }
        PPParamSet.Param param = StoreApi.createShowLimitRefundConfParam();
        PPParamSet.PhpParam storeCateParam = StoreServerApi.getStoreCates(user);
        PPParamSet.JavaParam storeParam = StoreServerApi.getStoreModel(user.getStoreId());

        PPParamSet paramSet = new PPParamSet(storeParam, storeCateParam, param);
        mRequest.excute(paramSet, response -> {

            // Only the category and store tags are checked; the first one with an exception shows
            // its message and the error layout, and the rest of the callback is skipped.
            if (response.hasException()) {
                List<String> tagList = new ArrayList<>();
                tagList.add(storeCateParam.getTag());
                tagList.add(storeParam.getTag());
                for (String tag : tagList) {
                    PPNetException exception = response.getErrorException(tag);
                    if (exception != null) {
                        showToast(exception.getMessage());
                        mMultiStatusLayout.showErrorLayout();
                        return;
                    }
                }
            }
            mMultiStatusLayout.showContentLayout();
            ApplyOpenShopBean store = response.getData(JavaUrl.STORE_GET_NEW_STOREINFO);
            if (store != null) {
                setStore(store);
                canModifyRealPhoto = true;
                mRealPhotoUrl = store.getStoreBanner();
                ImageUtils.loadImageWithGlide(getApplicationContext(), mRealPhoto, mRealPhotoUrl);
                mStoreLogoUrl = store.getStoreLogo();
                ImageUtils.loadImageWithPicasso(getApplicationContext(), mStoreLogo, mStoreLogoUrl);
                // Store type 2, taken from the intent, hides the demo entry.
                if (storeType == 2) {
                    findViewById(R.id.free_open_store_look_demo).setVisibility(View.GONE);
                }
                // The category list is read from the response by its tag and then used to pick the
                // current category.
                cates = response.getData("6106");
                setDefauleCate(cates);
                mStoreNameTextView.setText(store.getStoreName());
                mStoreContactPersonEditText.setText(store.getOwnerName());
                mStoreContactPhoneEditText.setText(store.getTel());

                mWechatEditText.setText(store.wechat);
                mStoreAddress.setText(store.address);
                mMinGetGoodsEditText.setText(store.retailNum);
                mMinPackageEditText.setText(store.packNum);

                // A missing or non-numeric mixBuy value falls back to 0, and only a positive count
                // turns the switch on and shows the input. For example, "5" checks the box and
                // fills 5, while "0" or null leaves it off.
                int mixBuyNumber = 0;
                try {
                    mixBuyNumber = Integer.parseInt(store.mixBuy);
                } catch (Exception ignored) {
                }
                if (mixBuyNumber > 0) {
                    mMixBuyNumberEt.setText(String.valueOf(mixBuyNumber));
                    mMixBuySwitchCb.setChecked(true);
                    mMixBuyContainer.setVisibility(View.VISIBLE);
                }
                mStoreNoticeEditText.setText(store.description);

                if (!StringUtil.isEmpty(store.scoreIcon))
                    ImageUtils.loadImageWithGlide(getApplication(), mCreditImage, store.scoreIcon, false);
                if (!StringUtil.isEmpty(store.score)) {

                    mCreditScore.setText("信誉" + store.score + "分");
                } else {
                    mCreditScore.setText("");
                }
                // A banner audit status of "0" shows the image prompt; onClick uses the same check
                // to block banner changes.
                if (!TextUtils.isEmpty(store.storeBannerAuditStatus) && store.storeBannerAuditStatus.equals("0")) {
                    findViewById(R.id.pui_shop_image_prompt).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.pui_shop_image_prompt).setVisibility(View.GONE);
                }
                bindReturnInfo(store);
            }
            // The limit-refund entry is shown only when its result is Boolean true, and is hidden
            // when the data is absent or false.
            ResultData resultData = response.getData(param.getTag());
            if (resultData != null && ((Boolean) resultData.getResult())) {
                mLimitRefundContainer.setVisibility(View.VISIBLE);
            } else {
                mLimitRefundContainer.setVisibility(View.GONE);
            }

        });

    }


    /**
     * Copies the stored return address into the after-sale fields and, for arbitration entries,
     * scrolls to that section once layout is done.
     */
    private void bindReturnInfo(ApplyOpenShopBean bean) {
        if (bean != null) {
            // An empty region id leaves salesReturnRegionId at 0, which blocks saving until a
            // region is picked.
            if (!TextUtils.isEmpty(bean.returnRegionId)) {
                this.salesReturnRegionId = Integer.valueOf(bean.returnRegionId);
            }
            tvSelectAddress.setText(RegionHelper.getInstance().getFullRegionName(bean.returnRegionId));
            editSalesReturnAddress.setText(bean.returnAddress);
            editSalesReturnContacts.setText(bean.returnConsignee);
            editSalesReturnPhone.setText(bean.returnPhoneMob);
            if (!TextUtils.isEmpty(bean.getFreightNote()))
                mEtRefundDesc.setText(bean.getFreightNote());
            // Disabling the category field once the store is bound stops its click listener from
            // firing, so the category cannot be changed from this screen after load.
            mStoreCate.setEnabled(false);
        }
        // The after-sale section is measured by its offset inside the scroll view once the
        // content has been laid out, and clamped at 0.
        if (enterType == ENTER_TYPE_ARBITRATION) {
            // scroll the after-sale section to just below the top bar
            mScrollView.post(() -> {
                // Both views are measured in window coordinates and the scroll view's current
                // scroll is added back. Example: label at window y 900, scroll view top at 200,
                // current scroll 0 gives y = 700, which brings the label to the top of the scroll
                // view.
                int[] location = new int[2];
                int[] scrollLocation = new int[2];
                mTvAfterSale.getLocationInWindow(location);
                mScrollView.getLocationInWindow(scrollLocation);
                int y = location[1] - scrollLocation[1] + mScrollView.getScrollY();
                if (y < 0) {
                    y = 0;
                }
                mScrollView.smoothScrollTo(0, y);
            });
        }
    }


    /**
     * Copies only the id, category, logo, region and banner audit status into the shared Store;
     * the editable fields are added later by updateInfo.
     */
    private void setStore(ApplyOpenShopBean mStore) {
        this.mStore.setStoreId(mStore.storeId);
        this.mStore.setCateId(mStore.cateId);
        this.mStore.setStoreLogo(mStore.storeLogo);
        this.mStore.setRegionId(mStore.regionId.toString());
        this.mStore.storeBannerAuditStatus = mStore.storeBannerAuditStatus;
    }


    /**
     * Binds the views and click listeners, and adds input filters and the refund-note length
     * watcher; this must run before loadStore, whose callback writes into these views.
     */
    private void initViews() {
        mMixBuyNumberEt = (EditText) findViewById(R.id.min_mix_buy_editview);
        mMixBuySwitchCb = (CheckBox) findViewById(R.id.mix_buy_checkbox);
        mMixBuySwitchCb.setOnClickListener(this);
        mMixBuyContainer = (LinearLayout) findViewById(R.id.ll_mix_buy_container);
        mMultiStatusLayout = (PUIMultiStatesLayout) findViewById(R.id.multistatus_layout);
        tvSelectAddress = (TextView) findViewById(R.id.tv_select_address);
        tvSelectAddress.setOnClickListener(this);
        editSalesReturnAddress = (EditText) findViewById(R.id.edit_sales_return_detail_address);
        editSalesReturnContacts = (EditText) findViewById(R.id.edit_sales_return_link_man);
        editSalesReturnPhone = (EditText) findViewById(R.id.edit_sales_return_link_phone);
        picType = findViewById(R.id.pic_type);
        mStoreLogo = (CircleImageView) findViewById(R.id.store_logo);

        mRealPhoto = (ImageView) findViewById(R.id.free_open_store_image);
        mStoreNameTextView = (TextView) findViewById(R.id.store_name);
        mCreditImage = (ImageView) findViewById(R.id.credit_image);
        mCreditText = (TextView) findViewById(R.id.credit_level);
        mCreditScore = (TextView) findViewById(R.id.credit_score);
        mAuditStatus = (TextView) findViewById(R.id.audit_status);
        mAuditStatus.setOnClickListener(this);
        mStoreCate = (TextView) findViewById(R.id.store_cate_text);
        mStoreCate.setOnClickListener(this);
        mStoreContactPersonEditText = (EditText) findViewById(R.id.store_contact_person_edittext);
        mStoreContactPhoneEditText = (EditText) findViewById(R.id.store_contact_phone_edittext);
        mQQEditText = (EditText) findViewById(R.id.qq_edittext);
        mWechatEditText = (EditText) findViewById(R.id.wechat_edittext);
        mStoreAddress = (TextView) findViewById(R.id.store_address);
        mMinGetGoodsEditText = (EditText) findViewById(R.id.min_get_goods_editview);
        mMinPackageEditText = (EditText) findViewById(R.id.min_package_editview);
        mStoreNoticeEditText = (EditText) findViewById(R.id.store_notice_eidttext);
        findViewById(R.id.shipping_setting).setOnClickListener(this);

        mLimitRefundContainer = findViewById(R.id.ll_limit_refund_setting);
        mLimitRefundContainer.setOnClickListener(this);
        // The pattern allows printable ASCII, general punctuation, CJK symbols and punctuation,
        // CJK unified ideographs and full-width forms, so other characters such as emoji are
        // filtered out of the notice and contact name.
        InputUtil.addFilter(mStoreNoticeEditText, new InputUtil.SetPattenFilter("[\\x20-\\x7f\\u2000-\\u206f\\u3000-\\u303f\\u4e00-\\u9fa5\\uff00-\\uffef]*"));
        InputUtil.addFilter(mStoreContactPersonEditText, new InputUtil.SetPattenFilter("[\\x20-\\x7f\\u2000-\\u206f\\u3000-\\u303f\\u4e00-\\u9fa5\\uff00-\\uffef]*"));
        // The hint tells sellers that a sample minimum of 1 turns on one-piece sampling, with part
        // of the text coloured by StringUtil.formatColor.
        Spanned spanned = StringUtil.formatColor("输入“1”视为开通[一件拿样]服务", new int[]{getResources().getColor(R.color.buyer_text_color3)});
        mMinGetGoodsEditText.setHint(spanned);

        mStoreLogo.setOnClickListener(this);
        findViewById(R.id.update_store_info).setOnClickListener(this);
        findViewById(R.id.credit_layout).setOnClickListener(this);
        findViewById(R.id.refund_address_layout).setOnClickListener(this);
        findViewById(R.id.store_bg).setOnClickListener(this);

        mScrollView = (ScrollView) findViewById(R.id.scrollview);
        mTvAfterSale = (TextView) findViewById(R.id.tv_after_sale);
        mEtRefundDesc = (EditText) findViewById(R.id.et_refund_desc);
        // Caps the refund note at 150 characters. When the text goes over the limit, the character
        // before the cursor (through the end of any selection) is removed and a toast is shown;
        // the delete fires this watcher again, so it keeps trimming until the text is back within
        // the limit.
        mEtRefundDesc.addTextChangedListener(new TextWatcher() {
            CharSequence temp = "";
            int selectionStart = 0;
            int selectionEnd = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = mEtRefundDesc.getSelectionStart();
                selectionEnd = mEtRefundDesc.getSelectionEnd();
                if (temp.length() > 150) {
                    s.delete(selectionStart - 1, selectionEnd);
                    PPToast.show("退货说明不能多于150字");
                }
            }
        });
    }

    /**
     * Validates the form in a fixed order and stops at the first failure with a toast. Only when
     * every check passes does it copy the values into mStore and start upload().
     */
    private void updateInfo() {
        String linkMan, linkPhone, linkWX, buyGoodNumber, packingNumber, shopRemark, salesReturnMobile, salesReturnContacts, salesReturnDetailAddress, refundDesc;

        linkMan = mStoreContactPersonEditText.getText().toString();
        linkPhone = mStoreContactPhoneEditText.getText().toString();
        linkWX = mWechatEditText.getText().toString();
        buyGoodNumber = mMinGetGoodsEditText.getText().toString();
        packingNumber = mMinPackageEditText.getText().toString();
        shopRemark = mStoreNoticeEditText.getText().toString();
        salesReturnMobile = editSalesReturnPhone.getText().toString();
        salesReturnContacts = editSalesReturnContacts.getText().toString();
        salesReturnDetailAddress = editSalesReturnAddress.getText().toString();
        refundDesc = mEtRefundDesc.getText().toString();
        // Checks run from the contact name and phone, through the minimum quantities and mix-buy
        // count, then name and phone format, then the return address fields and region, and
        // finally the numeric ranges.
        if (TextUtils.isEmpty(linkMan)) {
            showToast("请输入联系人");
            return;
        }
        if (TextUtils.isEmpty(linkPhone)) {
            showToast("请输入电话");
            return;
        }

        if (TextUtils.isEmpty(buyGoodNumber)) {
            showToast("请输入拿样起批量");
            return;
        }
        if (TextUtils.isEmpty(packingNumber)) {
            showToast("请输入打包起批量");
            return;
        }
        int mixBuyInput = 0;
        // Mix buy is checked only while the switch is on. The count must be positive and at least
        // the sample minimum: with a sample minimum of 3, a mix count of 2 is rejected and 3 is
        // accepted. An unparsable entry in either field shows the mix-count toast.
        if (mMixBuySwitchCb.isChecked()) {
            int minGetGoods;
            try {
                mixBuyInput = Integer.parseInt(mMixBuyNumberEt.getText().toString());
                if (mixBuyInput <= 0) {
                    showToast("请输入混批件数");
                    return;
                }
                minGetGoods = Integer.parseInt(buyGoodNumber);
            } catch (Exception e) {
                e.printStackTrace();
                showToast("请输入混批件数");
                return;
            }
            if (mixBuyInput < minGetGoods) {
                showToast("混批量必须大于等于拿样起批量");
                return;
            }
        }
        // The contact name must pass the Chinese-only check from VerifyUtil.
        if (!VerifyUtil.isChineseByREG(linkMan)) {
            showToast("联系人名称只限定中文");
            return;
        }
        // Only the length of the phone number is checked here: exactly 11 characters.
        if (linkPhone.length() != 11) {
            showToast("联系电话有误");
            return;
        }
        if (TextUtils.isEmpty(salesReturnDetailAddress)) {
            PPToast.show("请填写退货详细地址");
            return;
        }
        if (TextUtils.isEmpty(salesReturnContacts)) {
            PPToast.show("请填写联系人");
            return;
        }
        if (TextUtils.isEmpty(salesReturnMobile)) {
            PPToast.show("请填写联系人号码");
            return;
        }
        if (salesReturnRegionId == 0) {
            PPToast.show("请选择退货地址");
            return;
        }
        // Sample minimum must be at least 1 and package minimum at least 3 and not below the
        // sample minimum. For example, 2 and 5 pass, 2 and 2 fail the 3-piece rule, and 4 and 3
        // fail the ordering rule.
        int min = Integer.parseInt(buyGoodNumber);
        int max = Integer.parseInt(packingNumber);
        if (min < 1) {
            showToast("拿样起批量不能小于1件");
            return;
        }
        if (max < 3) {
            showToast("打包起批量不能小于3件");
            return;
        }
        if (max < min) {
            showToast("打包起批量不能小于拿样起批量");
            return;
        }
        mStore.setOwnerName(linkMan);

        mStore.setTel(linkPhone);

        // With the switch off, mixBuyInput stays 0, so 0 is sent as the mix-buy count.
        mStore.setMixBuy(mixBuyInput);

        mStore.setImWeixin(linkWX);
        mStore.setRetailNum(buyGoodNumber);
        mStore.setPackNum(packingNumber);
        mStore.setDescription(shopRemark);
        mStore.setLicenseName(mBusinessName);
        mStore.setLicenseNumber(mBusinessNo);
        mStore.setReturnRegionId(String.valueOf(this.salesReturnRegionId));
        mStore.setReturnAddress(salesReturnDetailAddress);
        mStore.setReturnConsignee(salesReturnContacts);
        mStore.setReturnPhoneMob(salesReturnMobile);
        // An empty refund note leaves whatever freight note mStore already holds.
        if (!TextUtils.isEmpty(refundDesc))
            mStore.setReturnFreightNote(refundDesc);
        // The category comes from the default match or the category dialog; if neither set one,
        // mStore keeps the cateId copied in setStore.
        if (mCurrentSelect != null) {
            mStore.setCateId(mCurrentSelect.getCateId());
        }

        upload();
    }

    /**
     * Builds the top bar with a right-hand text that routes to the store detail page, using the
     * store id that setStore copied in.
     */
    private void initTopBar() {
        topBar = Topbar.createTopbar(this);
        topBar.setCenterContent("修改店铺信息");
        topBar.setBackgroundResource(R.color.color_F1F1F1);
        TextView textView = new TextView(this);
        textView.setText("进入店铺  ");
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.color_333333));
        topBar.setRightView(textView);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStore != null) {
                    PRouter.build("/store/detail")
                            .withString("storeId", mStore.getStoreId())
                            .navigation();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Queues an upload only for images whose remote URL is empty, tagging each one so the
     * callbacks know which field to fill. With nothing to upload it goes straight to modifyStore;
     * otherwise modifyStore runs only after every upload succeeds.
     */
    private void upload() {
        User info = AccountManager.getInstance().getUser();
        if (info == null) {
            PPToast.show("请登录再提交");
            return;
        }

        List<PPObsPutObj> putList = new ArrayList<>();
        if (TextUtils.isEmpty(mStoreLogoUrl)) {
            putList.add(new PPObsPutObj("store_logo", mLocalStoreUrl));
        }
        if (TextUtils.isEmpty(mRealPhotoUrl)) {
            putList.add(new PPObsPutObj("store_banner", mLocalPhotoUrl));
        }

        if (TextUtils.isEmpty(mBucketBusiness) && !TextUtils.isEmpty(mBusinessImage) && !mBusinessImage.startsWith("http")) {
            putList.add(new PPObsPutObj("business_url", mBusinessImage));
        }

        if (putList.size() == 0) {
            modifyStore();
            return;
        }
        mDialog.setMessage("正在上传...");
        mDialog.show();

        PPObs.getInstance().excuteWithTag(putList, 0, PPObsEnum.ObsScenario.STORE,
                PPObsEnum.PathPrefix.STORE_INFO
                , new IPPObsListener() {
                    @Override
                    public void onUploadSuccess(PPObsResult result) {
                        // The progress dialog is shown again in case a failed item has dismissed
                        // it during the batch.
                        if (!mDialog.isShowing()) {
                            mDialog.show();
                        }
                        // The tag picks the target: "store_logo" sets the logo URL, "store_banner"
                        // sets the banner URL and apply image, and "business_url" sets the licence
                        // image on mStore.
                        String url = result.getAccessUrl();
                        if ("store_logo".equals(result.getTag())) {
                            mStoreLogoUrl = url;
                            mStore.setStoreLogo(url);
                        } else if ("store_banner".equals(result.getTag())) {
                            mRealPhotoUrl = url;
                            mStore.setApplyImage(url);
                        } else if ("business_url".equals(result.getTag())) {
                            mBucketBusiness = url;
                            mStore.setLicenseImg(url);
                        }
                    }

                    @Override
                    public void onUploadFail(PPObsResult result) {
                        mDialog.dismiss();
                    }

                    @Override
                    public void onUploadComplete(boolean allSuccess, ArrayList<PPObsResult> resultList) {
                        // Any failed item stops the save and shows a single toast, so the store is
                        // never submitted with a partly uploaded set.
                        if (!allSuccess) {
                            mDialog.dismiss();
                            PPToast.show("图片上传失败");
                            return;
                        }
                        modifyStore();
                    }

                    @Override
                    public void onUploadProgress(int progress) {

                    }
                });

    }

    /**
     * Passes each path held in uploadPath, including unfilled slots, to FileUtils.deleteFile.
     */
    private void deleteImageFile() {
        for (int i = 0; i < uploadPath.size(); i++) {
            FileUtils.deleteFile(uploadPath.get(i));
        }
    }

    /**
     * Submits the store update and, for arbitration entries, adds the seller-provided return
     * address request to the same parameter set.
     */
    private void modifyStore() {
        PPParamSet paramSet = new PPParamSet();

        paramSet.addParam(StoreServerApi.requestParamSet6100(AccountManager.getInstance().getUser(), mStore));
        if (enterType == ENTER_TYPE_ARBITRATION) {
            paramSet.addParam(OrderApi.requestSellerProvideAddress(returnId, orderId, mStore));
        }
        mRequest.excute(paramSet, response -> {
            mDialog.dismiss();
            // isSave is set before the exception check, so after any response a later finish()
            // closes without the discard prompt.
            isSave = true;
            if (response.hasException()) {
                PPToast.show(response.getHeadExceptionMsg());
                return;
            }
            // The save result is read by its tag; only Boolean true counts as success.
            Boolean result = response.getData("6100");
            if (result != null && result) {
                showToast("保存成功");
                // Tells the arbitration detail screen to refresh before this screen closes; since
                // isSave is already true, finish() closes directly.
                EventBus.getDefault().post(new ArbitrationMessage(ArbitrationMessage.ARBITRATION_DETAIL_REFRESH, true));
                ModifyStoreActivity.this.finish();
            } else {
                // Sub-accounts get no failure toast.
                User info = AccountManager.getInstance().getUser();
                if (info != null && !info.isSubAccount()) {
                    showToast("保存失败");
                }
            }
        });


    }


    /**
     * Opens the image picker for the given request code only after the camera permission request
     * reports success.
     */
    private void checkPermissions(int requestCode) {
        PermissionsUtils.requestCameraPermissions(this, new PermissionsUtils.RequestPermissionsListener() {
            @Override
            public void onSuccess() {
                ModifyStoreActivity.this.addPictrue(requestCode);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.store_logo:
                checkPermissions(REQUEST_CODE_LOGO);
                break;
            case R.id.store_bg:
            case R.id.audit_status:
                // While the banner audit status is "0", banner and audit-status taps do nothing.
                if (mStore != null && !TextUtils.isEmpty(mStore.storeBannerAuditStatus) && mStore.storeBannerAuditStatus.equals("0")) {
                    break;
                }
                if (canModifyRealPhoto)
                    checkPermissions(REQUEST_CODE_REAL_PHOTO_CODE);
                break;
            case R.id.store_cate_text:
                storeCate();
                break;
            case R.id.update_store_info:

                if (mStore != null) {
                    updateInfo();
                }
                break;
            case R.id.loaction_textview:
                if (mStore == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Picks the store's own region and writes its id into mStore; this is separate
                // from the return-address region.
                SelectAddressDialog dialog = new SelectAddressDialog(this);
                dialog.show();

                dialog.setFinishListener(new SelectAddressDialog.OnAddressListener() {
                    @Override
                    public void onAddress(String regionName, Region region) {
                        mStore.setRegionId(String.valueOf(region.getRegionID()));
                    }
                });


                break;
            case R.id.credit_layout:
                startActivity(new Intent(this, StoreLevelInfoActivity.class));
                break;
            case R.id.free_open_store_look_demo:
                new FreeOpenStoreHintDialog(this, mStore.getStoreType()).show();
                break;
            case R.id.shipping_setting: {
                // The freight settings screen needs the user id as an int, so the logged-in user's
                // string id is parsed.
                startActivity(FreightageSetting.getIntent(this, Integer.parseInt(AccountManager.getInstance().getUser().getUserId())));
                break;
            }
            case R.id.tv_select_address: {
                // The region picker reads a local database file, so storage permission is
                // requested first.
                PermissionsUtils.requestStoragePermissions(this, new PermissionsUtils.RequestPermissionsListener() {
                    @Override
                    public void onSuccess() {
                        // When the region database file is missing even after permission is
                        // granted, the user is told to reopen the app.
                        if (!RegionHelper.getInstance().hasDbFile()) {
                            PPToast.show("授权之后，需要重新打开app 再进入本页面");
                            return;
                        }
                        SelectAddressDialog selectAddressDialog = new SelectAddressDialog(ModifyStoreActivity.this);
                        selectAddressDialog.show();
                        selectAddressDialog.setFinishListener(new SelectAddressDialog.OnAddressListener() {
                            @Override
                            public void onAddress(String regionName, Region region) {
                                tvSelectAddress.setText(regionName);
                                salesReturnRegion = region;
                                // Stores the picked region id so updateInfo's non-zero check
                                // passes.
                                salesReturnRegionId = salesReturnRegion.getRegionID();
                            }
                        });
                    }
                });
                break;
            }

            case R.id.ll_limit_refund_setting: {
                startActivity(LimitRefundConfigActivity.getIntent(this));
                break;
            }
            case R.id.mix_buy_checkbox: {
                // Mix buy can only be turned on when the sample minimum is above 1; an empty or
                // unparsable value counts as 0. For example, a sample minimum of "1" shows the
                // toast and unchecks the box, and the container is then hidden.
                if (mMixBuySwitchCb.isChecked()) {
                    String oneGetBuyNumber = mMinGetGoodsEditText.getText().toString();
                    int mixBuyInput = 0;
                    try {
                        mixBuyInput = Integer.parseInt(oneGetBuyNumber);
                    } catch (Exception e) {
                    }
                    if (mixBuyInput <= 1) {
                        showToast("你的拿样起批量为\"1\"，不支持混批");
                        mMixBuySwitchCb.setChecked(false);
                    }
                }
                if (mMixBuySwitchCb.isChecked()) {
                    mMixBuyContainer.setVisibility(View.VISIBLE);

                } else {
                    mMixBuyContainer.setVisibility(View.GONE);
                }
                break;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Opens the picker in single-select mode with the camera option, limited to one image, and
     * returns to onActivityResult with the request code.
     */
    private void addPictrue(int requestCode) {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 1);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
        this.startActivityForResult(intent, requestCode);
    }

    /**
     * Does nothing until the category list has loaded; the selection changes only mCurrentSelect
     * and the label, and mStore picks it up when the form is saved.
     */
    private void storeCate() {
        if (cates == null || cates.size() == 0) {
            return;
        }
        CateDialog dialog = new CateDialog(this, cates);
        dialog.show();
        dialog.setListener(new CateDialog.OnSelectListener() {
            @Override
            public void onSelect(Cate cate) {
                mCurrentSelect = cate;
                mStoreCate.setText(mCurrentSelect.getCateName());
            }
        });
    }

    /**
     * Only RESULT_OK results are handled. The first picked path replaces the preview, clears the
     * matching remote URL so upload() will send the file, and fills the matching upload slot.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            if (REQUEST_CODE_LOGO == requestCode) {
                List<String> path = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                if (path != null && path.size() > 0) {
                    String imagePath = path.get(0);
                    File file = new File(imagePath);
                    ImageUtils.loadImageWithGlide(this, file, mStoreLogo, null);
                    mStoreLogoUrl = null;
                    mLocalStoreUrl = file.getAbsolutePath();

                    uploadPath.set(0, imagePath);
                    uploadFiles.set(0, file);
                }
            } else if (REQUEST_CODE_REAL_PHOTO_CODE == requestCode) {
                List<String> path = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                if (path == null) {
                    return;
                }
                if (path.size() == 0) {
                    return;
                }
                String imagePath = path.get(0);
                File file = new File(imagePath);
                ImageUtils.loadImageWithPicasso(this, mRealPhoto, file);
                mRealPhotoUrl = null;
                mLocalPhotoUrl = file.getAbsolutePath();
                uploadPath.set(1, imagePath);
                uploadFiles.set(1, file);
            }
        }
    }

    /**
     * Cancels pending requests so their callbacks do not update views after the activity has been
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    private void storeTypeValue() {
    }

}
