/*
 * Connects seven views of the order submit layout to fields of OrderSubmitActivity when the
 * binding is built, and sets those fields back to null on unbind. Each lookup is a required Butter
 * Knife lookup, so the constructor throws if any of the ids is missing from the source view. The
 * field name string passed with each lookup is used in that error message.
 */
package com.galvito.pilaipiwang.ui.activity.shopcar;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;

public class OrderSubmitActivity_ViewBinding implements Unbinder {
    private OrderSubmitActivity target;

    public OrderSubmitActivity_ViewBinding(OrderSubmitActivity target) {
        // With only the activity given, its window's decor view is the root searched for every id.
        this(target, target.getWindow().getDecorView());
    }

    public OrderSubmitActivity_ViewBinding(OrderSubmitActivity target, View source) {
        this.target = target;

        target.mMultiStatesLayout = Utils.findRequiredViewAsType(source, R.id.multistatus_layout, "field 'mMultiStatesLayout'", PUIMultiStatesLayout.class);
        target.mOrderTotalPriceTv = Utils.findRequiredViewAsType(source, R.id.tv_order_total_price, "field 'mOrderTotalPriceTv'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
        target.mBtmPlatformRuleContainer = Utils.findRequiredView(source, R.id.rl_platform_rule_container, "field 'mBtmPlatformRuleContainer'");
        target.mBtmPlatformRuleHintV = Utils.findRequiredView(source, R.id.view_platform_rule_hint, "field 'mBtmPlatformRuleHintV'");
        target.mBtmPlatformRuleCb = Utils.findRequiredViewAsType(source, R.id.cb_platform_rule, "field 'mBtmPlatformRuleCb'", CheckBox.class);
        target.mBtmPlatformRuleTv = Utils.findRequiredViewAsType(source, R.id.tv_platform_rule_desc, "field 'mBtmPlatformRuleTv'", TextView.class);
    }

    @Override
    public void unbind() {
        // Clearing target before nulling the fields makes a second unbind call throw instead of
        // running twice.
        OrderSubmitActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mMultiStatesLayout = null;
        target.mOrderTotalPriceTv = null;
        target.mRecyclerView = null;
        target.mBtmPlatformRuleContainer = null;
        target.mBtmPlatformRuleHintV = null;
        target.mBtmPlatformRuleCb = null;
        target.mBtmPlatformRuleTv = null;
    }
}
