/*
 * Lists the reviews of one goods item across five tabs: all, good, middle, bad and with pictures.
 * Each tab is a GoodsEvaluateFragment built for the goods id read from the launch intent.
 * Selection is kept in step both ways: swiping a page selects its tab, and selecting a tab scrolls
 * the pager. The tab labels start with zero counts. Only the first-page fragment gets this
 * activity as listener, and when it reports an EvaluateTotal, onUpdate rebuilds all five labels
 * with the real counts. Launch it through the static getIntent(context, goodsId) so the id extra
 * is present.
 */
package com.galvito.pilaipiwang.ui.activity.seller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.buyer.EvaluateTotal;
import com.galvito.pilaipiwang.model.view.TabEntity;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.fragment.buyer.GoodsEvaluateFragment;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.galvito.pilaipiwang.ui.view.flycotablayout.ExCommonTabLayout;

import java.util.ArrayList;

/**
 * 商品评价
 */
public class GoodsEvaluateListActivity extends BaseActivity implements GoodsEvaluateFragment.UpdateEvaluateListener {

    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ExCommonTabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Intent extra key: the static getIntent writes it and initView reads it back.
     */
    private static final String GOODS_ID = "goods_id";

    private String mCurrentGoodsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_evaluate_list);

        Topbar.createTopbar(this, "商品评价");

        initView();
    }

    /**
     * Static factory. The no-argument getIntent() call in initView is the Activity's own method,
     * not this one.
     */
    public static Intent getIntent(Context context, String goodsId) {
        Intent intent = new Intent(context, GoodsEvaluateListActivity.class);
        intent.putExtra(GOODS_ID, goodsId);
        return intent;
    }

    private void initView() {
        mTabLayout = (ExCommonTabLayout) findViewById(R.id.goods_evaluate_tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.goods_evaluate_view_page);

        ArrayList<CustomTabEntity> initialTabs = new ArrayList<>();
        initialTabs.clear();
        // Placeholder labels so the tab bar has five entries before any counts arrive; onUpdate
        // replaces them. Each label puts its count on a second line.
        initialTabs.add(new TabEntity("全部\n(0)", 0, 0));
        initialTabs.add(new TabEntity("好评\n(0)", 0, 0));
        initialTabs.add(new TabEntity("中评\n(0)", 0, 0));
        initialTabs.add(new TabEntity("差评\n(0)", 0, 0));
        initialTabs.add(new TabEntity("晒图\n(0)", 0, 0));
        mTabLayout.setTabData(initialTabs);

        mCurrentGoodsId = getIntent().getStringExtra(GOODS_ID);

        // The type argument 0 to 4 follows the tab order, so fragment index, page position and tab
        // position always match.
        GoodsEvaluateFragment fragment0 = GoodsEvaluateFragment.getInstance(0, mCurrentGoodsId);
        fragment0.setListener(this);
        mFragments.add(fragment0);
        mFragments.add(GoodsEvaluateFragment.getInstance(1, mCurrentGoodsId));
        mFragments.add(GoodsEvaluateFragment.getInstance(2, mCurrentGoodsId));
        mFragments.add(GoodsEvaluateFragment.getInstance(3, mCurrentGoodsId));
        mFragments.add(GoodsEvaluateFragment.getInstance(4, mCurrentGoodsId));

        EvaluateAdapter mAdapter = new EvaluateAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mTabLayout.notifyDataSetChanged();
        // Keeps up to three pages on each side alive. From page 0, pages 1 to 3 stay loaded and
        // page 4 is built only once the user moves closer to it.
        mViewPager.setOffscreenPageLimit(3);


        // Swiping a page selects the matching tab. The tab listener below does the reverse, so the
        // two widgets never drift apart.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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

        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });


    }

    @Override
    public void onUpdate(EvaluateTotal total) {
        if (total == null)
            return;

        // The shared list is cleared first, so each update yields exactly five labels. For
        // example, a total of 8 gives "全部\n(8)".
        tabEntities.clear();
        tabEntities.add(new TabEntity(String.format("全部\n(%s)", total.getTotal()), 0, 0));
        tabEntities.add(new TabEntity(String.format("好评\n(%s)", total.getGood()), 0, 0));
        tabEntities.add(new TabEntity(String.format("中评\n(%s)", total.getMiddle()), 0, 0));
        tabEntities.add(new TabEntity(String.format("差评\n(%s)", total.getBad()), 0, 0));
        tabEntities.add(new TabEntity(String.format("晒图\n(%s)", total.getImage()), 0, 0));
        mTabLayout.setTabData(tabEntities);
    }

    private class EvaluateAdapter extends FragmentPagerAdapter {

        public EvaluateAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            // After the activity is re-created, FragmentPagerAdapter can return a fragment
            // restored by the FragmentManager rather than the one in mFragments. The listener is
            // therefore set again here so page 0 still reports totals to this activity.
            if (position == 0 && item instanceof GoodsEvaluateFragment) {
                ((GoodsEvaluateFragment) item).setListener(GoodsEvaluateListActivity.this);
            }
            return item;
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }
}
