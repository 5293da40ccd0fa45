/*
 * Activity that only runs the base activity's setup and sets no content.
 */
package com.galvito.pilaipiwang.ui;

import android.os.Bundle;

public class SellerActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
