/*
 * View holder used as PPBaseAdapter's holder type; it adds nothing to BaseViewHolder.
 */
package com.sydato.app.lib.uikit.recyclerView;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public class PPBaseViewHolder extends BaseViewHolder {
    public PPBaseViewHolder(View view) {
        super(view);
    }
}
