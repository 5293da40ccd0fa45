/*
 * Drives the freight template screen for store 2001 against the stub server as a seller who logs
 * in during setUp through a real PHP 8000 request. open builds the screen and waits until the
 * commit button is enabled, which the tests take as the sign that the stored prices have loaded.
 * The three tests cover a changed first price saved and read back on a fresh screen, the by-piece
 * checks on an empty or too-high first price, and a save made after the server stops, which must
 * leave the screen open and unsaved. waitUntil pumps the main looper between 20 ms sleeps for up
 * to 150 rounds.
 */
package com.galvito.pilaipiwang.ui.activity.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.common.PPContext;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Freight templates: the store's shipping prices (PHP 6400/6401 on the server stand-in), set on the drawn screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreightageSettingTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPToast.init(app);
        MMKV.initialize(app);
        AccountManager.init(app);
        // The login answer is parsed into User under command 8000, and the same key reads it back
        // with getData("8000") below.
        PPParamSet.PhpParam login = new PPParamSet.PhpParam("8000", User.class);
        login.put("phone_number", "13800000003");
        login.put("pwd", "b83609f284accc69e58e665fa9342fad");
        AtomicReference<PPResponse> answer = new AtomicReference<>();
        // excute answers through a callback, so the AtomicReference carries the response from
        // whichever thread calls back to the polling loop that follows.
        new PPRequest().excute(new PPParamSet(login), answer::set);
        waitUntil(() -> answer.get() != null);
        User seller = answer.get().getData("8000");
        // If the server returned no user, the test stops here instead of opening screens with no
        // seller.
        assertNotNull(seller);
        AccountManager.getInstance().setUser(seller);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** As the seller centre's freight entry opens it. */
    private FreightageSetting open() throws InterruptedException {
        FreightageSetting activity = Robolectric.buildActivity(FreightageSetting.class,
                FreightageSetting.getIntent(app, 2001)).setup().get();
        // waitUntil gives up after about 3 seconds even if the button never enables; the tests
        // then fail on their own assertions rather than on a timeout.
        waitUntil(() -> activity.findViewById(R.id.pui_tv_commit).isEnabled());
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theStoresPricesShowAndAChangedPriceIsSaved() throws Exception {
        FreightageSetting activity = open();
        View root = activity.getWindow().getDecorView();
        assertTrue(UserSession.shows(root, "按重量"));
        assertTrue(UserSession.shows(root, "首重（元）"));
        assertTrue(UserSession.shows(root, "首单免邮费"));
        EditText first = activity.findViewById(R.id.default_first_weight);
        // The loaded prices arrive with two decimals, as the first price 8.00 and the additional
        // price 3.00 for this store.
        assertEquals("8.00", first.getText().toString());
        assertEquals("3.00", text(activity, R.id.default_other_weight));

        UserSession.tap(first);
        first.setText("12");
        UserSession.tap(root, "保存");
        // A successful save finishes the activity, so isFinishing is the wait condition; the
        // result code and toast are read only after it.
        waitUntil(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // A second open() loads the template from the server again, so typed "12" read back as
        // "12.00" shows the saved value reached the server and returns with two decimals.
        assertEquals("12.00", text(open(), R.id.default_first_weight));
    }

    @Test
    public void pricedByPieceAnEmptyOrTooHighFirstPriceIsNotSent() throws Exception {
        FreightageSetting activity = open();
        View root = activity.getWindow().getDecorView();
        // the billing type picker offers weight or pieces
        UserSession.tap(root, "按重量");
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        UserSession.assertWordsOnOwnBackground(sheet, "选择计费方式"); // 保存 stays behind the sheet
        UserSession.tap(sheet, "按件数");
        // Choosing by pieces relabels the same field as the first-piece price, so
        // default_first_weight now holds a per-piece price.
        assertTrue(UserSession.shows(root, "首件（元）"));
        EditText first = activity.findViewById(R.id.default_first_weight);

        UserSession.tap(first);
        first.setText("");
        UserSession.tap(root, "保存");
        // An empty first price puts an error on the field instead of sending the save.
        assertEquals("首件价格不能为空", first.getError().toString());

        first.setText("60");
        UserSession.tap(root, "保存");
        // 60 is above the 50 yuan cap named in the message, so it is rejected the same way and the
        // screen stays open.
        assertEquals("首件不能大于50元，不能小于0.1元", first.getError().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aSaveThatDoesNotReachTheServerKeepsTheScreenOpenAndIsNotCalledSaved() throws Exception {
        FreightageSetting activity = open();
        View root = activity.getWindow().getDecorView();
        EditText first = activity.findViewById(R.id.default_first_weight);
        UserSession.tap(first);
        first.setText("12");
        StubServer.stop(); // the connection is gone when the seller taps save
        UserSession.tap(root, "保存");
        // The commit button enabling again marks the end of the failed save, after which the
        // screen must still be open, with no success toast and no RESULT_OK.
        waitUntil(() -> activity.findViewById(R.id.pui_tv_commit).isEnabled());

        assertFalse(activity.isFinishing());
        assertNotEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertNotEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Each round idles the main looper and then sleeps 20 ms so background request threads can
        // post their answers.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
