package com.sydato.app.biz.live.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.Store;
import com.sydato.app.lib.common.PPContext;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout.MultiStatesType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Live history: the seller's past lives are asked for page by page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveHistoryActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        AccountManager.init(app);
        Store store = new Store();
        store.setStoreId("2001");
        AccountManager.getInstance().setStore(store);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void aFailedFirstPageShowsTheEmptyBlock() throws Exception {
        LiveHistoryActivity activity = Robolectric.buildActivity(LiveHistoryActivity.class).setup().get();
        PUIMultiStatesLayout states = activity.findViewById(R.id.statesLayout);
        for (int i = 0; i < 150 && states.getCurrentState() == MultiStatesType.STATES_LOADING; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // The history is a Java path, which needs the native sign key this host lacks: the request
        // core answers with its error, and the first page shows the empty block, not a list.
        assertEquals(MultiStatesType.STATES_EMPTY, states.getCurrentState());
        RecyclerView list = activity.findViewById(R.id.rv_history);
        assertEquals(0, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
    }
}
