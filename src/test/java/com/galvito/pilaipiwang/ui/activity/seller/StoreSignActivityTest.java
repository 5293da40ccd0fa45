/*
 * Tests StoreSignActivity and the WebSignActivity it opens, against a StubServer that is started
 * before each test and stopped after it. setUp signs a seller in with a real PPRequest (request
 * "8000") and pumps the main looper until the answer arrives. It then puts the returned User into
 * AccountManager, so later URLs carry that login's token. The first test checks how the agreement
 * URL is filled in, that signing waits for the page to load, and which extras reach
 * WebSignActivity. The second reaches the signing page the same way, calls its JavaScript bridge
 * directly with a tiny PNG and checks that a failed upload leaves the page open for a retry.
 */
package com.galvito.pilaipiwang.ui.activity.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.seller.HtmlToPdf;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.galvito.pilaipiwang.ui.activity.seller.sign.WebSignActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Contracts and signing: the agreement page, then the handwritten signature page (PHP 21046). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoreSignActivityTest {

    /**
     * Kept across the test so the token can be compared with the URL it fills.
     */
    private Application app;
    private User seller;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPToast.init(app);
        MMKV.initialize(app);
        AccountManager.init(app);
        // The phone number and the password string are sent exactly as written.
        PPParamSet.PhpParam login = new PPParamSet.PhpParam("8000", User.class);
        login.put("phone_number", "13800000003");
        login.put("pwd", "b83609f284accc69e58e665fa9342fad");
        AtomicReference<PPResponse> answer = new AtomicReference<>();
        // The callback may come on the main looper, so the answer is held in an AtomicReference
        // and polled rather than read straight away.
        new PPRequest().excute(new PPParamSet(login), answer::set);
        waitUntil(() -> answer.get() != null);
        // The login answer is read back under the same "8000" key; if the request failed, this is
        // null and the next assertion stops the test.
        seller = answer.get().getData("8000");
        assertNotNull(seller);
        AccountManager.getInstance().setUser(seller);
    }

    @After
    public void tearDown() {
        // Stopping the server after every test lets the next setUp start a fresh one.
        StubServer.stop();
    }

    @Test
    public void theAgreementIsReadThenTheSignaturePageOpens() throws Exception {
        // as a value-added service order asks for it (RecommendServerActivity): sign type 3, an order, to pay
        StoreSignActivity activity = Robolectric.buildActivity(StoreSignActivity.class, StoreSignActivity.getIntent(app,
                "https://sign.example/agreement?store_id=%s&token=%s", HtmlToPdf.SIGN_TYPE_SAAS, "7001", true)).setup().get();
        WebView web = activity.findViewById(R.id.web_view);
        // The two %s placeholders are filled in order: first the store id 2001, then the token of
        // the user set in setUp.
        assertEquals("https://sign.example/agreement?store_id=2001&token=" + seller.getToken(), shadowOf(web).getLastLoadedUrl());

        // "sign" does nothing until the agreement has loaded
        activity.findViewById(R.id.tv_sign).performClick();
        // The condition is never true, so this always runs all 100 rounds, about two seconds. That
        // gives a delayed start time to happen before the test asserts that none did.
        waitUntil(() -> false);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Calls the WebChromeClient the activity set on the WebView, as if the page had reached
        // 100% progress.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        activity.findViewById(R.id.tv_sign).performClick();
        // The activity finishes itself after starting the next screen, so finishing marks that the
        // start is done.
        waitUntil(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebSignActivity.class.getName(), next.getComponent().getClassName());
        HtmlToPdf pdf = (HtmlToPdf) next.getSerializableExtra("html_to_pdf");
        assertEquals(HtmlToPdf.SIGN_TYPE_SAAS, pdf.getSignType());
        // The order id 7001 passed to getIntent ends up in both the sign URL and the order_id
        // extra.
        assertTrue(pdf.getSignUrl().endsWith("store_id=2001&order_id=7001"));
        assertEquals("7001", next.getStringExtra("order_id"));
    }

    @Test
    public void aSignatureWhoseUploadFailsCanBeSignedAgain() throws Exception {
        // the signature page as the read agreement opens it
        StoreSignActivity agreement = Robolectric.buildActivity(StoreSignActivity.class, StoreSignActivity.getIntent(app,
                "https://sign.example/agreement?store_id=%s&token=%s", HtmlToPdf.SIGN_TYPE_SAAS, "7001", true)).setup().get();
        WebView page = agreement.findViewById(R.id.web_view);
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        agreement.findViewById(R.id.tv_sign).performClick();
        waitUntil(agreement::isFinishing);
        // Builds the signing screen from the very intent the agreement started, so it gets the
        // same extras.
        WebSignActivity sign = Robolectric.buildActivity(WebSignActivity.class, shadowOf(agreement).getNextStartedActivity()).setup().get();

        // the page hands over the drawn signature; its upload ends at the signing limit of this host
        Object bridge = shadowOf((WebView) sign.findViewById(R.id.web_view)).getJavascriptInterface("pilaipiwang");
        // Reflection is used because the bridge's class is not known here at compile time.
        // setAccessible lets the call through even if that class is not public.
        Method toSign = bridge.getClass().getMethod("toSign", int.class, String.class);
        toSign.setAccessible(true);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 4×4 ARGB bitmap, compressed to PNG, gives a small image that is still valid.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // NO_WRAP keeps the base64 on one line, as a data URI needs.
        String signature = "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        // Passes 0 as the int argument and the data URI as the string, as the page would.
        toSign.invoke(bridge, 0, signature);
        UserSession.idleUntil(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        // getLatestDialog() is null if no dialog was ever shown, so this also requires that one
        // was shown; it must be closed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // the user signs again: the signature goes up again
        ShadowToast.reset();
        toSign.invoke(bridge, 0, signature);
        UserSession.idleUntil(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        // Even after a second failure, the screen stays open.
        assertFalse(sign.isFinishing());
    }

    /**
     * Pumps the main looper and sleeps 20 ms per round, for at most 100 rounds (about two
     * seconds). It returns quietly when time runs out, so callers assert afterwards.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
