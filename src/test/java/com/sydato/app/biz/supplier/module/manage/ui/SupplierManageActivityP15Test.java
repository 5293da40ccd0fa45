package com.sydato.app.biz.supplier.module.manage.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.sydato.app.biz.supplier.R;
import com.sydato.app.bundle.account.AccountManager;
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

/** P15 suppliers: the supplier list screen asks the server for its first page and statistics. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SupplierManageActivityP15Test {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        AccountManager.init(app);
        AccountManager.getInstance().restore();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void aFailedFirstPageLeavesTheListEmptyAndShowsTheEmptyBlock() throws Exception {
        SupplierManageActivity activity = Robolectric.buildActivity(SupplierManageActivity.class).setup().get();
        PUIMultiStatesLayout states = activity.findViewById(R.id.multistates_layout);
        for (int i = 0; i < 150 && states.getCurrentState() == MultiStatesType.STATES_LOADING; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // The supplier list is a Java path, which needs the native sign key this host lacks: the
        // request core answers with its error, and the presenter shows an empty first page.
        assertEquals(MultiStatesType.STATES_CONTENT, states.getCurrentState());
        RecyclerView list = activity.findViewById(R.id.rv_content);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        assertEquals(0, adapter.getData().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_exception_container).getVisibility());
    }
}
