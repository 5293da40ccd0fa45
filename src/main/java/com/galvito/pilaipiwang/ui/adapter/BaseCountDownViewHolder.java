/*
 * Recycler view holder with a public CountDownTimer slot, so the adapter that uses it can keep one
 * timer per row.
 */
package com.galvito.pilaipiwang.ui.adapter;

import android.os.CountDownTimer;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * <pre>
 *     desc   : 用于倒计时
 * </pre>
 */
public class BaseCountDownViewHolder extends BaseViewHolder {
    public CountDownTimer countDownTimer;

    public BaseCountDownViewHolder(View view) {
        super(view);
    }
}
