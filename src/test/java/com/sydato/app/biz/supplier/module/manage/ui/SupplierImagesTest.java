/*
 * Checks under Robolectric that tapping the second of two images in the supplier image grid opens
 * the big-image browser with its pager on that same image. setUp starts the stub server, gives the
 * privacy agreement and registers the routes. The test boots the splash screen, builds the grid
 * from an intent carrying two cache-dir paths and taps the second cell. It then polls for the
 * intent the tap started and builds the browser from that intent.
 */
package com.sydato.app.biz.supplier.module.manage.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belreren.ui.activity.ImageBrowseActivity;
import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.SplashActivity;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.sydato.app.biz.supplier.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/** A supplier's images: a tapped one opens big (route /goods/bigImage) at its place. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SupplierImagesTest {

    /**
     * Cast to MyApp for the privacy call; also the source of the cache dir and of the shadow's
     * queue of started activities.
     */
    private MyApp app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        // Registers the routes the grid's tap goes through.
        UserSession.routes(app);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void aTappedImageOpensBigAtItsPlace() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).create(); // the app's start sets up its image loaders
        ArrayList<String> images = new ArrayList<>();
        images.add(app.getCacheDir() + "/front.jpg");
        images.add(app.getCacheDir() + "/label.jpg");
        SupplierImgListActivity list = Robolectric.buildActivity(SupplierImgListActivity.class,
                SupplierImgListActivity.getIntent(app, images)).setup().visible().get();
        // Lets the RecyclerView lay out its cells so that getChildAt(1) is a real second cell.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = list.findViewById(R.id.rv_content);
        // Drops anything already started, such as by the splash screen, so the next started intent
        // read is the one from the tap.
        shadowOf(app).clearNextStartedActivities();
        UserSession.tap(grid.getChildAt(1));

        Intent intent = null;
        // Up to 100 rounds of 20 ms, about 2 s; if nothing arrives, intent stays null and the
        // getComponent call below throws NullPointerException.
        for (int i = 0; i < 100 && intent == null; i++) { // ARouter's interceptor pass runs off the main thread
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(ImageBrowseActivity.class.getName(), intent.getComponent().getClassName());
        ImageBrowseActivity big = Robolectric.buildActivity(ImageBrowseActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) ((ViewGroup) big.findViewById(android.R.id.content)).getChildAt(0); // its content view
        // Index 1, because the second of the two cells was tapped and the pager counts from 0.
        assertEquals(1, pager.getCurrentItem());
    }
}
