package com.sydato.app.biz.store.module.storeDetail.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvito.pilaipiwang.router.PPRouteTable;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.sydato.app.biz.store.R;
import com.sydato.app.biz.store.activity.SmallPaymentSettingActivity;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.cache.PPCache;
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

/**
 * P09 store pages: the store home and the small-payment quotas ask the Java host, whose requests
 * are signed with keys this host lacks (README), so both screens end in their error state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StorePagesP09Test {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPCache.initialize(app);
        AccountManager.init(app);
        PPRouteTable.install();
        ARouter.init(app);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private static MultiStatesType settle(Activity activity, int statesId) throws InterruptedException {
        PUIMultiStatesLayout states = activity.findViewById(statesId);
        for (int i = 0; i < 150 && states.getCurrentState() == MultiStatesType.STATES_LOADING; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return states.getCurrentState();
    }

    @Test
    public void theStoreHomeShowsItsErrorStateWhenTheStoreCannotBeRead() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreDetailActivity.class)
                .putExtra("storeId", "s1");
        StoreDetailActivity activity = Robolectric.buildActivity(StoreDetailActivity.class, intent).setup().get();
        assertEquals(MultiStatesType.STATES_ERROR, settle(activity, R.id.states_layout));
    }

    @Test
    public void theSmallPaymentQuotasShowTheErrorStateWhenTheListFails() throws Exception {
        SmallPaymentSettingActivity activity = Robolectric.buildActivity(SmallPaymentSettingActivity.class).setup().get();
        assertEquals(MultiStatesType.STATES_ERROR, settle(activity, R.id.statusLayout));
    }
}
