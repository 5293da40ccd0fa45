/*
 * A clickable text span drawn in the app's orange without an underline that opens a fixed help
 * page in ActivityDetailActivity when tapped.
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

class PPNetClickText extends ClickableSpan {
    private Context context;

    public PPNetClickText(Context context) {
        this.context = context;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Keeps the default span drawing, then overrides only color and underline.
        super.updateDrawState(ds);
        ds.setColor(ExtensionsKt.getColour(R.color.color_FF682F));
        ds.setUnderlineText(false);

    }

    @Override
    public void onClick(View widget) {
        // Starts the page from the context given to the constructor, then reports the tap to
        // analytics.
        context
                .startActivity(ActivityDetailActivity.getIntent(context, "https://wap.market.example/help/index/75"));
        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
    }
}
