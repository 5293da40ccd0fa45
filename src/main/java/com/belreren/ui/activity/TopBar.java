package com.belreren.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;

/**
 * The title bar of the old screens (BaseActivity.getTopBar()): a left part (back arrow by
 * default, finishing the activity), a centred title or custom view, and a right part.
 */
public class TopBar extends RelativeLayout {

    private final LinearLayout mLeftLayout;
    private final LinearLayout mCenterLayout;
    private final LinearLayout mRightLayout;
    private final ImageView mLeftViewDefault;
    private final TextView mCenterViewDefault;
    private View mContentView;

    public TopBar(Context context) {
        super(context);
        setBackgroundResource(R.color.topbar_background);

        mLeftLayout = new LinearLayout(context);
        mLeftLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams left = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        left.addRule(ALIGN_PARENT_LEFT);
        addView(mLeftLayout, left);

        mRightLayout = new LinearLayout(context);
        mRightLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams right = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        right.addRule(ALIGN_PARENT_RIGHT);
        addView(mRightLayout, right);

        mCenterLayout = new LinearLayout(context);
        mCenterLayout.setGravity(Gravity.CENTER);
        LayoutParams center = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        center.addRule(CENTER_IN_PARENT);
        addView(mCenterLayout, center);

        mLeftViewDefault = new ImageView(context);
        mLeftViewDefault.setImageResource(R.drawable.ic_back);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        mLeftViewDefault.setPadding(pad, pad, pad, pad);
        mLeftViewDefault.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });

        mCenterViewDefault = new TextView(context);
        mCenterViewDefault.setTextColor(Color.parseColor("#333333"));
        mCenterViewDefault.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mCenterViewDefault.setSingleLine(true);
        reset();
    }

    /** The view the bar sits over; it is moved down while the bar shows. */
    public void setContentView(View contentView) {
        mContentView = contentView;
    }

    /** Back to a bare bar: default back arrow, empty title, nothing on the right. */
    public void reset() {
        mCenterViewDefault.setText("");
        mCenterLayout.removeAllViews();
        mCenterLayout.addView(mCenterViewDefault);
        mRightLayout.removeAllViews();
        setDisplayLeft(true);
    }

    /** Shows or hides the bar; the content fills the screen while it is hidden. */
    public void toggle(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
        if (mContentView != null && mContentView.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams lp = (MarginLayoutParams) mContentView.getLayoutParams();
            lp.topMargin = show ? getResources().getDimensionPixelSize(R.dimen.topbar_height) : 0;
            mContentView.setLayoutParams(lp);
        }
    }

    public void setCenterContent(CharSequence content) {
        setCenterContent(content, true);
    }

    /** Title text in the centre; displayLeft shows the back arrow. */
    public void setCenterContent(CharSequence content, boolean displayLeft) {
        setTitle(content);
        setDisplayLeft(displayLeft);
    }

    public void setTitle(CharSequence title) {
        mCenterViewDefault.setText(title);
        if (mCenterViewDefault.getParent() != mCenterLayout) {
            mCenterLayout.removeAllViews();
            mCenterLayout.addView(mCenterViewDefault);
        }
    }

    /** true puts the default back arrow back on the left; false hides the left part. */
    public void setDisplayLeft(boolean display) {
        if (display) {
            mLeftLayout.setVisibility(VISIBLE);
            mLeftLayout.removeAllViews();
            mLeftLayout.addView(mLeftViewDefault);
        } else {
            mLeftLayout.setVisibility(GONE);
        }
    }

    public void setLeftView(View view) {
        mLeftLayout.setVisibility(VISIBLE);
        mLeftLayout.removeAllViews();
        mLeftLayout.addView(view);
    }

    public View getLeftView() {
        return mLeftLayout;
    }

    public void setCenterView(View view) {
        mCenterLayout.removeAllViews();
        mCenterLayout.addView(view);
    }

    public View getCenterView() {
        return mCenterViewDefault;
    }

    /** An image (a logo) in the centre instead of the title. */
    public void setImageViewRes(int resId) {
        ImageView image = new ImageView(getContext());
        image.setImageResource(resId);
        setCenterView(image);
    }

    public void setRightView(View view) {
        mRightLayout.removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mRightLayout.addView(view);
    }
}
