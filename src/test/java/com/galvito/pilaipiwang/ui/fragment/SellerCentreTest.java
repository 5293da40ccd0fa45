/*
 * Logs seller01 into the main screen, drawn with native graphics, opens the seller-centre tab and
 * taps its menu entries, checking which screen each opens. Helpers find only visible views, by id
 * or by text. They scroll the menu until a named cell sits a third of the list down, lay the page
 * out at 1080×1920, and run the main looper in 50 ms steps until a condition holds. tap clears the
 * click guard and waits for a started activity; next pops that intent. Deeper tests build the
 * opened screen from the intent and drive it.
 */
package com.galvito.pilaipiwang.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.galvito.pilaipiwang.ui.activity.datastatis.DataStatisActivity;
import com.galvito.pilaipiwang.ui.activity.goldcoin.GoldMarketingActivity;
import com.galvito.pilaipiwang.ui.activity.activityweb.ActivityDetailActivity;
import com.galvito.pilaipiwang.ui.activity.goodsManagerNew.GoodsManagerEditNewActivity;
import com.galvito.pilaipiwang.ui.activity.goodsManagerNew.GoodsManagerNewActivity;
import com.galvito.pilaipiwang.ui.activity.income.SellerIncomeActivity;
import com.galvito.pilaipiwang.ui.activity.income.WithdrawNewActivity;
import com.galvito.pilaipiwang.ui.activity.increment.IncrementCenterActivity;
import com.galvito.pilaipiwang.ui.activity.seller.SalesOrderActivity;
import com.galvito.pilaipiwang.ui.activity.seller.riskcontrol.ComplaintListActivity;
import com.galvito.pilaipiwang.ui.activity.mine.BBSActivity;
import com.galvito.pilaipiwang.ui.activity.other.HelpAcitvity;
import com.galvito.pilaipiwang.ui.activity.seller.ExaminationActivity;
import com.galvito.pilaipiwang.ui.activity.seller.GoodsCommentManagerActivity;
import com.galvito.pilaipiwang.ui.activity.seller.IMAutoReplyActivity;
import com.galvito.pilaipiwang.ui.activity.seller.ReplyGoodsCommentActivity;
import com.galvito.pilaipiwang.ui.activity.seller.SetWithdrawalCodeActivity;
import com.galvito.pilaipiwang.ui.activity.seller.SetWithdrawalPassActivity;
import com.galvito.pilaipiwang.ui.activity.user.ChildAccountActivity;
import com.galvito.pilaipiwang.ui.activity.user.DownloadProveActivity;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.module.brandlicense.ui.BrandLicenseListActivity;
import com.sydato.module.factory.consult.ui.activity.ConsultManagerActivity;
import com.sydato.module.factory.findorder.ui.FindOrderListActivity;
import com.sydato.module.riskcontrol.courier.activity.StoreBondRecordListActivity;
import com.sydato.module.riskcontrol.courier.model.StoreBondRecordListModel;
import com.sydato.module.storeAuthentication.activity.AuthenticationInfoActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The seller centre (main screen, seller state, drawn): its menu (PHP 11399) opens each entry's screen; the orders row asks 11397, the income 42000; 21107 (no closing notice) is answered. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SellerCentreTest {

    /**
     * One server serves every test of the class, while setUp logs in and builds a new main screen
     * for each test.
     */
    @BeforeClass
    public static void startStandIn() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    /**
     * Rebuilt by setUp for every test, so no test sees another's screens or started intents.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        MyApp app = MyApp.getInstance();
        app.notifyPrivacyPolicyAgree(null, false);
        UserSession.login(app, "13800000003", "b8bee25184344c981ff71de2a2119b8d"); // seller01
        // Set before the main screen is built, so the screen is created with the seller state
        // already in place.
        AccountManager.getInstance().setCurrentUserState(1);
        main = Robolectric.buildActivity(MainActivity.class, MainActivity.getIntent(RuntimeEnvironment.getApplication(), false)).setup().get();
        // shown skips hidden subtrees, so this waits until the tab is actually visible, not merely
        // inflated.
        runUntil(() -> shown(main.getWindow().getDecorView(), R.id.seller_btn_mine) != null);
        shown(main.getWindow().getDecorView(), R.id.seller_btn_mine).performClick(); // the bar's seller-centre tab
        // The menu holds a header, the sections and a footer, so a count above three means at
        // least two sections have arrived.
        runUntil(() -> main.getCurrentFragment() instanceof SellerFragment && menu() != null && menu().getAdapter().getItemCount() > 3);
        // Without this explicit measure and layout the cells would keep zero sizes, and tap's size
        // check would fail.
        layOut();
    }

    /** The centre's menu list (header, the sections of PHP 11399, footer). */
    private RecyclerView menu() {
        // Null before the fragment has created its view, so runUntil conditions can poll this
        // safely.
        View page = main.getCurrentFragment().getView();
        return page == null ? null : page.findViewById(R.id.menu_list);
    }

    /** The centre's page drawn at a phone's size (the main screen's own frame is another screen's layout). */
    private void layOut() {
        View page = main.getCurrentFragment().getView();
        // EXACTLY specs force 1080×1920 whatever the page's own parameters ask. layout must follow
        // measure for positions and sizes to be set.
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, 1920);
    }

    /** Lets the main looper's clock run (frames, delayed posts) until done, at most 10 s. */
    private static void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms of looper time make the 10 s limit. The real 10 ms sleeps give work
        // on other threads time to post back. On timeout it returns without failing.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /**
     * Depth-first search that prunes any subtree whose root is not VISIBLE, so a matching id under
     * a hidden parent yields null. The first match in child order wins.
     */
    private static View shown(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view.getId() == id) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The shown view whose text is word. */
    private static View withText(View view, String word) {
        // Prunes hidden subtrees in the same way. The text must match exactly; a label that only
        // contains word does not count.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && word.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), word);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A menu entry's cell (ll_item), by the name it shows. */
    private View cell(String name) {
        View text = withText(main.getCurrentFragment().getView(), name);
        // The cell is taken to be the text view's direct parent. The result is null when the text
        // is not shown.
        return text == null || text.getParent() == null ? null : (View) text.getParent();
    }

    /** A tap on a drawn view that shows with a size. */
    private void tap(View view) throws InterruptedException {
        // performClick would fire even on an undrawn or hidden view, so this check stops a tap a
        // user could not make.
        assertTrue("not on screen", view.getWidth() > 0 && view.getHeight() > 0 && view.isShown());
        // ButtonClickUtils keeps its last click time in a static field. Zeroing it keeps
        // consecutive taps, within a test or across tests, from being dropped as double clicks.
        ReflectionHelpers.setStaticField(com.sydato.ppbase.utils.ButtonClickUtils.class, "sLastClickTime", 0L);
        view.performClick();
        // peek leaves the intent queued for next to consume. A tap that opens no activity makes
        // this wait the full 10 s.
        runUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
    }

    private Class<?> next() {
        // getNextStartedActivity removes the intent, so each tap's screen is checked once. An
        // unconsumed intent from an earlier tap would be returned instead.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull("nothing opened", intent);
        // An intent without a component gives null, which then fails the class comparison.
        return intent.getComponent() == null ? null : classOf(intent.getComponent().getClassName());
    }

    private static Class<?> classOf(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // Turns an unknown class name into a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    @Test
    public void eachMenuEntryOpensItsScreen() throws Exception {
        // LinkedHashMap keeps insertion order, so the entries are tapped in menu order and
        // scrolledTo mostly moves further down.
        Map<String, Class<? extends Activity>> entries = new LinkedHashMap<>();
        entries.put("销售订单", SalesOrderActivity.class);
        entries.put("商品管理", GoodsManagerNewActivity.class);
        entries.put("申诉管理", ComplaintListActivity.class);
        entries.put("评价管理", GoodsCommentManagerActivity.class);
        entries.put("找货源", FindOrderListActivity.class);
        entries.put("厂商咨询", ConsultManagerActivity.class);
        entries.put("数据统计", DataStatisActivity.class);
        entries.put("店铺保证金", StoreBondRecordListActivity.class);
        entries.put("品牌授权证书", BrandLicenseListActivity.class);
        entries.put("增值工具", IncrementCenterActivity.class);
        entries.put("主体信息", AuthenticationInfoActivity.class);
        entries.put("营业执照", DownloadProveActivity.class);
        entries.put("子账号管理", ChildAccountActivity.class); // the way to the sub-accounts
        entries.put("我的收入", SellerIncomeActivity.class); // PHP 42000: the store keeps the older income page
        entries.put("我的金币", GoldMarketingActivity.class);
        entries.put("直播考试", ExaminationActivity.class);
        entries.put("逛店论坛", BBSActivity.class);
        entries.put("卖家帮助", HelpAcitvity.class);
        entries.put("自动回复", IMAutoReplyActivity.class);
        for (Map.Entry<String, Class<? extends Activity>> entry : entries.entrySet()) {
            tap(scrolledTo(entry.getKey()));
            if (entry.getValue() == ExaminationActivity.class) { // the exam page's states layout (list, or the Java host's error) gets the room
                // Built from the peeked intent, which stays queued, so next() below still checks
                // it.
                View states = Robolectric.buildActivity(ExaminationActivity.class, shadowOf(main).peekNextStartedActivity()).setup().get().findViewById(R.id.multistatus_layout);
                UserSession.idleUntil(() -> states.getHeight() > 0);
                assertTrue(states.isShown() && states.getHeight() > 0);
            }
            // The entry's name is the failure message, so a mismatch names the entry that opened
            // the wrong screen.
            assertEquals(entry.getKey(), entry.getValue(), next());
        }
    }

    /** The menu entry's cell, the centre's list scrolled to bring it into sight. */
    private View scrolledTo(String name) {
        View cell = cell(name);
        // At most 20 steps of 300 px, 6000 px in all. The layout after each scroll binds the newly
        // revealed rows into the view tree so cell can find them.
        for (int i = 0; i < 20 && cell == null; i++) { // further down the list
            menu().scrollBy(0, 300);
            layOut();
            cell = cell(name);
        }
        assertNotNull(name, cell);
        // cellTop can be negative, which scrolls back up. The cell is looked up again because
        // relayout may bind the entry to a different row view.
        menu().scrollBy(0, cellTop(cell));
        layOut();
        return cell(name);
    }

    @Test
    public void theReviewEntryListsTheStoresReviews() throws Exception {
        tap(scrolledTo("评价管理")); // PHP 21007/21006 by the store's id, with no token
        // Consumes the intent from tap and builds the reviews screen from it.
        Activity reviews = Robolectric.buildActivity(GoodsCommentManagerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View screen = reviews.getWindow().getDecorView();
        UserSession.idleUntil(() -> UserSession.shows(screen, "面料很好"));
        assertTrue(UserSession.shows(screen, "面料很好")); // buyer02's review of order 5102
        assertNotNull(AccountManager.getInstance().getUser()); // the session is kept
        UserSession.tap(screen, "回复"); // the reply page, PHP 21008 keeps the reply
        // The reply screen is started for a result, and that result is handed back by hand further
        // down.
        Intent replying = shadowOf(reviews).getNextStartedActivityForResult().intent;
        Activity reply = Robolectric.buildActivity(ReplyGoodsCommentActivity.class, replying).setup().get();
        ((TextView) reply.findViewById(R.id.goods_commend_reply_content)).setText("谢谢惠顾");
        UserSession.tap(reply.getWindow().getDecorView(), "发表");
        UserSession.idleUntil(reply::isFinishing);
        // The two screens are built separately, so the reply screen's OK is fed to the reviews
        // screen explicitly before it lists the replies.
        shadowOf(reviews).receiveResult(replying, Activity.RESULT_OK, null);
        UserSession.tap(screen, "全部的回评"); // the reply shows under the review
        UserSession.idleUntil(() -> UserSession.shows(screen, "谢谢惠顾"));
        assertTrue(UserSession.shows(screen, "谢谢惠顾"));
    }

    /** 店铺保证金 lists each bond record in a row of its own: three records, three rows drawn within the list. */
    @Test
    public void theBondEntryListsEachRecordInARowOfItsOwn() throws Exception {
        tap(scrolledTo("店铺保证金"));
        StoreBondRecordListActivity bond = Robolectric.buildActivity(StoreBondRecordListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Waiting for this toast means the page's own read has already failed before the records
        // are filled in directly.
        runUntil(() -> "请求签名失败".equals(ShadowToast.getTextOfLatestToast())); // its reads are signed Java-host requests
        // the first page as its read would hand it, filled in as the page fills it
        List<StoreBondRecordListModel> records = new Gson().fromJson("[{\"changeBond\":\"+1000.00\",\"reason\":\"缴纳保证金\",\"addTime\":1765000000},"
                + "{\"changeBond\":\"-200.00\",\"reason\":\"违规扣除\",\"addTime\":1765100000},{\"changeBond\":\"+200.00\",\"reason\":\"补交保证金\",\"addTime\":1765200000}]",
                new TypeToken<List<StoreBondRecordListModel>>() {}.getType());
        bond.getMAdapter().setNewData(records);
        // Switches the status layout to its content view so the list with the new data is what
        // gets drawn.
        bond.getMMultiStatusLayout().showContentLayout();
        View screen = bond.getWindow().getDecorView(), list = bond.findViewById(com.sydato.app.lib.R.id.recyclerview);
        runUntil(() -> UserSession.shows(screen, "补交保证金"));
        int[] listAt = new int[2], rowAt = new int[2];
        list.getLocationInWindow(listAt);
        for (String reason : new String[] {"缴纳保证金", "违规扣除", "补交保证金"}) {
            assertTrue(reason + " is drawn", UserSession.shows(screen, reason));
            View row = (View) UserSession.find(screen, reason).getParent();
            row.getLocationInWindow(rowAt);
            // In window coordinates, a row counts as within the list when its bottom edge does not
            // pass the list's bottom edge.
            assertTrue(reason + "'s row within the list", row.getHeight() > 0 && rowAt[1] + row.getHeight() <= listAt[1] + list.getHeight());
        }
    }

    /** A bond record the server sends without its time still has its row: the reason drawn, the time left empty. */
    @Test
    public void aBondRecordWithoutItsTimeIsListedWithAnEmptyTime() throws Exception {
        tap(scrolledTo("店铺保证金"));
        StoreBondRecordListActivity bond = Robolectric.buildActivity(StoreBondRecordListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        runUntil(() -> "请求签名失败".equals(ShadowToast.getTextOfLatestToast()));
        List<StoreBondRecordListModel> records = new Gson().fromJson("[{\"changeBond\":\"+1000.00\",\"reason\":\"缴纳保证金\"}]",
                new TypeToken<List<StoreBondRecordListModel>>() {}.getType());
        bond.getMAdapter().setNewData(records);
        bond.getMMultiStatusLayout().showContentLayout();
        View screen = bond.getWindow().getDecorView();
        runUntil(() -> UserSession.shows(screen, "缴纳保证金"));
        assertTrue(UserSession.shows(screen, "缴纳保证金"));
        // The only record has no addTime, so the first tv_time on the screen is that row's. Its
        // text must be empty rather than a converted zero time.
        assertEquals("", ((TextView) bond.findViewById(R.id.tv_time)).getText().toString());
    }

    /** 我的收入's withdrawal refused three times offers 忘记提现密码: a code to the seller's phone (PHP 5060, 5061) sets a new password (5062) that 6702 takes. */
    @Test
    public void aForgottenWithdrawPasswordIsResetWithAPhoneCodeAndWithdraws() throws Exception {
        tap(scrolledTo("我的收入"));
        Activity income = Robolectric.buildActivity(SellerIncomeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The balance must be loaded before 提现 is tapped.
        UserSession.idleUntil(() -> ((TextView) income.findViewById(R.id.active_money)).length() > 0);
        UserSession.tap(income.getWindow().getDecorView(), "提现");
        WithdrawNewActivity withdraw = Robolectric.buildActivity(WithdrawNewActivity.class, shadowOf(income).getNextStartedActivity()).setup().get();
        UserSession.idleUntil(() -> ((TextView) withdraw.findViewById(R.id.tv_selected_bank)).length() > 0);
        ((EditText) withdraw.findViewById(R.id.et_withdraw_amount)).setText("200");
        UserSession.tap(withdraw.findViewById(R.id.btn_submit));
        android.app.Dialog password = ShadowDialog.getLatestDialog();
        for (String wrong : new String[]{"111111", "222222", "333333"}) { // 6702 refuses each (1000, the failures so far)
            // With the toast cleared, the wait sees only this attempt's answer. No tap follows the
            // text, so the wait relies on the dialog acting on the entered password by itself.
            ShadowToast.reset();
            ((EditText) password.findViewById(R.id.et_input_password)).setText(wrong);
            UserSession.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null || !password.isShowing());
        }
        // After the third refusal, the latest dialog offers the forgotten-password link.
        UserSession.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "忘记提现密码");

        Activity code = Robolectric.buildActivity(SetWithdrawalCodeActivity.class, shadowOf(withdraw).getNextStartedActivity()).setup().get();
        UserSession.tap(code.getWindow().getDecorView(), "获取验证码");
        UserSession.idleUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) code.findViewById(R.id.et_user_newbindphone_code)).setText(StubServer.smsTo("13800000003"));
        UserSession.tap(code.getWindow().getDecorView(), "下一步");
        UserSession.idleUntil(code::isFinishing);
        // The password screen is started by the code screen, so its intent is read from that
        // screen.
        Activity pass = Robolectric.buildActivity(SetWithdrawalPassActivity.class, shadowOf(code).getNextStartedActivity()).setup().get();
        ((EditText) pass.findViewById(R.id.user_input_pass)).setText("246810");
        ((EditText) pass.findViewById(R.id.user_input_reinput)).setText("246810");
        UserSession.tap(pass.getWindow().getDecorView(), "确定");
        UserSession.idleUntil(pass::isFinishing);
        assertTrue(pass.isFinishing());

        // This reuses the dialog found earlier, so it relies on the submit showing that same
        // dialog again.
        UserSession.tap(withdraw.findViewById(R.id.btn_submit)); // the new password withdraws
        ((EditText) password.findViewById(R.id.et_input_password)).setText("246810");
        String done = "申请提现已处理，资金将在3个工作日内到账，详情可在“提现记录”查看";
        UserSession.idleUntil(() -> UserSession.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), done));
        assertTrue(UserSession.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), done));
    }

    @Test
    public void theGoodsManagersIconsAndHousekeeperBannerWorkByTouch() throws Exception {
        tap(scrolledTo("商品管理"));
        // visible() attaches the window, so the icons get real sizes for the checks below.
        GoodsManagerNewActivity goods = Robolectric.buildActivity(GoodsManagerNewActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
        for (int id : new int[] {R.id.iv_back, R.id.iv_filter, R.id.iv_edit, R.id.iv_housekeeper_down}) { // each a picture, drawn with a size
            ImageView icon = goods.findViewById(id);
            assertTrue(icon.isShown() && icon.getWidth() > 0 && icon.getDrawable() != null && icon.getDrawable().getIntrinsicWidth() > 0);
        }
        UserSession.tap(goods.findViewById(R.id.iv_edit)); // the shelves editor
        assertEquals(GoodsManagerEditNewActivity.class.getName(), shadowOf(goods).getNextStartedActivity().getComponent().getClassName());
        // The toast count is taken first, so the wait below notices a new toast even when its text
        // matches an earlier one.
        int toasts = ShadowToast.shownToastCount();
        UserSession.tap(goods.findViewById(R.id.iv_filter)); // the shelf's categories for the drawer: a Java-host request, refused at signing here
        UserSession.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast());
        UserSession.tap(goods.getWindow().getDecorView(), "商品管家"); // the banner opens the housekeeper's tools
        assertEquals(ActivityDetailActivity.class.getName(), shadowOf(goods).getNextStartedActivity().getComponent().getClassName());
        UserSession.tap(goods.findViewById(R.id.iv_housekeeper_down)); // closed for this time
        UserSession.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "本次关闭");
        // Closing "for this time" hides the whole banner container, not just the arrow.
        assertEquals(View.GONE, goods.findViewById(R.id.rl_housekeeper).getVisibility());
        UserSession.tap(goods.findViewById(R.id.iv_back));
        assertTrue(goods.isFinishing());
    }

    /** How far the cell is below the list's top. */
    private int cellTop(View cell) {
        View list = menu();
        int[] a = new int[2], b = new int[2];
        cell.getLocationInWindow(a);
        list.getLocationInWindow(b);
        // Subtracting a third of the list's height stops the scroll with the cell that far below
        // the top. For example, cell at 1500, list at 200 with height 1500 gives 1500 − 200 − 500
        // = 800.
        return a[1] - b[1] - list.getHeight() / 3;
    }

    @Test
    public void theOrdersRowOpensTheStoresOrders() throws Exception {
        // showedToast looks at every toast shown since setUp, not only the latest.
        assertTrue(!org.robolectric.shadows.ShadowToast.showedToast("unknown cmd 21107")); // answered: no closing notice
        assertEquals(View.GONE, main.getCurrentFragment().getView().findViewById(R.id.rl_fragment_seller_offstore).getVisibility());
        View row = main.getCurrentFragment().getView().findViewById(R.id.sell_my_order_layout);
        // The row is itself a TextView, so its label is read straight from it.
        assertEquals("我的订单", ((TextView) row).getText().toString());
        tap(row); // PHP 11397: the store's own account may
        assertEquals(SalesOrderActivity.class, next());
    }
}
