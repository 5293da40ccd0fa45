/*
 * Loads the details of a store's spend-threshold discount from the server (command "25028") as
 * soon as the dialog is built. When the response arrives it fills in the activity time, a list of
 * tiers marked as met or not met, and an optional maximum return amount. Two panes share the
 * dialog: the main pane and a rule pane. The pane switch is done only by toggling the visibility
 * of four containers, and the back key returns from the rule pane instead of closing the dialog.
 * The rule pane can only open once the response has been stored in fullReduceDetail.
 */
package com.galvito.pilaipiwang.ui.dialog.live;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.discounts.FullReduceDetail;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.uikit.widget.dialog.PPDialog;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 满减活动详情弹框
 */
public class FullReduceDialog extends PPDialog implements View.OnClickListener {

    /**
     * Sent as store_id in the request.
     */
    private String storeId;
    private OkGoRequestUtil requestUtil = new OkGoRequestUtil();

    private TextView tvActivityTime;
    private RecyclerView mRecyclerView;
    private MyAdapter mAdapter;
    private LinearLayout llOrderReturn;
    private View mRuleBackIv;


    private  View mFullReduceTitleContainer;
    private  View mFullReduceContentContainer;
    private  View mRuleTitleContainer;
    private  View mRuleContentContainer;
    private TextView mRuleContentTv;





    /**
     * Stays null until a successful response arrives. Until then the rule button does nothing.
     */
    private FullReduceDetail fullReduceDetail;
    public FullReduceDialog(Context context, String storeId) {
        super(context, R.layout.dialog_full_reduce_details_layout, true);
        // While the rule pane is showing, back acts like the rule back button and consumes the
        // key. Otherwise it returns false, so the dialog's default back handling applies.
        setOnKeyListener((dialog, keyCode, event) -> {
           if(keyCode == KeyEvent.KEYCODE_BACK && mRuleTitleContainer.getVisibility() == View.VISIBLE){
               mRuleBackIv.performClick();
               return true;
           }
             return false;
        });
        this.storeId = storeId;
        tvActivityTime = findViewById(R.id.tv_activity_time);
        mRecyclerView = findViewById(R.id.recycle_view);
        llOrderReturn = findViewById(R.id.ll_comfire_all_order_return);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRuleBackIv = findViewById(R.id.iv_rule_back);
        mRuleBackIv.setOnClickListener(this);
        findViewById(R.id.iv_full_activity_rule).setOnClickListener(this);
        mFullReduceTitleContainer = findViewById(R.id.fl_full_reduce_title_container);
        mFullReduceContentContainer = findViewById(R.id.ll_full_reduce_content_container);
        mRuleTitleContainer = findViewById(R.id.fl_rule_title_container);
        mRuleContentContainer = findViewById(R.id.nsv_rule_content_container);
        mRuleContentTv = findViewById(R.id.tv_rule_content);
        // The request starts only after every view is looked up, because bindData writes to them
        // when the response comes back.
        loadData();
    }

    @Override
    public void onClick(View v) {
         switch (v.getId()){
             case R.id.iv_full_activity_rule:
                 // If there is no detail yet, or its rule text is empty, the panes stay as they
                 // are; the click is still tracked.
                 if(fullReduceDetail == null){
                     break;
                 }
                 String activityRule = fullReduceDetail.getActivityRule();
                 if(TextUtils.isEmpty(activityRule)){
                     break;
                 }
                 mRuleContentTv.setText(activityRule);
                 // Shows the rule pane and hides the main pane. The iv_rule_back case below
                 // reverses exactly these four visibilities.
                 mRuleTitleContainer.setVisibility(View.VISIBLE);
                 mRuleContentContainer.setVisibility(View.VISIBLE);
                 mFullReduceTitleContainer.setVisibility(View.GONE);
                 mFullReduceContentContainer.setVisibility(View.GONE);
                 break;
             case R.id.iv_rule_back:
                 mFullReduceContentContainer.setVisibility(View.VISIBLE);
                 mFullReduceTitleContainer.setVisibility(View.VISIBLE);
                 mRuleContentContainer.setVisibility(View.GONE);
                 mRuleTitleContainer.setVisibility(View.GONE);
                 break;
         }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
   }

