/*
 * Exercises the sub-account chooser against the stub server. setUp logs a store in through two PHP
 * requests and stores their answers in AccountManager; each test then builds the screen and waits
 * for its list of three entries. One test picks the third entry and confirms, then checks the
 * success toast and the id and name returned as the result. The other confirms with nothing picked
 * and checks that the screen stays open. request and waitUntil turn the callback-based PPRequest
 * into a blocking call by polling the main looper.
 */
package com.sydato.app.biz.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.galvito.pilaipiwang.stubserver.StubServer;
import com.sydato.app.biz.im.R;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.bundle.account.model.Store;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.common.PPContext;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Chat settings: a store chooses which of its sub-accounts answers its chats. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubAccountSettingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        PPContext.install(app);
        AccountManager.init(app);
        PPToast.init(app);
        // Runs last because loginStore writes the user and store into AccountManager, which must
        // already be initialised.
        loginStore();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void storeChoosesTheSubAccountThatAnswersItsChats() throws Exception {
        SubAccountSettingActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.rv_sub);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // Without a layout pass the RecyclerView has no child views, and getChildAt would return
        // null for the rows read below.
        layout(list);
        assertEquals("Seller One（13800000003）", ((CheckBox) list.getChildAt(0).findViewById(R.id.cb_sub_name)).getText().toString()); // the store, with its phone
        assertEquals("Service Two", ((CheckBox) list.getChildAt(2).findViewById(R.id.cb_sub_name)).getText().toString());

        // Selecting is done by clicking the row's container, not its checkbox.
        list.getChildAt(2).findViewById(R.id.ll_container).performClick();
        activity.findViewById(R.id.tv_confirm).performClick();
        // Waits up to about 5 seconds, idling the looper, for the screen to finish after the
        // confirm.
        waitUntil(activity::isFinishing);

        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result Intent carries the chosen entry's id and name under the extras id and name.
        assertEquals("2102", shadowOf(activity).getResultIntent().getStringExtra("id"));
        assertEquals("Service Two", shadowOf(activity).getResultIntent().getStringExtra("name"));
    }

    @Test
    public void confirmWithoutAChoiceSendsNothing() throws Exception {
        SubAccountSettingActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.rv_sub);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);

        activity.findViewById(R.id.tv_confirm).performClick();
        // One idle runs whatever the click posted; the screen stays open because no entry was
        // chosen.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
    }

    private SubAccountSettingActivity open() {
        return Robolectric.buildActivity(SubAccountSettingActivity.class,
                new Intent(app, SubAccountSettingActivity.class)).setup().get();
    }

    /** seller01 logs in with the app's PHP login 8000 and its store comes from 2001, as the app keeps them. */
    private void loginStore() throws Exception {
        // Login request keyed 8000; its answer is read back with the same key and parsed as User.
        PPParamSet.PhpParam login = new PPParamSet.PhpParam("8000", User.class);
        login.put("phone_number", "13800000003");
        login.put("pwd", "b83609f284accc69e58e665fa9342fad");
        User user = request(login).getData("8000");
        assertNotNull(user.getToken());
        AccountManager.getInstance().setUser(user);

        PPParamSet.PhpParam storeParam = new PPParamSet.PhpParam("2001", Store.class);
        storeParam.put("token", user.getToken());
        // The store request sends the logged-in user's id as store_id, together with the login
        // token.
        storeParam.put("store_id", user.getUserId());
        Store store = request(storeParam).getData("2001");
        assertNotNull(store);
        AccountManager.getInstance().setStore(store);
    }

    private static PPResponse request(PPParamSet.PhpParam param) throws Exception {
        AtomicReference<PPResponse> answer = new AtomicReference<>();
        // excute reports through its callback; the AtomicReference carries the answer across
        // threads so that waitUntil can poll for it.
        new PPRequest().excute(new PPParamSet(param), answer::set);
        waitUntil(() -> answer.get() != null);
        return answer.get();
    }

    private static void layout(RecyclerView list) {
        // measure(0, 0) passes UNSPECIFIED specs; the explicit 1080x1920 layout then gives the
        // list room to bind its rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 tries of 20 ms, about 5 seconds, idling the main looper each time so posted
        // callbacks run; the final check fails with "timed out".
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
