/*
 * Builds five 12dp star images in a row, each a quarter of its size from the next, and picks each
 * one's drawable from a score. setStar assumes the first five children are those stars.
 */
package com.sydato.app.lib.uikit.widget.ratingBar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sydato.app.lib.uikit.R;

/** Five stars in a row showing a score in half-star steps. */
public class PPLinearRatingBar extends LinearLayout {
    private static final int STAR_COUNT = 5;

    public PPLinearRatingBar(Context context) {
        this(context, null);
    }

    public PPLinearRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        int gap = size / 4;
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView star = new ImageView(context);
            LayoutParams lp = new LayoutParams(size, size);
            lp.rightMargin = i < STAR_COUNT - 1 ? gap : 0;
            addView(star, lp);
        }
        // Gives every star the empty drawable, so the bar is not blank before a score arrives.
        setStar(0f);
    }

    /** star: 0..5; a fraction of at least one half shows a half star. */
    public void setStar(float star) {
        for (int i = 0; i < STAR_COUNT; i++) {
            // For 3.6, stars 0 to 2 get a rest of at least 1 and are full, star 3 gets 0.6 and is
            // half, and star 4 gets -0.4 and is empty.
            float rest = star - i;
            int res = rest >= 1f ? R.drawable.pp_rating_star_full
                    : rest >= 0.5f ? R.drawable.pp_rating_star_half : R.drawable.pp_rating_star_empty;
            ImageView view = (ImageView) getChildAt(i);
            view.setImageResource(res);
        }
    }
}
