/*
 * A FrameLayout that inflates a page holding a CoordinatorLayout, AppBarLayout, header container,
 * background image, tab row and ViewPager. The pager and TabLayout are linked both ways, so
 * swiping changes the selected tab and tapping a tab changes the page. An app bar offset listener
 * keeps mVerticalOffset current, and PullCoordinatorLayout reads it to decide whether a pull may
 * start. Callers then add header views, tabs built from StrollCateNew items and an optional
 * background bitmap.
 */
package com.galvito.pilaipiwang.ui.view.ppcoordinator;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.user.StrollCateNew;
import com.sydato.app.lib.utils.DeviceUtil;

import java.util.ArrayList;

public class XCoordinatorLayout extends FrameLayout {

    private View contentView;
    private LinearLayout llTabLayout;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Public so PullCoordinatorLayout can reset its behavior offset and expose it.
     */
    public AppBarLayout appBarLayout;
    /**
     * Last offset reported by the app bar: 0 until the first callback and while expanded, negative
     * while collapsed.
     */
    public int mVerticalOffset = 0;
    private LinearLayout headerLayout;
    /**
     * Kept for inflating tab views and resolving colors after construction.
     */
    private Context context;
    private ImageView ivBg;

    public TabLayout tabLayout;

    public ViewPager viewPager;

    public XCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public XCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XCoordinatorLayout(Context context) {
        super(context);
        init(context);
    }

    public int getVerticalOffset(){
        return mVerticalOffset;
    }

    private void init(Context context){
        this.context = context;
        // Inflated without a parent, so the root's own layout attributes are dropped and addView
        // gives it this FrameLayout's default parameters.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_ex_coordinator_layout,null);
        llTabLayout = contentView.findViewById(R.id.ll_tab_layout);

        tabLayout = contentView.findViewById(R.id.tab_layout);

        viewPager = contentView.findViewById(R.id.vp_content);

        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);

        coordinatorLayout = contentView.findViewById(R.id.coordinator_layout);
        appBarLayout = contentView.findViewById(R.id.app_bar_layout);
        headerLayout = contentView.findViewById(R.id.ll_header_layout);

        ivBg = contentView.findViewById(R.id.iv_head_bg_img);

        // Swiping updates the tab, and tapping a tab sets the pager page.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        addView(contentView);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                mVerticalOffset = verticalOffset;
                if (Math.abs(appBarLayout.getTop()) >= llTabLayout.getTop()){
                    //lltabLayout has fixed to  the statusbar
                }
            }
        });
    }


    /**
     * Shows the bitmap in ivBg with centre crop; a positive heard replaces the image height, e.g.
     * 600 gives 600 pixels, while 0 or less keeps the layout height. A null bitmap changes
     * nothing.
     */
    public void setActivityBg(Bitmap bitmap,int heard){
        if (ivBg != null && bitmap != null){
            if (heard > 0){
                // The cast requires ivBg's parent to be a FrameLayout.
                FrameLayout.LayoutParams params = (LayoutParams) ivBg.getLayoutParams();
                params.height = heard;
                ivBg.setLayoutParams(params);
            }
            ivBg.setImageBitmap(bitmap);
            ivBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    /**
     * Builds one custom tab per category with the category as its tag, then styles the tab strip
     * and registers a listener that restyles tabs as the selection changes.
     */
    public void setTabData(ArrayList<StrollCateNew> tabs){
        StrollCateNew cate;
        TabLayout.Tab tab;
        View tabView;
        TextView tvTitle,tvSubTitle;
        for (int i = 0; i < tabs.size(); i++) {
            cate = tabs.get(i);
            tab = tabLayout.newTab();
            tabView = LayoutInflater.from(context).inflate(R.layout.tab_main_page_stroll_cate, null);
            tvTitle = tabView.findViewById(R.id.tv_tab_title);
            tvSubTitle = tabView.findViewById(R.id.tv_tab_sub_title);
            tvTitle.setText(cate.getTagName());
            tvSubTitle.setText(cate.getSubtitle());
            // The style listener is only added after this loop, so the first tab, which TabLayout
            // selects when it is added to an empty strip, is styled by hand.
            if (i == 0){
                selectTabStyle(tvTitle,tvSubTitle);
            }else{
                unSelectTabStyle(tvTitle,tvSubTitle);
            }
             tab.setCustomView(tabView);
            tab.setTag(cate);
            tabLayout.addTab(tab);
        }

        // Child 0 of TabLayout is its tab strip, a LinearLayout of tab views; dividers go only
        // between tabs, inset 12 dp at both ends.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(getContext(), R.drawable.tablayout_divider_vertical));
        linearLayout.setDividerPadding(DeviceUtil.dipToPx(getContext(), 12));
        tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs without a custom view are skipped.
                View view = tab.getCustomView();
                if (view != null){
                    TextView tvTabTitle  = view.findViewById(R.id.tv_tab_title);
                    TextView tvTabSubTitle = view.findViewById(R.id.tv_tab_sub_title);
                    selectTabStyle(tvTabTitle,tvTabSubTitle);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view != null){
                    TextView tvTabTitle  = view.findViewById(R.id.tv_tab_title);
                    TextView tvTabSubTitle = view.findViewById(R.id.tv_tab_sub_title);
                    unSelectTabStyle(tvTabTitle, tvTabSubTitle);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Selected tabs get the highlight title color and a gradient behind a white subtitle;
     * unSelectTabStyle reverts all three, clearing the background with resource 0.
     */
    private void selectTabStyle(TextView tvTabTitle,TextView tvTabSubTitle){
        tvTabTitle.setTextColor(context.getResources().getColor(R.color.text_color_FF682F));
        tvTabSubTitle.setBackgroundResource(R.drawable.bg_shape_gradient_ff682f_to_ff8c13_radius20);
        tvTabSubTitle.setTextColor(context.getResources().getColor(R.color.white));
    }

    private void unSelectTabStyle(TextView tvTabTitle,TextView tvTabSubTitle){
        tvTabTitle.setTextColor(context.getResources().getColor(R.color.text_color_333333));
        tvTabSubTitle.setBackgroundResource(0);
        tvTabSubTitle.setTextColor(context.getResources().getColor(R.color.text_color_7A7A7A));
    }

    /**
     * Views are appended to the header container in call order; null views are ignored.
     */
    public void addHeaderView(View view){
        if(headerLayout != null && view != null){
            headerLayout.addView(view);
        }
    }
}
