package com.galvito.pilaipiwang.ui.activity.user;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.user.ChildAccount;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.sydato.app.lib.cache.PPCache;
import com.sydato.app.lib.common.PPContext;
import com.sydato.app.lib.toast.PPToast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** P14 sub-accounts: the store owner's page lists the sub-accounts the server holds for the store (PHP cmd 11600). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChildAccountActivityP14Test {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPToast.init(app);
        PPCache.initialize(app);
        P14Session.login(app, "13800000003", "b83609f284accc69e58e665fa9342fad");
    }

    @After
    public void tearDown() {
        com.sydato.app.bundle.account.AccountManager.getInstance().restore();
        StubServer.stop();
    }

    @Test
    public void theStoreSeesItsSubAccounts() throws Exception {
        ChildAccountActivity page = Robolectric.buildActivity(ChildAccountActivity.class).setup().get();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) page.findViewById(R.id.rv_account)).getAdapter();
        P14Session.idleUntil(() -> !adapter.getData().isEmpty());
        List<?> accounts = adapter.getData();
        assertEquals(2, accounts.size());
        assertEquals("2101", ((ChildAccount) accounts.get(0)).getUserId());
    }
}
