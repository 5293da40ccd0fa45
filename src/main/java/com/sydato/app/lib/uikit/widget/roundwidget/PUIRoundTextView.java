/*
 * Keeps one GradientDrawable as the background and rebuilds it from the stored colours, border and
 * radius whenever a setter runs. When that drawable is the background, it is also rebuilt whenever
 * the size changes, since the pill radius depends on the height. Compound drawables set with
 * intrinsic bounds are rescaled to the text height unless that is turned off. Enabled-state alpha
 * is handed to a helper created on first use.
 */
package com.sydato.app.lib.uikit.widget.roundwidget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.sydato.app.lib.uikit.alpha.PUIAlphaViewHelper;

/**
 * A text view on a rounded background (a Button underneath, with the text view style, since the old
 * DefaultDialog casts the ok view of dialog_default to Button): filled with the primary colour, or with a left-to-right
 * gradient from the primary to the secondary colour when that is set, and an optional border.
 * With "radius adjust bounds" the corners are half the height (a pill).
 */
public class PUIRoundTextView extends AppCompatButton {
    private final GradientDrawable mBackground = new GradientDrawable();
    private int mPrimaryColor = Color.TRANSPARENT;
    private Integer mSecondaryColor;
    private int mBorderColor = Color.TRANSPARENT;
    private int mBorderWidth;
    private int mRadius;
    private boolean mIsRadiusAdjustBounds;
    private boolean mIsDrawableAdjustBounds = true;

    public PUIRoundTextView(Context context) {
        this(context, null);
    }

    public PUIRoundTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public PUIRoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A background from XML or a style is kept; the gradient drawable takes its place only
        // when none exists.
        if (getBackground() == null) {
            setBackground(mBackground);
        }
    }

    public int getPrimaryColor() {
        return mPrimaryColor;
    }

    public void setPrimaryColor(int color) {
        mPrimaryColor = color;
        applyBackground();
    }

    public int getSecondaryColor() {
        // Until a secondary colour is set, reports the primary one, which matches the solid fill
        // drawn in that case.
        return mSecondaryColor == null ? mPrimaryColor : mSecondaryColor;
    }

    public void setSecondaryColor(int color) {
        mSecondaryColor = color;
        applyBackground();
    }

    public int getBorderColor() {
        return mBorderColor;
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
        applyBackground();
    }

    public int getBorderWidth() {
        return mBorderWidth;
    }

    public void setBorderWidth(int width) {
        mBorderWidth = width;
        applyBackground();
    }

    public int getRadius() {
        return mRadius;
    }

    public void setRadius(int radius) {
        mRadius = radius;
        // An explicit radius turns off the half-height rounding, so whichever of the two setters
        // runs last wins.
        mIsRadiusAdjustBounds = false;
        applyBackground();
    }

    public void setIsRadiusAdjustBounds(boolean adjust) {
        mIsRadiusAdjustBounds = adjust;
        applyBackground();
    }

    public boolean isDrawableAdjustBounds() {
        return mIsDrawableAdjustBounds;
    }

    /** false leaves the compound drawables at their own size instead of the text size. */
    public void setIsDrawableAdjustBounds(boolean adjust) {
        // Only affects later calls to setCompoundDrawablesWithIntrinsicBounds; drawables already
        // set keep their bounds.
        mIsDrawableAdjustBounds = adjust;
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (!mIsDrawableAdjustBounds) {
            super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
            return;
        }
        // Each drawable gets the text height and keeps its aspect ratio: with 42px text, a 48x24
        // icon becomes 84x42, and one without a positive intrinsic size becomes a 42px square.
        int size = (int) getTextSize();
        for (Drawable d : new Drawable[]{left, top, right, bottom}) {
            if (d != null) {
                int w = d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0
                        ? size * d.getIntrinsicWidth() / d.getIntrinsicHeight() : size;
                d.setBounds(0, 0, w, size);
            }
        }
        // setCompoundDrawables keeps the bounds set above instead of resetting them to the
        // intrinsic size.
        setCompoundDrawables(left, top, right, bottom);
    }

    private PUIAlphaViewHelper mAlphaViewHelper;

    private PUIAlphaViewHelper getAlphaViewHelper() {
        if (mAlphaViewHelper == null) {
            mAlphaViewHelper = new PUIAlphaViewHelper(this);
        }
        return mAlphaViewHelper;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        getAlphaViewHelper().onEnabledChanged(this, enabled);
    }

    /** The alpha the view takes while disabled. */
    public void setDisableAlpha(float alpha) {
        getAlphaViewHelper().setDisableAlpha(alpha);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only this view's own drawable depends on the height, so a custom background is left
        // untouched.
        if (getBackground() == mBackground) applyBackground();
    }

    private void applyBackground() {
        if (mSecondaryColor != null) {
            mBackground.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            mBackground.setColors(new int[]{mPrimaryColor, mSecondaryColor});
        } else {
            mBackground.setColor(mPrimaryColor);
        }
        mBackground.setStroke(mBorderWidth, mBorderColor);
        // In pill mode a 40px-high view gets radius 20. getHeight is 0 before layout, and the
        // size-change hook corrects that later.
        mBackground.setCornerRadius(mIsRadiusAdjustBounds ? getHeight() / 2f : mRadius);
        // Any setter call therefore replaces a background that came from XML or elsewhere with the
        // rebuilt drawable.
        if (getBackground() != mBackground) {
            setBackground(mBackground);
        }
    }
}