    /**
     * Registers FullReduceDetail as the data class for command 25028, so that entry of the
     * response map can be cast to it. user_id and token are added only when someone is logged in;
     * a guest request carries only store_id.
     */
    private ServerValue createParam25028(String storeId) {
        ServerValue param25028 = new ServerValue();
        param25028.setCmd("25028");
        param25028.setDataClass(FullReduceDetail.class);
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            param25028.addParam("user_id", user.getUserId());
            param25028.addParam("token", user.getToken());
        }
        param25028.addParam("store_id", storeId);
        return param25028;

    }

    private void loadData() {
        MapServerValue params = new MapServerValue();
        params.addValue(createParam25028(storeId));
        // The response map is keyed by command string, which is why the result is read back with
        // the key "25028".
        requestUtil.post(ApiURLConfig.goodsUrl(), params, new ApiListener<HashMap<String, Object>>() {

            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                // Errors, a null map and a missing entry are all ignored, so the dialog keeps its
                // layout defaults.
                if (!response.hasError()) {
                    HashMap<String, Object> maps = response.get();
                    if (maps != null) {
                        fullReduceDetail = (FullReduceDetail) maps.get("25028");
                        if (fullReduceDetail != null) {
                            bindData();
                        }
                    }
                }
            }
        });
    }

    private void bindData() {
        if (fullReduceDetail != null) {
            // With a start value A and an end value B, this shows "活动时间：A~B".
            tvActivityTime.setText(String.format("活动时间：%s~%s", fullReduceDetail.getStartTime(), fullReduceDetail.getEndTime()));

            ArrayList<FullReduceDetail.GradientPrice> infos = fullReduceDetail.getGradientList();
            // With a null or empty tier list, no adapter is set and the list stays empty.
            if (!ArrayUtil.isEmpty(infos)) {
                mAdapter = new MyAdapter(infos);
                mRecyclerView.setAdapter(mAdapter);
            }

            // An empty value hides the return row. Otherwise the value is parsed as a float and
            // the row is hidden if it is zero: "0.00" parses to 0 and is hidden, while "15" shows
            // the text "15". A value that is not numeric makes parseFloat throw
            // NumberFormatException.
            String returnMaxAmount = fullReduceDetail.getReturnMaxAmount();
            if (TextUtils.isEmpty(returnMaxAmount)) {
                llOrderReturn.setVisibility(View.GONE);
            } else {
                llOrderReturn.setVisibility(View.VISIBLE);
                if (Float.parseFloat(returnMaxAmount) == 0) {
                    llOrderReturn.setVisibility(View.GONE);
                } else {
                    llOrderReturn.setVisibility(View.VISIBLE);
                    TextView tvPrice = llOrderReturn.findViewById(R.id.tv_return_price);
                    tvPrice.setText(returnMaxAmount);
                }
            }
        }
    }

    /**
     * Because the class is static, it uses the adapter's own mContext rather than the dialog's
     * context.
     */
    private static class MyAdapter extends BaseQuickAdapter<FullReduceDetail.GradientPrice, BaseViewHolder> {

        public MyAdapter(List<FullReduceDetail.GradientPrice> data) {
            super(R.layout.item_full_reduce_live, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FullReduceDetail.GradientPrice item) {
            TextView tvTitle = helper.getView(R.id.tv_full_reduce_condition_title);
            TextView tvContent = helper.getView(R.id.tv_full_reduce_condition_value);
            tvTitle.setText(item.getInfo());

            // The logged-in user is looked up on every row bind. For a guest the met or not-met
            // label is hidden, but its text and colour are still set.
            User user = AccountManager.getInstance().getUser();
            // Met tiers colour both the title and the label with color_FF4B66; tiers not met use
            // color_333333 for both.
            if (item.isSatisfy()) {
                if(user == null){
                    tvContent.setVisibility(View.GONE);
                }else {
                    tvContent.setVisibility(View.VISIBLE);
                }
                tvContent.setText("已满足");
                int color = ContextCompat.getColor(mContext, R.color.color_FF4B66);
                tvContent.setTextColor(color);
                tvTitle.setTextColor(color);
            } else {
                if(user == null){
                    tvContent.setVisibility(View.GONE);
                }else {
                    tvContent.setVisibility(View.VISIBLE);
                }
                tvContent.setText("未满足");
                int color = ContextCompat.getColor(mContext, R.color.color_333333);
                tvTitle.setTextColor(color);
                tvContent.setTextColor(color);
            }
        }
    }
}
