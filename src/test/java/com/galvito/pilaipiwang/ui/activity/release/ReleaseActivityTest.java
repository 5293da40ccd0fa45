/*
 * Robolectric tests of the goods release form as it is opened for a first upload, each run against
 * a fresh activity that setUp builds after starting the stub server, recording the user's consent
 * through MyApp and setting a seller user. Most tests fill fields or tap rows, then read the
 * latest toast or the text a picker writes back onto the form. The category, attribute and size
 * lists come from signed reads that fail here, so tests place those lists straight into the
 * activity's fields or maps before tapping. The blocked-word test instead calls the read's
 * callback with a prepared answer. Pickers are driven through UserSession taps on the latest
 * dialog's decor view.
 */
package com.galvito.pilaipiwang.ui.activity.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.AttributeModel;
import com.galvito.pilaipiwang.model.store.GoodsCateData;
import com.galvito.pilaipiwang.model.store.GoodsSubCateData;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.tencent.customer.BalckListUtils;
import com.galvito.pilaipiwang.ui.activity.user.ListPages;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.addphoto.AddAssetModel;
import com.sydato.app.bundle.addphoto.AddPhotoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import android.app.Dialog;
import android.widget.TextView;
import com.galvito.pilaipiwang.model.release.Cate;
import com.galvito.pilaipiwang.model.release.SelectSize;
import java.lang.reflect.Field;
import java.util.HashMap;

