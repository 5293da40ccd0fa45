package com.galvito.pilaipiwang.ui.activity.activityweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** P14 web pages: the activity page loads its address for this app, and its JS bridge "pilaipiwang" opens another page and closes this one. */
@RunWith(RobolectricTestRunner.class)
public class ActivityDetailActivityP14Test {

    private MyApp app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** The platform web view inside the X5 one. */
    private static WebView platformView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView found = platformView(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void thePageLoadsAndItsBridgeOpensAnotherPageAndClosesThisOne() {
        Intent intent = ActivityDetailActivity.getIntent(app, "http://127.0.0.1/act/7");
        ActivityDetailActivity page = Robolectric.buildActivity(ActivityDetailActivity.class, intent).setup().get();
        WebView web = platformView(page.findViewById(R.id.web_view));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1/act/7?platform=Android&versionCode="));

        ActivityDetailActivity.ActivityDetailJavascript bridge =
                (ActivityDetailActivity.ActivityDetailJavascript) shadowOf(web).getJavascriptInterface("pilaipiwang");
        bridge.toWap("http://127.0.0.1/act/8");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ActivityDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1/act/8", next.getStringExtra(ActivityDetailActivity.WEB_URL));

        bridge.toClosePage();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }
}
