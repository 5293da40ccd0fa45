/*
 * Drives the image-search route end to end under Robolectric. setUp starts the stub server and
 * prepares the app's context, toast, cache, account and route pieces, and tearDown stops the
 * server after each test. The test writes a small PNG to the cache dir and routes to the
 * image-search page with its path. It then waits for the router to start ImageSearchActivity,
 * builds that activity from the routed Intent, and polls until the upload-failure toast is the
 * latest one.
 */
package com.sydato.app.biz.goods.module.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.sydato.app.bundle.account.AccountManager;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;

/**
 * Image search, routed as the home page's picker opens it: the photo is first uploaded through
 * OBS, whose temporary address comes from the signed Java host; that fails here by design (no native
 * key), so the screen says the upload failed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageSearchTest {

    @Before
    public void setUp() throws Exception {
        // Paired with StubServer.stop() in tearDown, so every test starts and stops its own
        // server.
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPToast.init(app);
        PPCache.initialize(app);
        AccountManager.init(app);
        UserSession.routes(app);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void aPickedPhotoIsUploadedFirstAndItsFailureIsShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40x60 ARGB bitmap written as a PNG (the quality argument is ignored for PNG) gives
            // the screen a real, decodable image file at searchImagePath.
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ARouter.getInstance().build("/bizGoods/imageSearch")
                .withString("searchImagePath", photo.getPath())
                .withString("param_search_local", "首页找货源")
                .navigation();
        // getNextStartedActivity removes the Intent it returns, so each later call reads a newer
        // start or null.
        Intent routed = shadowOf(app).getNextStartedActivity();
        for (int i = 0; i < 100 && routed == null; i++) { // the interceptor pass runs off the main thread
            Thread.sleep(20);
            // Idling the main looper lets work the router posted run; up to 100 tries of 20 ms
            // bound the wait to about 2 seconds.
            shadowOf(Looper.getMainLooper()).idle();
            routed = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(routed);
        assertEquals(ImageSearchActivity.class.getName(), routed.getComponent().getClassName());

        // setup() runs create, start and resume, which begins the upload; the loop then idles up
        // to 250 times, about 5 seconds, until the failure toast is the latest one.
        Robolectric.buildActivity(ImageSearchActivity.class, routed).setup();
        for (int i = 0; i < 250 && !"文件上传异常，请退出重试".equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("文件上传异常，请退出重试", ShadowToast.getTextOfLatestToast());
    }
}