/** Releasing goods: the form the goods manager's "upload" opens, and the checks before it posts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReleaseActivityTest {

    /**
     * Built anew in each setUp, so no test sees form values, dialogs or toasts from another.
     */
    private ReleaseActivity activity;

    @Before
    public void setUp() throws Exception {
        // Started before the activity is built so the requests its startup makes have a server to
        // reach; tearDown stops it.
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // the app's own host, after the user's consent (the form reads MyApp's context)
        MyApp.getInstance().notifyPrivacyPolicyAgree(null, false);
        // The seller must be set before the activity is built, since the form is opened by a
        // signed-in seller.
        User seller = new User();
        seller.setUserId("2001");
        AccountManager.getInstance().setUser(seller);
        // as GoodsManagerNewActivity.checkCanUpload opens it
        activity = Robolectric.buildActivity(ReleaseActivity.class,
                ReleaseActivity.Companion.getIntent(app, 3, "商品管理", 1)).setup().get();
        // Drains the startup callbacks so every test begins with the form settled.
        settle();
    }

    @After
    public void tearDown() {
        StubServer.stop();
        // Clears the host property so it does not reach the next test class.
        System.clearProperty(StubServer.HOST_PROPERTY);
    }

    /**
     * Runs the main looper 15 times with 20 ms sleeps, about 300 ms in all, so callbacks posted
     * from other threads (stub server answers) get run; it waits a fixed time, not for any
     * condition.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Each call overwrites the photo, both text fields and both prices, so one activity can be
     * submitted again with new values.
     */
    private void fill(String title, String retail, String pack) {
        AddAssetModel photo = new AddAssetModel();
        photo.setImageUrl("/sdcard/DCIM/a.jpg");
        ((AddPhotoView) activity.findViewById(R.id.add_view_picture)).setImageList(Collections.singletonList(photo));
        ((EditText) activity.findViewById(R.id.goods_description)).setText(title);
        ((EditText) activity.findViewById(R.id.upload_goods_title)).setText("纯棉");
        ((EditText) activity.findViewById(R.id.get_price)).setText(retail);
        ((EditText) activity.findViewById(R.id.package_price)).setText(pack);
    }

    /**
     * Resetting first makes the returned text belong to this click alone; null means the click
     * showed no toast.
     */
    private String submit() throws InterruptedException {
        ShadowToast.reset();
        activity.findViewById(R.id.submit_button).performClick();
        settle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aGoodsWithoutAPhotoIsNotPosted() throws Exception {
        // The title field must be shown, have a height and end within the decor view, so it sits
        // on the first screen without scrolling.
        android.view.View title = activity.findViewById(R.id.goods_description); // 商品标题 on the first screen, the photo tip below the grid
        int[] at = new int[2];
        title.getLocationInWindow(at);
        assertTrue(title.isShown() && title.getHeight() > 0 && at[1] + title.getHeight() <= activity.getWindow().getDecorView().getHeight());
        // With no photo in the grid, the photo check refuses the post before any field is read.
        assertEquals("请至少上传一张图片", submit());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theFormIsCheckedFieldByFieldBeforePosting() throws Exception {
        // A title of spaces counts as empty, so the title check trims before testing.
        fill("   ", "20", "10");
        assertEquals("商品标题不能为空", submit());

        // Title passes, then retail 10 is below pack 12, so the price check refuses it.
        fill("夏季T恤", "10", "12");
        assertEquals("拿货价必须高于等于打包价", submit());

        // With 20 against 10 the prices pass, and the next check stops at the missing category.
        fill("夏季T恤", "20", "10");
        assertEquals("分类不能为空", submit());
    }

    /** The first submit, before the blocked words are known: the form waits for their list, and a title holding one is not posted. */
    @Test
    public void aTitleWithABlockedWordWaitsForTheListAndIsNotPosted() throws Exception {
        // The title holds a blocked word, and the other fields are valid up to the category.
        fill("夏季T恤 加微信", "20", "10");
        ShadowToast.reset();
        activity.findViewById(R.id.submit_button).performClick();
        // Right after the click no category toast appears, which shows the checks wait for the
        // list instead of running at once.
        assertFalse(ShadowToast.showedToast("分类不能为空")); // the form's checks wait for the list
        // The list read's callback is called by its lambda name with the activity, the typed title
        // and second field, and an answer built for the blocked-list URL, as the signed read would
        // deliver it.
        try {
            // the (signed) list read's callback handed the list it would answer
            ListPages.hand(BaseReleaseActivity.class, "getAllSensitiveWords$lambda$1", activity, "夏季T恤 加微信", "纯棉",
                    ListPages.answer(JavaUrl.blackList, new ArrayList<>(Collections.singletonList("微信"))));
            settle();
            // The blocked word is reported in the toast, and no category check follows, so nothing
            // is posted.
            assertEquals("标题包含敏感字[微信]", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowToast.showedToast("分类不能为空"));
        } finally {
            // Clears the list BalckListUtils holds after the callback, so the word does not carry
            // into other tests.
            BalckListUtils.getBalckListName().clear();
        }
    }

    @Test
    public void withoutTheCategoryListNoCategoryCanBeChosen() throws Exception {
        // The category list is on the Java host, whose requests need the native sign key (README).
        ShadowToast.reset();
        // With no category list loaded, tapping the row only warns and opens no picker.
        activity.findViewById(R.id.ll_category_textview).performClick();
        assertEquals("暂无分类信息，不能选择", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Weight and parent id are fixed, since only id and name matter to these tests.
     */
    private static GoodsSubCateData subCate(String id, String name) {
        GoodsSubCateData cate = new GoodsSubCateData();
        cate.setCateId(id);
        cate.setCateName(name);
        cate.setWeight("0.3");
        cate.setParentId("1");
        return cate;
    }

    /**
     * A null parentId marks a top-level attribute; children carry their parent's id.
     */
    private static AttributeModel attr(String id, String name, String parentId) {
        AttributeModel model = new AttributeModel();
        model.setAttrId(id);
        model.setAttrName(name);
        model.setParentId(parentId);
        return model;
    }

    /**
     * Scrolls the row onto the screen first (immediate), so the tap lands on a drawn view.
     */
    private void tapRow(int id) {
        View row = activity.findViewById(id);
        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
        UserSession.tap(row);
    }

    @Test
    public void aCategoryIsPickedOnTheWheelsAndAnAttributeOnItsSheet() throws Exception {
        // the category and attribute lists come from the signed Java host (README), so they are put where
        // loadCateInfo and loadCateAttr put them
        GoodsCateData women = new GoodsCateData("女装", new ArrayList<>(Arrays.asList(subCate("11", "连衣裙"), subCate("12", "T恤"))));
        // The field is declared on ReleaseActivity, so lookup is on that class and must match its
        // name.
        java.lang.reflect.Field cates = ReleaseActivity.class.getDeclaredField("mGoodsCateData");
        cates.setAccessible(true);
        cates.set(activity, new ArrayList<>(Collections.singletonList(women)));

        tapRow(R.id.ll_category_textview);
        View wheels = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(UserSession.shows(wheels, "女装"));
        UserSession.assertWordsOnOwnBackground(wheels, "确定"); // 颜色/尺码/库存 stay behind the sheet
        UserSession.tap(wheels, "T恤");
        // Lets the wheel settle on the tapped item before 确定 reads its selection.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        UserSession.tap(wheels, "确定");
        settle();
        assertEquals("T恤", ((android.widget.TextView) activity.findViewById(R.id.category_textview)).getText().toString());

        AttributeModel fabric = attr("5", "面料", null);
        fabric.setChild(new ArrayList<>(Arrays.asList(attr("51", "纯棉", "5"), attr("52", "涤纶", "5"))));
        // Keyed by "12", the id of the sub-category just chosen, so the sheet finds these
        // attributes; another key would leave the sheet empty.
        activity.getAttrWithCateIdMap().put("12", new ArrayList<>(Collections.singletonList(fabric)));
        tapRow(R.id.ll_attribute_value);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(UserSession.shows(sheet, "面料"));
        for (String words : new String[] {"面料", "纯棉", "确定"}) {
            UserSession.assertWordsOnOwnBackground(sheet, words);
        }
        UserSession.tap(sheet, "涤纶");
        UserSession.tap(sheet, "确定");
        assertEquals("涤纶", ((android.widget.TextView) activity.findViewById(R.id.attribute_value)).getText().toString());
    }

    /**
     * 尺码, once a category is chosen (its size list is a signed read, so the chosen category and its sizes are put
     * where the page keeps them, as the read leaves them): the size sheet opens with its title and a chip a size,
     * a tap picks one, and 确定 writes the pick on the form.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void aSizeIsPickedInTheSizeSheet() throws Exception {
        // Id "11" must equal the key the sizes are put under below, or the sheet has no sizes.
        Cate cate = new Cate();
        cate.setId("11");
        cate.setName("连衣裙");
        ArrayList<SelectSize> sizes = new ArrayList<>();
        // Only this first size uses the two-argument constructor.
        sizes.add(new SelectSize("均码", true));
        sizes.add(new SelectSize("M"));
        // Both fields are declared on BaseReleaseActivity, so getDeclaredField must look there,
        // not on ReleaseActivity.
        Field chosen = BaseReleaseActivity.class.getDeclaredField("mCate");
        chosen.setAccessible(true);
        chosen.set(activity, cate);
        Field cache = BaseReleaseActivity.class.getDeclaredField("sizeWithCateIdMap");
        cache.setAccessible(true);
        ((HashMap<String, ArrayList<SelectSize>>) cache.get(activity)).put("11", sizes);

        View sizeRow = activity.findViewById(R.id.select_size_layout);
        sizeRow.requestRectangleOnScreen(new Rect(0, 0, sizeRow.getWidth(), sizeRow.getHeight()), true);
        // Lets the scroll finish so the row is where the tap expects it.
        settle();
        UserSession.tap(sizeRow);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        View root = sheet.getWindow().getDecorView();
        // The chips may fill after the sheet shows, so the looper is run until "M" appears.
        UserSession.idleUntil(() -> UserSession.shows(root, "M"));
        assertTrue(UserSession.shows(root, "选择尺码"));
        UserSession.assertWordsOnOwnBackground(sheet.getWindow().getDecorView(), "选择尺码");
        UserSession.assertWordsOnOwnBackground(sheet.getWindow().getDecorView(), "M");
        UserSession.tap(root, "M");
        UserSession.tap(root, "确定");
        // 确定 closes the sheet and writes the picked size onto the form.
        assertFalse(sheet.isShowing());
        assertEquals("M", ((TextView) activity.findViewById(R.id.select_size)).getText().toString());
    }
}
