/*
 * Looks up the live list RecyclerView, the multi-state layout and the refresh layout under the
 * given root view and stores them in UserFollowLiveFragment's fields; unbind drops those
 * references again.
 */
package com.sydato.module.buyer.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class UserFollowLiveFragment_ViewBinding implements Unbinder {
    private UserFollowLiveFragment target;

    public UserFollowLiveFragment_ViewBinding(UserFollowLiveFragment target, View view) {
        this.target = target;
        // Uses rv_follow_live, while the other two ids are the same ones the all-store fragment's
        // binding looks up.
        target.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.rv_follow_live, "field 'mRecyclerView'",
                RecyclerView.class);
        target.mStatesLayout = Utils.findRequiredViewAsType(view, R.id.multistatus_layout, "field 'mStatesLayout'",
                PUIMultiStatesLayout.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(view, R.id.refreshLayout, "field 'mRefreshLayout'",
                SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        UserFollowLiveFragment target = this.target;
        // A null target marks the binding as already unbound, so calling unbind again throws
        // IllegalStateException.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mRecyclerView = null;
        target.mStatesLayout = null;
        target.mRefreshLayout = null;
    }
}
