/*
 * Hosts a three-tab pager over refund lists: two NewRefundFragment pages and one
 * BuyerBarterListlFragment page. When a user is logged in, a count request runs after the tabs are
 * built. When it returns, the first and third tab titles are replaced with their counts. The
 * fragment list and the title array are matched by index.
 */
package com.galvito.pilaipiwang.ui.activity.refund;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.buyer.NewOrderTotal;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.fragment.NewRefundFragment;
import com.galvito.pilaipiwang.ui.view.PagerSlidingTabStrip;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.module.saas.cmr.ui.fragment.BuyerBarterListlFragment;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.parse.PPApi;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;

import java.util.ArrayList;

@Deprecated
public class RefundListActivity extends BaseActivity {

    private ArrayList<Fragment> mFragments;
    /**
     * The array length sets the page count through getCount, so it must stay equal to the size of
     * mFragments.
     */
    private String[] mTitles = {
            "退款进行中",
            "结束",
            "无忧换货"
    };
    private PagerSlidingTabStrip tabs;
    private OkGoRequestUtil okGoRequestUtil = new OkGoRequestUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_list);
        Topbar.createTopbar(this, "退货退款");
        initViews();
    }

    private void initViews() {
        mFragments = new ArrayList<>();
        // The fragments are added in the same order as mTitles, so page 0 is the first title.
        mFragments.add(NewRefundFragment.Companion.newInstance(2));
        mFragments.add(NewRefundFragment.Companion.newInstance(3));
        mFragments.add(new BuyerBarterListlFragment());

        ViewPager pager = (ViewPager) findViewById(R.id.vPager);
        RefundPagerAdapter adapter = new RefundPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);

        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setViewPager(pager);
        pager.setCurrentItem(0);
        // The limit equals the page count, so all three pages are kept alive and are not recreated
        // when the user switches tabs.
        pager.setOffscreenPageLimit(mFragments.size());
        tabs.setSelectTextColor(0);
        getOrderNum();
    }

    private class RefundPagerAdapter extends FragmentPagerAdapter {

        public RefundPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            // The position is used directly as an index into mFragments, which is valid only while
            // both lists have the same length.
            return mFragments.get(pos);
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }

    /**
     * With no logged-in user no request is sent and the tabs keep their plain titles. An error
     * reply shows its message as a toast.
     */
    private void getOrderNum() {
        User mUser = AccountManager.getInstance().getUser();
        if (null != mUser) {
            MapServerValue mapServerValue = new MapServerValue();
            mapServerValue.addValue(UserServerApi.createRequest5431(mUser));
            okGoRequestUtil.postRequest(ApiURLConfig.goodsUrl(), mapServerValue, (PPApi) get -> {
                if (get.hasError()) {
                    PPToast.show(get.getErrorMsg());
                } else {
                    NewOrderTotal data = (NewOrderTotal) get.getData("5431");
                    if (data != null) {
                        int myActiveOrders = 0;
                        // Empty or null count strings count as 0. Non-numeric text would make
                        // Integer.parseInt throw inside the callback.
                        if (!TextUtils.isEmpty(data.getOrderAcceptedReturn())) {
                            myActiveOrders = Integer.parseInt(data.getOrderAcceptedReturn());
                        }

                        int myHistoryOrders = 0;
                        if (!TextUtils.isEmpty(data.getBarterTotal())) {
                            myHistoryOrders = Integer.parseInt(data.getBarterTotal());
                        }

                        // exchange orders are counted separately from the refunds in progress
                        myActiveOrders -= myHistoryOrders;
                        // Subtracting can go negative, so the result is clamped. For example,
                        // accepted 7 and barter 2 give 5, but accepted 1 and barter 3 give 0
                        // instead of -2.
                        if (myActiveOrders < 0) {
                            myActiveOrders = 0;
                        }
                        // The new array keeps three entries, so getCount is unchanged. The titles
                        // are pushed to the tab strip because replacing mTitles alone does not
                        // redraw the tabs.
                        mTitles = new String[]{
                                String.format("退款进行中\n(%s)", myActiveOrders),
                                "结束",
                                String.format("无忧换货\n(%s)", myHistoryOrders)
                        };
                        tabs.setTabTexts(mTitles);

                    }
                }
            });
        }
    }
}
