package com.belreren.ui.activity;

/**
 * The old module's name for the app's base screen; the top bar and the rest come from
 * {@link com.galvito.pilaipiwang.ui.BaseActivity}.
 */
public class BaseActivity extends com.galvito.pilaipiwang.ui.BaseActivity {
}
