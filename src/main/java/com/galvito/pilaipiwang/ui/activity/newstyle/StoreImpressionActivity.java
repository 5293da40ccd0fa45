/*
 * Shows a store review screen under a fixed top bar title and exposes the store id from its launch
 * intent through getStoreID.
 */
package com.galvito.pilaipiwang.ui.activity.newstyle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;

public class StoreImpressionActivity extends BaseActivity {
    private static final String STORE_ID_KEY = "store_id";

    private String store_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_impression);
        this.store_id = getIntent().getStringExtra(STORE_ID_KEY);
        Topbar.createTopbar(this, "店铺评价");
    }

    public String getStoreID() {
        return store_id;
    }

    /**
     * Stores the id under the same key onCreate reads; an intent without that extra leaves
     * store_id null.
     */
    public static Intent getIntent(Context context, String store_id) {
        Intent intent = new Intent(context, StoreImpressionActivity.class);
        intent.putExtra(STORE_ID_KEY, store_id);
        return intent;
    }
}
