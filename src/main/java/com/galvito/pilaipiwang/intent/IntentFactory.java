package com.galvito.pilaipiwang.intent;

import android.content.Context;
import android.content.Intent;

/**
 * Turns an incoming Intent into the Intent to start. Subclasses may return null.
 */
public abstract class IntentFactory {

    public static final String TAG = "IntentFactory";

    /**
     * 构建Intent
     *
     * @param context 上下文
     * @param data    创建内容Intent
     * @return Intent
     */
    public abstract Intent createIntent(Context context, Intent data);
}
