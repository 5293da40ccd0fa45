package com.galvito.pilaipiwang.ui.activity.other;

import android.content.Context;
import android.content.Intent;

/**
 * 物流详情网页: the same web page screen as WebShopgetMoneyActivity, opened on a logistics URL.
 */
public class WebLogisticsActivity extends WebShopgetMoneyActivity {

	public static Intent getIntent(Context context, String url) {
		return new Intent(context, WebLogisticsActivity.class).putExtra("url", url);
	}
}
