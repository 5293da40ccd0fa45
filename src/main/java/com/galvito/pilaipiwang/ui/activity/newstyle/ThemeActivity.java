/*
 * Activity that only forwards onCreate to BaseActivity and sets no content view of its own.
 */
package com.galvito.pilaipiwang.ui.activity.newstyle;

import android.os.Bundle;

import com.galvito.pilaipiwang.ui.BaseActivity;

public class ThemeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
