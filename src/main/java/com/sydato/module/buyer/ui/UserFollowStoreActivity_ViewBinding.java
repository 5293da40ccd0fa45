/*
 * Binds UserFollowStoreActivity's tab layout and ViewPager2 fields to views found under a root
 * view, and nulls them on unbind.
 */
package com.sydato.module.buyer.ui;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.galvito.pilaipiwang.R;

public final class UserFollowStoreActivity_ViewBinding implements Unbinder {
    private UserFollowStoreActivity target;

    /**
     * Searches from the window's decor view, so setContentView must already have run or the
     * required lookups fail.
     */
    public UserFollowStoreActivity_ViewBinding(UserFollowStoreActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    public UserFollowStoreActivity_ViewBinding(UserFollowStoreActivity target, View view) {
        this.target = target;
        target.mTabLayout = Utils.findRequiredViewAsType(view, R.id.tablayout, "field 'mTabLayout'", TabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(view, R.id.viewpager2, "field 'mViewPager'", ViewPager2.class);
    }

    @Override
    public void unbind() {
        // Each binding unbinds only once; this null check rejects a repeat call.
        UserFollowStoreActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mTabLayout = null;
        target.mViewPager = null;
    }
}
