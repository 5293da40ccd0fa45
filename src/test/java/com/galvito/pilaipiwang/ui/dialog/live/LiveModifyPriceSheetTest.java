/*
 * Drives LiveModifyPriceSheet under Robolectric against StubServer. setUp starts the server,
 * installs the context, toast and account singletons, logs the seller in, then shows the sheet for
 * goods 3001 with a listener that records the price it is handed. Each test types a price and taps
 * submit. One test waits for the server's answer; the others check that input checks refuse the
 * price with a toast and that the listener never fires. The server is started before each test and
 * stopped after it.
 */
package com.galvito.pilaipiwang.ui.dialog.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.common.PPContext;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;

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
import com.galvito.pilaipiwang.ui.activity.user.UserSession;

/** Live room: the seller changes a goods' price from the live room; the sheet checks it first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveModifyPriceSheetTest {

    /**
     * Written only by the sheet's listener. It stays null while no price has been accepted, which
     * the refusal tests assert and which waitFor polls on.
     */
    private final AtomicReference<String> modified = new AtomicReference<>();
    private LiveModifyPriceSheet sheet;

    @Before
    public void setUp() throws Exception {
        // Must come first: loginSeller sends its login request during setUp, so the server has to
        // be up before it.
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPToast.init(app);
        AccountManager.init(app);
        loginSeller();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // "3001" is the goods that seller01 owns, per loginSeller's note.
        sheet = new LiveModifyPriceSheet(activity, "3001", "59.00", "59.00");
        sheet.setOnModifyPriceListener(new LiveModifyPriceSheet.OnModifyPriceListener() {
            @Override
            public void onModify(String price) {
                modified.set(price);
            }
        });
        sheet.show();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Polls up to 250 rounds, about 5 s. Each round idles the main looper so posted callbacks run,
     * then sleeps 20 ms. On timeout it returns quietly, so the null value fails the assertions
     * that follow.
     */
    private void waitFor(AtomicReference<?> ref) throws InterruptedException {
        for (int i = 0; i < 250 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** seller01 (store 2001, owner of goods 3001) logs in through the PHP login command 8000. */
    private void loginSeller() throws InterruptedException {
        PPParamSet.PhpParam login = new PPParamSet.PhpParam("8000", User.class);
        login.put("phone_number", "13800000003");
        login.put("pwd", "b83609f284accc69e58e665fa9342fad");
        AtomicReference<PPResponse> answer = new AtomicReference<>();
        // The answer may be set only later, through the callback, so waitFor has to run before
        // answer is read.
        new PPRequest().excute(new PPParamSet(login), answer::set);
        waitFor(answer);
        // The response data is keyed by the command id. If the login timed out, answer is still
        // null and this line fails.
        User user = answer.get().getData("8000");
        assertNotNull(user.getToken());
        AccountManager.getInstance().setUser(user);
    }

    private void submit(String price) throws Exception {
        ((EditText) sheet.findViewById(R.id.live_update_goods_price)).setText(price);
        // Submits closer than the double-click interval are ignored. The guard keeps the last
        // click time across tests while the clock starts again in each, so it is cleared first.
        UserSession.forgetLastClick();
        sheet.findViewById(R.id.screen_shot_goods_upload).performClick();
    }

    @Test
    public void aNewPriceIsSavedByTheServerAndHandedToTheLiveRoom() throws Exception {
        submit("45.5");
        // The server round trip finishes only after some looper turns, so the test waits for the
        // listener rather than idling once.
        waitFor(modified);

        assertEquals("45.5", modified.get());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyPriceIsRefusedWithoutAskingTheServer() throws Exception {
        submit("   ");
        // A refused price should send no request, so one idle pass is enough to deliver the toast.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("请填写有效价格", ShadowToast.getTextOfLatestToast());
        assertNull(modified.get());
    }

    @Test
    public void aPriceOverOneMillionIsRefused() throws Exception {
        // 1000001 is one above 1,000,000, the smallest value that breaks the limit named in the
        // toast.
        submit("1000001");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("商品价格不能大于100万", ShadowToast.getTextOfLatestToast());
        assertNull(modified.get());
    }
}
