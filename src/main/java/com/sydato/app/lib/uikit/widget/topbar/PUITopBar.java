/*
 * Builds three children in the constructor: a left and a right LinearLayout pinned to the edges at
 * full height, and a single-line title centred in the whole bar regardless of how wide the side
 * groups are. Buttons and text views made by the private factories go into those groups; left ones
 * are appended and right ones are inserted at the front. The side text colour is kept in a field,
 * so text views added later pick it up as well as existing ones.
 */
package com.sydato.app.lib.uikit.widget.topbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydato.app.lib.uikit.R;

/**
 * The ui kit's title bar: a centred title, buttons added on the left (a back button that finishes
 * the activity unless the caller sets its own click listener) and on the right.
 */
public class PUITopBar extends RelativeLayout {
    private final LinearLayout mLeftLayout;
    private final LinearLayout mRightLayout;
    private final TextView mTitleView;
    /**
     * Read by textView for every new side text view; setSideTextViewTextColor changes it and
     * recolours the existing ones.
     */
    private int mSideTextColor = Color.parseColor("#333333");

    public PUITopBar(Context context) {
        this(context, null);
    }

    public PUITopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PUITopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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

        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.parseColor("#333333"));
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleView.setSingleLine(true);
        LayoutParams center = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        center.addRule(CENTER_IN_PARENT);
        addView(mTitleView, center);
    }

    /** At wrap_content the bar keeps its own height, not all the height its parent offers. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With wrap_content or no limit, the height becomes exactly topbar_height; an exact height
        // from the parent or the layout is kept.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    getResources().getDimensionPixelSize(R.dimen.topbar_height), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public CharSequence getTitle() {
        return mTitleView.getText();
    }

    public TextView setTitle(CharSequence title) {
        mTitleView.setText(title);
        return mTitleView;
    }

    public void setTitleTextColor(int color) {
        mTitleView.setTextColor(color);
    }

    /** Colour of the text buttons on both sides, those added before and after. */
    public void setSideTextViewTextColor(int color) {
        mSideTextColor = color;
        // Any TextView child counts, including buttons or other TextView subclasses passed to
        // addRightView; image buttons are skipped.
        for (LinearLayout side : new LinearLayout[]{mLeftLayout, mRightLayout}) {
            for (int i = 0; i < side.getChildCount(); i++) {
                if (side.getChildAt(i) instanceof TextView) {
                    ((TextView) side.getChildAt(i)).setTextColor(color);
                }
            }
        }
    }

    public ImageButton addLeftBackImageButton() {
        return addLeftBackImageButton(R.drawable.ic_back);
    }

    public ImageButton addLeftBackImageButton(int drawableRes) {
        ImageButton button = imageButton(drawableRes);
        // The fixed id lets callers find the back button by id.
        button.setId(R.id.pui_topbar_left_back_button);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes only when the bar's context is itself an Activity, not a wrapper around
                // one; otherwise the click does nothing. A listener set by the caller replaces
                // this one.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        // Appended, so the first left view added stays at the far left.
        mLeftLayout.addView(button);
        return button;
    }

    public TextView addLeftTextView(CharSequence text) {
        TextView view = textView(text);
        mLeftLayout.addView(view);
        return view;
    }

    public TextView addRightTextView(CharSequence text) {
        TextView view = textView(text);
        // Inserted at index 0, so each new right view goes to the left of the earlier ones and the
        // first one added stays at the right edge.
        mRightLayout.addView(view, 0);
        return view;
    }

    public ImageButton addRightImageButton(int drawableRes) {
        ImageButton button = imageButton(drawableRes);
        mRightLayout.addView(button, 0);
        return button;
    }

    public void addRightView(View view) {
        mRightLayout.addView(view, 0);
    }

    public void removeAllRightViews() {
        // Only the right group is cleared; the left views and the title stay.
        mRightLayout.removeAllViews();
    }

    private int dp(float dp) {
        // Converts dp to pixels and truncates: 12dp at density 2.625 is 31.5 and becomes 31.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private ImageButton imageButton(int drawableRes) {
        ImageButton button = new ImageButton(getContext());
        // A null background drops the default button frame, leaving only the icon and the 12dp
        // side padding as the touch area.
        button.setBackground(null);
        button.setImageResource(drawableRes);
        button.setPadding(dp(12), 0, dp(12), 0);
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return button;
    }

    private TextView textView(CharSequence text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(mSideTextColor);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // The text is centred in a full-height slot whose width wraps the text plus 12dp on each
        // side.
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(12), 0, dp(12), 0);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }
}
