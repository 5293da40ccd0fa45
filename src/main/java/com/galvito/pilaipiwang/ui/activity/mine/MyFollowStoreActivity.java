/*
 * Hosts the list of followed stores. attachLayoutRes supplies the layout, and initView sets the
 * status bar colour, builds a white top bar with an empty right-hand TextView, and adds a
 * CollectStoreFragment in its no-sort form to the content container.
 */
package com.galvito.pilaipiwang.ui.activity.mine;

import android.widget.TextView;
import androidx.fragment.app.FragmentTransaction;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.fragment.buyer.CollectStoreFragment;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.base.ui.core.PPBaseActivity;

//关注店铺
public class MyFollowStoreActivity extends PPBaseActivity {

    /**
     * It is public and starts empty, so code holding this activity can set its text or listener.
     */
    public TextView mRightView;

    @Override
    public void initView() {
        initImmersionBar(R.color.color_FFFFFF);
        initTopbar();
        showFragment();
    }

    private void initTopbar() {
        Topbar topbar = Topbar.createTopbar(this, "店铺关注");
        topbar.setBackgroundResource(R.drawable.bg_white_topbar);
        mRightView = new TextView(this);
        topbar.setRightView(mRightView);
    }

    private void showFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Uses add rather than replace, so every call of initView puts another fragment instance
        // into the container.
        transaction.add(R.id.content, CollectStoreFragment.newNoSortInstance());
        // Commits even after the state has been saved, in which case the transaction may be lost
        // when the state is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public int attachLayoutRes() {
        return R.layout.activity_collect_shop_list;
    }
}
