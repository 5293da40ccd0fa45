/*
 * Adjusts the tab views after the FlycoTabLayout base class sets them up, so that tab titles can
 * wrap onto several lines. Once the base notifyDataSetChanged has run, each direct child that is a
 * TextView is made multi-line. For each child that is a ViewGroup, its own children are searched
 * for the tab title, which is made multi-line and centered, and for the tab icon, whose top margin
 * is set through DeviceUtil from 0 dp.
 */
package com.galvito.pilaipiwang.ui.view.flycotablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.utils.DeviceUtil;

public class ExCommonTabLayout extends CommonTabLayout {

    public ExCommonTabLayout(Context context) {
        super(context);
    }

    public ExCommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExCommonTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void notifyDataSetChanged() {

        // The base call runs first so that the loop below works on the child views that exist once
        // the tabs are set up.
        super.notifyDataSetChanged();

        int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }

        for (int i = 0; i < childCount; i++) {

            View childAt = getChildAt(i);

            if (childAt instanceof TextView) {
                TextView tv = (TextView) childAt;
                tv.setSingleLine(false);

            } else if (childAt instanceof ViewGroup) {
                ViewGroup ll = (ViewGroup) childAt;
                int llchildCount = ll.getChildCount();
                for (int j = 0; j < llchildCount; j++) {

                    View llchildAt = ll.getChildAt(j);

                    // View.findViewById also matches llchildAt itself, so this works whether the
                    // tab child is the title view or a container holding it.
                    View view = llchildAt.findViewById(R.id.tv_tab_title);

                    if (view instanceof TextView) {
                        TextView tv_tab_title = (TextView) view;
                        tv_tab_title.setSingleLine(false);
                        tv_tab_title.setGravity(Gravity.CENTER);
                    }

                    ImageView iv = (ImageView) llchildAt.findViewById(R.id.iv_tab_icon);
                    if (iv != null) {

                        // The cast assumes the icon sits in a LinearLayout; params from any other
                        // parent type would throw ClassCastException here.
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv.getLayoutParams();
                        layoutParams.topMargin = DeviceUtil.dipToPx(getContext(), 0);
                        iv.setLayoutParams(layoutParams);

                    }

                }
            }
        }

    }

}
