/*
 * Tab strip for home-page goods categories, built from a list of StrollCateNew entries, each with
 * its own custom tab view. init lowers TabLayout's private minimum scrollable tab width by
 * reflection and registers this class as its own selection listener. setStrollData rebuilds the
 * tabs, giving the first and last tabs wider outer padding, then scrolls back to the start.
 * Selection turns a tab's title orange and bold, shows its underline and reports it to analytics;
 * unselection reverts the styling.
 */
package com.galvito.pilaipiwang.ui.view.home;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.user.StrollCateNew;
import com.galvito.pilaipiwang.util.ExtensionsKt;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.lang.reflect.Field;
import java.util.List;

public class MainHomeStrollTabLayout extends TabLayout implements TabLayout.OnTabSelectedListener {

    public MainHomeStrollTabLayout(Context context) {
        this(context, null);
    }

    public MainHomeStrollTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MainHomeStrollTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        try {
            // Writing the private scrollableTabMinWidth field lets short titles get narrow tabs;
            // the value is in pixels, and on any failure the error is printed and the default
            // width is kept.
            Field f = TabLayout.class.getDeclaredField("scrollableTabMinWidth");
            f.setAccessible(true);
            f.set(this, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registered before any tabs exist, so the first tab that addTab auto-selects already gets
        // the selected styling and a tracking event.
        this.addOnTabSelectedListener(this);
    }

    public void setStrollData(List<StrollCateNew> data) {
        // Clears the old tabs so that repeated calls replace the strip rather than append to it.
        removeAllTabs();
        for (int i = 0; i < data.size(); i++) {
            StrollCateNew cat = data.get(i);
            addTab(generateTabView(cat, i, data.size()));
        }

        //添加完标签后滚回起始位置
        post(() -> smoothScrollTo(0, 0));
    }

    private Tab generateTabView(StrollCateNew stroll, int i, int size) {
        Tab tab = newTab();

        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_main_home_stroll_tab, null, false);
        TextView title = (TextView) view.findViewById(R.id.tv_tab_title);
        title.setText(stroll.getTagName());

        int paddingL = ExtensionsKt.dp2px(20f);
        int paddingS = ExtensionsKt.dp2px(10f);
        // The first tab gets 20 dp on the left and 10 dp on the right, the last tab the mirror
        // image, and middle tabs 10 dp on each side; a single tab takes the first-tab branch.
        if (i == 0) {
            view.setPadding(paddingL, 0, paddingS, 0);
        } else if (i == size - 1) {
            view.setPadding(paddingS, 0, paddingL, 0);
        } else {
            view.setPadding(paddingS, 0, paddingS, 0);
        }

        tab.setCustomView(view);
        return tab;
    }

    @Override
    public void onTabSelected(Tab tab) {
        // Tabs without a custom view skip the restyling but are still tracked below.
        if (tab.getCustomView() != null) {
            View view = tab.getCustomView();
            TextView title = (TextView) view.findViewById(R.id.tv_tab_title);
            title.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FF682F));
            title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            SensorsDataUtil.trackNavigationClk("首页商品分类",title.getText().toString());
            view.findViewById(R.id.line).setVisibility(View.VISIBLE);
        }
        SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);

    }

    @Override
    public void onTabUnselected(Tab tab) {
        if (tab.getCustomView() != null) {
            View view = tab.getCustomView();
            TextView title = (TextView) view.findViewById(R.id.tv_tab_title);
            title.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
            title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            view.findViewById(R.id.line).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reselecting changes nothing; the tab keeps its selected styling.
     */
    @Override
    public void onTabReselected(Tab tab) {

    }
}
