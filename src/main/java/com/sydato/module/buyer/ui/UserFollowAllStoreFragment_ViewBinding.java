/*
 * Points UserFollowAllStoreFragment's three view fields at views in its inflated layout and clears
 * them on unbind. The constructor needs the layout to exist already, and unbind may run only once
 * per binding.
 */
package com.sydato.module.buyer.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class UserFollowAllStoreFragment_ViewBinding implements Unbinder {
    private UserFollowAllStoreFragment target;

    public UserFollowAllStoreFragment_ViewBinding(UserFollowAllStoreFragment target, View view) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing under view or the view has another
        // type; the quoted field name goes into that error.
        target.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.rv_all_store, "field 'mRecyclerView'",
                RecyclerView.class);
        target.mStatesLayout = Utils.findRequiredViewAsType(view, R.id.multistatus_layout, "field 'mStatesLayout'",
                PUIMultiStatesLayout.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(view, R.id.refreshLayout, "field 'mRefreshLayout'",
                SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        UserFollowAllStoreFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first means a second unbind call hits the exception above.
        this.target = null;
        target.mRecyclerView = null;
        target.mStatesLayout = null;
        target.mRefreshLayout = null;
    }
}
