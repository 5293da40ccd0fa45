/*
 * Runs BaseActivity under a plain Application and checks two of its behaviours. Its loading dialog
 * shows, dismisses, and stays hidden when asked for after destroy. Its TopBar pushes the content
 * down by the topbar_height dimension while visible and drops that margin once hidden.
 */
package com.galvito.pilaipiwang.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.ui.activity.TopBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseActivityTest {

    @Test
    public void loadingDialogShowsAndDismisses() {
        // The controller is kept so the same activity can later be driven through pause, stop and
        // destroy.
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        BaseActivity activity = controller.get();

        activity.showLoadingDialog("提交中...", false, false);
        // Robolectric returns the dialog most recently shown, so this is the one created by
        // showLoadingDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExProgressDialog);
        assertTrue(dialog.isShowing());

        activity.dismissLoadingDialog();
        assertFalse(dialog.isShowing());

        // After destroy a late call shows nothing.
        controller.pause().stop().destroy();
        activity.showLoadingDialog();
        // If the late call creates no dialog, the latest is still the dismissed one, which is not
        // showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void topBarSitsOverContentUntilHidden() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        View content = new FrameLayout(activity);
        activity.setContentView(content);

        TopBar topBar = activity.getTopBar();
        topBar.setCenterContent("标题", true);
        int barHeight = activity.getResources().getDimensionPixelSize(
                com.galvito.pilaipiwang.R.dimen.topbar_height);
        assertEquals(View.VISIBLE, topBar.getVisibility());
        // The content's top margin equals the bar height, so the content starts just below the
        // bar.
        assertEquals(barHeight, ((FrameLayout.LayoutParams) content.getLayoutParams()).topMargin);

        topBar.toggle(false);
        assertEquals(View.GONE, topBar.getVisibility());
        assertEquals(0, ((FrameLayout.LayoutParams) content.getLayoutParams()).topMargin);
    }
}
