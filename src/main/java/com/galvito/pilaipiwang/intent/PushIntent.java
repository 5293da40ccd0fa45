/*
 * Turns a tapped push notification into navigation. createIntent reads the serialized
 * PushNotification stored under the "ge_tui" extra and branches on its type string. Type "1"
 * returns an Intent for the web detail activity with the push URL. Type "2" routes straight to the
 * store detail page with source type 12 and returns null. An absent object, an empty type or any
 * other type also returns null.
 */
package com.galvito.pilaipiwang.intent;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galvito.pilaipiwang.model.push.PushNotification;
import com.galvito.pilaipiwang.ui.activity.activityweb.ActivityDetailActivity;
import com.sydato.app.biz.api.router.PRouter;
import com.sydato.app.lib.log.PPLog;

public class PushIntent extends IntentFactory {

    private static final String NOTIFY_OBJECT = "ge_tui";

    @Override
    public Intent createIntent(Context context, Intent data) {
        Intent intent = null;
        PushNotification pushObject = (PushNotification) data.getSerializableExtra(NOTIFY_OBJECT);
        PPLog.d(TAG, "pushObject:" + pushObject);
        if (pushObject == null) {
            return null;
        }

        if (!TextUtils.isEmpty(pushObject.getType())) {
            if (pushObject.getType().equals("1")) {
                intent = ActivityDetailActivity.getIntent(context, pushObject.getUrl());
            } else if (pushObject.getType().equals("2")) {
                PRouter.build("/store/detail")
                        .withString("storeId", pushObject.getStore())
                        .withInt("sourceType", 12)
                        .navigation();
            }
        }
        return intent;
    }
}
