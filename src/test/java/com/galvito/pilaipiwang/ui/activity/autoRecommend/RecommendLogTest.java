/*
 * Logs in through the PHP login command against the stub server, then opens the recommendation log
 * and waits until its drawn list shows the expected words. One store account has a recommendation
 * and three left. Another has none, so the empty text and a count of 0 show instead. Native
 * graphics are used so the drawn rows can be found, and the user is cleared after each test.
 */
package com.galvito.pilaipiwang.ui.activity.autoRecommend;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Recommendations: a store's recommendation log (PHP 6011) with the recommendations it has left
 * (6008); a user whose store has recommended nothing sees the empty text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecommendLogTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // The app's privacy-agreement hook is run, with no context, before any screen is built.
        MyApp.getInstance().notifyPrivacyPolicyAgree(null, false);
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().setUser(null);
        StubServer.stop();
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // At most 150 rounds of about 20 ms, roughly three seconds. There is no extra idle pass
        // once the condition holds, and a timeout is left to the caller's assertion.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Logs in through the login command (8000), as the login screen does. */
    private static void login(String phone, String md5Password) throws InterruptedException {
        // Command 8000's answer is read as a User; the phone and password are its two parameters,
        // passed as given.
        PPParamSet.PhpParam login = new PPParamSet.PhpParam("8000", User.class);
        login.put("phone_number", phone);
        login.put("pwd", md5Password);
        AtomicReference<PPResponse> answer = new AtomicReference<>();
        new PPRequest().excute(new PPParamSet(login), answer::set);
        waitUntil(() -> answer.get() != null);
        // If no answer came within the wait, answer.get() is null and this throws
        // NullPointerException.
        AccountManager.getInstance().setUser(answer.get().getData("8000"));
    }

    @Test
    public void theStoreSeesItsRecommendationsAndWhatIsLeft() throws Exception {
        // This store account has one recommendation logged.
        login("13800000003", "b8bee25184344c981ff71de2a2119b8d");
        RecommendLogActivity activity = Robolectric.buildActivity(RecommendLogActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        waitUntil(() -> UserSession.shows(window, "Cotton dress"));
        // the drawn list: the header with what is left, then the store's one recommendation
        assertTrue(UserSession.shows(window, "Cotton dress"));
        assertTrue(UserSession.shows(window, "剩余推荐次数："));
        // The remaining count shown by the header.
        assertTrue(UserSession.shows(window, "3"));
        assertFalse(UserSession.shows(window, "暂无推荐日志"));
    }

    @Test
    public void aStoreWithoutRecommendationsShowsTheEmptyText() throws Exception {
        login("13800000001", "599538e836c19acb740e1866615bab80");
        RecommendLogActivity activity = Robolectric.buildActivity(RecommendLogActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        waitUntil(() -> UserSession.shows(window, "暂无推荐日志"));
        assertTrue(UserSession.shows(window, "暂无推荐日志"));
        // The remaining count for the store with no recommendations.
        assertTrue(UserSession.shows(window, "0"));
    }
}
