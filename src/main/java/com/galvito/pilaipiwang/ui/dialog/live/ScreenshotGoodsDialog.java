/*
 * Turns a bitmap into a goods listing in two steps: a SKU page for title, price, stock and
 * optional extra spec rows, then a category page with two linked wheels, chips for recently used
 * categories, a brand picker for some category groups and service toggles. Construction inflates
 * the views, fires one combined request for brand groups, the category tree and feature services,
 * and reloads recent categories from preference storage. The commit button's text picks what a
 * click does: validate and switch pages, upload and save, or start recording. Saving writes the
 * bitmap to a file on an IO thread, uploads it through the object-storage client, reads its pixel
 * size and posts a save-goods request whose result goes to the upload listener.
 */
package com.galvito.pilaipiwang.ui.dialog.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.WheelVerticalView;

import com.belreren.dialog.ExProgressDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.findgoods.Category;
import com.galvito.pilaipiwang.model.goods.CommonGoodsModel;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.sydato.app.biz.publish.model.GoodsColorSize;
import com.galvito.pilaipiwang.model.store.GoodsCateData;
import com.galvito.pilaipiwang.model.store.GoodsSubCateData;
import com.sydato.app.biz.publish.model.ServiceItem;
import com.galvito.pilaipiwang.net.GoodsServerApi;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.ui.adapter.GoodsCateWheelAdapter;
import com.galvito.pilaipiwang.ui.adapter.GoodsSubCateWheelAdapter;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.util.cache.CacheData;
import com.galvito.util.cache.SPUtil;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.obs.PPObs;
import com.sydato.app.bundle.obs.constant.PPObsEnum;
import com.sydato.app.bundle.obs.core.IPPObsListener;
import com.sydato.app.bundle.obs.exception.PPObsException;
import com.sydato.app.bundle.obs.model.result.PPObsResult;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.request.exception.PPNetException;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.app.lib.utils.ImageUtils;
import com.sydato.app.lib.utils.InputUtil;
import com.sydato.app.lib.utils.KeyboardUtil;
import com.sydato.module.brandlicense.entity.SpecialCateBean;
import com.sydato.module.seller.service.model.SellerServiceItem;
import com.sydato.net.MonitorApi;
import com.sydato.net.StoreApi;
import com.sydato.ppbase.utils.PPSafeDialogUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScreenshotGoodsDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Brand lists keyed by the brand group id as a string; a key being present marks that category
     * group as needing a brand, even when its list is empty.
     */
    protected HashMap<String, List<SpecialCateBean.BrandItem>> mSpecialCateMap;

    public interface OnUploadListener {
        void onUploadGoodsSuccess(Goods goods);
    }

    public interface OnUploadVideoListener {
        void onRecordVideo(Goods goods);
    }

    /**
     * Preference file and key under which the recent-category list is saved as a CacheData
     * wrapper.
     */
    private static final String CACHE_FILE_NAME = "screen_shot_goods_cache_new";
    private static final String CACHE_KEY = "often_cate_list";
    /**
     * Message codes for mHandler; the text update carries the upload percent in arg1.
     */
    private static final int MESSAGE_TYPE_UPDATE_BTN_TEXT = 0x01;
    private static final int MESSAGE_TYPE_UPDATE_BTN_COMPLETE = 0x02;
    private ExProgressDialog mDialog;
    private Context mContext;
    private File mFile;
    private Bitmap mBitmap;
    private RoundedImageView mImage;
    private EditText mEditTitle;
    private EditText mEditPrice;
    private EditText mEditStock;
    private TextView mTextCommit;
    /**
     * Set by loadData's callback; doCateDataView reads it to choose between the category picker
     * and the retry panel.
     */
    private boolean isCateDataSuccess;
    private EditText mEditSpecSize;
    private Goods mGoods;
    private List<Category> mLeftCateList = new ArrayList<>();
    private List<Category> mRightCateList = new ArrayList<>();
    /**
     * Recent category pairs, newest first, at most ten after addCateToCache; it is also
     * OftenAdapter's backing list, so changes here show after notifyDataSetChanged.
     */
    private List<OftenCate> mOftenList = new ArrayList<>();
    private HashMap<String, ArrayList<Category>> cateMap = new HashMap<>();
    private WheelVerticalView mWvParentCate, mWvSubCate;
    private RecyclerView rvFirstList, rvSecondList;
    private UserServerApi mUserServerApi;
    private OnUploadListener mListener;
    private OnUploadVideoListener mVideoListener;
    private boolean uploadVideo;
    private EditText mEtGoodsSn;
    private ScrollView mScrollView;
    private LinearLayout mSpecContent;
    private View mSpecLayout;
    private View mGoodsCountLayout;
    /**
     * Rebuilt by each successful checkSku: first the main spec and stock, then one entry per extra
     * spec row; commit passes it to the save request.
     */
    private ArrayList<Object> mSpecList;
    private ImageView mIvSwitchGoodsSpec;
    /**
     * Parent groups from the category response; mSubClassifyList points at the second-level list
     * of the parent shown on the left wheel.
     */
    private List<GoodsCateData> mParClassifyList = new ArrayList<>();
    private List<GoodsSubCateData> mSubClassifyList = new ArrayList<>();
    /**
     * Current wheel selection; commit sends mSelectSubCate's id and weight, and OftenAdapter
     * highlights the chip matching this pair.
     */
    private GoodsCateData mSelectCate;
    private GoodsSubCateData mSelectSubCate;
    private OftenCate mSelectOftenCate;
    private GoodsCateWheelAdapter goodsCateAdapter;
    private GoodsSubCateWheelAdapter goodsSubCateWheelAdapter;
    private OftenAdapter mOftenAdapter;
    private RecyclerView rvOftenList;
    private PUIRoundTextView tvCancel;
    /**
     * One request object serves both the initial load and the save call.
     */
    private PPRequest mPPRequest = new PPRequest();
    private View mViewSkuLayout, mViewCateLayout;
    private View mViewOftenLayout;
    private LinearLayout mViewAllCateLayout;
    private LinearLayout mViewNoCateLayout;
    private ImageView ivBack;
    private SpecialCateBrandAdapter mBrandAdapter;
    private View mSpecialCateBrandLl;
    private RecyclerView mSpecialCateBrandRv;
    private TextView mSpecialCateEmptyHintTv;
    private List<SpecialCateBean.BrandItem> mSpecialCateBrandList;

    /**
     * mSpecialCateMap and mUserServerApi are set before initView, which reads mBitmap and starts
     * loading data.
     */
    public ScreenshotGoodsDialog(Context context, Bitmap bitmap) {
        super(context);
        mSpecialCateMap = new HashMap<>();
        this.mContext = context;
        this.mBitmap = bitmap;
        mUserServerApi = new UserServerApi(context);
        initView();
        setCanceledOnTouchOutside(false);
        // mHandler is already set here because field initializers run before the constructor body;
        // the keyboard for the title field opens 100 ms later through it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DeviceUtil.showKeyboard(mEditTitle);
            }
        }, 100);
    }

    public void setListener(OnUploadListener listener) {
        mListener = listener;
    }

    public void setVideoListener(OnUploadVideoListener listener) {
        mVideoListener = listener;
    }

    /**
     * Created on the thread that builds the dialog, so upload progress posted from the storage
     * listener changes the button text on that thread; a percent of 42 shows as "上传图片(42%)…".
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_TYPE_UPDATE_BTN_TEXT:
                    String text = String.format("上传图片(%d%%)…", msg.arg1);
                    mTextCommit.setText(text);
                    break;
                case MESSAGE_TYPE_UPDATE_BTN_COMPLETE:
                    mTextCommit.setText("上传完成");
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Binds every view, wires clicks and adapters, then starts the network load and reads the
     * cached recent categories.
     */
    private void initView() {
        mViewSkuLayout = findViewById(R.id.layout_screen_goods_sku);
        mViewCateLayout = findViewById(R.id.layout_screen_goods_cate);
        mSpecialCateBrandLl = findViewById(R.id.ll_special_cate_brand_container);
        // A false tag means the selected group needs no brand; onClick only enforces brand choice
        // when this tag is true.
        mSpecialCateBrandLl.setTag(false);
        mSpecialCateEmptyHintTv = (TextView) findViewById(R.id.tv_empty_hint);
        mSpecialCateBrandRv = (RecyclerView) findViewById(R.id.rv_special_cate_brand);
        mSpecialCateBrandRv.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        mBrandAdapter = new SpecialCateBrandAdapter();
        mSpecialCateBrandRv.setAdapter(mBrandAdapter);
        // A tap stores the brand id and redraws all rows so only that brand is highlighted.
        mBrandAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SpecialCateBean.BrandItem brandItem = (SpecialCateBean.BrandItem) adapter.getData().get(position);
                mBrandAdapter.mSelectedBrandId = brandItem.getBrandId();
                mBrandAdapter.notifyDataSetChanged();
            }
        });
        mViewAllCateLayout = (LinearLayout) findViewById(R.id.ll_all_cate);
        mViewNoCateLayout = (LinearLayout) findViewById(R.id.ll_no_cate);
        mViewOftenLayout = findViewById(R.id.ll_often);
        // The recent-category row stays hidden until loadCateFromCache finds at least one entry.
        mViewOftenLayout.setVisibility(View.GONE);
        mWvParentCate = (WheelVerticalView) findViewById(R.id.wv_parent_cate);
        mWvSubCate = (WheelVerticalView) findViewById(R.id.wv_sub_cate);
        mViewNoCateLayout.setOnClickListener(this);
        mServiceContainerLl = (LinearLayout) findViewById(R.id.ll_service_container);
        rvFirstList = (RecyclerView) findViewById(R.id.rv_first_cate);
        rvSecondList = (RecyclerView) findViewById(R.id.rv_second_cate);
        rvOftenList = (RecyclerView) findViewById(R.id.rv_often_cate_list);
        rvFirstList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvSecondList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvOftenList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mOftenAdapter = new OftenAdapter(mOftenList);
        rvOftenList.setAdapter(mOftenAdapter);
        mImage = (RoundedImageView) findViewById(R.id.goods_default_image);
        mEditTitle = (EditText) findViewById(R.id.screen_shot_goods_title);
        mEditPrice = (EditText) findViewById(R.id.screen_shot_goods_price);
        mEditStock = (EditText) findViewById(R.id.screen_shot_goods_stock);
        mEditSpecSize = (EditText) findViewById(R.id.edit_goods_spec_size);
        // Default spec value, so the required spec field is not empty unless the user clears it.
        mEditSpecSize.setText("均码");
        mEtGoodsSn = (EditText) findViewById(R.id.et_goods_sn);
        mScrollView = (ScrollView) findViewById(R.id.sv_spec);
        mSpecContent = (LinearLayout) findViewById(R.id.ll_goods_spec);
        mSpecLayout = findViewById(R.id.ll_spec);
        mSpecLayout.setVisibility(View.VISIBLE);
        mGoodsCountLayout = findViewById(R.id.ll_add_goods_spec);
        mIvSwitchGoodsSpec = (ImageView) findViewById(R.id.switch_goods_spec);
        // The extra spec container starts empty; addSpecItem adds rows.
        mSpecContent.removeAllViews();
        mImage.setImageBitmap(mBitmap);
        mTextCommit = (TextView) findViewById(R.id.screen_shot_goods_upload);
        mTextCommit.setOnClickListener(this);
        ivBack = (ImageView) findViewById(R.id.iv_live_goods_back);
        ivBack.setOnClickListener(this);
        tvCancel = (PUIRoundTextView) findViewById(R.id.screen_shot_goods_cancel);
        tvCancel.setOnClickListener(this);
        mIvSwitchGoodsSpec.setOnClickListener(this);
        // Title input is limited to code points 0x20–0x7f plus the general punctuation, CJK
        // symbols and punctuation, CJK unified ideographs and halfwidth/fullwidth form blocks.
        InputUtil.addFilter(mEditTitle,
                new InputUtil.SetPattenFilter("[\\x20-\\x7f\\u2000-\\u206f\\u3000-\\u303f\\u4e00-\\u9fa5\\uff00-\\uffef]*"));
        // loadData answers asynchronously, so loadCateFromCache, which is synchronous, fills the
        // recent list first.
        loadData();
        loadCateFromCache();
    }

    /**
     * Service check boxes in display order, each tagged with its service id; commit turns them
     * into the featureServiceList parameter.
     */
    private List<CheckBox> mServiceSwitchCbCache = new ArrayList<>();
    private LinearLayout mServiceContainerLl;

    /**
     * Sends brand groups, all categories and feature services as one request set and builds the
     * whole category page from its single callback; the retry panel calls it again.
     */
    private void loadData() {
        PPParamSet.Param param1 = MonitorApi.createQualificationBrandGetEnabledBrandParam();
        PPParamSet.Param param2 = GoodsServerApi.requestParamSetAllCategoryList();
        PPParamSet.Param param3 = StoreApi.createFeatureServiceParam();
        mPPRequest.excute(new PPParamSet(param1, param2, param3), response -> {
            // Only an error with a message on the category request switches to the retry panel;
            // failures in the brand or service parts just leave their data null and the rest still
            // runs.
            if (response.hasException()) {
                PPNetException exception = response.getErrorException(param2.getTag());
                if (exception != null && !TextUtils.isEmpty(exception.getMessage())) {
                    isCateDataSuccess = false;
                    doCateDataView();
                    return;
                }
            }

            // Groups without an id are skipped; a null brand list is stored as empty, so its group
            // still demands a brand and then blocks upload with a hint.
            List<SpecialCateBean> brandGroups = (List<SpecialCateBean>) response.getData(param1.getTag());
            if (brandGroups != null) {
                for (SpecialCateBean group : brandGroups) {
                    if (group.getGroupId() == null) {
                        continue;
                    }
                    List<SpecialCateBean.BrandItem> brands = group.getBrandList();
                    if (brands == null) {
                        brands = new ArrayList<>();
                    }
                    mSpecialCateMap.put(group.getGroupId(), brands);
                }
            }

            List<SellerServiceItem> serviceItemList = (List<SellerServiceItem>) response.getData(param3.getTag());
            // Cleared first because a retry rebuilds the service rows from scratch.
            mServiceContainerLl.removeAllViews();
            mServiceSwitchCbCache.clear();
            if (serviceItemList != null && serviceItemList.size() > 0) {
                View itemView = null;
                // Two services per row: even indexes inflate a row and fill its first slot, odd
                // indexes fill the second slot of the row just made; with three services the
                // second row's second slot stays as the layout left it.
                for (int i = 0; i < serviceItemList.size(); i++) {
                    SellerServiceItem itemData = serviceItemList.get(i);
                    // 每行两个服务开关，偶数项新建一行
                    if (i % 2 == 0) {
                        itemView = LayoutInflater.from(mContext)
                                .inflate(R.layout.item_live_push_seller_service_cell_layout, mServiceContainerLl, false);
                        mServiceContainerLl.addView(itemView);
                        TextView nameTv = (TextView) itemView.findViewById(R.id.tv_name_first);
                        CheckBox cb = (CheckBox) itemView.findViewById(R.id.cb_switch_first);
                        itemView.findViewById(R.id.ll_service_first).setVisibility(View.VISIBLE);
                        // Tapping the service name toggles its check box as well.
                        nameTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cb.setChecked(!cb.isChecked());
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        nameTv.setText(itemData.getServiceName());
                        // The service id rides on the check box tag so commit can read it back.
                        cb.setTag(itemData.getServiceId());
                        mServiceSwitchCbCache.add(cb);
                    } else {
                        TextView nameTv = (TextView) itemView.findViewById(R.id.tv_name_second);
                        CheckBox cb = (CheckBox) itemView.findViewById(R.id.cb_switch_second);
                        itemView.findViewById(R.id.ll_service_second).setVisibility(View.VISIBLE);
                        nameTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cb.setChecked(!cb.isChecked());
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        nameTv.setText(itemData.getServiceName());
                        cb.setTag(itemData.getServiceId());
                        mServiceSwitchCbCache.add(cb);
                    }

                }
            }

            // The category list is read by its URL key rather than by param2's tag.
            ArrayList<GoodsCateData> goodsCateDataList = (ArrayList<GoodsCateData>) response.getData(JavaUrl.QUERYALLCATEGORYLIST);
            ArrayList<GoodsCateData> filterList = new ArrayList<>();
            if (goodsCateDataList != null) {
                for (GoodsCateData cate: goodsCateDataList) {
                    // Parent groups without second-level categories are dropped, which guarantees
                    // initCateData a non-empty sub list at index 0.
                    if (cate.getTwoCategoryList() == null || cate.getTwoCategoryList().isEmpty()) {
                        continue;
                    }
                    filterList.add(cate);
                }
            }

            // Reached whenever the category request had no reported error message, even when the
            // list came back empty.
            isCateDataSuccess = true;
            doCateDataView();

            if (!ArrayUtil.isEmpty(filterList)) {
                List<GoodsCateData> goodsCateDataList1 = new ArrayList<>();
                for (int i = 0; i < filterList.size(); i++) {
                    if (filterList.get(i).getTwoCategoryList() == null) {
                        continue;
                    }
                    goodsCateDataList1.add(filterList.get(i));
                }
                // Only called with a non-empty list, meeting initCateData's need for an element at
                // index 0.
                initCateData(goodsCateDataList1);
            }
        });
    }

    /**
     * Acts only while the category page is visible; onClick calls it again when that page opens,
     * so a result that arrived earlier is shown then.
     */
    private void doCateDataView() {
        if (mViewCateLayout.getVisibility() == View.VISIBLE) {
            if (isCateDataSuccess) {
                mViewAllCateLayout.setVisibility(View.VISIBLE);
                mViewNoCateLayout.setVisibility(View.GONE);
            } else {
                mViewAllCateLayout.setVisibility(View.GONE);
                mViewNoCateLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 初始化左右分类的数据
     */
    private void initCateData(final List<GoodsCateData> goodsCateDataList) {
        // Expects a non-empty list whose first group has at least one second-level category; both
        // wheels start on index 0, matching the selections set here.
        mParClassifyList.addAll(goodsCateDataList);
        mSubClassifyList.addAll(goodsCateDataList.get(0).getTwoCategoryList());
        mSelectCate = mParClassifyList.get(0);
        mSelectSubCate = mParClassifyList.get(0).getTwoCategoryList().get(0);
        goodsCateAdapter = new GoodsCateWheelAdapter(getContext(), mParClassifyList);
        goodsCateAdapter.setTextSizeByResId(R.dimen.text_size_3);
        mWvParentCate.setViewAdapter(goodsCateAdapter);
        goodsSubCateWheelAdapter = new GoodsSubCateWheelAdapter(getContext(), mSubClassifyList);
        goodsSubCateWheelAdapter.setTextSizeByResId(R.dimen.text_size_3);
        mWvSubCate.setViewAdapter(goodsSubCateWheelAdapter);
        // Changing the parent swaps the sub wheel's data, resets it to its first entry, refreshes
        // chip highlighting and rebuilds the brand panel for the new group.
        mWvParentCate.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                mSelectCate = goodsCateDataList.get(newValue);
                mSubClassifyList = goodsCateDataList.get(newValue).getTwoCategoryList();
                if (!ArrayUtil.isEmpty(mSubClassifyList)) {
                    mSelectSubCate = goodsCateDataList.get(newValue).getTwoCategoryList().get(0);
                } else {
                    mSelectSubCate = null;
                }
                goodsSubCateWheelAdapter.setData(mSubClassifyList);
                mWvSubCate.setViewAdapter(goodsSubCateWheelAdapter);
                mWvSubCate.setCurrentItem(0);
                mOftenAdapter.notifyDataSetChanged();
                // 品牌处理
                String groupId = String.valueOf(mSelectCate.getGroupId());
                mSpecialCateBrandLl.setTag(false);
                List<SpecialCateBean.BrandItem> brands = null;
                // Key present: brand is required (tag true) and an empty list shows the "no
                // selectable brand" hint; key absent: brand not required and the "no brand needed"
                // hint shows.
                if (mSpecialCateMap.containsKey(groupId)) {
                    brands = mSpecialCateMap.get(groupId);
                    mSpecialCateBrandLl.setTag(true);
                    if (brands == null || brands.size() == 0) {
                        mSpecialCateEmptyHintTv.setVisibility(View.VISIBLE);
                        mSpecialCateEmptyHintTv.setText("此分类暂无可选择品牌");
                        mSpecialCateBrandRv.setVisibility(View.GONE);
                    } else {
                        mSpecialCateEmptyHintTv.setVisibility(View.GONE);
                        mSpecialCateBrandRv.setVisibility(View.VISIBLE);
                    }
                } else {
                    mSpecialCateEmptyHintTv.setText("此分类暂无需选择品牌");
                    mSpecialCateEmptyHintTv.setVisibility(View.VISIBLE);
                }
                // The selection is cleared before the new list is set, then defaults to the first
                // brand when there is one, so a required brand starts chosen.
                mBrandAdapter.mSelectedBrandId = "";
                mBrandAdapter.setNewData(brands);
                if (brands != null && brands.size() > 0) {
                    mBrandAdapter.mSelectedBrandId = brands.get(0).getBrandId();
                }
            }
        });
        // The new index reads from the current mSubClassifyList, which the parent listener
        // replaced before resetting this wheel.
        mWvSubCate.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                mSelectSubCate = mSubClassifyList.get(newValue);
                mOftenAdapter.notifyDataSetChanged();
            }
        });

        // A chip tap moves both wheels to the stored pair when it still exists in the loaded tree.
        mOftenAdapter.setOnItemClickListener((adapter, view, position) -> {
            mSelectOftenCate = mOftenList.get(position);
            selectOftenCate();
        });

        // The wheel listener only fires on a change, so the brand panel for the first group is set
        // up here once.
        if (mParClassifyList.size() > 0) {
            String groupId = String.valueOf(mParClassifyList.get(0).getGroupId());
            mSpecialCateBrandLl.setTag(false);
            List<SpecialCateBean.BrandItem> brands = null;
            if (mSpecialCateMap.containsKey(groupId)) {
                brands = mSpecialCateMap.get(groupId);
                mSpecialCateBrandLl.setTag(true);
                if (brands == null || brands.size() == 0) {
                    mSpecialCateEmptyHintTv.setVisibility(View.VISIBLE);
                    mSpecialCateEmptyHintTv.setText("此分类暂无可选择品牌");
                    mSpecialCateBrandRv.setVisibility(View.GONE);
                } else {
                    mSpecialCateEmptyHintTv.setVisibility(View.GONE);
                    mSpecialCateBrandRv.setVisibility(View.VISIBLE);
                }
            } else {
                mSpecialCateEmptyHintTv.setText("此分类暂无需选择品牌");
                mSpecialCateEmptyHintTv.setVisibility(View.VISIBLE);
            }
            mBrandAdapter.mSelectedBrandId = "";
            mBrandAdapter.setNewData(brands);
            if (brands != null && brands.size() > 0) {
                mBrandAdapter.mSelectedBrandId = brands.get(0).getBrandId();
            }
        }
    }

    /**
     * 记录常用类目
     */
    private void addCateToCache() {
        // Runs just before upload, so only pairs actually submitted are remembered.
        if (mSelectCate == null || mSelectSubCate == null) {
            return;
        }
        OftenCate oftenCate = new OftenCate(mSelectCate, mSelectSubCate);
        if (!ArrayUtil.isEmpty(mOftenList)) {
            // contains and remove use OftenCate.equals, which compares "groupId_cateId", so a
            // repeat moves to the front instead of duplicating.
            if (mOftenList.contains(oftenCate)) {
                mOftenList.remove(oftenCate);
                mOftenList.add(0, oftenCate);
            } else {
                mOftenList.add(0, oftenCate);
            }

            // One entry is added per call, so dropping the last one keeps the list at ten.
            if (mOftenList.size() > 10) {
                mOftenList.remove(mOftenList.size() - 1);
            }
        } else {
            mOftenList.add(oftenCate);
        }

        mOftenAdapter.notifyDataSetChanged();
        CacheData<List<OftenCate>> cacheData = new CacheData<>(mOftenList);//缓存文件中存对象
        // The whole list is written each time, replacing the previous cached value.
        SPUtil spUtil = new SPUtil.Builder().setContext(getContext()).setFileName(CACHE_FILE_NAME).build();
        if (spUtil != null) {
            spUtil.save(CACHE_KEY, cacheData);
        }
    }

    /**
     * 从本地加载缓存分类
     */
    private void loadCateFromCache() {
        // Restores recent pairs saved by addCateToCache; a missing or empty cache leaves the row
        // hidden.
        SPUtil spUtil = new SPUtil.Builder().setContext(getContext()).setFileName(CACHE_FILE_NAME).build();
        if (spUtil != null) {
            // A TypeToken carries the full generic type so the stored CacheData is rebuilt with
            // OftenCate elements.
            CacheData<ArrayList<OftenCate>> value = spUtil.get(CACHE_KEY, new TypeToken<CacheData<ArrayList<OftenCate>>>() {
            }.getType());
            if (value == null || ArrayUtil.isEmpty(value.getData())) {
                return;
            }

            List<OftenCate> cacheData = value.getData();
            for (int i = 0; i < cacheData.size(); i++) {
                OftenCate oftenCate = cacheData.get(i);
                if (!TextUtils.isEmpty(String.valueOf(oftenCate.first.getCateId()))) {
                    mOftenList.add(oftenCate);
                }
            }

            if (mOftenList.size() > 0) {
                mOftenAdapter.notifyDataSetChanged();
                mViewOftenLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 选中常用类目
     */
    private void selectOftenCate() {
        GoodsCateData parentCate = null;
        GoodsSubCateData subCate = null;
        if (mSelectOftenCate != null) {
            for (int i = 0; i < mParClassifyList.size(); i++) {
                if (mParClassifyList.get(i).getGroupId() == mSelectOftenCate.getFirst().getGroupId()) {
                    parentCate = mParClassifyList.get(i);
                    for (int j = 0; j < parentCate.getTwoCategoryList().size(); j++) {
                        if (parentCate.getTwoCategoryList().get(j).getCateId() == mSelectOftenCate.getSecond().getCateId()) {
                            subCate = parentCate.getTwoCategoryList().get(j);
                            // The parent wheel is set first because its listener resets the sub
                            // wheel to 0; setting the sub wheel afterwards keeps index j.
                            mWvParentCate.setCurrentItem(i);
                            mWvSubCate.setCurrentItem(j);
                        }
                    }
                }
            }
        }

        // Both stay null when the saved pair no longer exists in the loaded tree, so the user is
        // asked to pick another category.
        if (parentCate == null || subCate == null) {
            PPToast.show("请选择其它分类");
        }
    }

    /**
     * 上传商品后进入视频录制
     */
    public void setVideo() {
        // Must be called before a save succeeds; then the button becomes a recording step instead
        // of closing the dialog.
        uploadVideo = true;
    }

    /**
     * 解析图片的宽高
     */
    private Pair<Integer, Integer> getImgWhSize(String path) {
        int width, height, orientation = 1;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        width = opts.outWidth;
        height = opts.outHeight;

        //图片元数据信息获取
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // A missing tag gives ORIENTATION_NORMAL; an IOException keeps the initial value 1.
            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // EXIF orientations 6 and 8 are 90° and 270° rotations, so a 1080×1920 file tagged 6 is
        // returned as 1920×1080.
        if (orientation == 6 || orientation == 8) {
            width = opts.outHeight;
            height = opts.outWidth;
        }

        return new Pair<>(width, height);
    }

    /**
     * Posts the save-goods request for the uploaded image URL with the validated SKU list,
     * selected category, brand and service states, then updates the button from the result.
     */
    private void commit(String imageUrl, int width, int height) {
        String title = mEditTitle.getText().toString();
        String priceStr = mEditPrice.getText().toString();
        String sn = mEtGoodsSn.getText().toString();

        // Checked again here because the chosen parent may have no second-level category, which
        // leaves mSelectSubCate null.
        if (mSelectSubCate == null) {
            PPToast.show("请选择分类");
            return;
        }
        // Without a logged-in user the save is not sent and the button stays disabled.
        if (AccountManager.getInstance().getUser() == null) {
            return;
        }

        PPLog.d("宽高", width + " " + height);

        ArrayList<String> lists = new ArrayList<>();
        // The single uploaded URL serves both as the main image and as the image list.
        lists.add(imageUrl);

        PPParamSet.Param param = GoodsServerApi.requestParamSetSaveAddGoods(imageUrl, lists, title, priceStr,
                mSpecList,
                mSelectSubCate.getCateId() + "",
                sn,
                mSelectSubCate.getWeight(), width, height, "5");

        String brandId = mBrandAdapter.mSelectedBrandId;
        // brandId is only sent when one is selected; for groups needing no brand the adapter's
        // selection is empty.
        if (!TextUtils.isEmpty(brandId)) {
            param.put("brandId", brandId);
        }
        // Every tagged toggle is sent, checked as status 1 and unchecked as 0, so the server gets
        // each service's state.
        if (mServiceSwitchCbCache.size() > 0) {
            List<ServiceItem> serviceList = new ArrayList<>();
            for (CheckBox cb : mServiceSwitchCbCache) {
                if (cb.getTag() == null) {
                    continue;
                }
                ServiceItem serviceItem = new ServiceItem();
                serviceItem.setServiceId((String) cb.getTag());
                serviceItem.setStatus(cb.isChecked() ? 1 : 0);
                serviceList.add(serviceItem);
            }
            param.put("featureServiceList", serviceList);
        }

        mPPRequest.excute(new PPParamSet(param), response -> {
            if (response.hasException()) {
                PPNetException exception = response.getErrorException(param.getTag());
                // Error code 1005 shows the server message in a separate dialog and closes this
                // one; any other error shows a toast and restores the button for another try.
                if (exception != null && exception.getCode() == 1005) {
                    String msg = TextUtils.isEmpty("") ? exception.getMessage() : "";
                    DefaultDialog eorrPerDialog = new DefaultDialog(mContext);
                    eorrPerDialog.setMessage(msg);
                    eorrPerDialog.setHideTitle();
                    eorrPerDialog.setOkButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PPSafeDialogUtils.dismissDialogSafely(eorrPerDialog);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    PPSafeDialogUtils.showDialogSafely(eorrPerDialog);
                    PPSafeDialogUtils.dismissDialogSafely(ScreenshotGoodsDialog.this);
                    return;
                }
                PPToast.show(response.getHeadExceptionMsg());
                mTextCommit.setEnabled(true);
                mTextCommit.setText("上传商品");
                return;
            }
            // The saved goods model is read by its URL key; category names from the current
            // selection are copied onto it.
            CommonGoodsModel data = (CommonGoodsModel) response.getData(JavaUrl.SAVE_ADD_GOODS);
            if (data != null) {
                if (mSelectCate != null) {
                    data.setParentCateName(mSelectCate.getGroupName());
                    data.setCateName(mSelectSubCate.getCateName());
                }
                mGoods = new Goods(data);
                mGoods.setVideoSource("2");
            }
            // With uploadVideo set the dialog stays open with the button turned into "开始录制"; the
            // upload listener is told of success either way.
            if (mGoods != null) {
                if (uploadVideo) {
                    mTextCommit.setText("开始录制");
                    mTextCommit.setEnabled(true);
                } else {
                    dismiss();
                }
                if (mListener != null) {
                    mListener.onUploadGoodsSuccess(mGoods);
                }
            } else {
                mTextCommit.setEnabled(true);
                mTextCommit.setText("上传商品");
            }
        });
    }

    /**
     * Adds one editable size/stock row to the extra spec container and focuses its size field.
     */
    private void addSpecItem() {
        int itemCount = mSpecContent.getChildCount();
        if (itemCount > 0) {
            // The letter, digit and CJK filter is applied again to the size field of each existing
            // row.
            for (int i = 0; i < itemCount; i++) {
                View view = mSpecContent.getChildAt(i);
                InputUtil.addFilter((EditText) view.findViewById(R.id.edit_spec_size), new InputUtil.SetPattenFilter("([\\u4e00-\\u9fa5]|[a-zA-Z]|[0-9])*"));
                EditText stockEdit = (EditText) view.findViewById(R.id.edit_spec_stock);
            }
        }
        // Inflated without a parent; the row's layout params come from addView.
        View specGoods = LayoutInflater.from(getContext()).inflate(R.layout.item_add_goods_edit_spec, null);
        ImageView deleteIv = (ImageView) specGoods.findViewById(R.id.iv_delete);
        EditText sizeEdit = (EditText) specGoods.findViewById(R.id.edit_spec_size);
        InputUtil.addFilter(sizeEdit, new InputUtil.SetPattenFilter("([\\u4e00-\\u9fa5]|[a-zA-Z]|[0-9])*"));
        sizeEdit.setFocusable(true);
        sizeEdit.setFocusableInTouchMode(true);
        sizeEdit.requestFocus();
        // The delete icon goes to this dialog's onClick, which removes the icon's direct parent,
        // so that parent must be the row added here.
        deleteIv.setOnClickListener(this);
        mSpecContent.addView(specGoods);
    }

    /**
     * 检查sku数据
     */
    private boolean checkSku() {
        String title = mEditTitle.getText().toString();
        String priceStr = mEditPrice.getText().toString();
        String specStr = mEditSpecSize.getText().toString();
        String stockStr = mEditStock.getText().toString();

        if (TextUtils.isEmpty(title.trim())) {
            PPToast.show("请输入正确的标题");
            return false;
        }
        // Prices that are empty, start with "." or are zero are rejected.
        if (TextUtils.isEmpty(priceStr) || priceStr.startsWith(".")) {
            PPToast.show("请输入正确的价格");
            return false;
        } else {
            // After trimming, any value made only of zeros with an optional decimal point is
            // rejected: "0", "00.0" and "0." fail, "0.01" passes.
            if (priceStr.trim().matches("0*(\\.0*)?")) {
                PPToast.show("价格要大于0");
                return false;
            }
        }

        if (TextUtils.isEmpty(specStr)) {
            PPToast.show("规格不能为空");
            return false;
        } else {
            // The limit counts chars, so ten CJK characters or ten letters are both allowed.
            if (specStr.length() > 10) {
                PPToast.show("规格不能超过10个字");
                return false;
            }
        }

        if (TextUtils.isEmpty(stockStr)) {
            PPToast.show("库存不能为空");
            return false;
        } else {
            // Stock must be from 1 to 999.
            if (Integer.parseInt(stockStr) == 0) {
                PPToast.show("库存要大于0");
                return false;
            } else if (Integer.parseInt(stockStr) > 999) {
                PPToast.show("库存不能大于999");
                return false;
            }
        }

        // A fresh list on each call keeps repeated validations from stacking entries.
        mSpecList = new ArrayList<>();
        GoodsColorSize sizeItem = new GoodsColorSize("如图", specStr, Integer.parseInt(stockStr));
        mSpecList.add(sizeItem);

        // Extra rows count only while the spec layout is visible, and each is checked with the
        // same rules as the main fields.
        if (mSpecLayout.getVisibility() == View.VISIBLE) {
            int specCount = mSpecContent.getChildCount();
            if (specCount > 0) {
                for (int i = 0; i < specCount; i++) {
                    LinearLayout goodsSpec = (LinearLayout) mSpecContent.getChildAt(i);
                    EditText sizeEdit = (EditText) goodsSpec.findViewById(R.id.edit_spec_size);
                    InputUtil.addFilter(sizeEdit, new InputUtil.SetPattenFilter("([\\u4e00-\\u9fa5]|[a-zA-Z]|[0-9])*"));
                    EditText stockEdit = (EditText) goodsSpec.findViewById(R.id.edit_spec_stock);
                    String size = sizeEdit.getText().toString();
                    String stock = stockEdit.getText().toString();

                    if (TextUtils.isEmpty(size)) {
                        PPToast.show("规格不能为空");
                        return false;
                    } else {
                        if (size.length() > 10) {
                            PPToast.show("规格不能超过10个字");
                            return false;
                        }
                    }

                    if (TextUtils.isEmpty(stock)) {
                        PPToast.show("库存不能为空");
                        return false;
                    } else {
                        int stockValue = Integer.parseInt(stock);
                        if (stockValue == 0) {
                            PPToast.show("库存要大于0");
                            return false;
                        } else if (stockValue > 999) {
                            PPToast.show("库存不能大于999");
                            return false;
                        }
                    }

                    GoodsColorSize goodsColorSize = new GoodsColorSize("如图", size, Integer.parseInt(stock));
                    mSpecList.add(goodsColorSize);
                }
            }
        }
        return true;
    }

    /**
     * 上传商品图片
     */
    private void upload() {
        mHandler.postDelayed(() -> DeviceUtil.hideKeyboard(mContext, mEditTitle), 100);

        // The button stays disabled until commit restores it or the dialog closes, blocking repeat
        // taps.
        mTextCommit.setEnabled(false);
        // The emitter only completes; the file is handed over through mFile, which onComplete
        // reads on the main thread.
        Observable.create((ObservableEmitter<Object> emitter) -> {
            mFile = ImageUtils.bitmapToFile(getContext(), mBitmap);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
                // Without a logged-in user nothing is uploaded and the button stays disabled.
                if (AccountManager.getInstance().getUser() == null) {
                    return;
                }

                List<String> lists = new ArrayList<>();
                lists.add(mFile.getAbsolutePath());
                PPObs.getInstance().excute(lists, PPObsEnum.ObsScenario.GOODS, PPObsEnum.PathPrefix.GOODS_LIVE_IMAGES, new IPPObsListener() {
                    @Override
                    public void onUploadProgress(int percent) {
                        // Progress goes through mHandler so the button text changes on the
                        // handler's thread.
                        Message msg = mHandler.obtainMessage();
                        msg.what = MESSAGE_TYPE_UPDATE_BTN_TEXT;
                        msg.arg1 = percent;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onUploadSuccess(PPObsResult uploadResult) {
                    }

                    @Override
                    public void onUploadComplete(boolean uploadSuccess, ArrayList<PPObsResult> fileResultList) {
                        // Only the first result's access URL is used; the pixel size comes from
                        // the local file that was uploaded.
                        if (uploadSuccess && fileResultList.size() > 0) {
                            String imageUrl = fileResultList.get(0).getAccessUrl();
                            Pair pair = getImgWhSize(mFile.getPath());
                            commit(imageUrl, (Integer) pair.first, (Integer) pair.second);
                        }
                        // Cancel, disabled when the upload began, becomes usable again whether or
                        // not the upload worked.
                        tvCancel.setEnabled(true);
                    }

                    @Override
                    public void onUploadFail(PPObsResult uploadResult) {
                        // A failure closes the dialog and logs the storage request id, host id and
                        // message.
                        dismiss();
                        if (uploadResult.getException() != null) {
                            PPObsException exception = uploadResult.getException();
                            StringBuilder sb = new StringBuilder("截图上款图片上传失败--- requestId:" + exception.getMRequestId() +
                                    ", code:" + exception.getMHostId());
                            if (exception.getMessage() != null) {
                                sb.append(", message:").append(exception.getMessage());
                            }
                            PPLog.e("截图上款", sb.toString());
                        }
                    }

                });
            }
        });
    }

    /**
     * 已登录时进入视频录制
     */
    private void checkVideoRule() {
        if (AccountManager.getInstance().getUser() == null) {
            return;
        }
        mVideoListener.onRecordVideo(mGoods);
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Button text and the two page layouts together form the dialog's state; each branch keeps
        // them in step.
        switch (v.getId()) {
            case R.id.iv_live_goods_back:
                // Going back restores the SKU page and the "下一步" label, so the next click
                // validates again.
                mTextCommit.setText("下一步");
                mViewSkuLayout.setVisibility(View.VISIBLE);
                mViewCateLayout.setVisibility(View.GONE);
                break;
            case R.id.screen_shot_goods_upload:
                // The branch is chosen by comparing the current label with literals, so labels set
                // elsewhere must match these exactly.
                String commitStr = mTextCommit.getText().toString();
                if (commitStr.equals("下一步")) {
                    if (!checkSku()) {
                        // Early returns call the click tracker themselves because the call at the
                        // end of the method is skipped.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    mTextCommit.setText("上传商品");
                    mViewSkuLayout.setVisibility(View.GONE);
                    mViewCateLayout.setVisibility(View.VISIBLE);
                    doCateDataView();
                    KeyboardUtil.hideKeyboard(getContext(), getCurrentFocus());
                } else if (commitStr.equals("开始录制")) {
                    if (mGoods != null && mVideoListener != null) {
                        checkVideoRule();
                    }
                } else if (mSelectCate == null || mSelectSubCate == null) {
                    PPToast.show("请选择完整的商品分类");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                } else {
                    // When the group requires a brand, a group with no brands blocks upload with a
                    // qualification hint, and an unselected brand asks for a choice.
                    if (mSpecialCateBrandLl.getTag() != null && (boolean) mSpecialCateBrandLl.getTag()) {
                        if (mBrandAdapter.getData().size() == 0) {
                            PPToast.show("您还没有上传此特殊类目资质，暂时无法上传商品！请在个人中心-管理中心-资质管理处申请！");
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        if (TextUtils.isEmpty(mBrandAdapter.mSelectedBrandId)) {
                            PPToast.show("请选择品牌");
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                    }
                    // Cancel is disabled until the upload completes; the pair is recorded as
                    // recent before upload starts.
                    tvCancel.setEnabled(false);
                    addCateToCache();
                    upload();
                }
                break;
            case R.id.screen_shot_goods_cancel:
                dismiss();
                break;
            case R.id.iv_delete:
                // The delete icon's parent is the spec row added by addSpecItem.
                LinearLayout specGoods = (LinearLayout) v.getParent();
                mSpecContent.removeView(specGoods);
                break;
            case R.id.switch_goods_spec://扩展规格
                KeyboardUtil.hideKeyboard(mContext, getCurrentFocus());
                mSpecLayout.setVisibility(View.VISIBLE);
                addSpecItem();
                break;
            // The retry panel reloads all three data sets.
            case R.id.ll_no_cate:
                loadData();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public int getContentView(int type) {
        return R.layout.dialog_screen_shot_goods_upload_layout;
    }

    @Override
    public boolean isBottomShow() {
        return false;
    }

    /**
     * 一级分类-二级分类
     */
    private static class OftenCate implements Serializable {
        public GoodsCateData first;
        public GoodsSubCateData second;

        public OftenCate(GoodsCateData first, GoodsSubCateData second) {
            this.first = first;
            this.second = second;
        }


        public GoodsCateData getFirst() {
            return first;
        }

        public GoodsSubCateData getSecond() {
            return second;
        }

        @Override
        public boolean equals(Object obj) {
            // Non-OftenCate objects fall back to identity equality, so they never equal an
            // OftenCate.
            if (obj == null || !(obj instanceof OftenCate)){
                return super.equals(obj);
            }else {
                if (((OftenCate) obj).getId().equals(getId())){
                    return true;
                }
                return false;
            }
        }

        /**
         * Joins the two ids with "_": group 3 and category 45 give "3_45".
         */
        public String getId(){
            return first.getGroupId() + "_" + second.getCateId();
        }

        public static String createId(GoodsCateData  first,GoodsSubCateData  second){
            return first.getGroupId() + "_" + second.getCateId();
        }
    }

    /**
     * 常用类目适配器
     */
    private class OftenAdapter extends BaseQuickAdapter<OftenCate, BaseViewHolder> {

        public OftenAdapter(List<OftenCate> list) {
            super(R.layout.item_screen_live_goods_often_cate, list);
        }

        @Override
        protected void convert(BaseViewHolder helper, OftenCate item) {
            PUIRoundTextView round = helper.getView(R.id.pui_tv_live_goods_sku);
            // Highlight needs both current selections to match; this is why the wheel listeners
            // call notifyDataSetChanged.
            if (mSelectCate != null && mSelectCate.getGroupId() == item.getFirst().getGroupId()
                    && mSelectSubCate != null && mSelectSubCate.getCateId() == item.getSecond().getCateId()) {
                int brandColor = ScreenshotGoodsDialog.this.getContext().getResources().getColor(R.color.color_FF682F);
                helper.setTextColor(R.id.pui_tv_live_goods_sku, brandColor);
                round.setBorderColor(brandColor);
            } else {
                int grayColor = ScreenshotGoodsDialog.this.getContext().getResources().getColor(R.color.color_E1E1E1);
                helper.setTextColor(R.id.pui_tv_live_goods_sku, mContext.getResources().getColor(R.color.color_666666));
                round.setBorderColor(grayColor);
            }
            helper.setText(R.id.pui_tv_live_goods_sku, item.first.getGroupName() + "-" + item.second.getCateName());
        }
    }

    /**
     * Brand chips using the same item layout as recent categories; it is static, so mContext here
     * is the adapter's own inherited field.
     */
    private static class SpecialCateBrandAdapter extends BaseQuickAdapter<SpecialCateBean.BrandItem, BaseViewHolder> {

        /**
         * Read and written directly by the dialog; an empty string means no brand is chosen.
         */
        private String mSelectedBrandId = "";

        public SpecialCateBrandAdapter() {
            super(R.layout.item_screen_live_goods_often_cate, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, SpecialCateBean.BrandItem item) {
            PUIRoundTextView brandNameView = helper.getView(R.id.pui_tv_live_goods_sku);
            int brandColor = ContextCompat.getColor(mContext, R.color.color_FF682F);
            int grayColor = ContextCompat.getColor(mContext, R.color.color_E1E1E1);
            // The selected brand uses the color_FF682F resource for text and border, all others
            // the gray resource.
            if (mSelectedBrandId.equals(item.getBrandId())) {
                brandNameView.setBorderColor(brandColor);
                brandNameView.setTextColor(brandColor);
            } else {
                brandNameView.setBorderColor(grayColor);
                brandNameView.setTextColor(grayColor);
            }
            brandNameView.setText(item.getBrandName());
        }
    }
}
