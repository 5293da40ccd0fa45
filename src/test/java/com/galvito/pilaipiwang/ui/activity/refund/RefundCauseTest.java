/*
 * Opens the refund cause screen for an order not yet sent, clicks the first cause, and checks that
 * the RefundActivity it starts carries the same order id. No server is involved: Gson builds the
 * order from JSON holding only its id. Because @Config swaps in a plain Application, the test sets
 * up PPContext and PPToast itself.
 */
package com.galvito.pilaipiwang.ui.activity.refund;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.shopcar.Order;
import com.google.gson.Gson;
import com.sydato.app.lib.common.PPContext;
import com.sydato.app.lib.toast.PPToast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The refund cause screen opened for an order not yet sent: a full refund goes on for that order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RefundCauseTest {

    @Before
    public void setUp() {
        // The plain Application does none of the app's start-up, so the context and toast helpers
        // are installed here, before the activity is built.
        PPContext.install(RuntimeEnvironment.getApplication());
        PPToast.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aFullRefundOfAGivenOrderIsAskedForThatOrder() {
        // Only order_id is filled; every other field of Order keeps its default.
        Order order = new Gson().fromJson("{\"order_id\":\"5001\"}", Order.class);
        RefundCauseActivity activity = Robolectric.buildActivity(RefundCauseActivity.class,
                RefundCauseActivity.getIntent(RuntimeEnvironment.getApplication(), true, order, "59.00")).setup().get();

        // performClick skips touch hit-testing, which is enough here because only the intent that
        // follows is checked.
        activity.findViewById(R.id.refund_cause_layout_1).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RefundActivity.class.getName(), next.getComponent().getClassName());
        // The order id must travel as the order_id extra of the started intent.
        assertEquals("5001", next.getStringExtra("order_id"));
    }
}
