/*
 * Styles a span of text in a fixed color with no underline and, when tapped, opens a help page in
 * ActivityDetailActivity through the stored context, then reports the click to the Sensors
 * analytics helper.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.activity.activityweb.ActivityDetailActivity;
import com.galvito.pilaipiwang.util.ExtensionsKt;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

class PrivacyClickText extends ClickableSpan {
    private Context context;

    public PrivacyClickText(Context context) {
        this.context = context;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The default link styling is applied first so that the color and underline settings below
        // override it.
        super.updateDrawState(ds);
        ds.setColor(ExtensionsKt.getColour(R.color.color_FF682F));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        context.startActivity(ActivityDetailActivity.getIntent(context,"https://wap.market.example/help/index/53"));
        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
    }
}
