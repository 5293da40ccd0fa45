/*
 * Coupon picker for an order, in platform mode (type 0) or store mode (type 1). onCreate reads the
 * enabled and disabled coupon lists, the ids already taken by other stores, and the id this store
 * uses now. It feeds one combined list to CouponAdapter, which keeps the single selected id and
 * redraws every row when that id changes. Row taps go through the item child click listener, which
 * may ask for confirmation before selecting. The submit button returns the chosen bean, or none,
 * as the activity result.
 */
package com.galvito.pilaipiwang.ui.activity.shopcar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.order.OrderCouponBean;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.adapter.PPBaseViewHolder;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar;
import com.sydato.ppbase.utils.ButtonClickUtils;
import com.sydato.ppbase.utils.DateUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class OrderCouponActivity extends BaseActivity implements View.OnClickListener {
    private static final String KEY_COUPON_TYPE = "key_coupon_type";
    private static final String KEY_COUPON_ENABLE_LIST = "key_coupon_enable_list";
    private static final String KEY_COUPON_DISABLE_LIST = "key_coupon_disable_list";
    private static final String KEY_COUPON_HAS_USED_IDS = "key_coupon_has_used_ids";//已经被其他店铺使用的优惠券id
    private static final String KEY_COUPON_CURRENT_USED_ID = "key_coupon_curent_used_id"; //当前店铺已使用的id
    private static final String KEY_COUPON_SELECT_IDS = "key_coupon_select_ids";
    /**
     * Result extra holding the selected OrderCouponBean; it is absent when no coupon is chosen.
     */
    public static final String KEY_RESULT_DATA = "key_result_data";

    private CouponAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private TextView mSubmitTv;

    private PUITopBar mTopBar;

    /**
     * Ids of every coupon in the disabled list, filled in onCreate. Taps on these rows are ignored
     * and the rows are greyed out.
     */
    private List<String> mDisableCouponIds = new ArrayList<>();

    private int mCouponType; //0:平台优惠券；1：店铺优惠券

    private List<OrderCouponBean> mEnableCouponList = null;
    private List<OrderCouponBean> mDisableCouponList = null;
    /**
     * Set only in platform mode. It stays null for store coupons, which turns off the cross-store
     * check in the click listener.
     */
    private List<String> mHasUsedCouponList = null;
    /**
     * Defaults to empty, meaning nothing is preselected, and keeps the equals() call in the click
     * listener away from null.
     */
    private String mCurrentUsedId = "";

    public static Intent getIntentByPlatformCoupon(Context context,
                                                   ArrayList<OrderCouponBean> enableCouponList,
                                                   ArrayList<OrderCouponBean> disableCouponList,
                                                   ArrayList<String> hasUsedCouponId,
                                                   String couponCurrentUseId) {
        // Platform mode is the only mode that passes the ids used by other stores.
        return getIntent(context, 0, enableCouponList, disableCouponList, hasUsedCouponId, couponCurrentUseId);
    }

    public static Intent getIntentByStoreCoupon(Context context,
                                                ArrayList<OrderCouponBean> enableCouponList,
                                                ArrayList<OrderCouponBean> disableCouponList,
                                                String couponCurrentUseId) {
        return getIntent(context, 1, enableCouponList, disableCouponList, null, couponCurrentUseId);
    }

    private static Intent getIntent(Context context,
                                    int couponType,
                                    ArrayList<OrderCouponBean> enableCouponList,
                                    ArrayList<OrderCouponBean> disableCouponList,
                                    ArrayList<String> hasUsedCouponId,
                                    String couponCurrentUseId) {
        Intent intent = new Intent(context, OrderCouponActivity.class);
        intent.putExtra(KEY_COUPON_TYPE, couponType);
        intent.putExtra(KEY_COUPON_ENABLE_LIST, enableCouponList);
        intent.putExtra(KEY_COUPON_DISABLE_LIST, disableCouponList);

        // A null argument leaves its extra out, so the hasExtra check in onCreate keeps the field
        // at its default.
        if (null != hasUsedCouponId) {
            intent.putStringArrayListExtra(KEY_COUPON_HAS_USED_IDS, hasUsedCouponId);
        }

        if (null != couponCurrentUseId) {
            intent.putExtra(KEY_COUPON_CURRENT_USED_ID, couponCurrentUseId);
        }


        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_coupon_list_layout);
        getImmersionBar();

        // A missing type falls back to 0, which gives the platform title.
        mCouponType = getIntent().getIntExtra(KEY_COUPON_TYPE, 0);
        Intent args = getIntent();
        if (args.hasExtra(KEY_COUPON_ENABLE_LIST)) {
            mEnableCouponList = (ArrayList<OrderCouponBean>) args.getSerializableExtra(KEY_COUPON_ENABLE_LIST);
        }
        if (args.hasExtra(KEY_COUPON_DISABLE_LIST)) {
            mDisableCouponList = (ArrayList<OrderCouponBean>) args.getSerializableExtra(KEY_COUPON_DISABLE_LIST);
        }
        if (args.hasExtra(KEY_COUPON_HAS_USED_IDS)) {
            mHasUsedCouponList = (ArrayList<String>) args.getStringArrayListExtra(KEY_COUPON_HAS_USED_IDS);
        }
        if (args.hasExtra(KEY_COUPON_CURRENT_USED_ID)) {
            mCurrentUsedId = args.getStringExtra(KEY_COUPON_CURRENT_USED_ID);
        }
        // initView must run before the list is built because it creates mAdapter, which is used
        // below.
        initView();

        // Rows are ordered enabled coupons first, then disabled ones, then the placeholder.
        List<OrderCouponBean> data = new ArrayList<>();
        if (null != mEnableCouponList) {
            data.addAll(mEnableCouponList);
        }
        if (null != mDisableCouponList) {
            for (int i = 0; i < mDisableCouponList.size(); i++) {
                OrderCouponBean item = mDisableCouponList.get(i);
                data.add(item);
                mDisableCouponIds.add(item.getCouponId());
            }
        }

        //如果没有数据就不显示这一项了
        if (data.size() > 0) {
            // The placeholder is a bare bean; the adapter and the click handler treat any row with
            // an empty coupon id as the "no coupon" choice. For example, two enabled coupons and
            // one disabled coupon give four rows.
            OrderCouponBean noneCouponBean = new OrderCouponBean();
            data.add(noneCouponBean);
        }
        
        // Preselects the coupon this store already uses. Otherwise the empty selection marks the
        // placeholder as chosen.
        if (!TextUtils.isEmpty(mCurrentUsedId)) {
            mAdapter.setSelectCouponId(mCurrentUsedId);
        }

        mAdapter.setNewData(data);
    }


    private void initView() {
        mTopBar = findViewById(com.sydato.app.biz.store.R.id.topbar);
        mRecyclerView = findViewById(R.id.recyclerview);
        mSubmitTv = findViewById(R.id.tv_submit);
        mSubmitTv.setOnClickListener(this);
        mAdapter = new CouponAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        if (0 == mCouponType) {
            mTopBar.setTitle("平台优惠券");
        } else {
            mTopBar.setTitle("店铺优惠券");
        }

        // Fires for taps on ll_global_coupon_container, which convert registers on every row.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                OrderCouponBean bean = (OrderCouponBean) adapter.getData().get(position);
                // Tapping the placeholder clears the selection, so submit returns no coupon.
                if (TextUtils.isEmpty(bean.getCouponId())) {
                    mAdapter.setSelectCouponId("");
                    return;
                }

                // Disabled coupons are shown but cannot be chosen.
                if (mDisableCouponIds.contains(bean.getCouponId())) {
                    return;
                }

                final String selectId = bean.getCouponId();
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.setSelectCouponId(selectId);
                    }
                };

                // In platform mode, picking a coupon that another store already uses, other than
                // this store's current one, needs confirmation first. Tapping the current coupon
                // again skips the dialog.
                if (null != mHasUsedCouponList &&
                        !mCurrentUsedId.equals(selectId)) {
                    if (mHasUsedCouponList.contains(selectId)) {
                        showComfirmDialog(runnable);
                        return;
                    }
                }

                // The selection applies at once when no confirmation is needed.
                OrderCouponActivity.this.runOnUiThread(runnable);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                // The result is sent only when ButtonClickUtils.isFastDoubleClick() returns true;
                // otherwise the tap is just tracked.
                if (ButtonClickUtils.isFastDoubleClick()) {
                    String selectId = mAdapter.getSelectId();
                    Intent intent = new Intent();
                    if (!TextUtils.isEmpty(selectId)) {
                        // Scans every row without stopping, so with duplicate ids the last
                        // matching bean is returned. No match, or an empty selection, leaves the
                        // extra out.
                        for (OrderCouponBean bean : mAdapter.getData()) {
                            if (selectId.equals(bean.getCouponId())) {
                                intent.putExtra(KEY_RESULT_DATA, bean);
                            }
                        }
                    }
                    // RESULT_OK is sent even when no coupon is chosen, so the caller has to check
                    // for KEY_RESULT_DATA.
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Only the OK button runs the pending selection. Cancel just closes the dialog and keeps the
     * previous choice.
     */
    private void showComfirmDialog(final Runnable runnable) {
        final DefaultDialog mDefaultDialog = new DefaultDialog(this);
        mDefaultDialog.setTitle("切换优惠券");
        mDefaultDialog.setMessage("其他店铺也选中了这张优惠券，是否切换？");
        mDefaultDialog.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDefaultDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mDefaultDialog.setOkButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDefaultDialog.dismiss();
                OrderCouponActivity.this.runOnUiThread(runnable);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mDefaultDialog.show();
    }


    /**
     * Holds the one selected coupon id and renders each row. An empty selectId means the
     * placeholder row is the choice.
     */
    private class CouponAdapter extends BaseQuickAdapter<OrderCouponBean, PPBaseViewHolder> {
        private Typeface akrobatTypeFace;
        private String selectId = "";


        public CouponAdapter() {
            // Starts with no data; onCreate supplies the rows through setNewData.
            super(R.layout.item_order_coupon_list_layout, null);
        }

        /**
         * Redraws every row, because both the old and the new selected row need their radio icons
         * swapped.
         */
        public void setSelectCouponId(String id) {
            selectId = id;
            notifyDataSetChanged();
        }

        public String getSelectId() {
            return selectId;
        }

        @Override
        protected void convert(PPBaseViewHolder helper, final OrderCouponBean item) {
            // Registers the container for child clicks so that the activity's
            // OnItemChildClickListener receives taps.
            helper.addOnClickListener(R.id.ll_global_coupon_container);
            // The placeholder shows only the "no coupon" layout, checked when nothing is selected,
            // and skips all coupon fields.
            if (TextUtils.isEmpty(item.getCouponId())) {
                helper.setGone(R.id.ll_empty_coupon_container, true);
                helper.setGone(R.id.ll_coupon_container, false);
                ImageView noneCouponIv = helper.getView(R.id.iv_empty_coupon);
                noneCouponIv.setImageResource(TextUtils.isEmpty(selectId) ?
                        R.drawable.ic_selector_style01_select :
                        R.drawable.ic_selector_style01_normal);
                return;
            } else {
                helper.setGone(R.id.ll_empty_coupon_container, false);
                helper.setGone(R.id.ll_coupon_container, true);
            }

            ImageView ivSelectCoupon = helper.getView(R.id.iv_select_coupon);
            ivSelectCoupon.setImageResource(item.getCouponId().equals(selectId) ?
                    R.drawable.ic_selector_style01_select :
                    R.drawable.ic_selector_style01_normal);

            TextView tvPrompt = helper.getView(R.id.tv_coupon_prompt);

            // Shows the reason text from the bean when there is one and hides the prompt
            // otherwise.
            if (!TextUtils.isEmpty(item.getUnableCouponTypeMsg())) {
                tvPrompt.setVisibility(View.VISIBLE);
                tvPrompt.setText(item.getUnableCouponTypeMsg());
            } else {
                tvPrompt.setVisibility(View.GONE);
            }
            // Whether a row is enabled comes from the outer activity's disabled id list, not from
            // the bean itself.
            boolean stateAble = !mDisableCouponIds.contains(item.getCouponId());


            TextView tvTime = helper.getView(R.id.tv_coupon_time);
            // Validity window built from the begin and end timestamps, each formatted by
            // DateUtils.
            tvTime.setText(String.format("限 %s - %s 使用",
                    DateUtils.timeStampToTime2(item.getEffectiveTimeBegin()),
                    DateUtils.timeStampToTime2(item.getEffectiveTimeEnd())));

            TextView tvContent = helper.getView(R.id.tv_coupon_content);

            String price = formatPercentPrice(item.getConditionPrice());
            String youhui = "￥" + formatPercentPrice(item.getDiscountAmount());

            SpannableStringBuilder sb = new SpannableStringBuilder(String.format("%s 满%s元使用", youhui, price));
            // Discount type 1 shows the amount and then the condition text; for example, a
            // discount of 500 gives "￥5 " followed by the condition. Other types show the
            // condition price text in place of the amount.
            if (1 == item.getDiscountType()) {
                sb = new SpannableStringBuilder(String.format("%s %s", youhui, item.getConditionText()));
            } else {
                sb = new SpannableStringBuilder(String.format("%s %s", item.getConditionPriceText(), item.getConditionText()));
            }
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.5f);

            // Enabled rows get dark text and an orange highlight on the leading part. Disabled
            // rows are all grey with no highlight.
            if (stateAble) {
                tvContent.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
                tvTime.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666));
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                        ContextCompat.getColor(mContext, R.color.color_FF682F));
                if (1 == item.getDiscountType()) {
                    // Covers the amount plus the space after it; for example, "￥5" has length 2,
                    // so the span runs from 0 to 3.
                    sb.setSpan(foregroundColorSpan, 0, youhui.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    sb.setSpan(foregroundColorSpan, 0, item.getConditionPriceText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                tvContent.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
                tvTime.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
            }
            // The 1.5x size applies in both states: to the amount alone for type 1, or to the
            // condition price text otherwise.
            if (1 == item.getDiscountType()) {
                sb.setSpan(sizeSpan, 0, youhui.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                sb.setSpan(sizeSpan, 0, item.getConditionPriceText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            tvContent.setText(sb);
            tvContent.setEnabled(stateAble);
            tvTime.setEnabled(stateAble);
        }


        /**
         * 返回去掉末尾多余0和小数点的价格
         *
         * @param price 已经被乘了100的价格
         */
        private String formatPercentPrice(long price) {
            // Divides by 100 as a float; for example, 1250 gives 12.5 and 1000 gives 10.0.
            Float result = Float.valueOf(price) / 100;
            StringBuilder sbPrice = new StringBuilder(String.valueOf(result));
            // Trims trailing zeros and then the dot. "10.0" loses the 0, then the dot, and becomes
            // "10"; "12.5" ends in 5 and stays as it is.
            if (sbPrice.lastIndexOf(".") > 0) {
                while (true) {
                    char lastT = sbPrice.charAt(sbPrice.length() - 1);
                    if (lastT == '0' || lastT == '.') {
                        sbPrice.deleteCharAt(sbPrice.length() - 1);
                        if (sbPrice.lastIndexOf(".") < 0) { //清完0，没有小数点了，直接退出
                            break;
                        }
                    } else { //最后一个不是0
                        break;
                    }
                }
            }
            return sbPrice.toString();
        }
    }
}
