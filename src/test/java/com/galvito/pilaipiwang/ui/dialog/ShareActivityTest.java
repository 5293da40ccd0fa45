/*
 * Checks that ShareActivity's share sheet survives the user leaving the screen and coming back.
 * share is called on a blank caller, and the intent it starts is built into a visible
 * ShareActivity. sheetsShowing counts the ShareDialogs that are still showing. That count must be
 * one both before and after a pause, stop, restart, start and resume, and the activity must not be
 * finishing afterwards.
 */
package com.galvito.pilaipiwang.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The share sheet of a new style's share button (ShareActivity.share). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    @Before
    public void setUp() {
        MyApp.getInstance().notifyPrivacyPolicyAgree(null, false);
    }

    private static long sheetsShowing() {
        long n = 0;
        // getShownDialogs also keeps dialogs that were shown earlier, so each one is checked with
        // isShowing as well. This lets a second sheet stacked on the first be told apart from the
        // one sheet reshown.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ShareDialog && d.isShowing()) n++;
        }
        return n;
    }

    /** Back on the share screen after leaving it with the sheet open, one sheet shows and the screen stays. */
    @Test
    public void comingBackToTheShareScreenShowsOneSheetAndKeepsIt() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ShareActivity.share(caller, "春款连衣裙", "批批新款", "https://example.com/goods/1", "");
        Intent started = shadowOf(caller).getNextStartedActivity();
        ActivityController<ShareActivity> share = Robolectric.buildActivity(ShareActivity.class, started).setup().visible();
        ShadowLooper.idleMainLooper();
        assertEquals(1, sheetsShowing());

        share.pause().stop().restart().start().resume(); // as after the home key and back
        ShadowLooper.idleMainLooper();

        // The count must still be one: coming back must neither stack a second sheet nor close the
        // only one.
        assertEquals(1, sheetsShowing());
        assertFalse(share.get().isFinishing());
    }
}
