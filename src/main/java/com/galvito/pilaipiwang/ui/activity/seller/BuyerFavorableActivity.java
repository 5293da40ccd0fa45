/*
 * Shows a buyer's praise rate, comment count and four pages of appraisals (all, good, middle,
 * bad), chosen through a tab strip kept in step with a ViewPager. onCreate builds the tabs and
 * pager first, then reads the buyer id from the intent and sends one batched request carrying two
 * commands for the logged-in store user. When the response arrives, bindValue writes the rate and
 * comment count and rebuilds the tab titles with the returned counts; until then every tab shows
 * zero.
 */
package com.galvito.pilaipiwang.ui.activity.seller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.buyer.BuyerAppraisal;
import com.galvito.pilaipiwang.model.user.BuyerInfo;
import com.galvito.pilaipiwang.model.view.TabEntity;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.fragment.buyer.BuyerFavorableFragment;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.galvito.pilaipiwang.ui.view.flycotablayout.ExCommonTabLayout;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 买家好评率
 */
public class BuyerFavorableActivity extends BaseActivity {
    /**
     * Extra key written by getIntent and read in onCreate.
     */
    private static String PARAM_BUYER_ID = "buyer_id";

    private ViewPager mVpContent;
    private ExCommonTabLayout mTabLayout;
    private VpAdapter mAdapter;
    private String buyerId;

    private ExProgressDialog mDialog;
    private TextView tvRate;
    private TextView tvCommentNum;
    private OkGoRequestUtil request = new OkGoRequestUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyer_favorable_rate_layout);
        initTopbar();
        initView();
        // Read after initView; the adapter reads the buyerId field when it builds a page, not when
        // the adapter is created.
        buyerId = getIntent().getStringExtra(PARAM_BUYER_ID);
        // Created before loadData, which shows it.
        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("加载中...");
        loadData(buyerId);
    }

    public static Intent getIntent(Context context, String buyerId) {
        Intent intent = new Intent(context, BuyerFavorableActivity.class);
        intent.putExtra(PARAM_BUYER_ID, buyerId);
        return intent;
    }

    private void initTopbar() {
        Topbar topbar = (Topbar) findViewById(com.sydato.app.biz.store.R.id.topbar);
        topbar.setCenterContent("买家好评率");
        topbar.setBackgroundResource(R.drawable.bg_white_topbar);
    }

    private void initView() {
        mVpContent = (ViewPager) findViewById(R.id.vp_content);
        mAdapter = new VpAdapter(getSupportFragmentManager());
        mTabLayout = (ExCommonTabLayout)findViewById(R.id.tab_layout);
        tvRate = (TextView)findViewById(R.id.tv_favorable_rate_value);
        tvCommentNum = (TextView)findViewById(R.id.tv_comment_value);

        // With four pages, a limit of 3 on each side keeps every page's fragment alive once built,
        // so switching tabs does not rebuild it.
        mVpContent.setOffscreenPageLimit(3);

        // Placeholder titles with zero counts; the newline puts the count under the label, and
        // bindValue replaces them once data arrives.
        ArrayList<CustomTabEntity> tabEntityArrayList = new ArrayList<CustomTabEntity>();
        tabEntityArrayList.add(new TabEntity("全部\n(0)", 0, 0));
        tabEntityArrayList.add(new TabEntity("好评\n(0)", 0, 0));
        tabEntityArrayList.add(new TabEntity("中评\n(0)", 0, 0));
        tabEntityArrayList.add(new TabEntity("差评\n(0)", 0, 0));
        mTabLayout.setTabData(tabEntityArrayList);
        // Tab selection moves the pager and page swipes move the tab highlight, keeping both on
        // the same index.
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mVpContent.setCurrentItem(position);

            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        mVpContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mVpContent.setAdapter(mAdapter);
    }

    private class VpAdapter extends FragmentPagerAdapter {
        public VpAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its position, 0 to 3 in the same order as the tab titles, together
            // with the buyer id.
            return BuyerFavorableFragment.newInstance(position, buyerId);
        }

        @Override
        public int getCount() {
            // Must equal the number of tab entries built in initView and bindValue.
            return 4;
        }
    }

    private void  loadData(String buyerId) {
        User user = AccountManager.getInstance().getUser();
        // With no logged-in user nothing is requested, the dialog never shows and the tabs keep
        // their zero counts.
        if(user == null) return;
        MapServerValue mapValue = new MapServerValue();

        // The appraisal command sends the current user as user_id and the viewed buyer as
        // buyer_id.
        ServerValue appraisalValue = new ServerValue(); // 评论数
        appraisalValue.setCmd("5425");
        appraisalValue.setDataClass(BuyerAppraisal.class);
        appraisalValue.addParam("token", user.getToken());
        appraisalValue.addParam("user_id", user.getUserId());
        appraisalValue.addParam("buyer_id", buyerId);

        // The info command instead sends the viewed buyer as user_id and the current user as
        // store_id.
        ServerValue info = new ServerValue(); // 买家基本信息
        info.setCmd("5000");
        info.setDataClass(BuyerInfo.class);
        info.addParam("token", user.getToken());
        info.addParam("user_id", buyerId);
        info.addParam("store_id", user.getUserId());

        mapValue.addValue(appraisalValue);
        mapValue.addValue(info);
        mDialog.show();
        // Both commands travel in one post; the response map is keyed by each command string and
        // holds an instance of the data class set on that command.
        request.post(ApiURLConfig.goodsUrl(), mapValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                // Dismissed before the error check so the dialog closes on every response; an
                // error or a null map leaves the placeholders in place.
                mDialog.dismiss();
                if(response.hasError()) return;
                HashMap<String, Object> map = response.get();
                if(map == null) return;
                BuyerAppraisal buyerAppraisal = (BuyerAppraisal) map.get("5425");
                BuyerInfo buyerInfo = (BuyerInfo) map.get("5000");
                bindValue(buyerInfo, buyerAppraisal);
            }
        });
    }

    private void bindValue(BuyerInfo buyerInfo, BuyerAppraisal buyerAppraisal) {
        // A missing BuyerInfo leaves the rate and comment-count text unchanged.
        if (buyerInfo != null) {
            tvRate.setText(buyerInfo.getBuyerPraiseRate() + "%");
            tvCommentNum.setText(String.format("%s条评论", buyerInfo.getBuyerEvaluateNum()));
        }

        // Counts default to zero when no appraisal data came back, so the titles still render:
        // good = 12 gives "好评\n(12)", and a missing result gives "好评\n(0)".
        int all = 0, good = 0, middl = 0, bad = 0;
        if (buyerAppraisal != null) {
            all = buyerAppraisal.getAll();
            good = buyerAppraisal.getGood();
            middl = buyerAppraisal.getMiddl();
            bad = buyerAppraisal.getBad();
        }
        ArrayList<CustomTabEntity> tabEntityArrayList = new ArrayList<CustomTabEntity>();
        tabEntityArrayList.add(new TabEntity(String.format("全部\n(%s)", all), 0, 0));
        tabEntityArrayList.add(new TabEntity(String.format("好评\n(%s)", good), 0, 0));
        tabEntityArrayList.add(new TabEntity(String.format("中评\n(%s)", middl), 0, 0));
        tabEntityArrayList.add(new TabEntity(String.format("差评\n(%s)", bad), 0, 0));
        mTabLayout.setTabData(tabEntityArrayList);
    }
}
