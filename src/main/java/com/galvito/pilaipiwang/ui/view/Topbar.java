/*
 * Builds a toolbar with three slots, left, center and right, taken from layout_pp_topbar. init
 * finds and empties the slots and puts a default back image in the left slot, which calls the
 * onLeftClickListener or, without one, finishes the host activity. The setters swap a view into a
 * slot by clearing it first, while one default center TextView is reused for text titles.
 * createTopbar attaches a 48dp bar to an activity's content frame and pushes the existing content
 * down by the same height.
 */
package com.galvito.pilaipiwang.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class Topbar extends Toolbar {

    /**
     * Kept for the back click, which casts it to Activity, and for dp conversion in setCenterView.
     */
    private Context mContext;
    private ImageView mLeftViewDefault;
    private TextView mCenterViewDefault;
    private LinearLayout mCenterLayout;
    private LinearLayout mLeftLayout;
    private LinearLayout mRightLayout;
    private View topbarLayout;
    /**
     * Pixel height read from layout_height in the XML constructor; stays 0 when built in code.
     */
    private int viewHeigth;
    /**
     * Display size, filled only by the XML constructor.
     */
    private Point point;
    private onLeftClickListener mListener;

    public Topbar(Context context) {
        super(context);
        init(context);
    }

    public Topbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int[] attrsArray = {
                android.R.attr.layout_width, // 0
                android.R.attr.layout_height // 1
        };

        // Index 1 of attrsArray is layout_height, so peekValue(1) reads the height.
        TypedArray ta = context.obtainStyledAttributes(attrs, attrsArray);
        // Any failure here, such as peekValue returning null when the attribute is absent, is
        // caught and leaves viewHeigth at 0.
        try {
            TypedValue tv = ta.peekValue(1);
            // A dimension such as 56dp is converted to pixels with the current display metrics; a
            // plain decimal is taken as already in pixels.
            if (tv.type == TypedValue.TYPE_DIMENSION) {
                viewHeigth = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            } else if (tv.type == TypedValue.TYPE_INT_DEC) {
                viewHeigth = tv.data;
            }
        } catch (Exception ex) {
        }
        point = DeviceUtil.getDisplaySize(context);
        init(context);
    }

    public void setOnLeftClickListener(onLeftClickListener listener) {
        mListener = listener;
    }

    private void init(Context context) {
        this.mContext = context;
        // Attaches the layout to this toolbar, so the slot lookups below find its children.
        topbarLayout = LayoutInflater.from(context).inflate(R.layout.layout_pp_topbar, this);

        mLeftLayout = (LinearLayout) findViewById(R.id.pp_topbar_left);
        mCenterLayout = (LinearLayout) findViewById(R.id.pp_topbar_center);
        mRightLayout = (LinearLayout) findViewById(R.id.pp_topbar_right);

        // Inflated with no parent so these views can be added to a slot later; a view that already
        // has a parent could not be added again.
        mCenterViewDefault = (TextView) LayoutInflater.from(context).inflate(R.layout.topbar_default_center, null);
        mLeftViewDefault = (ImageView) LayoutInflater.from(context).inflate(R.layout.topbar_default_left, null);
        mLeftViewDefault.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the context must be an Activity, or the cast throws.
                if (mListener != null) {
                    mListener.onClick();
                } else {
                    ((Activity) mContext).finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Empties whatever the layout placed in the slots before the default back image is added.
        mLeftLayout.removeAllViews();
        mCenterLayout.removeAllViews();
        mRightLayout.removeAllViews();

        setDisplayLeft(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setLeftImage(int imageResId) {
        mLeftViewDefault.setImageResource(imageResId);
    }

    public void setDisplayLeft(boolean display) {
        if (display) {
            mLeftLayout.setVisibility(View.VISIBLE);
            // Clearing first also detaches mLeftViewDefault if it already sits in this slot, so
            // re-adding it does not throw; a custom view from setLeftView is replaced by the
            // default.
            mLeftLayout.removeAllViews();
            mLeftLayout.addView(mLeftViewDefault);
        } else {
            mLeftLayout.setVisibility(View.GONE);
        }
    }

    public static Topbar createTopbar(Activity act, String title) {
        // 48dp serves both as the bar height and as the content's top margin, so the two stay
        // equal.
        int topbar_height = DeviceUtil.dipToPx(act, 48);

        Topbar pi_topbar = new Topbar(act);
        pi_topbar.setBackgroundColor(act.getResources().getColor(R.color.white));
        ViewGroup.LayoutParams params_topbar = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                topbar_height);

        pi_topbar.setLayoutParams(params_topbar);

        // android.R.id.content is the frame holding the activity's content view; the bar is
        // appended after it.
        FrameLayout mRoot = (FrameLayout) act.getWindow().findViewById(android.R.id.content);
        mRoot.addView(pi_topbar);

        // Call after setContentView: with one content child, child 0 is that content and child 1
        // the new bar. If child 0 is a Topbar and exactly two children exist, child 1 is taken
        // instead.
        View oldScreen = mRoot.getChildAt(0);

        View mContentView = null;
        if (oldScreen instanceof Topbar && mRoot.getChildCount() == 2) {
            mContentView = mRoot.getChildAt(1);
        } else {
            mContentView = oldScreen;
        }

        FrameLayout.LayoutParams params_root = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // The full-size content gets the bar height as top margin so it starts below the bar
        // rather than under it.
        params_root.topMargin = topbar_height;
        mContentView.setLayoutParams(params_root);
        // A null or empty title leaves the center slot empty.
        if (!TextUtils.isEmpty(title)) {
            pi_topbar.setCenterContent(title);
        }

        return pi_topbar;
    }

    public static Topbar createTopbar(Activity act) {
        return createTopbar(act, null);
    }

    /**
     * setCenterContent resets the color to text_color_333333, so call this after setting the
     * title.
     */
    public void setTitleColor(int colorId) {
        mCenterViewDefault.setTextColor(getResources().getColor(colorId));
    }

    /**
     * Reuses the single default TextView and resets its color; the CharSequence overload below
     * does the same.
     */
    public void setCenterContent(String content) {
        mCenterLayout.removeAllViews();
        mCenterViewDefault.setText(content);
        mCenterViewDefault.setTextColor(getResources().getColor(R.color.text_color_333333));
        mCenterLayout.addView(mCenterViewDefault);
    }

    public void setCenterContent(CharSequence content) {
        mCenterLayout.removeAllViews();
        mCenterViewDefault.setText(content);
        mCenterViewDefault.setTextColor(getResources().getColor(R.color.text_color_333333));
        mCenterLayout.addView(mCenterViewDefault);
    }

    /**
     * Returns the left slot container, not the back image inside it.
     */
    public View getLeftView() {
        return mLeftLayout;
    }

    /**
     * Returns the default title view even after setCenterView has put another view in the slot.
     */
    public View getCenterView() {
        return mCenterViewDefault;
    }

    /**
     * Hides the slot like setDisplayLeft(false) but keeps its current content.
     */
    public void goneLeftView() {
        if (null != mLeftLayout) {
            mLeftLayout.setVisibility(View.GONE);
        }
    }

    public void setRightView(View view) {
        mRightLayout.removeAllViews();
        mRightLayout.addView(view);
    }

    public void setLeftView(View view) {
        mLeftLayout.removeAllViews();
        mLeftLayout.addView(view);
    }

    public void setCenterView(View view) {
        // The cast requires the center slot's parent in layout_pp_topbar to be a RelativeLayout;
        // the 8dp right margin stays in place for later center content.
        RelativeLayout.LayoutParams ly = (RelativeLayout.LayoutParams) mCenterLayout.getLayoutParams();
        ly.rightMargin = DeviceUtil.dipToPx(mContext, 8);
        mCenterLayout.setLayoutParams(ly);
        mCenterLayout.removeAllViews();
        mCenterLayout.addView(view);
    }

    public void setCenterViewMargin(View view) {
        // Same steps as setCenterView, with the margin given as a float dp value.
        RelativeLayout.LayoutParams ly = (RelativeLayout.LayoutParams) mCenterLayout.getLayoutParams();
        ly.rightMargin = DeviceUtil.dipToPx(mContext, 8f);
        mCenterLayout.setLayoutParams(ly);

        mCenterLayout.removeAllViews();
        mCenterLayout.addView(view);
    }

    /**
     * When set, the left image calls onClick instead of finishing the activity.
     */
    public interface onLeftClickListener {
        public void onClick();
    }
}
