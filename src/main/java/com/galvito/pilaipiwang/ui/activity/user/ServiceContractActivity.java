/*
 * Shows the service agreement screen: a top bar with a fixed title above one text view, which is
 * filled from the service_contract string resource.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import android.os.Bundle;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;

public class ServiceContractActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_contract);
        Topbar.createTopbar(this, "批批网协议");

        initViews();
    }

    private void initViews() {
        TextView textview = (TextView) findViewById(R.id.textview);
        textview.setText(R.string.service_contract);
    }
}
