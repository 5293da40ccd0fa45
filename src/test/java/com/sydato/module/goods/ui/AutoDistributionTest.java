/*
 * Opens AutoDistributionActivity under Robolectric with a seller logged in, then checks the URL
 * the web view loaded and acts as the page's script by calling the bridge's send method through
 * reflection. setUp installs PPContext and AccountManager and sets the user before it builds the
 * activity, because the first test expects that user's id and token in the URL.
 */
package com.sydato.module.goods.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.galvito.pilaipiwang.R;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.common.PPContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

/**
 * Auto distribution: the goods' distribution page opens for the logged-in seller, and the page's
 * bridge calls close the screen or open a link in the browser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutoDistributionTest {

    /**
     * Built again for each test by setUp; pageCalls takes the bridge object from the shadow of
     * webView.
     */
    private AutoDistributionActivity activity;
    private WebView webView;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        AccountManager.init(app);
        // The seller 2001 with token t2001 must be set before the activity is built; the first
        // test expects exactly userId=2001&token=t2001 in the loaded URL.
        User seller = new User();
        seller.setUserId("2001");
        seller.setToken("t2001");
        AccountManager.getInstance().setUser(seller);

        Intent intent = AutoDistributionActivity.getIntent(app, "g9");
        // setup() takes the activity through create, start and resume, so the page load has been
        // issued before the web view is read.
        activity = Robolectric.buildActivity(AutoDistributionActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.webView);
    }

    /** What the page's script does: calls the named app handler through the bridge object. */
    private void pageCalls(String handler, String data) throws Exception {
        // getJavascriptInterface gives null when nothing was added under __nativeBridge, and the
        // getClass call that follows would then throw.
        Object bridge = shadowOf(webView).getJavascriptInterface("__nativeBridge");
        Method send = bridge.getClass().getDeclaredMethod("send", String.class, String.class, String.class);
        // setAccessible lets invoke run the method whatever its access modifier or its class's
        // visibility.
        send.setAccessible(true);
        send.invoke(bridge, handler, data, "");
        // Idling the main looper runs whatever the handler posted, so a started intent or a finish
        // is visible to the asserts that follow.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theDistributionPageOpensForTheGoodsAndTheSeller() throws Exception {
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.contains("goodsId=g9"));
        assertTrue(url, url.contains("userId=2001&token=t2001"));

        pageCalls("callAppBrowser", "{\"openUrl\":\"https://shop.example/item\"}");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://shop.example/item", browser.getDataString());

        // backToApp comes last because it finishes the activity.
        pageCalls("backToApp", "");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLinkRequestWithoutAUrlOpensNothing() throws Exception {
        // An empty JSON object has no openUrl, so no browser intent is queued and the activity
        // keeps running.
        pageCalls("callAppBrowser", "{}");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
