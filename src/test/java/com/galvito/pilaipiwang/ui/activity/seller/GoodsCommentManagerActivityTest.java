/*
 * Checks that the review screen's score header puts each store score from the impression model
 * into its own view. It runs under Robolectric with a plain Application. PPContext, PPToast and
 * AccountManager are set up before the activity is built. The test then adds the header and fills
 * it through onTotal, using models that Gson parses from JSON.
 */
package com.galvito.pilaipiwang.ui.activity.seller;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.seller.CommentTotal;
import com.galvito.pilaipiwang.model.store.StoreImpressionModel;
import com.google.gson.Gson;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.common.PPContext;
import com.sydato.app.lib.toast.PPToast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The review screen's score header: each score shows in its own row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GoodsCommentManagerActivityTest {

    @Before
    public void setUp() {
        // These three initialisers run in every test before the activity is built, so the
        // singletons exist before it starts.
        PPContext.install(RuntimeEnvironment.getApplication());
        PPToast.init(RuntimeEnvironment.getApplication());
        AccountManager.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theShippingRowShowsTheShippingScore() {
        GoodsCommentManagerActivity activity = Robolectric.buildActivity(GoodsCommentManagerActivity.class).setup().get();
        // The header is added before onTotal fills it, because the assertions below read its views
        // by id.
        activity.addHeader();
        Gson gson = new Gson();
        activity.onTotal(gson.fromJson("{\"total\":3,\"wait_reply\":1}", CommentTotal.class),
                gson.fromJson("{\"total\":\"3\",\"praise_rate\":\"67%\",\"goods_quality\":\"5\","
                        + "\"service_attitude\":\"4\",\"delivery_speed\":\"3\"}", StoreImpressionModel.class));

        // Each score has a different value (quality 5, attitude 4, speed 3), so swapped rows would
        // fail. Attitude must read 4 and speed 3, and the speed RatingBar must show the same 3 as
        // a float with zero tolerance.
        assertEquals("4", ((TextView) activity.findViewById(R.id.attitude_count)).getText().toString());
        assertEquals("3", ((TextView) activity.findViewById(R.id.speed_count)).getText().toString());
        assertEquals(3f, ((RatingBar) activity.findViewById(R.id.send_speed)).getRating(), 0f);
    }
}
