/*
 * Robolectric test that opens BuyerIdentifyWebActivity for "mine" and checks that the WebView
 * inside R.id.web_view last loaded a URL under StubServer's base URL. It then calls
 * toIdentifyAuthPage on the JavaScript interface registered as pilaipiwang. After that it expects
 * BuyerIdentifyActivity to be started and the web page to be finishing. Each test starts the
 * server and calls the app's privacy-agree notice first, and stops the server after.
 */
package com.sydato.module.web.userauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.buyer.BuyerIdentifyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/** The buyer's identity: the answer page loads from the app's web host, and its bridge sends the buyer on to the identity form. */
@RunWith(RobolectricTestRunner.class)
public class BuyerIdentifyWebActivityTest {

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

    /**
     * Depth-first search that returns the first WebView in child order, or null if there is none.
     * The view under R.id.web_view may itself be a WebView or a container holding one.
     */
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
    public void theAnswerPageLeadsToTheIdentityForm() throws Exception {
        BuyerIdentifyWebActivity page = Robolectric.buildActivity(BuyerIdentifyWebActivity.class,
                BuyerIdentifyWebActivity.getIntent(app, "mine")).setup().get();
        WebView web = platformView(page.findViewById(R.id.web_view));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(StubServer.baseUrl()));

        Object bridge = shadowOf(web).getJavascriptInterface("pilaipiwang");
        // getMethod finds only public methods. setAccessible lets invoke work even when the
        // bridge's own class is not public, where calling its public method would otherwise throw
        // IllegalAccessException.
        Method toForm = bridge.getClass().getMethod("toIdentifyAuthPage");
        toForm.setAccessible(true);
        toForm.invoke(bridge);
        // invoke runs on the test thread; idling the main looper then runs whatever the bridge
        // posted there before the started activity is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BuyerIdentifyActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
