/*
 * Exercises the seller's funds screens (withdrawing, choosing a bank card, recharging, the money
 * history, withdraw records and the bond) under Robolectric against a local stub server. Each test
 * logs in through UserSession where it needs a session, opens screens with open(), drives them by
 * clicks and typed text, and reads results from views, toasts and dialogs. Screens do not hand
 * results to each other here, so each test reads the started Intent and feeds a list's result back
 * itself. Every wait pumps the main looper and sleeps in short rounds, so answers posted back to
 * the main thread get their turn. setUp must run before any login, and tearDown stops the server
 * after each test.
 */
package com.galvito.pilaipiwang.ui.activity.income;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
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

import com.galvito.pilaipiwang.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.galvito.pilaipiwang.stubserver.StubServer;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Withdrawing, bank cards, recharging and the bond, as the seller's funds page leads to them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IncomeJobsTest {

    /**
     * The Robolectric application, taken again in each setUp; every Intent, login and PHP call in
     * the tests is built on it.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server is started before the app's singletons are set up and stopped after each
        // test, and the tests expect seeded values each time. For example, one test reads 1250.50
        // available while another reads 1050.50 after its own 200 withdrawal.
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPToast.init(app);
        MMKV.initialize(app);
        AccountManager.init(app);
        // The account manager is initialised on the line above, so getInstance here returns the
        // set-up instance.
        AccountManager.getInstance().setCurrentUserState(1); // the seller side
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** seller01 logs in with the app's PHP login 8000. */
    private void loginSeller() throws InterruptedException {
        // A failed login returns null here, so the test stops at this point rather than at a later
        // view that never fills.
        assertNotNull(UserSession.login(app, "13800000003", "b8bee25184344c981ff71de2a2119b8d"));
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) throws InterruptedException {
        // setup() takes the activity through create, start and resume. The loop then gives about
        // 800 ms of real time (40 rounds of 20 ms) for first loads to land. It never fails on its
        // own, so callers that need data still wait for it with waitUntil.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return activity;
    }

    @Test
    public void withdrawingOpensWithTheSellersFirstBankCard() throws Exception {
        loginSeller();
        SellerIncomeActivity income = open(SellerIncomeActivity.class, new Intent(app, SellerIncomeActivity.class));
        income.findViewById(R.id.btn_withdraw).performClick();
        // getNextStartedActivity hands back the most recent start and removes it, so a second call
        // would return null unless another screen was started.
        Intent next = shadowOf(income).getNextStartedActivity();
        assertEquals(WithdrawNewActivity.class.getName(), next.getComponent().getClassName());

        // The captured Intent is reused as is, so whatever extras the income page put on it reach
        // the withdraw screen.
        WithdrawNewActivity withdraw = open(WithdrawNewActivity.class, next);
        TextView bank = withdraw.findViewById(R.id.tv_selected_bank);
        // waitUntil gives up silently after its rounds, so the assertEquals below is what fails if
        // the bank row never fills.
        waitUntil(() -> bank.getText().length() > 0);
        assertEquals("工商银行(1234)", bank.getText().toString());
    }

    /** Withdrawing from the income page's plain entry: a card picked in the list is the one the card row shows. */
    @Test
    public void aCardPickedForWithdrawingIsTheOneTheCardRowShows() throws Exception {
        User seller = UserSession.login(app, "13800000003", "b8bee25184344c981ff71de2a2119b8d");
        // The answer's data is declared as Integer, and the assertion below only checks that it is
        // present. The new card makes two cards for the list below, against the single seeded card
        // that other tests see.
        PPParamSet.PhpParam add = new PPParamSet.PhpParam("6801", Integer.class); // the seller's second card, as the card form adds it
        add.put("token", seller.getToken());
        for (String[] kv : new String[][]{{"user_id", "2001"}, {"bank_id", "5"}, {"card_no", "6217000000005678"}, {"account_name", "张三"},
                {"branchName", "天河支行"}, {"region_id", "440100"}, {"type", "1"}}) add.put(kv[0], kv[1]);
        AtomicReference<PPResponse> added = new AtomicReference<>();
        // The callback stores the response, and idleUntil on the next line keeps the looper
        // running until it arrives.
        new PPRequest().excute(new PPParamSet(add), added::set);
        UserSession.idleUntil(() -> added.get() != null);
        assertNotNull(added.get().getData("6801"));

        // Opened with a bare Intent, unlike the first test, which goes through the income page's
        // button.
        WithdrawNewActivity withdraw = open(WithdrawNewActivity.class, new Intent(app, WithdrawNewActivity.class));
        TextView card = withdraw.findViewById(R.id.tv_wx_bank_name);
        waitUntil(() -> card.getText().length() > 0);
        assertTrue(card.isShown());
        // With two cards on file the row still shows the first one until another is picked.
        assertEquals("工商银行(1234)", card.getText().toString());
        card.performClick();
        Intent pick = shadowOf(withdraw).getNextStartedActivity();
        BankCardListActivity cards = open(BankCardListActivity.class, pick);
        RecyclerView list = cards.findViewById(R.id.content_layout);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        UserSession.forgetLastClick();
        // Position 1 is the card added above. Position 0 is the seeded card.
        list.findViewHolderForAdapterPosition(1).itemView.performClick(); // 建设银行, checked by PHP 27010
        waitUntil(cards::isFinishing);
        // The result the list set before finishing is handed to the withdraw screen by hand,
        // because Robolectric does not route results between separately built activities.
        shadowOf(withdraw).receiveResult(pick, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
        // startsWith allows extra text after the bank and tail digits. Passing the text as the
        // message shows the actual value if the check fails.
        assertTrue(card.getText().toString(), card.getText().toString().startsWith("建设银行(5678)"));
    }

    /** The old withdraw form: the card picked in the list is shown on its card row, and its submit goes on to the password. */
    @Test
    public void theOldWithdrawFormSubmitsTheCardPickedForIt() throws Exception {
        loginSeller();
        WithdrawActivity withdraw = open(WithdrawActivity.class, new Intent(app, WithdrawActivity.class));
        TextView card = withdraw.findViewById(R.id.withdraw_deposit_bank_card);
        card.performClick();
        Intent pick = shadowOf(withdraw).getNextStartedActivity();
        BankCardListActivity cards = open(BankCardListActivity.class, pick);
        RecyclerView list = cards.findViewById(R.id.content_layout);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        UserSession.forgetLastClick();
        list.findViewHolderForAdapterPosition(0).itemView.performClick(); // 工商银行, the seller's one card
        waitUntil(cards::isFinishing);
        shadowOf(withdraw).receiveResult(pick, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
        assertEquals("工商银行(1234)", card.getText().toString());
        ((EditText) withdraw.findViewById(R.id.withdraw_deposit_money)).setText("200");
        // The reset means a null latest toast proves the submit raised no validation message at
        // all, not just no new one.
        ShadowToast.reset();
        withdraw.findViewById(R.id.withdraw_next_code).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        // Reaching the password dialog is the proof that the form accepted the picked card and the
        // 200 amount.
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.galvito.pilaipiwang.ui.dialog.income.InputPasswordDialog);
    }

    /** The Alipay withdraw form: the account picked in the list fills its account and receiver fields. */
    @Test
    public void theAlipayWithdrawFormTakesTheAccountPickedForIt() throws Exception {
        loginSeller();
        WithdrawForAliActivity withdraw = open(WithdrawForAliActivity.class, new Intent(app, WithdrawForAliActivity.class));
        withdraw.findViewById(R.id.withdraw_select_account).performClick();
        Intent pick = shadowOf(withdraw).getNextStartedActivity();
        BankCardListActivity cards = open(BankCardListActivity.class, pick);
        RecyclerView list = cards.findViewById(R.id.content_layout);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        UserSession.forgetLastClick();
        list.findViewHolderForAdapterPosition(0).itemView.performClick(); // 工商银行, the seller's one card, 张三's
        waitUntil(cards::isFinishing);
        shadowOf(withdraw).receiveResult(pick, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
        assertEquals("6222020200001234", ((TextView) withdraw.findViewById(R.id.withdraw_ali_account)).getText().toString());
        assertEquals("张三", ((TextView) withdraw.findViewById(R.id.withdraw_ali_receive)).getText().toString());
    }

    /** The withdraw form with 200 (its least) typed, submitted: the password sheet it shows. */
    private static android.app.Dialog submit(WithdrawNewActivity withdraw) throws InterruptedException {
        // The wait is needed because submitting before the card row fills would leave the form
        // without a card.
        TextView bank = withdraw.findViewById(R.id.tv_selected_bank);
        waitUntil(() -> bank.getText().length() > 0);
        ((EditText) withdraw.findViewById(R.id.et_withdraw_amount)).setText("200");
        withdraw.findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns whichever dialog was shown last. Callers treat it as the password sheet and type
        // into its password field.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aWithdrawalNeedsTheRightPasswordAndLowersWhatIsLeft() throws Exception {
        loginSeller();
        WithdrawNewActivity withdraw = open(WithdrawNewActivity.class, new Intent(app, WithdrawNewActivity.class));
        android.app.Dialog password = submit(withdraw);
        ShadowToast.reset();
        ((EditText) password.findViewById(R.id.et_input_password)).setText("654321");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("提现密码输入有误，请重新输入", ShadowToast.getTextOfLatestToast()); // PHP 6702: 1000, one failure

        ((EditText) password.findViewById(R.id.et_input_password)).setText("123456");
        // withText only matches a TextView whose whole text equals WITHDRAWN. The search runs over
        // the latest dialog, because the success message replaces the password sheet.
        waitUntil(() -> withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WITHDRAWN) != null);
        assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WITHDRAWN));

        // the funds page reads the lower balance
        SellerIncomeActivity income = open(SellerIncomeActivity.class, new Intent(app, SellerIncomeActivity.class));
        TextView active = income.findViewById(R.id.active_money);
        waitUntil(() -> active.getText().length() > 0);
        // 1250.50 available in the seed, minus the 200 withdrawn above, gives 1050.50.
        assertEquals("1050.50", active.getText().toString());
    }

    /**
     * The text is compared for exact equality, so any change in the screen's wording must be made
     * here too.
     */
    private static final String WITHDRAWN = "申请提现已处理，资金将在3个工作日内到账，详情可在“提现记录”查看";

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMoneyHistoryListsTheWithdrawalRechargeAndIncomeOnTheirTabsPageByPage() throws Exception {
        // an order income: Seller One ships buyer02's paid 5104 (199.00), buyer02 confirms he has it
        User seller = UserSession.login(app, "13800000003", "b8bee25184344c981ff71de2a2119b8d");
        // The php helper fails the test unless the command answers TRUE, so a refused step stops
        // the setup here.
        php("6503", seller, "store_id", "2001", "order_id", "5104", "invoice_code", "SF", "invoice_no", "SF5104");
        php("5408", UserSession.login(app, "13800000002", "8c31871421e40187e9e62b9bb5ac840a"), "order_id", "5104");
        // The seed's 8 earlier withdrawals, plus its paid recharge, the income made above and this
        // new withdrawal, make 11 rows in all. That is one more than a page of 10, which the 全部
        // tab checks below.
        loginSeller(); // and a withdrawal of 200 (the seed holds 8 earlier ones and a paid recharge of 100)
        WithdrawNewActivity withdraw = open(WithdrawNewActivity.class, new Intent(app, WithdrawNewActivity.class));
        ((EditText) submit(withdraw).findViewById(R.id.et_input_password)).setText("123456");
        waitUntil(() -> withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WITHDRAWN) != null);

        SellerIncomeActivity income = open(SellerIncomeActivity.class, new Intent(app, SellerIncomeActivity.class));
        UserSession.tap(income.findViewById(R.id.ll_detail_layout)); // PHP 21197: the store's entry keeps the older page
        Intent[] next = new Intent[1];
        // The array carries the started Intent out of the lambda, which can only capture
        // effectively final locals. The wait stops on the first non-null start.
        waitUntil(() -> (next[0] = shadowOf(income).getNextStartedActivity()) != null);
        assertEquals(FundActivity.class.getName(), next[0].getComponent().getClassName());
        FundActivity funds = open(FundActivity.class, next[0]);
        View window = funds.getWindow().getDecorView();

        ListView all = list(funds, 0); // 全部 (6601): the newest first, 10 a page; the list's end brings the oldest
        // rows() leaves out header and footer views, so 10 means exactly one full page of records.
        assertEquals(10, rows(all));
        assertNotNull(UserSession.find(all, "订单收入"));
        assertNotNull(UserSession.find(all, "-200.00"));
        // At most 5 swipes are made, each followed by a wait. The loop stops as soon as the second
        // page has added its one row.
        for (int i = 0; i < 5 && rows(all) < 11; i++) {
            swipeUp(window, all);
            waitUntil(() -> rows(all) == 11);
        }
        assertEquals(11, rows(all));
        assertNotNull(UserSession.find(all, "2023-05")); // the last page's withdrawal, under its month

        UserSession.tap(window, "累计收入");
        ListView in = list(funds, 1);
        waitUntil(() -> rows(in) > 0);
        // Only two rows are expected here: the 199.00 order income and the seeded recharge.
        assertEquals(2, rows(in));
        assertNotNull(UserSession.find(in, "+199.00"));
        assertNotNull(UserSession.find(in, "收入 ¥199.00")); // this month's income
        assertNotNull(UserSession.find(in, "充值"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        window.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888))); // a frame: the tab strip's scroll to the tab ends, as the screen draws it
        UserSession.tap(window, "累计支出");
        ListView out = list(funds, 2);
        waitUntil(() -> rows(out) > 0);
        // The 8 seeded withdrawals and the new one make 9. The recharge counts as income, so it is
        // absent from this tab, as the next check confirms.
        assertEquals(9, rows(out));
        assertNotNull(UserSession.find(out, "审核中"));
        assertNull(UserSession.find(out, "充值"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theWithdrawRecordsShowTheNewWithdrawalOnReadableTabs() throws Exception {
        loginSeller(); // a withdrawal of 200 beside the seed's checking 300 and seven paid ones
        WithdrawNewActivity withdraw = open(WithdrawNewActivity.class, new Intent(app, WithdrawNewActivity.class));
        ((EditText) submit(withdraw).findViewById(R.id.et_input_password)).setText("123456");
        waitUntil(() -> withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WITHDRAWN) != null);

        SellerIncomeActivity income = open(SellerIncomeActivity.class, new Intent(app, SellerIncomeActivity.class));
        UserSession.tap(income.findViewById(R.id.ll_widthdraw_record));
        WithdrawRecordActivity records = open(WithdrawRecordActivity.class, shadowOf(income).getNextStartedActivity());
        View window = records.getWindow().getDecorView();
        // The pager's page 0 is looked up by its tag, so the pager must already have made that
        // fragment.
        RecyclerView checking = recordList(records, 0); // 27013, 待审核
        waitUntil(() -> UserSession.shows(checking, "¥ 200.00"));
        // Two rows: the seed's checking 300 and the 200 just applied for.
        assertEquals(2, ((com.chad.library.adapter.base.BaseQuickAdapter) checking.getAdapter()).getData().size());
        assertTrue(UserSession.shows(checking, "¥ 300.00"));
        assertTrue(UserSession.shows(checking, "¥ 200.00"));
        assertTrue(UserSession.shows(checking, "工商银行 | 尾号1234")); // the card's last four digits
        View row = UserSession.find(checking, "¥ 200.00");
        while (row.getParent() != checking) row = (View) row.getParent();
        String time = ((TextView) row.findViewById(R.id.tv_at_time)).getText().toString(); // the new one's date, as applied today
        // SimpleDateFormat uses the default zone, and the pattern expects that date followed by an
        // hh:mm:ss time.
        assertTrue(time, time.matches(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()) + " \\d\\d:\\d\\d:\\d\\d"));
        UserSession.assertWordsOnOwnBackground(window, "待审核");
        UserSession.assertWordsOnOwnBackground(window, "提现成功");

        UserSession.tap(window, "提现成功");
        RecyclerView paid = recordList(records, 1);
        waitUntil(() -> UserSession.shows(paid, "¥ 500.00"));
        // The seven seeded paid withdrawals, with the 500 among them.
        assertEquals(7, ((com.chad.library.adapter.base.BaseQuickAdapter) paid.getAdapter()).getData().size());
        UserSession.tap(window, "提现失败"); // none refused: its empty state
        waitUntil(() -> UserSession.shows(window, "暂无数据"));
        assertTrue(UserSession.shows(window, "暂无数据"));
    }

    /** The record list of the withdraw records' tab (its pager's page). */
    private static RecyclerView recordList(WithdrawRecordActivity records, int tab) {
        // The tag follows the form FragmentPagerAdapter gives each page ("android:switcher:" plus
        // the pager id and the position), so it finds a page only after the adapter has added it.
        androidx.fragment.app.Fragment page = records.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + tab);
        // The content view is the pull-to-refresh wrapper, and getRefreshableView returns the
        // RecyclerView inside it.
        return ((com.galvito.pilaipiwang.ui.view.myrecycleview.ExPullRecycleView) page.getView().findViewById(R.id.content_layout)).getRefreshableView();
    }

    /** Sends a PHP command of user's session as the app's requests do (a step of another screen). */
    private static void php(String cmd, User user, String... keyValues) throws InterruptedException {
        // The answer is declared as Boolean and must come back as exactly TRUE for the step to
        // count.
        PPParamSet.PhpParam param = new PPParamSet.PhpParam(cmd, Boolean.class);
        param.put("token", user.getToken());
        // Arguments are taken as key, value pairs. An odd count throws on the missing value.
        for (int i = 0; i < keyValues.length; i += 2) param.put(keyValues[i], keyValues[i + 1]);
        AtomicReference<PPResponse> answer = new AtomicReference<>();
        new PPRequest().excute(new PPParamSet(param), answer::set);
        UserSession.idleUntil(() -> answer.get() != null);
        assertEquals(Boolean.TRUE, answer.get().getData(cmd));
    }

    /** The list of the funds page's tab (its pager's page). */
    private static ListView list(FundActivity funds, int tab) {
        // Same tag scheme as recordList, for the funds pager. The tab's list view sits inside a
        // PullToRefreshListView.
        androidx.fragment.app.Fragment page = funds.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.fund_pager + ":" + tab);
        return ((PullToRefreshListView) page.getView().findViewById(R.id.func_list)).getRefreshableView();
    }

    private static int rows(ListView list) {
        // The adapter count includes headers and footers, so both are taken off. For example, 12
        // entries with one header and one footer give 10 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A finger drawn up the list, from its bottom to its top. */
    private static void swipeUp(View window, ListView list) throws InterruptedException {
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // The gesture starts 10 px above the list's bottom and moves in ten equal steps. For a
        // list 1000 px tall, by is 98, and the finger ends 10 px below the list's top.
        float x = at[0] + list.getWidth() / 2f, from = at[1] + list.getHeight() - 10, by = (list.getHeight() - 20) / 10f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            // Twelve events: DOWN at step 0, MOVE at steps 1 to 10, and UP at step 11. The UP is
            // sent where the last MOVE left off, because of the Math.min cap.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < 11 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            // Event times are 16 ms apart, so the whole swipe spans 176 ms of event time, all from
            // the same down time t.
            MotionEvent e = MotionEvent.obtain(t, t + i * 16L, action, x, from - Math.min(i, 10) * by, 0);
            // Sent to the decor view so that the touch goes through normal dispatch, as a finger's
            // would.
            window.dispatchTouchEvent(e);
            e.recycle();
        }
        // The virtual clock is advanced so the scroll settles and any load at the list's end can
        // start.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800)); // the fling
    }

    private static View withText(View v, String text) {
        // A depth-first search that returns the first TextView whose whole text matches, or null
        // if none does.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aCardsDetailsAreSaved() throws Exception {
        loginSeller();
        // Opened through the screen's own factory, with null as its second argument.
        BankCardListActivity cards = open(BankCardListActivity.class, BankCardListActivity.getListIntent(app, null));
        RecyclerView list = cards.findViewById(R.id.content_layout);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        // as the list's edit opens its card
        com.galvito.pilaipiwang.model.incom.BankCardModel card = (com.galvito.pilaipiwang.model.incom.BankCardModel)
                ((com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter()).getData().get(0);
        BankCardEditActivity form = open(BankCardEditActivity.class, BankCardEditActivity.getIntent(app, card, null));
        ((EditText) form.findViewById(R.id.tv_sub_bank_name)).setText("天河支行");
        form.findViewById(R.id.btn_save).performClick(); // PHP 6801
        waitUntil(form::isFinishing);
        // RESULT_OK is read only after the form has finished, since the wait above makes sure of
        // that.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("添加银行卡成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRefusedCardIsToldAndItsFormStays() throws Exception {
        loginSeller();
        // the seller's card as the withdraw page's 修改 opens it, its number cut short
        com.galvito.pilaipiwang.model.incom.UpBalckCard card = new com.galvito.pilaipiwang.model.incom.UpBalckCard();
        card.setCardId("1");
        card.setType("1");
        card.setBankId("3");
        card.setBankName("工商银行");
        card.setAccountName("张三");
        // Only four digits are set, where a full card number is expected, so the save goes to the
        // server with an incomplete number.
        card.setCardNo("1234");
        card.setBranchName("广州分行");
        card.setRegionId("440100");
        com.galvito.pilaipiwang.ui.activity.seller.BindCardListActivity form = open(com.galvito.pilaipiwang.ui.activity.seller.BindCardListActivity.class,
                com.galvito.pilaipiwang.ui.activity.seller.BindCardListActivity.getBankBean(app, card, ""));
        UserSession.tap(form.findViewById(R.id.pui_tv_commit)); // PHP 6801 refuses it
        waitUntil(() -> "请完整输入银行卡所有信息".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请完整输入银行卡所有信息", ShadowToast.getTextOfLatestToast());
        // The form stays open after the refusal, and only the toast reports it.
        assertFalse(form.isFinishing());
    }

    @Test
    public void theBankCardListShowsTheSellersCards() throws Exception {
        loginSeller();
        BankCardListActivity cards = open(BankCardListActivity.class, BankCardListActivity.getListIntent(app, null));
        RecyclerView list = cards.findViewById(R.id.content_layout);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        // Exactly one card, because the stub server is stopped after each test and the card added
        // in an earlier test is gone.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aRechargeIsCheckedAndWithoutWeChatNothingIsPaid() throws Exception {
        // No login is done here. These checks only reach the form's own validation and the WeChat
        // check.
        RechargeActivity recharge = open(RechargeActivity.class, RechargeActivity.getIntent(app, null, true));
        EditText money = recharge.findViewById(R.id.money);
        // The messages come in a fixed order: an empty amount, then a zero amount, then no pay
        // method, then no WeChat app. Each step fixes the one before it.
        assertEquals("请输入充值金额", pay(recharge));
        money.setText("0");
        assertEquals("充值金额必须大于零", pay(recharge));
        money.setText("100");
        assertEquals("请选择一种支付方式", pay(recharge));
        recharge.findViewById(R.id.cb_wechat).performClick();
        // no WeChat app here: no pay request is made, the recharge stays unpaid
        assertEquals("微信版本过低或未安装", pay(recharge));
        assertFalse(recharge.isFinishing());
    }

    @Test
    public void aRechargeOpensUnblockedAndRefusesAMalformedAmount() throws Exception {
        RechargeActivity recharge = open(RechargeActivity.class, RechargeActivity.getIntent(app, null, true));
        android.app.Dialog wait = ShadowDialog.getLatestDialog();
        // A null dialog also passes, because no dialog at all means no progress is showing.
        assertTrue(wait == null || !wait.isShowing()); // no payment is running yet
        ((EditText) recharge.findViewById(R.id.money)).setText(".");
        // A lone "." gets the same message as an empty amount.
        assertEquals("请输入充值金额", pay(recharge));
    }

    @Test
    public void theBalancePageShowsTheTotalAboveWhatIsAvailable() throws Exception {
        loginSeller();
        MyIncomeActivity income = open(MyIncomeActivity.class, MyIncomeActivity.getIntent(app, false));
        TextView total = income.findViewById(R.id.total_money);
        // Each round moves the virtual clock 100 ms and sleeps 20 ms real time, for up to 100
        // rounds, so the delayed refresh and its answer both get time.
        for (int i = 0; i < 100 && total.getText().length() == 0; i++) { // the page pulls itself to refresh 200 ms after it shows
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals("1550.50", total.getText().toString()); // the seed's total_money; 1250.50 is available
        // The total and the available balance are two separate seeded values, shown in two
        // separate views.
        assertEquals("1250.50", ((TextView) income.findViewById(R.id.active_money)).getText().toString());
    }

    private static String pay(Activity activity) {
        ShadowToast.reset();
        activity.findViewById(R.id.btn_pay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the click raised no toast, since the reset cleared any earlier one.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theBondPageMarksTheSellersLevel() throws Exception {
        loginSeller();
        IntegrityAssureActivity bond = open(IntegrityAssureActivity.class, new Intent(app, IntegrityAssureActivity.class));
        TextView price = bond.findViewById(R.id.integrity_assure_pay_price);
        waitUntil(() -> price.getText().length() > 0);
        // A level of 0.00 paid, which the marker checks below depend on.
        assertEquals("0.00", price.getText().toString());
        // level 0 (no bond paid): the first rule's marker shows, the others stay hidden
        assertEquals(View.VISIBLE, ((ViewGroup) bond.findViewById(R.id.integrity_assure_rule_zero)).getChildAt(1).getVisibility());
        assertEquals(View.GONE, ((ViewGroup) bond.findViewById(R.id.integrity_assure_rule_first)).getChildAt(1).getVisibility());
        // its pay dialog is drawn over the page with a background behind its words
        UserSession.tap(bond.getWindow().getDecorView(), "缴纳保证金");
        View pay = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        UserSession.assertWordsOnOwnBackground(pay, "缴纳诚信保证金");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theBondPaidByAlipayMakesItsOrderAndEndsUnpaid() throws Exception {
        loginSeller();
        // as the bond page opens it for 500 typed in its pay dialog (a seller: the bond's goods "27")
        com.galvito.pilaipiwang.ui.activity.increment.IncrementPayActivity pay = open(com.galvito.pilaipiwang.ui.activity.increment.IncrementPayActivity.class,
                com.galvito.pilaipiwang.ui.activity.increment.IncrementPayActivity.getIntegrityAssureIntent(app, "诚信保证金", "¥500.00", "27", "500", "500"));
        // The Alipay option is already checked when the screen opens, so no pay method has to be
        // picked first.
        assertTrue(((android.widget.CheckBox) pay.findViewById(R.id.cb_alipay)).isChecked());
        UserSession.tap(pay.getWindow().getDecorView(), "确认支付"); // PHP 11002: the order and its order_string, then Alipay's PayTask
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(pay).getNextStartedActivity()) != null);
        assertEquals(com.galvito.pilaipiwang.ui.activity.shopcar.PayResultActivity.class.getName(), next[0].getComponent().getClassName());
        // The default is true, so a result screen opened without the extra would fail this check.
        // Only an explicit false, an unpaid result, passes.
        assertFalse(next[0].getBooleanExtra(com.galvito.pilaipiwang.ui.activity.shopcar.PayResultActivity.PARAM_SUCCESS, true));
    }

    /** The code screen as its Alipay factory opens it: submitting a typed code leaves no progress up that nothing ends. */
    @Test
    public void anAlipayCodeSubmitLeavesNoEndlessProgress() throws Exception {
        loginSeller();
        WithdrawCodeActivity code = open(WithdrawCodeActivity.class, WithdrawCodeActivity.getAliIntent(app, "seller01@example.com", "张三", "100"));
        ((EditText) code.findViewById(R.id.security_code)).setText("1234");
        UserSession.tap(code.findViewById(R.id.comit_income));
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        // Either no dialog was shown or the one shown is already closed, after one idle of the
        // looper.
        assertTrue(progress == null || !progress.isShowing());
    }

    /** The Alipay code screen once its 60 s countdown has run out: 重新发送 leaves no progress up that nothing ends. */
    @Test
    public void anAlipayResendLeavesNoEndlessProgress() throws Exception {
        loginSeller();
        WithdrawCodeActivity code = open(WithdrawCodeActivity.class, WithdrawCodeActivity.getAliIntent(app, "seller01@example.com", "张三", "100"));
        View resend = code.findViewById(R.id.security_resend);
        // 3500 rounds of at least 20 ms each come to over 70 s of real time, which is more than
        // the 60 s countdown.
        for (int i = 0; i < 3500 && !resend.isEnabled(); i++) { // the countdown runs on a real timer
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(resend.isEnabled());
        UserSession.tap(resend);
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        // Checked right after the tap, with no extra idle beyond what tap itself runs.
        assertTrue(progress == null || !progress.isShowing());
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 rounds of an idle and a 20 ms sleep, about 5 s of real time. The loop returns
        // quietly whether or not the condition came true, so callers assert afterwards.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
