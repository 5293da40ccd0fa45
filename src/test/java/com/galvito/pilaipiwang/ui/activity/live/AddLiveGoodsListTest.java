package com.galvito.pilaipiwang.ui.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.galvito.pilaipiwang.ui.dialog.goods.FiltrateDialog;

import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/** The old add-live-goods list, as the push screen's 添加商品 opens it: its first load lists the store's goods (PHP 11511). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddLiveGoodsListTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    @Test
    public void theStoresGoodsAreListedOnOpening() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        UserSession.login(app, "13800000003", "b83609f284accc69e58e665fa9342fad"); // seller01, store 2001
        AddLiveGoodsListActivity list = Robolectric.buildActivity(AddLiveGoodsListActivity.class,
                AddLiveGoodsListActivity.getLiveAddGoods(app, "4001")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // it starts its list's refresh 300 ms after opening
        View screen = list.getWindow().getDecorView();
        UserSession.idleUntil(() -> UserSession.shows(screen, "Cotton dress"));
        assertTrue(UserSession.shows(screen, "Cotton dress"));
        assertTrue(UserSession.shows(screen, "Wool coat"));
        UserSession.tap(screen, "筛选"); // the top bar's filter, its word beside its picture: the store's categories (PHP 3000) in the filter sheet
        UserSession.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof FiltrateDialog);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        android.widget.EditText word = sheet.findViewById(R.id.search_edittext); // the keyword field, above the categories
        assertEquals("商品名称", word.getHint().toString());
        UserSession.tap(word);
        word.setText("wool");
        UserSession.tap(sheet, "外套");
        UserSession.tap(sheet, "确定"); // the store's goods of 外套 whose name holds the word (PHP 11511, no store_id: the seller's own)
        assertFalse(UserSession.shows(filtered(list, "Wool coat"), "Cotton dress"));
    }

    /** The filter result the sheet's 确定 opened from list, once its first load (300 ms after opening) shows name. */
    private static View filtered(Activity list, String name) throws InterruptedException {
        View found = Robolectric.buildActivity(com.galvito.pilaipiwang.ui.activity.goodsmanager.GoodsManagerFilterResultActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().visible().get().getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        UserSession.idleUntil(() -> UserSession.shows(found, name));
        assertTrue(UserSession.shows(found, name));
        return found;
    }

    @Test
    public void aTalentSeesEachGoodsCommissionAndStore() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        UserSession.login(app, "13800000006", "436a77b2ff2404799ac23cbaeb62a485"); // talent01: any store's goods (PHP 11532)
        AddLiveGoodsListActivity list = open(app);
        View screen = list.getWindow().getDecorView();
        UserSession.idleUntil(() -> UserSession.shows(screen, "Knit sweater"));
        assertEquals("8%", rowOf(screen, "Wool coat", R.id.tv_commission_rate)); // the rates the goods' stores pay (seed)
        assertEquals("Seller One", rowOf(screen, "Wool coat", R.id.tv_store_name));
        assertEquals("12%", rowOf(screen, "Knit sweater", R.id.tv_commission_rate));
        assertEquals("Seller Two", rowOf(screen, "Knit sweater", R.id.tv_store_name));
        // Knit sweater is already in the talent's own room (4003): marked added, no tick box
        assertEquals(View.VISIBLE, viewOf(screen, "Knit sweater", R.id.iv_live_added).getVisibility());
        assertEquals(View.INVISIBLE, viewOf(screen, "Knit sweater", R.id.cb_select_edit_sample_dress).getVisibility());
        assertEquals(View.GONE, viewOf(screen, "Wool coat", R.id.iv_live_added).getVisibility());
        UserSession.tap(screen, "筛选"); // a talent's filter: the categories of any store's goods (PHP 3003)
        UserSession.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof FiltrateDialog);
        UserSession.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "针织衫");
        UserSession.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"); // any store's goods of 针织衫 (PHP 11532)
        assertFalse(UserSession.shows(filtered(list, "Knit sweater"), "Wool coat"));
    }

    /** The text of the view id in the shown row whose goods is name. */
    private static String rowOf(View root, String name, int id) {
        return ((android.widget.TextView) viewOf(root, name, id)).getText().toString();
    }

    /** The view id in the shown row whose goods is name. */
    private static View viewOf(View root, String name, int id) {
        View row = UserSession.find(root, name);
        while (row.findViewById(id) == null) row = (View) row.getParent();
        return row.findViewById(id);
    }

    /** The goods of a 逛逛, which takes one: in the filter result its 全选 is refused, so 确定 returns no goods. */
    @Test
    public void chooseAllPicksNoGoodsForAStroll() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        UserSession.login(app, "13800000003", "b83609f284accc69e58e665fa9342fad"); // seller01, store 2001
        AddLiveGoodsListActivity list = Robolectric.buildActivity(AddLiveGoodsListActivity.class, AddLiveGoodsListActivity
                .getLiveAddGoods(app, "4001").putExtra(AddLiveGoodsListActivity.PARAM_PUBLISH_STROLL, true)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        UserSession.tap(list.getWindow().getDecorView(), "筛选");
        UserSession.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof FiltrateDialog);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((android.widget.EditText) sheet.findViewById(R.id.search_edittext)).setText("o"); // Cotton dress and Wool coat
        UserSession.tap(sheet, "确定"); // one goods to choose (PHP 99993)
        com.galvito.pilaipiwang.ui.activity.goodsmanager.GoodsManagerFilterResultActivity result = Robolectric.buildActivity(
                com.galvito.pilaipiwang.ui.activity.goodsmanager.GoodsManagerFilterResultActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View found = result.getWindow().getDecorView();
        UserSession.idleUntil(() -> UserSession.shows(found, "Cotton dress") && UserSession.shows(found, "Wool coat"));
        UserSession.tap(result.findViewById(R.id.cb_choose_all));
        UserSession.tap(result.findViewById(R.id.add_goods_select_send));
        assertEquals(0, ((java.util.ArrayList<?>) shadowOf(result).getResultIntent().getSerializableExtra("select_goods")).size());
    }

    /** A 逛逛's filter result: a tap on the row of Wool coat, tied to another 逛逛 (no tick box), does not choose it. */
    @Test
    public void aGoodsTiedToAnotherStrollIsNotChosenByATapOnItsRow() throws Exception {
        java.lang.reflect.Field data = StubServer.class.getDeclaredField("store"); // the stand-in's data: Wool coat tied to another 逛逛
        data.setAccessible(true);
        com.google.gson.JsonObject wool = null;
        for (com.google.gson.JsonElement g : ((com.google.gson.JsonObject) data.get(null)).getAsJsonArray("goods")) {
            if ("Wool coat".equals(g.getAsJsonObject().get("goodsName").getAsString())) wool = g.getAsJsonObject();
        }
        wool.addProperty("isStrollUsed", "1");
        try {
            MyApp app = (MyApp) RuntimeEnvironment.getApplication();
            app.notifyPrivacyPolicyAgree(app, false);
            UserSession.login(app, "13800000003", "b83609f284accc69e58e665fa9342fad"); // seller01, store 2001
            AddLiveGoodsListActivity list = Robolectric.buildActivity(AddLiveGoodsListActivity.class, AddLiveGoodsListActivity
                    .getLiveAddGoods(app, "4001").putExtra(AddLiveGoodsListActivity.PARAM_PUBLISH_STROLL, true)).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            UserSession.tap(list.getWindow().getDecorView(), "筛选");
            UserSession.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof FiltrateDialog);
            View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            ((android.widget.EditText) sheet.findViewById(R.id.search_edittext)).setText("wool");
            UserSession.tap(sheet, "确定"); // one goods to choose (PHP 99993)
            com.galvito.pilaipiwang.ui.activity.goodsmanager.GoodsManagerFilterResultActivity result = Robolectric.buildActivity(
                    com.galvito.pilaipiwang.ui.activity.goodsmanager.GoodsManagerFilterResultActivity.class,
                    shadowOf(list).getNextStartedActivityForResult().intent).setup().visible().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            View found = result.getWindow().getDecorView();
            UserSession.idleUntil(() -> UserSession.shows(found, "Wool coat"));
            assertEquals(View.INVISIBLE, tickOf(found, "Wool coat").getVisibility());
            UserSession.tap(found, "Wool coat"); // its row
            UserSession.tap(result.findViewById(R.id.add_goods_select_send));
            assertEquals(0, ((java.util.ArrayList<?>) shadowOf(result).getResultIntent().getSerializableExtra("select_goods")).size());
        } finally {
            wool.remove("isStrollUsed");
        }
    }

    /** The list as the push screen's 添加商品 opens it for room 4001, once Wool coat is shown. */
    private static AddLiveGoodsListActivity open(MyApp app) throws InterruptedException {
        AddLiveGoodsListActivity list = Robolectric.buildActivity(AddLiveGoodsListActivity.class,
                AddLiveGoodsListActivity.getLiveAddGoods(app, "4001")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        UserSession.idleUntil(() -> UserSession.shows(list.getWindow().getDecorView(), "Wool coat"));
        return list;
    }

    /** The tick box of the shown row whose goods is name. */
    public static View tickOf(View root, String name) {
        View row = UserSession.find(root, name);
        while (row.findViewById(R.id.item_select_goods) == null) row = (View) row.getParent(); // the name's row
        return row.findViewById(R.id.item_select_goods);
    }

    @Test
    public void chosenGoodsAreAddedToTheRoom() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        String token = UserSession.login(app, "13800000003", "b83609f284accc69e58e665fa9342fad").getToken(); // seller01, store 2001
        // the live goods editor has left the room with Cotton dress alone (its PHP 53004)
        PPParamSet.PhpParam edit = new PPParamSet.PhpParam("53004", Boolean.class);
        edit.put("token", token);
        edit.put("store_id", "2001");
        edit.put("goods_ids_and_sorts", Collections.singletonList("3001_1"));
        AtomicReference<PPResponse> saved = new AtomicReference<>();
        new PPRequest().excute(new PPParamSet(edit), saved::set);
        UserSession.idleUntil(() -> saved.get() != null);

        AddLiveGoodsListActivity list = open(app);
        UserSession.tap(tickOf(list.getWindow().getDecorView(), "Wool coat"));
        UserSession.tap(list.findViewById(R.id.add_goods_select_send)); // PHP 11510
        UserSession.idleUntil(list::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // opened again, both goods are the room's (PHP 11511 marks them added: no tick box)
        assertEquals(View.GONE, tickOf(open(app).getWindow().getDecorView(), "Wool coat").getVisibility());
    }
}
