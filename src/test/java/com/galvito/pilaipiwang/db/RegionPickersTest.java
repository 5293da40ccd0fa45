/*
 * Walks four screens that take a place from region.db, a new address, a freight template's area, a
 * new bank card and the withdraw page's card form, using real touches in a native-graphics
 * Robolectric window of 360×800 dp. StubServer answers the app's requests for the whole class.
 * Each test calls startAs first, which waits until RegionHelper has data and then logs in.
 * withText finds a visible view by its text, or by its hint when the text is empty. tap sends a
 * down and an up event at that view's centre through the window root, so hit-testing and click
 * listeners run as they would on a device.
 */
package com.galvito.pilaipiwang.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belreren.net.ApiResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.incom.BankCardModel;
import com.galvito.pilaipiwang.model.shopcar.PlaceReceiptAddress;
import com.galvito.pilaipiwang.net.ShopCarServerApi;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.galvito.pilaipiwang.ui.activity.income.BankCardEditActivity;
import com.galvito.pilaipiwang.ui.activity.income.BankCardListActivity;
import com.galvito.pilaipiwang.ui.activity.income.WithdrawNewActivity;
import com.galvito.pilaipiwang.ui.activity.seller.BindCardListActivity;
import com.galvito.pilaipiwang.ui.activity.seller.FreightageSetting;
import com.galvito.pilaipiwang.ui.activity.seller.SelectAreaActivity;
import com.galvito.pilaipiwang.ui.activity.shopcar.UpdatePlaceReceiptActivity;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The region pickers fed by region.db, which the app's start (MyApp, then the main screen) makes ready: an address's,
 * the freight template's, the shop setup's location and a bank card's place.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class RegionPickersTest {

    /**
     * Set by startAs; the tests use it as the context for intents and server calls.
     */
    private MyApp app;

    @BeforeClass
    public static void startStandIn() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    /** Consent, the main screen, which copies region.db as it does on a device, then a login. */
    private void startAs(String phone, String md5Pwd) throws InterruptedException {
        app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        Robolectric.buildActivity(MainActivity.class, MainActivity.getIntent(app, false)).setup();
        // Waits until RegionHelper has rows, so no picker below opens on an empty table.
        UserSession.idleUntil(() -> RegionHelper.getInstance().hasData());
        UserSession.login(app, phone, md5Pwd);
    }

    /**
     * Depth-first search that returns the first match in child order. An invisible view hides its
     * whole subtree, and the hint counts only while the text is empty; an empty field whose hint
     * is 选择所在地区 matches that string.
     */
    private static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView) {
            TextView tv = (TextView) root;
            if (text.equals(tv.getText().toString()) || tv.getText().length() == 0 && tv.getHint() != null && text.equals(tv.getHint().toString())) {
                return root;
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A finger's tap on the words shown in the window of root: down and up at their centre. */
    private static void tap(View root, String words) {
        // Idles first, so views created by the last step are laid out before the search and the
        // size check.
        shadowOf(Looper.getMainLooper()).idle();
        View target = withText(root, words);
        assertNotNull(words, target);
        // A view that was never laid out has no size and cannot take the touch, so the tap fails
        // early, with the words as the message.
        assertTrue(words + " has no size", target.getWidth() > 0 && target.getHeight() > 0);
        int[] at = new int[2];
        // The roots passed in are decor views, which take window coordinates. A 100×40 view at
        // (20, 300) is therefore tapped at (70, 320).
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Both events share one down time and the up comes 50 ms later, so the pair reads as a
        // short tap rather than a long press.
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        // MotionEvent.obtain takes events from a pool; recycle hands them back once they have been
        // dispatched.
        down.recycle();
        up.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the wheels reload their neighbours 100 ms later
    }

    @Test
    public void anAddressIsAddedWithItsProvinceCityAndDistrictChosenOnTheWheels() throws Exception {
        startAs("13800000001", "599538e836c19acb740e1866615bab80");
        // the form the address list's add button opens (PlaceReceiptActivity, as the order screen opens it)
        Activity form = Robolectric.buildActivity(UpdatePlaceReceiptActivity.class,
                UpdatePlaceReceiptActivity.getIntent(app, null)).setup().visible().get();
        View screen = form.getWindow().getDecorView();

        // Tapping the empty region field opens the wheel dialog, which is then the latest dialog,
        // read next.
        tap(screen, "选择所在地区");
        View wheels = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Each tap selects a wheel entry; after the idle in tap, the next wheel shows that entry's
        // children, so the city and then the district can be found.
        tap(wheels, "广东省");
        tap(wheels, "深圳市");
        tap(wheels, "南山区");
        tap(wheels, "确定");
        // The address form joins the chosen names with no separator.
        assertEquals("广东省深圳市南山区", ((TextView) form.findViewById(R.id.loaction_textview_province)).getText().toString());

        ((EditText) form.findViewById(R.id.update_edittext_name)).setText("buyer01 office");
        ((EditText) form.findViewById(R.id.update_edittext_phone)).setText("13800000001");
        ((EditText) form.findViewById(R.id.update_edittext_address)).setText("科技园 1 号");
        form.findViewById(R.id.update_address).performClick(); // 保存
        // The wait ends when the form finishes after saving; RESULT_OK then shows the save
        // succeeded.
        UserSession.idleUntil(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        AtomicReference<ApiResponse<ArrayList<PlaceReceiptAddress>>> list = new AtomicReference<>();
        // The list is fetched again from the server to see what was stored; its last entry is
        // taken as the one just added.
        new ShopCarServerApi(app).getAddressList(com.sydato.app.bundle.account.AccountManager.getInstance().getUser(), list::set);
        UserSession.idleUntil(() -> list.get() != null);
        PlaceReceiptAddress added = list.get().get().get(list.get().get().size() - 1);
        assertEquals("buyer01 office", added.getName());
        assertEquals(1122, added.getRegionId()); // 南山区
    }

    @Test
    public void theFreightTemplatesAreaPickerListsTheProvincesByRegionGroup() throws Exception {
        startAs("13800000003", "b8bee25184344c981ff71de2a2119b8d");
        // Opens template 2001. Waiting for the commit button to be enabled is how the test knows
        // the screen is ready before it touches anything.
        FreightageSetting template = Robolectric.buildActivity(FreightageSetting.class,
                FreightageSetting.getIntent(app, 2001)).setup().visible().get();
        UserSession.idleUntil(() -> template.findViewById(R.id.pui_tv_commit).isEnabled());
        View screen = template.getWindow().getDecorView();

        // The first tap opens the area section. Its 选择地区 tap starts SelectAreaActivity, which
        // Robolectric records instead of opening, so the picker is built from that intent.
        tap(screen, "为指定地区设置运费");
        tap(screen, "选择地区");
        Intent picker = shadowOf(template).getNextStartedActivity();
        assertEquals(SelectAreaActivity.class.getName(), picker.getComponent().getClassName());

        Activity areas = Robolectric.buildActivity(SelectAreaActivity.class, picker).setup().visible().get();
        ListView list = areas.findViewById(R.id.listview);
        // Eight rows, the same count as the provinces RegionHelper reads from region.db.
        assertEquals(8, list.getAdapter().getCount());
        // the first group (浙江省, 江苏省, 上海) together, under one header
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("江苏省", ((TextView) second.findViewById(R.id.city)).getText().toString());
        // A row that continues the group above hides its top_layout header, so the header shows
        // only on a group's first row.
        assertEquals(View.GONE, second.findViewById(R.id.top_layout).getVisibility());

        tap(areas.getWindow().getDecorView(), "江苏省");
        tap(areas.getWindow().getDecorView(), "确定");
        assertTrue(areas.isFinishing());
        // Robolectric does not deliver the picker's result itself, so it is handed back by hand;
        // the template then shows the chosen province.
        shadowOf(template).receiveResult(picker, Activity.RESULT_OK, shadowOf(areas).getResultIntent());
        assertNotNull(withText(screen, "江苏省"));
    }

    @Test
    public void aNewBankCardTakesItsTypeBankAndPlaceAndIsThenListed() throws Exception {
        startAs("13800000003", "b8bee25184344c981ff71de2a2119b8d"); // seller01
        com.sydato.app.bundle.account.AccountManager.getInstance().setCurrentUserState(1); // the seller side
        // as the seller's funds page opens its cards
        Activity cards = Robolectric.buildActivity(BankCardListActivity.class,
                BankCardListActivity.getListIntent(app, null)).setup().visible().get();
        RecyclerView list = cards.findViewById(R.id.content_layout);
        // The list holds the account's existing card before the new one is added; two cards are
        // expected at the end.
        UserSession.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        tap(cards.getWindow().getDecorView(), "添加银行卡"); // the card types, PHP 27011
        UserSession.idleUntil(() -> ShadowDialog.getLatestDialog() != null // the sheet, not the loading dialog before it
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "对私账号") != null);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "对私账号");
        // The chosen type starts the edit form for a result. Its intent both builds the form and
        // is later used to return the form's result to the list.
        Intent add = shadowOf(cards).getNextStartedActivityForResult().intent;

        Activity form = Robolectric.buildActivity(BankCardEditActivity.class, add).setup().visible().get();
        View screen = form.getWindow().getDecorView();
        tap(screen, "开户银行"); // the banks, PHP 6
        // The banks come from the server, so the test waits until the dialog lists one before
        // tapping it.
        UserSession.idleUntil(() -> withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "工商银行") != null);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "工商银行");
        assertEquals("工商银行", ((TextView) form.findViewById(R.id.tv_bank_name)).getText().toString());
        ((EditText) form.findViewById(R.id.et_bank_card_no)).setText("6222020200005678");
        ((EditText) form.findViewById(R.id.et_back_card_user_name)).setText("张三");
        ((EditText) form.findViewById(R.id.tv_sub_bank_name)).setText("南山支行");
        // Cleared so that the next assertion sees only a toast raised by this save.
        ShadowToast.reset();
        tap(screen, "保存");
        assertEquals("请完整输入银行卡所有信息", ShadowToast.getTextOfLatestToast()); // no place yet: nothing is sent
        assertFalse(form.isFinishing());

        tap(screen, "开户省市");
        View wheels = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(wheels, "广东省");
        tap(wheels, "深圳市");
        tap(wheels, "确定");
        // This form joins province and city with a space, unlike the address form.
        assertEquals("广东省 深圳市", ((TextView) form.findViewById(R.id.tv_province_city)).getText().toString());

        tap(screen, "保存"); // PHP 6801
        UserSession.idleUntil(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // the list reloads its cards (PHP 6800), the new one with its place
        shadowOf(cards).receiveResult(add, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        // The reload is complete once the adapter holds both cards; the new card is the second.
        UserSession.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        BankCardModel added = (BankCardModel) ((BaseQuickAdapter) list.getAdapter()).getData().get(1);
        assertEquals("6222020200005678", added.getCard_no());
        assertEquals("112", added.getRegion_id()); // 深圳市
        // Idles once more so the RecyclerView lays out its rows before their count and positions
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getChildCount()); // both cards are shown, one below the other, in the list's height
        View first = list.getChildAt(0), second = list.getChildAt(1);
        // The rows must have height and must neither overlap nor overflow: the second starts at or
        // below the first's bottom and ends within the list.
        assertTrue(first.getHeight() > 0 && second.getTop() >= first.getBottom() && second.getBottom() <= list.getHeight());
    }

    /** The withdraw page (as the income page's 提现 opens it) → 修改: its bind-card form, top bar first, filled by touch, 提交 (PHP 6801). */
    @Test
    public void theWithdrawPagesCardIsChangedInItsBindCardForm() throws Exception {
        startAs("13800000003", "b8bee25184344c981ff71de2a2119b8d"); // seller01
        com.sydato.app.bundle.account.AccountManager.getInstance().setCurrentUserState(1); // the seller side
        // The controller is kept, not just the activity, so the page can be paused and resumed
        // after the form closes.
        org.robolectric.android.controller.ActivityController<WithdrawNewActivity> page =
                Robolectric.buildActivity(WithdrawNewActivity.class, new Intent(app, WithdrawNewActivity.class)).setup().visible();
        TextView card = page.get().findViewById(R.id.tv_wx_bank_name);
        // The card label stays empty until the card list answers, so it is filled before 修改 is
        // tapped.
        UserSession.idleUntil(() -> card.length() > 0); // PHP 6800
        tap(page.get().getWindow().getDecorView(), "修改");

        // The form is built from the intent the withdraw page started.
        BindCardListActivity form = Robolectric.buildActivity(BindCardListActivity.class, shadowOf(page.get()).getNextStartedActivity()).setup().visible().get();
        View screen = form.getWindow().getDecorView();
        // The top bar must end above the card number field, so it sits first and is not drawn over
        // the form.
        assertTrue(form.findViewById(R.id.top_bar).getBottom() <= form.findViewById(R.id.et_card_num).getTop());
        UserSession.idleUntil(() -> !form.getMBankCardTypes().isEmpty()); // PHP 27011 and 6
        // Each current value, such as the card type or the bank, is a view showing its text;
        // tapping it opens a choice dialog, and the chosen entry replaces that text.
        tap(screen, "对私账号");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "对公账号");
        tap(screen, "工商银行");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "建设银行");
        tap(screen, "请选择开户银行省市"); // the seeded card's place is not in region.db
        View wheels = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(wheels, "广东省");
        tap(wheels, "深圳市");
        tap(wheels, "确定");
        ((EditText) form.findViewById(R.id.et_card_num)).setText("6227000200005678");
        ((EditText) form.findViewById(R.id.et_sub_branch_name)).setText("南山支行");
        tap(screen, "提交");
        UserSession.idleUntil(form::isFinishing);
        // Pausing and resuming makes the page reload its cards. The label then shows the new bank
        // followed by the last four digits of the number set above: 6227000200005678 gives
        // 建设银行(5678).
        page.pause().resume(); // back on the withdraw page, its cards reloaded
        UserSession.idleUntil(() -> "建设银行(5678)".equals(card.getText().toString()));
        assertEquals("建设银行(5678)", card.getText().toString());
    }
}
