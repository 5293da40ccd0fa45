/*
 * Shows the seller's shop-closing progress screen. initView wires the top bar and the containers,
 * then loadData posts request 21106 for the logged-in user. The response callback fills the remark
 * heading, builds one timeline row per course entry with addContent and one text row per remark
 * line with addText, and keeps the IM address for the top-bar link. The first course entry decides
 * the screen state: its status controls whether the apply button shows and which icons are
 * highlighted. Rows with status 3, 4 or 5 also mark a shared-preference cache through
 * setOffStoreType.
 */
package com.galvito.pilaipiwang.ui.activity.seller;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.seller.OffStore;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.mine.OffStoreActivity;
import com.galvito.pilaipiwang.ui.activity.other.WebShopgetMoneyActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.galvito.util.cache.CacheData;
import com.galvito.util.cache.SPUtil;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class OffStoreProcessActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The timeline rows and remark lines are appended to these containers, and nothing here
     * removes their children.
     */
    private LinearLayout mLLAddLayout,mLLAddTextLayout;
    private Topbar mTopBra;
    private TextView mBtnApply,mTvRemark,mTviM;
    private OkGoRequestUtil okGoRequestUtil = new OkGoRequestUtil();
    /**
     * loadData replaces this with the response's course list, so the initial empty list only
     * matters before the first reply.
     */
    private ArrayList<OffStore.Course> offStoreList = new ArrayList<>();
    private ArrayList<String> remarkContents = new ArrayList<>();
    /**
     * Stays null until a successful 21106 reply sets it, so a tap on the contact link before then
     * passes null to WebShopgetMoneyActivity.getIntent.
     */
    private String imUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_off_store_process);
        initView();
    }

    private void initView() {
        mTopBra = (Topbar) findViewById(R.id.topbar_off_store);
        // Inflated with no parent and then handed to the top bar as its right-hand view.
        mTviM = (TextView) LayoutInflater.from(this).inflate(R.layout.buyer_topbar_right_text, null);
        mTviM.setTextColor(getResources().getColor(R.color.buyer_text_color3));
        mTviM.setText("联系客服");
        mTopBra.setRightView(mTviM);
        mLLAddLayout = (LinearLayout) findViewById(R.id.ll_add_off_store_layout);
        mLLAddTextLayout = (LinearLayout) findViewById(R.id.ll_add_off_store_text_layout);
        mTopBra.setCenterContent("关店进程");
        mTvRemark = (TextView) findViewById(R.id.tv_off_store_process_remark);

        // Only queues the request; the remark, timeline and text rows are filled later in the
        // response callback.
        loadData();

        // Opens the web screen with the stored IM address and closes this one, but only when a
        // user is logged in; otherwise the tap is only tracked.
        mTviM.setOnClickListener(v -> {
            User user = AccountManager.getInstance().getUser();
            if (user!=null){
                startActivity(WebShopgetMoneyActivity.getIntent(OffStoreProcessActivity.this,imUrl));
                finish();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // 申请退款或者重新申请退款
        mBtnApply = (TextView) findViewById(R.id.tv_off_store_process_apply);
        mBtnApply.setOnClickListener(this);
    }

    /**
     * Returns without a request when nobody is logged in, which leaves the screen empty. The
     * parameters come from UserServerApi.createServerValue21106, and the reply map is keyed by the
     * command string.
     */
    private void loadData() {
        User user = AccountManager.getInstance().getUser();
        if (user == null){
            return;
        }
        MapServerValue ms = new MapServerValue();
        ms.addValue(UserServerApi.createServerValue21106(user));
        okGoRequestUtil.post(ApiURLConfig.goodsUrl(), ms, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {

                // On an error only a toast shows, and the views stay as they were.
                if (response.hasError()) {
                    PPToast.show(response.getErrorMessage());
                }else {
                    offStoreList.clear();
                    HashMap<String, Object> map = response.get();
                    // A reply without the 21106 key, or with a null value under it, leaves the
                    // screen unfilled.
                    if (map.containsKey("21106")){
                        OffStore offStore = (OffStore) map.get("21106");
                        if (offStore != null){
                            offStoreList = offStore.courseList;
                            mTvRemark.setText(offStore.getRemarkSubject());
                            addContent(offStoreList);
                            // Remark lines are added only when the list is non-empty, and size()
                            // is called on it, so the OffStore must supply a non-null list.
                            if (offStore.getRemarkContent().size()>0){
                                remarkContents = offStore.getRemarkContent();
                                addText(remarkContents);
                            }
                            imUrl = offStore.getImInfo();
                        }
                    }

                }
            }
        });
     }

    /**
     * Adds one inflated text row per string, in list order; an empty list adds nothing.
     */
    private void addText(ArrayList<String> remarkContent) {
        for (int i = 0;i < remarkContent.size();i++){
            View addText = LayoutInflater.from(this).inflate(R.layout.item_off_store_process_text, null);
            TextView textProcess = (TextView) addText.findViewById(R.id.tv_item_off_store_process_text);
            textProcess.setText(remarkContent.get(i));
            mLLAddTextLayout.addView(addText);
        }
    }

    /**
     * Builds the timeline top to bottom, one row per entry. For example, with statuses [4, 2, 1],
     * row 0 gets the dark colour and the failure icon and calls setOffStoreType. Row 1 is grey and
     * gets the refund01 icon, because the first status is not 2. Row 2 gets audit01 and, as the
     * last row, hides both connector views. The apply button shows because the first status is 4.
     */
    private void addContent(ArrayList<OffStore.Course> courseList) {
        if (courseList == null){
            return;
        }
        for (int i = 0; i < courseList.size(); i++) {
            View addView = LayoutInflater.from(this).inflate(R.layout.item_off_store_layout, null);
            ImageView log = (ImageView) addView.findViewById(R.id.iv_item_off_store_process_log);
            TextView title = (TextView) addView.findViewById(R.id.tv_item_off_store_process_title);
            TextView view01 = (TextView) addView.findViewById(R.id.tv_item_off_store_process_view);
            TextView content = (TextView) addView.findViewById(R.id.tv_item_off_store_process_content);
            TextView time = (TextView) addView.findViewById(R.id.tv_item_off_store_process_time);
            TextView view02 = (TextView) addView.findViewById(R.id.tv_item_off_store_process_view01);
            title.setText(courseList.get(i).getSubject());
            // An explain value of exactly "0" hides the content line, and any other value is shown
            // as is; getExplain must not return null.
            if (courseList.get(i).getExplain().equals("0")) {
                content.setVisibility(View.GONE);
            }else {
                content.setText(courseList.get(i).getExplain());
            }
            time.setText(courseList.get(i).getLogTime());

            // Only the first entry is drawn in the dark colour, marking it as the current step.
            if (i == 0) {
                title.setTextColor(getResources().getColor(R.color.text_color_333333));
                content.setTextColor(getResources().getColor(R.color.text_color_333333));
                time.setTextColor(getResources().getColor(R.color.text_color_333333));
            } else {
                title.setTextColor(getResources().getColor(R.color.text_color_999999));
                content.setTextColor(getResources().getColor(R.color.text_color_999999));
                time.setTextColor(getResources().getColor(R.color.text_color_999999));
            }
            // The last row hides both connector views so the line does not run past the final
            // step.
            if (i + 1 == courseList.size()){
                view01.setVisibility(View.GONE);
                view02.setVisibility(View.GONE);
            }else {
                view01.setVisibility(View.VISIBLE);
                view02.setVisibility(View.VISIBLE);
            }
            // This depends only on the first entry, so every pass sets the same visibility. An
            // empty list skips the loop and leaves the button as the layout defines it.
            if (courseList.get(0).getStatus() == 4 || courseList.get(0).getStatus() == 5){
                mBtnApply.setVisibility(View.VISIBLE);
            }else {
                mBtnApply.setVisibility(View.GONE);
            }

            switch (courseList.get(i).getStatus()) {
                // 0.成功 1.待审核 2.待退款 3.退款成功 4.退款失败 5.退款失败
                case 0:
                    log.setBackgroundResource(R.drawable.icon_off_store_successful);
                    break;
                case 1:
                    // The plain audit icon is used only when status 1 is also the first entry's
                    // status, and earlier steps get audit01; case 2 follows the same rule for the
                    // refund icons.
                    if (courseList.get(0).getStatus() == 1){
                        log.setBackgroundResource(R.drawable.icon_off_store_audit);
                    }else {
                        log.setBackgroundResource(R.drawable.icon_off_store_audit01);
                    }
                    break;
                case 2:
                    if (courseList.get(0).getStatus() == 2){
                        log.setBackgroundResource(R.drawable.icon_off_store_refund);
                    }else {
                        log.setBackgroundResource(R.drawable.icon_off_store_refund01);
                    }
                    break;
                case 3:
                    log.setBackgroundResource(R.drawable.icon_off_store_refund_successful);
                    // Each row with status 3, 4 or 5 updates the off_store_nub cache, once per
                    // matching row.
                    setOffStoreType();
                    break;
                case 4:
                    log.setBackgroundResource(R.drawable.icon_off_store_refund_failure);
                    setOffStoreType();
                    break;
                case 5:
                    log.setBackgroundResource(R.drawable.icon_off_store_refund_failure);
                    setOffStoreType();
                    break;
                default:
                    break;
            }
            mLLAddLayout.addView(addView);
        }

    }

    /**
     * Saves CacheData "2" under key off_store_nub in the preference file of the same name, but
     * only when an entry can already be read there; with no stored entry nothing is written.
     */
    private void setOffStoreType() {
        SPUtil util = new SPUtil.Builder()
                .setContext(this)
                .setFileName("off_store_nub")
                .build();
        if (util != null) {
            CacheData<String> cache = (CacheData<String>) util.get("off_store_nub", new TypeToken<CacheData<String>>() {
            }.getType());
            if (cache != null){
                util.save("off_store_nub", new CacheData<String>("2"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the apply button is handled here; it opens OffStoreActivity and leaves this screen
        // on the back stack.
        switch (v.getId()) {

            // 申请退款或者重新申请退款
            case R.id.tv_off_store_process_apply:
                startActivity(new Intent(this, OffStoreActivity.class));
                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


}
