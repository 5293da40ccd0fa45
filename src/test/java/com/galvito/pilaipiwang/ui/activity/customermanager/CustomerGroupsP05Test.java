package com.galvito.pilaipiwang.ui.activity.customermanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/** P05 customer groups: a seller adds a group, which the server stand-in keeps and the list shows; an empty name is refused. */
@RunWith(RobolectricTestRunner.class)
public class CustomerGroupsP05Test {

    /** Before the app is made: MyApp's start-up request then goes to the stand-in, not the default host. */
    @BeforeClass
    public static void startStandInBeforeTheApp() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    private static void runFor(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void addedGroupIsListed_emptyNameIsRefused() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        PPParamSet.PhpParam login = new PPParamSet.PhpParam("8000", User.class);
        login.put("phone_number", "13800000003");
        login.put("pwd", "b83609f284accc69e58e665fa9342fad");
        AtomicReference<PPResponse> answer = new AtomicReference<>();
        new PPRequest().excute(new PPParamSet(login), answer::set);
        for (int i = 0; i < 50 && answer.get() == null; i++) {
            runFor(100);
        }
        User seller = answer.get().getData("8000");
        assertNotNull(seller);
        AccountManager.getInstance().setUser(seller);

        GroupManagerActivity groups = Robolectric.buildActivity(GroupManagerActivity.class).setup().get();
        runFor(1000);
        ListView list = groups.findViewById(R.id.listView);
        assertEquals(0, list.getAdapter().getCount());

        groups.findViewById(R.id.add_group).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        add.findViewById(R.id.ok).performClick();
        assertEquals("分组名不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.group_name)).setText("老客户");
        add.findViewById(R.id.ok).performClick();
        runFor(1500);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
    }
}
