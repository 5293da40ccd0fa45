/*
 * Gives every list item the same divider: a top side line in the transparent color, with the
 * constructor's divider value as its third argument.
 */
package com.sydato.ppbase.utils.divideritem;

import android.content.Context;

import com.sydato.app.lib.R;

public class HorizontalDivider extends Y_DividerItemDecoration {
    private int mDivider;
    private Context mContext;

    public HorizontalDivider(Context context, int divider) {
        super(context);
        mDivider = divider;
        mContext = context;
    }

    @Override
    public Y_Divider getDivider(int itemPosition) {
        // Ignores the position, so each call builds an equal divider.
        return new Y_DividerBuilder()
                .setTopSideLine(true, mContext.getResources().getColor(R.color.transparent), mDivider, 0, 0)
                .create();
    }

}
