/*
 * Opens the factory profile page for an id, waits for its signed request to fail with a toast, and
 * then checks what the page drew. Some tests check the tabs left after the failure. Others hand
 * the page's view callbacks data built in the test, as the presenter would pass it, and check what
 * gets drawn. Tests that measure views use native graphics so layout gives real sizes. A blank id
 * is tested apart: the page shows a toast and finishes during setup.
 */
package com.sydato.module.factory.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.sydato.app.bundle.account.AccountManager;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import android.app.Dialog;
import android.widget.TextView;
import static org.junit.Assert.assertTrue;
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView;
import com.sydato.module.factory.management.model.FactoryVerifyEnquiryUserModel;

import com.google.android.material.tabs.TabLayout;
import com.sydato.module.factory.home.model.FactoryMachineInfoBean;
import com.sydato.module.factory.home.model.FactoryProductBean;
import com.sydato.module.factory.home.model.FactoryShowBean;
import com.google.gson.Gson;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/** Factory profile: the factory page asks the Java host (signed, fails here) and keeps only the integrity tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FactoryDetailsActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPToast.init(app);
        AccountManager.init(app);
        AccountManager.getInstance().restore();
        UserSession.routes(app); // the page reads its extras through ARouter
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * The same bounded wait as in the other tests: up to 150 rounds of looper idle plus 20 ms
     * sleep, returning the first toast or null.
     */
    private static String toastAfterRequests() throws InterruptedException {
        for (int i = 0; i < 150 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aFactoryWhoseDataCannotBeReadShowsOnlyItsIntegrityTab() throws Exception {
        FactoryDetailsActivity activity = Robolectric.buildActivity(FactoryDetailsActivity.class,
                FactoryDetailsActivity.getIntent(app, "f1")).setup().get();
        assertEquals("请求签名失败", toastAfterRequests());
        // After the toast arrives, 50 more rounds of idle plus a 10 ms sleep, about half a second,
        // let work that follows the failure settle before the tabs are counted.
        for (int i = 0; i < 50; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10); }
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        // no overview, production, cooperation or workshop data came back: only the certificates tab
        assertEquals(1, tabs.getTabCount());
        assertEquals("企业诚信", tabs.getTabAt(0).getText().toString());
    }

    @Test
    public void aPageWithoutAFactoryIdClosesAtOnce() {
        // The id is a single space, and the assertions expect it to count as empty. So the page
        // shows its toast and finishes inside setup, with no looper idle needed.
        FactoryDetailsActivity activity = Robolectric.buildActivity(FactoryDetailsActivity.class,
                FactoryDetailsActivity.getIntent(app, " ")).setup().get();
        assertEquals("工厂id为空，请重试", ShadowToast.getTextOfLatestToast());
        // isFinishing is true once finish() has been called, even though the activity has not been
        // destroyed yet.
        assertEquals(true, activity.isFinishing());
    }

    /**
     * The factory's inquiry form (询价), as the page opens it once the asker's identity is checked (a signed read,
     * so its answer is given here as the presenter hands it over): its 提交 is the PUIRoundTextView the form
     * enables and dims, drawn at a finger's height.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theInquiryFormOpensWithItsSubmitButton() throws Exception {
        FactoryDetailsActivity activity = Robolectric.buildActivity(FactoryDetailsActivity.class,
                FactoryDetailsActivity.getIntent(app, "f1")).setup().get();
        // The returned toast is not checked. The call only waits for the failed read to finish, so
        // its UI changes land before the test's own data.
        toastAfterRequests();
        FactoryVerifyEnquiryUserModel asker = new FactoryVerifyEnquiryUserModel();
        asker.setIdentityTypeId(1);
        asker.setPhoneMob("13800000000");
        // Stands in for the identity check's answer. The dialog this opens is the latest one
        // ShadowDialog recorded.
        activity.onShowVerifyUserData(asker);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        TextView submit = form.findViewById(R.id.tv_submit);
        assertTrue(submit instanceof PUIRoundTextView);
        assertEquals("提交", submit.getText().toString());
        // Positive width and height come only from real layout under native graphics. isShown also
        // needs every ancestor to be visible.
        assertTrue(submit.isShown() && submit.getHeight() > 0 && submit.getWidth() > 0);
    }

    /** The factory's goods, as their signed read would hand them: all five drawn in the page's three-column grid. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void allTheFactorysGoodsAreDrawnInItsGrid() throws Exception {
        FactoryDetailsActivity activity = Robolectric.buildActivity(FactoryDetailsActivity.class,
                FactoryDetailsActivity.getIntent(app, "f1")).setup().get();
        toastAfterRequests();
        ArrayList<FactoryProductBean> goods = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            FactoryProductBean item = new FactoryProductBean();
            item.setName("款式" + i);
            goods.add(item);
        }
        // Passes the five goods with an empty first argument, as the page's success callback would
        // receive them.
        activity.onShowProductListData("", goods);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = activity.findViewById(R.id.rv_produce_photo);
        // getChildCount counts bound and laid-out rows, so 5 means no item was left unbound in the
        // grid.
        assertEquals(5, grid.getChildCount());
        for (FactoryProductBean item : goods) {
            // Passing the item's name as the message makes a failed check name the missing item.
            assertTrue(item.getName(), UserSession.shows(grid, item.getName()));
        }
    }

    /**
     * The factory's figures and machines, as their signed read would hand them: 生产实力's five figures all drawn in its
     * three-column grid, and 车间设备's three machines in theirs, each tab touched. The failed read already built the
     * pager's first page (企业诚信), which the pager keeps at its place, so a one-figure 综合概览 takes that place here.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h780dp")
    public void theProductionFiguresAndMachinesAreAllDrawnInTheirGrids() throws Exception {
        FactoryDetailsActivity activity = Robolectric.buildActivity(FactoryDetailsActivity.class,
                FactoryDetailsActivity.getIntent(app, "f1")).setup().get();
        toastAfterRequests();
        // The overview and production figures are filled from the same six named values.
        ArrayList<FactoryShowBean> overview = new ArrayList<>();
        ArrayList<FactoryShowBean> figures = new ArrayList<>();
        for (String name : new String[]{"成立年限", "员工人数", "厂房面积", "月产能", "设计师", "车位数"}) {
            FactoryShowBean figure = new FactoryShowBean();
            figure.setName(name);
            figure.setShowValue("12");
            figure.setLayoutType(1);
            (overview.isEmpty() ? overview : figures).add(figure);
        }
        // One machine group with three entries, parsed by Gson into the bean the callback takes;
        // machineCount is given as a string.
        FactoryMachineInfoBean machines = new Gson().fromJson("{\"machineCount\":\"12\",\"machineGroup\":[{\"machineInfoList\":["
                + "{\"name\":\"平车\",\"value\":\"6台\"},{\"name\":\"锁边机\",\"value\":\"4台\"},{\"name\":\"烫台\",\"value\":\"2台\"}]}]}",
                FactoryMachineInfoBean.class);
        // The third list is passed as null, so only the overview, figures and machines are given.
        activity.onShowComprehensiveData(overview, figures, null, machines);
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();

        // Each tab is touched by its text before its content is checked, so its page is on screen
        // when shows searches the whole decor view.
        UserSession.tap(root, "生产实力");
        for (FactoryShowBean figure : figures) assertTrue(figure.getName(), UserSession.shows(root, figure.getName()));
        UserSession.tap(root, "车间设备");
        // The expected labels end in a full-width colon, matching the machine name followed by
        // that colon.
        for (String name : new String[]{"平车：", "锁边机：", "烫台："}) assertTrue(name, UserSession.shows(root, name));
    }

    /** 车间设备's machine photos, as their signed read would hand them: several drawn side by side in the group's strip, each at the cell's 100dp. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h780dp")
    public void theWorkshopPhotosAreDrawnSideBySideInTheirStrip() throws Exception {
        FactoryDetailsActivity activity = Robolectric.buildActivity(FactoryDetailsActivity.class,
                FactoryDetailsActivity.getIntent(app, "f1")).setup().get();
        toastAfterRequests();
        FactoryShowBean years = new FactoryShowBean();
        years.setName("成立年限");
        years.setShowValue("12");
        years.setLayoutType(1);
        // A one-entry overview, with the figures list passed empty below.
        ArrayList<FactoryShowBean> overview = new ArrayList<>(java.util.Collections.singletonList(years));
        // One group with one machine and four image addresses, so the strip has more items than
        // the three photos checked.
        FactoryMachineInfoBean machines = new Gson().fromJson("{\"machineCount\":\"6\",\"machineGroup\":[{\"machineInfoList\":[{\"name\":\"平车\",\"value\":\"6台\"}],"
                + "\"machineImgUrlList\":[\"https://img.shop.example/w1.jpg\",\"https://img.shop.example/w2.jpg\",\"https://img.shop.example/w3.jpg\",\"https://img.shop.example/w4.jpg\"]}]}",
                FactoryMachineInfoBean.class);
        activity.onShowComprehensiveData(overview, new ArrayList<>(), null, machines);
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        UserSession.tap(root, "车间设备");

        // The strip is looked up on the activity after the tab is touched, because its tab's page
        // is then laid out.
        RecyclerView strip = activity.findViewById(R.id.rv_photo);
        assertTrue("the strip is shown", strip.isShown());
        assertTrue("several photos in the strip: " + strip.getChildCount(), strip.getChildCount() >= 3);
        // Converts 100 dp to pixels with the display density and rounds. For example, at density
        // 2.0 a cell is 200 px.
        int cell = Math.round(100 * root.getResources().getDisplayMetrics().density);
        for (int i = 0; i < 3; i++) {
            View photo = strip.getChildAt(i).findViewById(R.id.iv_avatar);
            // Each of the first three photos must have a drawable and be exactly one cell wide and
            // high.
            assertTrue("photo " + i + " drawn at " + photo.getWidth() + "x" + photo.getHeight(), ((android.widget.ImageView) photo).getDrawable() != null
                    && photo.getWidth() == cell && photo.getHeight() == cell);
            // Each right edge stays within the strip's width, and each left edge is at or past the
            // previous cell's right edge: a row of cells in order that do not overlap.
            assertTrue("photo " + i + " inside the strip, beside the one before", strip.getChildAt(i).getRight() <= strip.getWidth()
                    && (i == 0 || strip.getChildAt(i).getLeft() >= strip.getChildAt(i - 1).getRight()));
        }
    }
}
