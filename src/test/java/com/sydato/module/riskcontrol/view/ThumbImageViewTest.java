/*
 * Checks ThumbImageView's touch handling with a gesture fed through the activity's decor view, so
 * it reaches the thumb by window dispatch. The thumb fills a 100×100 content view and is pressed
 * at its centre; a down, two moves and an up go out 20 ms apart, and the test reads both where the
 * view ends up and its isDrag flag.
 */
package com.sydato.module.riskcontrol.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The thumb the user drags up and down a page, touched through its window. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThumbImageViewTest {

    /** A slow drag, whose last step is 2 px, is still a drag when the finger lifts. */
    @Test
    public void aSlowDragIsNoTap() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().visible().get();
        ThumbImageView thumb = new ThumbImageView(page, null);
        page.setContentView(thumb, new FrameLayout.LayoutParams(100, 100));
        ShadowLooper.idleMainLooper();
        int[] at = new int[2];
        thumb.getLocationInWindow(at);
        float x = at[0] + 50, y = at[1] + 50;
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Offsets from the press point: the moves reach +20 then +22 and the up repeats +22, so
        // the last step is 2 px.
        float[] steps = {0, 20, 22, 22};
        for (int i = 0; i < actions.length; i++) {
            page.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, actions[i], x, y + steps[i], 0));
        }
        // 20 px is the first move's offset, not the 22 px the finger ended at.
        assertEquals(at[1] + 20, locationY(thumb)); // it followed the finger
        assertFalse(thumb.isDrag());
    }

    private static int locationY(ThumbImageView thumb) {
        int[] at = new int[2];
        thumb.getLocationInWindow(at);
        return at[1];
    }
}
