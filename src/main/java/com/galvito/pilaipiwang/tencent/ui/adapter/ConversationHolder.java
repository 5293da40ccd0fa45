package com.galvito.pilaipiwang.tencent.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Row holder of the message-notice lists (logistics, refund, live).
 */
public class ConversationHolder extends BaseViewHolder {

    public ConversationHolder(View view) {
        super(view);
    }
}
