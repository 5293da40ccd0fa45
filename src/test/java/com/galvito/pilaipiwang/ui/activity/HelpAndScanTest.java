/*
 * Robolectric checks of two small screens. The help page is opened through
 * HelpDetailActivity.getIntent, and its web view's last loaded address is read back from the
 * shadow. An empty address makes the help page finish during setup. The ZBar scanner is driven by
 * calling handleDecode directly, and its result code, its "result" extra and its finishing are
 * read from the activity's shadow.
 */
package com.galvito.pilaipiwang.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.activity.other.HelpDetailActivity;
import com.galvito.pilaipiwang.ui.activity.zxing.ScanQRCodeByZBarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The plain Application replaces the app's own, so none of the app's startup runs before these
 * screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HelpAndScanTest {

    @Test
    public void helpPageLoadsTheAddressItWasOpenedWith() {
        Intent intent = HelpDetailActivity.getIntent(RuntimeEnvironment.getApplication(), "http://127.0.0.1/help/1");
        HelpDetailActivity activity = Robolectric.buildActivity(HelpDetailActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.web_view);
        // The shadow records the address loadUrl last received; nothing is fetched.
        assertEquals("http://127.0.0.1/help/1", shadowOf(web).getLastLoadedUrl());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void helpPageWithoutAddressCloses() {
        Intent intent = HelpDetailActivity.getIntent(RuntimeEnvironment.getApplication(), "");
        HelpDetailActivity activity = Robolectric.buildActivity(HelpDetailActivity.class, intent).setup().get();
        // setup runs create, start and resume, so a finish called in any of them shows here.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scannedCodeIsReturnedToTheCaller() {
        ScanQRCodeByZBarActivity activity = Robolectric.buildActivity(ScanQRCodeByZBarActivity.class).setup().get();
        // The decoded text is handed in directly, so no camera is involved.
        activity.handleDecode("https://shop.example/s/42");
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("https://shop.example/s/42", shadow.getResultIntent().getStringExtra("result"));
        assertTrue(activity.isFinishing());
    }
}
