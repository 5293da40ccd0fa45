/*
 * Exercises the buyer address form against the stub server: it checks the validation messages for
 * a new address, then edits the user's first address and deletes it. The stub server starts once
 * for the class, not once per test. setUp agrees to the privacy policy, launches the main screen
 * and waits for RegionHelper data, then sends a request with code 8000 and fixed credentials and
 * stores the returned User in AccountManager. tearDown logs out. addresses reads the list through
 * ShopCarServerApi for that user, and save fills the name and phone and clicks the save view.
 */
package com.galvito.pilaipiwang.ui.activity.shopcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.db.RegionHelper;
import com.galvito.pilaipiwang.model.shopcar.PlaceReceiptAddress;
import com.galvito.pilaipiwang.net.ShopCarServerApi;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Addresses: the buyer's address form (UpdatePlaceReceiptActivity) adds, edits and deletes through PHP 7100/7102/7103. */
@RunWith(RobolectricTestRunner.class)
public class AddressEditTest {
    private User user;

    @BeforeClass
    public static void startStandIn() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        // the main screen copies region.db, which the form's region names come from
        Robolectric.buildActivity(MainActivity.class, MainActivity.getIntent(app, false)).setup();
        // The form's region names are only available once RegionHelper reports data, so the form
        // is not opened until then.
        idleUntil(() -> RegionHelper.getInstance().hasData());
        PPParamSet.PhpParam login = new PPParamSet.PhpParam("8000", User.class);
        login.put("phone_number", "13800000001");
        login.put("pwd", "597c78493618f246139fd7b3ece79bbc");
        AtomicReference<PPResponse> answer = new AtomicReference<>();
        // excute delivers the response to the callback, which fills the AtomicReference that
        // idleUntil polls.
        new PPRequest().excute(new PPParamSet(login), answer::set);
        idleUntil(() -> answer.get() != null);
        // The User is read from the response data under the same "8000" key the request was built
        // with.
        user = answer.get().getData("8000");
        AccountManager.getInstance().setUser(user);
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().logout();
    }

    /**
     * Polls up to 200 times at 20 ms, about 4 seconds, then idles once more even on success, so
     * callbacks posted after the condition turned true still run. A timeout raises no error; the
     * caller then sees null.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ArrayList<PlaceReceiptAddress> addresses() throws InterruptedException {
        AtomicReference<ApiResponse<ArrayList<PlaceReceiptAddress>>> list = new AtomicReference<>();
        new ShopCarServerApi(RuntimeEnvironment.getApplication()).getAddressList(user, list::set);
        idleUntil(() -> list.get() != null);
        // If the list call did not answer in time, list.get() is null here and the call fails.
        return list.get().get();
    }

    private static void save(Activity form, String name, String phone) {
        ((EditText) form.findViewById(R.id.update_edittext_name)).setText(name);
        ((EditText) form.findViewById(R.id.update_edittext_phone)).setText(phone);
        form.findViewById(R.id.update_address).performClick();
    }

    @Test
    public void aNewAddressNeedsANameAPhoneOfElevenDigitsAndARegion() {
        Application app = RuntimeEnvironment.getApplication();
        Activity form = Robolectric.buildActivity(UpdatePlaceReceiptActivity.class,
                UpdatePlaceReceiptActivity.getIntent(app, null)).setup().get();
        // The checks come in a fixed order: an empty name is reported first. "1380000000" has ten
        // digits and is rejected as a phone number. The eleven-digit "13800000002" passes, so the
        // next missing item is the province, because no region was chosen.
        save(form, "", "");
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        save(form, "buyer02", "1380000000");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        save(form, "buyer02", "13800000002");
        assertEquals("请选择省份", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBuyersAddressIsEditedAndThenDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Takes the first address the server holds for this user; the test needs at least one to
        // exist.
        PlaceReceiptAddress seeded = addresses().get(0);
        Activity edit = Robolectric.buildActivity(UpdatePlaceReceiptActivity.class,
                UpdatePlaceReceiptActivity.getIntent(app, seeded, 0)).setup().get();
        save(edit, "buyer01 home", "13800000001");
        // The form finishes only after the save succeeds, so the toast, the RESULT_OK code and a
        // fresh list read are checked after that.
        idleUntil(edit::isFinishing);
        assertEquals("修改收货地址成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("buyer01 home", addresses().get(0).getName());

        Activity again = Robolectric.buildActivity(UpdatePlaceReceiptActivity.class,
                UpdatePlaceReceiptActivity.getIntent(app, addresses().get(0), 0)).setup().get();
        // The delete control is found by its visible text in the window's view tree.
        clickText(again.getWindow().getDecorView(), "删除");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(again::isFinishing);
        // An empty list means the address deleted here was the only one the user had.
        assertTrue(addresses().isEmpty());
    }

    /**
     * Searches the view tree depth-first and clicks every TextView whose text equals text, not
     * only the first; the search still goes through the remaining siblings after a match.
     */
    private static void clickText(android.view.View root, String text) {
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            root.performClick();
            return;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) clickText(((android.view.ViewGroup) root).getChildAt(i), text);
        }
    }
}
