/*
 * Exercises NewUserCouponContract.Presenter against StubServer through a hand-written view that
 * records what it is told. The view puts a short label in shown and the received list in received.
 * waitFor polls either reference while idling the main looper. Two tests log in first through PHP
 * command 8000 and set the returned user on AccountManager, and one of them first edits
 * StubServer's data by reflection. The last test loads with no user and expects the error layout.
 */
package com.sydato.app.biz.coupon.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import com.sydato.app.bundle.account.model.User;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.sydato.app.biz.coupon.model.NewUserCouponModel;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.common.PPContext;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/** New-user coupons: the presenter lists the coupons and receives them for the logged-in buyer. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class NewUserCouponTest {

    /**
     * Null until the view is told something; then it holds error, empty, or coupons followed by
     * the count of all coupons listed.
     */
    private final AtomicReference<String> shown = new AtomicReference<>();
    /**
     * Set only by onReceiveCouponSuccess, so it stays null when the presenter reports an error or
     * an empty state.
     */
    private final AtomicReference<ArrayList<NewUserCouponModel.CouponList>> received = new AtomicReference<>();

    /**
     * The loading, dialog and toast calls do nothing; only the three result callbacks record
     * anything.
     */
    private final NewUserCouponContract.IView view = new NewUserCouponContract.IView() {
        @Override public void onShowErrorLayout() { shown.set("error"); }
        @Override public void onShowEmptyLayout() { shown.set("empty"); }
        @Override public void onReceiveCouponSuccess(ArrayList<NewUserCouponModel.CouponList> all,
                                                     ArrayList<NewUserCouponModel.CouponList> receive) {
            shown.set("coupons " + all.size());
            received.set(receive);
        }
        @Override public void showLoadingDialog() { }
        @Override public void showLoadingDialog(String content) { }
        @Override public void showLoadingDialog(String content, boolean cancelable, boolean touchOutside) { }
        @Override public void dismissLoadingDialog() { }
        @Override public void showDialogSafely(Dialog dialog) { }
        @Override public void dismissDialogSafely(Dialog dialog) { }
        @Override public void showToast(String content) { }
    };

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        AccountManager.init(app);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Gives up after 250 rounds of about 20 ms, roughly five seconds, without failing, so the
     * assertions that follow are what report a missing value.
     */
    private void waitFor(AtomicReference<?> ref) throws InterruptedException {
        for (int i = 0; i < 250 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Logs buyer01 in through the app's PHP login command 8000 and keeps the session. */
    private void login() throws InterruptedException {
        PPParamSet.PhpParam login = new PPParamSet.PhpParam("8000", User.class);
        login.put("phone_number", "13800000001");
        login.put("pwd", "597c78493618f246139fd7b3ece79bbc");
        AtomicReference<PPResponse> answer = new AtomicReference<>();
        // The answer arrives asynchronously through the callback, which is why the reference is
        // waited on.
        new PPRequest().excute(new PPParamSet(login), answer::set);
        waitFor(answer);
        // The response is unpacked by the command number it was sent under, and a user without a
        // token stops the test here.
        User user = answer.get().getData("8000");
        assertNotNull(user.getToken());
        // Storing the user on AccountManager gives the presenter a session; the error test below
        // runs without this step.
        AccountManager.getInstance().setUser(user);
    }

    @Test
    public void newUserCouponsAreListedAndReceived() throws Exception {
        login();
        new NewUserCouponContract.Presenter(view).loadCouponData();
        waitFor(received);

        assertEquals("coupons 2", shown.get());
        for (NewUserCouponModel.CouponList c : received.get()) {
            // Each coupon handed back as received must carry status 1.
            assertEquals("1", c.getStatus());
        }
    }

    @Test
    public void aCouponWithoutAStoreIdIsListedAndReceived() throws Exception {
        // Reflection reaches StubServer's private static store field, and get is passed null
        // because the field is static.
        java.lang.reflect.Field data = StubServer.class.getDeclaredField("store"); // the stand-in's data: a coupon sent without store_id
        data.setAccessible(true);
        com.google.gson.JsonArray coupons = ((com.google.gson.JsonObject) data.get(null)).getAsJsonArray("newUserCoupons");
        // The deep copy lets store_id be removed without touching the first coupon, and the new
        // coupon_id keeps the copy a separate coupon.
        com.google.gson.JsonObject noStore = coupons.get(0).getAsJsonObject().deepCopy();
        noStore.addProperty("coupon_id", "7003");
        noStore.remove("store_id");
        coupons.add(noStore);
        login();
        new NewUserCouponContract.Presenter(view).loadCouponData();
        waitFor(received);

        // The extra coupon without store_id raises the listed count from 2 to 3.
        assertEquals("coupons 3", shown.get());
        for (NewUserCouponModel.CouponList c : received.get()) {
            assertEquals("1", c.getStatus());
        }
    }

    @Test
    public void withoutASessionTheErrorLayoutIsShown() throws Exception {
        // No login here, so the wait is on shown: received is never set when the presenter reports
        // an error.
        new NewUserCouponContract.Presenter(view).loadCouponData();
        waitFor(shown);

        assertEquals("error", shown.get());
        assertNull(received.get());
    }
}
