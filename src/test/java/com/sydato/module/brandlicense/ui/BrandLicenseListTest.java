/*
 * Drives BrandLicenseListActivity against the stub server with a seller, user 2001, logged in. The
 * list request fails at signing, so the page shows a toast and its error block. The tests check
 * that state and that the error block's reload asks again. A third test binds a row directly
 * through the page's adapter, checks that the row draws and that 申请品牌 opens
 * BrandLicenseApplyBriefActivity, where a picked photo is counted and then removed by its delete
 * mark. setUp installs the context, toast, cache and account singletons and sets the user before
 * any activity starts.
 */
package com.sydato.module.brandlicense.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.cache.PPCache;
import com.sydato.app.lib.common.PPContext;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout.MultiStatesType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Brand licences: the seller's licence list is on the signed Java host, so the page shows its error block; its rows, 申请品牌 and the form's photos. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrandLicenseListTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPToast.init(app);
        PPCache.initialize(app);
        AccountManager.init(app);
        User seller = new User();
        seller.setUserId("2001");
        AccountManager.getInstance().setUser(seller);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Polls up to 150 times 20 ms, about 3 s, idling the main looper, until any toast exists. The
     * tests treat the first toast as the sign that the request has ended.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 150 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void theLicenceListShowsTheErrorBlockWhenItCannotBeRead() throws Exception {
        // as the seller centre's menu opens it
        BrandLicenseListActivity activity = Robolectric.buildActivity(BrandLicenseListActivity.class,
                BrandLicenseListActivity.getIntent(app)).setup().get();
        settle();
        // The toast carries the signing failure of the list request.
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast());
        PUIMultiStatesLayout states = activity.findViewById(R.id.multistatus_layout);
        assertEquals(MultiStatesType.STATES_ERROR, states.getCurrentState());
    }

    @Test
    public void theErrorBlocksReloadReadsTheListAgain() throws Exception {
        BrandLicenseListActivity activity = Robolectric.buildActivity(BrandLicenseListActivity.class,
                BrandLicenseListActivity.getIntent(app)).setup().visible().get();
        settle();
        // Clears the first toast so the next settle waits for the reload's own toast instead of
        // returning at once.
        ShadowToast.reset();
        UserSession.tap(activity.getWindow().getDecorView(), "重新加载");
        settle();
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast()); // asked again, and failed as before
        PUIMultiStatesLayout states = activity.findViewById(R.id.multistatus_layout);
        assertEquals(MultiStatesType.STATES_ERROR, states.getCurrentState());
    }

    /**
     * A licence row as the list's answer fills it (the list is signed, so bound through the page's own adapter); 申请品牌
     * by touch opens the form, whose chosen photo's delete mark, touched, takes it out.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @SuppressWarnings("unchecked")
    public void aLicenceRowIsDrawnAndAppliedPhotosAreTakenOutByTheirMark() throws Exception {
        BrandLicenseListActivity activity = Robolectric.buildActivity(BrandLicenseListActivity.class,
                BrandLicenseListActivity.getIntent(app)).setup().visible().get();
        settle();
        // Fills the bean from JSON the way a list answer would.
        com.sydato.module.brandlicense.entity.BrandLicenseBean licence = new com.google.gson.Gson().fromJson(
                "{\"brandName\":\"Galvito\",\"brandCateName\":\"女装\",\"status\":\"1\",\"brandDescTitle\":\"审核通过\"}",
                com.sydato.module.brandlicense.entity.BrandLicenseBean.class);
        androidx.recyclerview.widget.RecyclerView rows = ((com.galvito.pilaipiwang.ui.view.myrecycleview.ExPullRecycleView)
                activity.findViewById(R.id.pull_recycleview)).getRefreshableView();
        ((com.chad.library.adapter.base.BaseQuickAdapter<com.sydato.module.brandlicense.entity.BrandLicenseBean, ?>) rows.getAdapter())
                .setNewData(new java.util.ArrayList<>(java.util.Collections.singletonList(licence)));
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The row shows brand name and category joined by a hyphen.
        assertTrue(UserSession.shows(root, "Galvito-女装"));
        assertTrue(UserSession.shows(root, "审核通过"));

        View apply = UserSession.find(root, "申请品牌");
        // The button must be at least 44 dp tall. Subtracting one pixel allows for rounding when
        // dp are converted to pixels.
        assertTrue(apply.getHeight() >= 44 * app.getResources().getDisplayMetrics().density - 1);
        UserSession.tap(apply);
        // The form is then built from this same started intent.
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrandLicenseApplyBriefActivity.class.getName(), form.getComponent().getClassName());

        BrandLicenseApplyBriefActivity brief = Robolectric.buildActivity(BrandLicenseApplyBriefActivity.class, form).setup().visible().get();
        PUIMultiStatesLayout formStates = brief.findViewById(R.id.multistatus_layout);
        UserSession.idleUntil(() -> formStates.getCurrentState() == MultiStatesType.STATES_ERROR); // its categories are signed too
        View photos = brief.findViewById(R.id.photo_select_view);
        android.app.AppOpsManager ops = app.getSystemService(android.app.AppOpsManager.class); // all-files access, as the picker's add cell asks it
        shadowOf(ops).setMode(android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, android.os.Process.myUid(), app.getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);
        // The title counts chosen photos against a maximum of three: 1/3 after the pick, 0/3 after
        // the delete mark.
        UserSession.pickPhoto(brief, photos.findViewById(R.id.iv_avater), "brand.png");
        assertEquals("品牌照片（必填项）1/3", ((android.widget.TextView) brief.findViewById(R.id.tv_photo_select_title)).getText().toString());
        View mark = photos.findViewById(R.id.iv_detele);
        // The mark must show a drawable before it is tapped.
        assertTrue(((android.widget.ImageView) mark).getDrawable() != null);
        UserSession.tap(mark);
        // Idling lets the removal update the title.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("品牌照片（必填项）0/3", ((android.widget.TextView) brief.findViewById(R.id.tv_photo_select_title)).getText().toString());
    }
}
