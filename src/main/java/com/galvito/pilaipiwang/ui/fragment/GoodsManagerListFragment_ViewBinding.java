/*
 * Connects three views of a GoodsManagerListFragment layout to its fields in the ButterKnife
 * style. The constructor looks each one up by id and checks its type, and unbind clears the fields
 * and drops the target.
 */
package com.galvito.pilaipiwang.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class GoodsManagerListFragment_ViewBinding implements Unbinder {

    private GoodsManagerListFragment target;


    public GoodsManagerListFragment_ViewBinding(GoodsManagerListFragment target, View source) {
        this.target = target;

        target.mRvGoods = Utils.findRequiredViewAsType(source, R.id.rv_goods, "field 'mRvGoods'", RecyclerView.class);
        target.mStatesLayout = Utils.findRequiredViewAsType(source, R.id.multistatus_layout, "field 'mStatesLayout'", PUIMultiStatesLayout.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        GoodsManagerListFragment target = this.target;
        // A second unbind fails fast, because the target was already set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvGoods = null;
        target.mStatesLayout = null;
        target.mRefreshLayout = null;
    }
}
