/*
 * Decorates list items with top, left and right side lines of size 5 in the app background color,
 * whatever their position.
 */
package com.sydato.ppbase.utils.divideritem;

import android.content.Context;

import com.sydato.app.biz.ad.R;

public class SpacesItemDecoration extends Y_DividerItemDecoration {
    private Context mContext;


    public SpacesItemDecoration(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public Y_Divider getDivider(int itemPosition) {
        Y_Divider divider;

        int bottomPadding = 5;

        // Resolved from resources on every call rather than kept in a field.
        int bottomColor = mContext.getResources().getColor(R.color.app_background_color);


        // Even and odd positions take separate branches, but both build the same three side lines,
        // so the position's parity does not change the result.
        if (itemPosition % 2 == 0) {
            divider = new Y_DividerBuilder()
                    .setTopSideLine(true, bottomColor, bottomPadding, 0, 0)
                    .setLeftSideLine(true, bottomColor, bottomPadding, 0, 0)
                    .setRightSideLine(true, bottomColor, bottomPadding, 0, 0)
                    .create();
        } else {
            divider = new Y_DividerBuilder()
                    .setTopSideLine(true, bottomColor, bottomPadding, 0, 0)
                    .setLeftSideLine(true, bottomColor, bottomPadding, 0, 0)
                    .setRightSideLine(true, bottomColor, bottomPadding, 0, 0)
                    .create();
        }

        return divider;
    }

}
