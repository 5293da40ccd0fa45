/*
 * Looks up GoodsManagerNewActivity's views, stores them in its fields and attaches click
 * listeners, then undoes all of it in unbind. The two-argument constructor does the work from any
 * root view. The one-argument form passes the window's decor view so the whole screen is searched,
 * which means the layout must already be set. Views that have both a field and a click handler are
 * found once with findRequiredView, cast with castView, and also kept in a private field here so
 * unbind can later detach their listeners. Each listener forwards the clicked view to the
 * activity's single onViewClicked, which receives all five kinds of click.
 */
package com.galvito.pilaipiwang.ui.activity.goodsManagerNew;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvito.pilaipiwang.R;
import com.google.android.material.tabs.TabLayout;
import com.sydato.app.lib.uikit.layout.PUIRelativeLayout;
import com.sydato.app.lib.uikit.widget.SearchBarView;
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView;

/**
 * Binds GoodsManagerNewActivity's views and its five click targets, which all go to onViewClicked.
 * findRequiredViewAsType throws if a view is missing or has another type.
 */
public final class GoodsManagerNewActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity; it becomes null after unbind, which is how a second unbind is detected.
     */
    private GoodsManagerNewActivity target;

    /**
     * Views whose listeners must be removed in unbind; backView has no field on the activity, so
     * this is its only reference.
     */
    private View backView;
    private View uploadGoodsView;
    private View filterView;
    private View editView;
    private View confirmView;

    public GoodsManagerNewActivity_ViewBinding(GoodsManagerNewActivity target) {
        // The decor view is the root of the whole window, so lookups only succeed after
        // setContentView has run.
        this(target, target.getWindow().getDecorView());
    }

    public GoodsManagerNewActivity_ViewBinding(final GoodsManagerNewActivity target, View source) {
        this.target = target;

        View view;
        target.dlClassify = Utils.findRequiredViewAsType(source, R.id.dl_goods_classify, "field 'dlClassify'", DrawerLayout.class);
        target.rvCate = Utils.findRequiredViewAsType(source, R.id.rv_cate, "field 'rvCate'", RecyclerView.class);
        // The description names both the field and the method, so an exception for a missing
        // tv_confirm says which binding needed it.
        view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onViewClicked'");
        target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
        confirmView = view;
        // Butter Knife's debouncing listener lets one click through and ignores further clicks on
        // any debounced view until its re-enable step runs on the main thread, so a double tap
        // reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.llClassify = Utils.findRequiredViewAsType(source, R.id.ll_classify, "field 'llClassify'", LinearLayout.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'mTabLayout'", TabLayout.class);
        // mToolBar is bound as a plain View, so no cast is done and any view type at that id is
        // accepted.
        target.mToolBar = Utils.findRequiredView(source, R.id.toolbar, "field 'mToolBar'");
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_edit, "field 'ivEdit' and method 'onViewClicked'");
        target.ivEdit = Utils.castView(view, R.id.iv_edit, "field 'ivEdit'", ImageView.class);
        editView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_filter, "field 'ivFilter' and method 'onViewClicked'");
        target.ivFilter = Utils.castView(view, R.id.iv_filter, "field 'ivFilter'", ImageView.class);
        filterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.searchBarView = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'searchBarView'", SearchBarView.class);
        target.vpGoodsManager = Utils.findRequiredViewAsType(source, R.id.vp_goods_manager, "field 'vpGoodsManager'", ViewPager2.class);
        view = Utils.findRequiredView(source, R.id.tv_upload_goods, "field 'tvUploadGoods' and method 'onViewClicked'");
        target.tvUploadGoods = Utils.castView(view, R.id.tv_upload_goods, "field 'tvUploadGoods'", PUIRoundTextView.class);
        uploadGoodsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mPuiHousekeeperLayout = Utils.findRequiredViewAsType(source, R.id.pui_housekeeper_layout, "field 'mPuiHousekeeperLayout'", PUIRelativeLayout.class);
        target.mIvHousekeeperDown = Utils.findRequiredViewAsType(source, R.id.iv_housekeeper_down, "field 'mIvHousekeeperDown'", ImageView.class);
        target.mRlHousekeeper = Utils.findRequiredViewAsType(source, R.id.rl_housekeeper, "field 'mRlHousekeeper'", RelativeLayout.class);
        // iv_back gets only a click handler; the activity keeps no field for it.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        GoodsManagerNewActivity target = this.target;
        // Calling unbind a second time throws here, because the first call set target to null just
        // below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity's fields drops its references to the view tree once it is unbound.
        target.dlClassify = null;
        target.rvCate = null;
        target.tvConfirm = null;
        target.llClassify = null;
        target.mTabLayout = null;
        target.mToolBar = null;
        target.tvTitle = null;
        target.ivEdit = null;
        target.ivFilter = null;
        target.searchBarView = null;
        target.vpGoodsManager = null;
        target.tvUploadGoods = null;
        target.mPuiHousekeeperLayout = null;
        target.mIvHousekeeperDown = null;
        target.mRlHousekeeper = null;

        // The listeners capture target, so each is detached.
        backView.setOnClickListener(null);
        backView = null;
        uploadGoodsView.setOnClickListener(null);
        uploadGoodsView = null;
        filterView.setOnClickListener(null);
        filterView = null;
        editView.setOnClickListener(null);
        editView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
