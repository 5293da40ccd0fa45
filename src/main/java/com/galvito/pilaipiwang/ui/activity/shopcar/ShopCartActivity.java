/*
 * Hosts the shopping cart fragment on its own screen and lets other code close that screen by
 * broadcast. initView adds the fragment under a tag, or shows the one the fragment manager already
 * holds, and then registers a receiver for the close action. closeAcitivity sends that action, the
 * receiver finishes this activity, and onDestroy unregisters the receiver.
 */
package com.galvito.pilaipiwang.ui.activity.shopcar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.fragment.shopcar.ShopCartFragment;
import com.sydato.app.bundle.base.ui.core.PPBaseActivity;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class ShopCartActivity extends PPBaseActivity {

    private static final String TAG_SHOPCART_FRAGMENT = "ShopCartFragment";
    private static final String CLOSE_FILLTER = "close_shopcar";

    public static Intent getIntent(Context context) {
        return new Intent(context, ShopCartActivity.class);
    }

    @Override
    public void initView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager
                .findFragmentByTag(TAG_SHOPCART_FRAGMENT);

        // After recreation the fragment manager restores the fragment under its tag, so this
        // lookup keeps a second copy from being added.
        if (fragment == null) {
            fragment = ShopCartFragment.newInstance(true);
            transaction.add(R.id.content, fragment, TAG_SHOPCART_FRAGMENT);
        } else {
            transaction.show(fragment);
        }


        // commitAllowingStateLoss lets the commit go through even after state was saved, at the
        // cost of losing this transaction if that state is later restored.
        transaction.commitAllowingStateLoss();
        registerReceiver();
    }

    private void registerReceiver(){
        IntentFilter intentFilter = new IntentFilter(CLOSE_FILLTER);
        registerReceiver(closeReceiver,intentFilter);
    }

    /**
     * Sends an implicit broadcast with the close action, so every instance whose receiver is
     * registered at that moment finishes.
     */
    public static void closeAcitivity(Context context){
        Intent intent = new Intent(CLOSE_FILLTER);
        context.sendBroadcast(intent);
    }


    BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Passes the broadcast to the analytics helper before the activity finishes.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            ShopCartActivity.this.finish();
        }
    };

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initView so the receiver is not leaked after the activity
        // is gone.
        unregisterReceiver(closeReceiver);
        super.onDestroy();
    }

    @Override
    public int attachLayoutRes() {
        return R.layout.activity_shop_car_fragment;
    }
}
