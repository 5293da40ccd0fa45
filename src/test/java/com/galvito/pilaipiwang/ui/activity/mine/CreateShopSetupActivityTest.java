/*
 * Robolectric tests for the shop-opening form, each run against StubServer, which is started once
 * for the class. Every test rebuilds the same state: the privacy policy is agreed, MainActivity
 * loads region data, the account singleton is rebuilt for this application, a user without a shop
 * logs in, and the form is set up and made visible. Helpers feed images back through the picker's
 * result, choose a location on wheel dialogs and press the open button, returning the newest
 * toast. The tests check the form's messages in order, a submission that finishes the form and
 * stores the shop, the apply page's category sheet reached through ARouter, and refusal for an
 * account that already owns a shop.
 */
package com.galvito.pilaipiwang.ui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.db.RegionHelper;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/** Opening a shop: the form the shop guide opens, its checks, its photos' upload (the stand-in's STS answer and bucket) and the shop's creation (PHP 6101). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class CreateShopSetupActivityTest {

    private MyApp app;
    /**
     * Rebuilt in each setUp, so no test sees another's field values.
     */
    private CreateShopSetupActivity activity;

    @BeforeClass
    public static void startStandIn() throws Exception {
        // Every request the tests trigger goes to this server; it stays up until stopStandIn runs
        // after the last test.
        StubServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        app = MyApp.getInstance();
        app.notifyPrivacyPolicyAgree(null, false);
        Robolectric.buildActivity(MainActivity.class, MainActivity.getIntent(app, false)).setup(); // it copies region.db
        // Blocks until RegionHelper reports data, since MainActivity loads it asynchronously and
        // one idle pass may not be enough.
        UserSession.idleUntil(() -> RegionHelper.getInstance().hasData());
        // the legacy account keeper is a static singleton reading its user file through the context it was first made
        // with: point it at this test's application, as ARouter's context is (it outlives a test under Robolectric)
        org.robolectric.util.ReflectionHelpers.setStaticField(com.galvito.pilaipiwang.AccountManager.class, "mAccountManager", null);
        com.galvito.pilaipiwang.AccountManager.getInstance(app);
        // Logs in an account that has no shop; aSecondShopIsRefused logs in another account over
        // this one.
        UserSession.login(app, "13800000001", "599538e836c19acb740e1866615bab80"); // buyer01, who has no shop yet
        // as CreateShopGuideActivity opens it
        activity = Robolectric.buildActivity(CreateShopSetupActivity.class,
                new Intent(app, CreateShopSetupActivity.class)).setup().visible().get();
    }

    /**
     * Set only by the category test and torn down after it, so its activity does not carry into
     * the next test.
     */
    private org.robolectric.android.controller.ActivityController<?> applyPage;

    @org.junit.After
    public void closeApplyPage() {
        // Null in the other tests, so the guard skips teardown for them.
        if (applyPage != null) applyPage.pause().stop().destroy();
    }

    private String open() {
        // Clearing earlier toasts means the returned text comes only from this click, or is null
        // if the click showed none.
        ShadowToast.reset();
        activity.findViewById(R.id.open_button).performClick();
        // Runs the click's posted work, including any toast, before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** A tap on the photo's place opens the picker; its answer for one image, as MultiImageSelectorActivity gives it. */
    private void pick(int view, String name) throws Exception {
        activity.findViewById(view).performClick();
        // Fails here if the click did not start an activity for a result.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 4×4 PNG is written, so the path handed back points at a decodable image
            // rather than a missing file.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> result = new ArrayList<>();
        result.add(file.getAbsolutePath());
        // Answers the picker's own intent with RESULT_OK and a one-path list under
        // "select_result", the key this picker returns.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", result));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The location, chosen on the wheels its field opens. */
    private void chooseLocation() {
        UserSession.tap(activity.findViewById(R.id.loaction_textview));
        // The location field's tap shows the wheels as the newest dialog.
        View wheels = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Taps the province, then the city, then confirm; each tap waits 200 ms to cover the
        // wheels' 100 ms reload.
        for (String word : new String[]{"广东省", "深圳市", "确定"}) {
            UserSession.tap(wheels, word);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the wheels reload their neighbours 100 ms later
        }
    }

    /**
     * Sets the text directly, with no key events, so only the checks run on open are exercised.
     */
    private void text(int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    @Test
    public void aShopNeedsItsLogoAndItsPhotoFirst() {
        // With nothing filled in, the logo check comes before every other check.
        assertEquals("请上传您的店铺头像", open());
    }

    @Test
    public void theFormIsCheckedInOrderThenThePhotosAreUploadedAndTheShopIsOpened() throws Exception {
        pick(R.id.store_logo, "logo.png");
        pick(R.id.free_open_store_bg, "store.png");

        // Once both photos are set, the next check is the shop name.
        assertEquals("店铺名称不能为空", open());

        text(R.id.store_name_edittext, "小明女装");
        text(R.id.store_contact_person_edittext, "Tom");
        text(R.id.store_contact_phone_edittext, "13800000009");
        text(R.id.market_edittext, "十三行");
        text(R.id.store_num_edittext, "A101");
        chooseLocation();
        assertEquals("广东省深圳市", ((TextView) activity.findViewById(R.id.loaction_textview)).getText().toString());
        text(R.id.min_get_goods_editview, "2");
        text(R.id.min_package_editview, "3");
        // "Tom" fails the Chinese-only contact check, which runs before the quantity checks.
        assertEquals("联系人名称只限定中文", open());

        ((EditText) activity.findViewById(R.id.store_contact_person_edittext)).setText("小明");
        // With the contact fixed, a packing minimum of 3 fails the 5-piece floor.
        assertEquals("打包起批量不能小于5件", open());

        text(R.id.min_get_goods_editview, "20");
        text(R.id.min_package_editview, "10");
        // 20 and 10 pass the floor but break the rule that the packing minimum must exceed the
        // pick-up minimum; the form stays open.
        assertEquals("打包起批量必须高于拿货起批量", open());
        assertFalse(activity.isFinishing());

        text(R.id.min_get_goods_editview, "2");
        assertEquals("主营类别不能为空", open());
        text(R.id.store_business_classify, "女装");
        // Submission uploads the photos and then creates the shop asynchronously, so the test
        // waits for the form to finish rather than idling once.
        ShadowToast.reset();
        activity.findViewById(R.id.open_button).performClick();
        UserSession.idleUntil(activity::isFinishing);
        assertEquals("开店申请提交成功", ShadowToast.getTextOfLatestToast());
        // On success the account keeper holds the new store under the name entered.
        assertEquals("小明女装", com.galvito.pilaipiwang.AccountManager.getInstance(app).getStore().getStoreName());

        // the new shop is found by its name (PHP 2000) and its row opens its page (2001)
        Activity found = Robolectric.buildActivity(com.galvito.pilaipiwang.ui.activity.findgoods.SearchResultForStoreActivity.class,
                new Intent(app, com.galvito.pilaipiwang.ui.activity.findgoods.SearchResultForStoreActivity.class)
                        .putExtra(com.galvito.pilaipiwang.ui.activity.findgoods.SearchResultForStoreActivity.PARAM_KEY_WORD, "小明")).setup().get();
        // The search page loads its results asynchronously, so the test waits for the row before
        // tapping it.
        UserSession.idleUntil(() -> UserSession.shows(found.getWindow().getDecorView(), "小明女装"));
        UserSession.tap(found.getWindow().getDecorView(), "小明女装");
        // The tapped row starts the store page; that intent is used to build it.
        Activity page = Robolectric.buildActivity(com.galvito.pilaipiwang.ui.activity.newstyle.StoreActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        UserSession.idleUntil(() -> UserSession.shows(page.getWindow().getDecorView(), "小明女装"));
        assertTrue(UserSession.shows(page.getWindow().getDecorView(), "小明女装"));
    }

    /**
     * The shop application (its route) → 主营类目: the sheet lists the categories (a signed Java-host read: the page's own
     * callback is handed them) and a touch on one picks it.
     */
    @Test
    public void theMainCategorySheetListsTheCategoriesAndATouchPicksOne() throws Exception {
        UserSession.routes(app);
        // Drains every intent already started, so the next one found belongs to the apply page.
        while (shadowOf(app).getNextStartedActivity() != null) { } // what the start opened
        com.galvito.pilaipiwang.util.arouter.ARouterProxy.Companion.get().startApplyOpenShopActivity();
        Intent intent = null;
        // Polls up to 100 times at 20 ms, about two seconds, because the route starts the page
        // from another thread.
        for (int i = 0; i < 100 && intent == null; i++) { // ARouter's interceptor pass runs off the main thread
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app).getNextStartedActivity();
        }
        applyPage = Robolectric.buildActivity(com.galvito.pilaipiwang.ui.activity.shop.ApplyOpenShopActivity.class, intent).setup();
        com.galvito.pilaipiwang.ui.activity.shop.ApplyOpenShopActivity page =
                (com.galvito.pilaipiwang.ui.activity.shop.ApplyOpenShopActivity) applyPage.get();
        // Three categories are handed straight to the page's callback, as the category read would
        // hand them.
        page.onCatesList(new com.google.gson.Gson().fromJson("[{\"cateId\":\"1\",\"cateName\":\"女装\"},"
                + "{\"cateId\":\"2\",\"cateName\":\"男装\"},{\"cateId\":\"3\",\"cateName\":\"童装\"}]",
                new com.google.gson.reflect.TypeToken<ArrayList<com.galvito.pilaipiwang.model.shop.ShopCateBean>>() { }.getType()));
        shadowOf(Looper.getMainLooper()).idle();
        TextView field = page.findViewById(R.id.tv_industry_select);
        // Scrolls the field into view so the tap lands on a drawn view.
        field.requestRectangleOnScreen(new android.graphics.Rect(0, 0, field.getWidth(), field.getHeight()), true);
        UserSession.tap(field);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (String cate : new String[]{"女装", "男装", "童装"}) assertTrue(cate, UserSession.shows(sheet, cate));
        UserSession.assertWordsOnOwnBackground(sheet, "男装");
        UserSession.tap(sheet, "男装");
        assertEquals("男装", field.getText().toString());
        // Picking a category closes the sheet as well as filling the field.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aSecondShopIsRefused() throws Exception {
        // This login replaces the one from setUp with an account that already has a shop.
        UserSession.login(app, "13800000003", "b8bee25184344c981ff71de2a2119b8d"); // seller01 has one
        pick(R.id.store_logo, "logo.png");
        pick(R.id.free_open_store_bg, "store.png");
        text(R.id.store_name_edittext, "小明女装");
        text(R.id.store_contact_person_edittext, "小明");
        text(R.id.store_contact_phone_edittext, "13800000009");
        text(R.id.market_edittext, "十三行");
        text(R.id.store_num_edittext, "A101");
        chooseLocation();
        text(R.id.min_get_goods_editview, "2");
        text(R.id.min_package_editview, "10");
        text(R.id.store_business_classify, "女装");
        activity.findViewById(R.id.open_button).performClick();
        // The refusal arrives after a server round trip, so the test waits for the toast and then
        // checks that the form stays open.
        UserSession.idleUntil(() -> "您已开过店铺".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("您已开过店铺", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
