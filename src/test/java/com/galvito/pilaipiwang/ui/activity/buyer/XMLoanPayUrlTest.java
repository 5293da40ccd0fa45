/*
 * Builds the loan payment activity from the intent that its static getIntent makes for a pay URL,
 * and checks that the WebView loaded exactly that URL. It then passes two actions to
 * javascriptInvoke: the activity stays open after "other" and finishes after "GoBack".
 */
package com.galvito.pilaipiwang.ui.activity.buyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.galvito.pilaipiwang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Loan payment page: opens the pay_url it is started with; the page's "goback" closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class XMLoanPayUrlTest {

    @Test
    public void loadsThePayUrlAndClosesOnGoBack() {
        ActivityController<XMLoanPayUrlActivity> controller = Robolectric.buildActivity(XMLoanPayUrlActivity.class,
                XMLoanPayUrlActivity.getIntent(RuntimeEnvironment.getApplication(), "http://127.0.0.1/pay?order=5001"));
        // setup() runs the lifecycle through resume, so the page load has already been requested
        // when the WebView is read.
        XMLoanPayUrlActivity activity = controller.setup().get();
        WebView web = activity.findViewById(R.id.xm_loan_pay_web);

        assertEquals("http://127.0.0.1/pay?order=5001", shadowOf(web).getLastLoadedUrl());
        // Checking an unknown action first shows that the finish below comes from "GoBack" alone.
        activity.javascriptInvoke("other");
        assertTrue(!activity.isFinishing());
        activity.javascriptInvoke("GoBack");
        assertTrue(activity.isFinishing());
    }
}
