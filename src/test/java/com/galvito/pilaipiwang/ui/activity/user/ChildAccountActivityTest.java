/*
 * Drives the sub-account pages of a logged-in store against StubServer. ChildAccountActivity lists
 * the server's rows in a BaseQuickAdapter under R.id.rv_account, and AddChildAccountActivity,
 * started from it for a result, adds, edits or deletes one account. Each test starts from the
 * server's two seeded accounts, so the counts move from 2 to 3 and back to 2. The list page is
 * built alone, so results are handed to it by calling its onActivityResult directly. tapAgain
 * resets the double-tap guard before any repeated tap on the same page.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.user.AddChildAccountActivity;
import com.galvito.pilaipiwang.model.user.ChildAccount;
import com.galvito.pilaipiwang.stubserver.StubServer;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Sub-accounts: the store owner's page lists the sub-accounts the server holds for the store (PHP cmd 11600); one is
 * added with the code sent to its phone (roles 11607, parts 11611, code 11599, add 11598), edited (its roles 11608, 11609)
 * and deleted (11604).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChildAccountActivityTest {

    @Before
    public void setUp() throws Exception {
        // Started before the login below so that the login and every page read can reach it;
        // tearDown stops it, so each test begins with the server's seeded store.
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The context, toast and cache libraries are bound to the Robolectric application before
        // any page is built, since the pages built below use them.
        PPContext.install(app);
        PPToast.init(app);
        PPCache.initialize(app);
        // Logs in the store account that the sub-account list belongs to; the second argument is
        // passed exactly as written.
        UserSession.login(app, "13800000003", "b8bee25184344c981ff71de2a2119b8d");
    }

    @After
    public void tearDown() {
        // Clears the stored account so the next test does not start logged in; this happens before
        // the server is stopped.
        com.sydato.app.bundle.account.AccountManager.getInstance().restore();
        StubServer.stop();
    }

    @Test
    public void theStoreSeesItsSubAccounts() throws Exception {
        // setup() takes the page through create, start and resume, and the list read starts from
        // there.
        ChildAccountActivity page = Robolectric.buildActivity(ChildAccountActivity.class).setup().get();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) page.findViewById(R.id.rv_account)).getAdapter();
        // The rows arrive only with the server's answer, so the test idles until the adapter has
        // data instead of reading it at once.
        UserSession.idleUntil(() -> !adapter.getData().isEmpty());
        List<?> accounts = adapter.getData();
        // The seeded store holds two sub-accounts, and the first row is user 2101.
        assertEquals(2, accounts.size());
        assertEquals("2101", ((ChildAccount) accounts.get(0)).getUserId());
    }

    /**
     * Resets the static last-click time to 0 so that the next tap is not dropped as a double tap.
     * Without this, a second 提交 or 重新获取 would be ignored and the wait after it would never be met.
     */
    private static void tapAgain() {
        // the double-tap guard keeps the last tap for the JVM, and this host's clock stands still
        ReflectionHelpers.setStaticField(com.sydato.ppbase.utils.ButtonClickUtils.class, "sLastClickTime", 0L);
    }

    /**
     * Builds the page that the list started for a result, from the very intent it was started
     * with, so its extras carry over. It returns only once the role grid is filled.
     */
    private static AddChildAccountActivity opened(Activity from) throws Exception {
        UserSession.idleUntil(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        AddChildAccountActivity page = Robolectric.buildActivity(AddChildAccountActivity.class, intent).setup().get();
        GridView roles = page.findViewById(R.id.child_account_rule_list);
        // The page is returned only after the server's three roles are laid out, so tapping a role
        // by name finds it.
        UserSession.idleUntil(() -> roles.getChildCount() == 3);
        return page;
    }

    /** 新增子账号 with number, 客服 and 店铺 chosen, then 提交: a code is sent and its dialog shown. */
    private static AddChildAccountActivity codeSentForANew(ChildAccountActivity list, String number) throws Exception {
        // Tapping the list's button by its label starts AddChildAccountActivity for a result,
        // which opened() then picks up.
        UserSession.tap(list.getWindow().getDecorView(), "新增子账号");
        AddChildAccountActivity add = opened(list);
        View screen = add.getWindow().getDecorView();
        ((EditText) add.findViewById(R.id.input_child_account_phone_num)).setText(number);
        UserSession.tap(screen, "客服");
        UserSession.tap(screen, "店铺");
        UserSession.tap(screen, "提交");
        // The success toast of the code request means the code dialog is up, so the caller can
        // take it from ShadowDialog.getLatestDialog().
        UserSession.idleUntil(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        return add;
    }

    @Test
    public void theStoreAddsEditsAndDeletesASubAccount() throws Exception {
        ChildAccountActivity list = Robolectric.buildActivity(ChildAccountActivity.class).setup().get();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) list.findViewById(R.id.rv_account)).getAdapter();
        // Waiting for exactly the two seeded rows means a later size of 3 can only come from the
        // add.
        UserSession.idleUntil(() -> adapter.getData().size() == 2);

        AddChildAccountActivity add = codeSentForANew(list, "13900000005");
        // The code dialog opened by 提交 is the latest one; its view is used for both tries below.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.edit_input_verifica)).setText("000000"); // a wrong code: said, the form stays
        // The dialog's 提交 is tapped twice in a row here, so the guard is reset each time.
        tapAgain();
        UserSession.tap(dialog, "提交");
        // A wrong code gives the error toast.
        UserSession.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The add page must stay open after a wrong code so that another code can be tried.
        assertFalse(add.isFinishing());
        ((EditText) dialog.findViewById(R.id.edit_input_verifica)).setText(StubServer.smsTo("13900000005"));
        tapAgain();
        UserSession.tap(dialog, "提交");
        // The right code ends the add page, and its result is RESULT_OK.
        UserSession.idleUntil(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The list page has no parent to get the result, so it is handed in directly. Code 2 is
        // passed after an add and code 1 after the delete below; each makes the list read the
        // server again, as the size changes show.
        list.onActivityResult(2, Activity.RESULT_OK, null);
        UserSession.idleUntil(() -> adapter.getData().size() == 3);
        // The new account is last, at index 2, after the two seeded ones.
        ChildAccount added = (ChildAccount) adapter.getData().get(2);
        assertEquals("13900000005", added.getUserName());

        // its row's "编辑": the roles it has are chosen, one more is added
        RecyclerView rows = list.findViewById(R.id.rv_account);
        // Four children: the header plus three rows, so child 3 is the added account.
        UserSession.idleUntil(() -> rows.getChildCount() == 4); // the header and three rows
        // The row's edit control opens AddChildAccountActivity again, this time for that account.
        UserSession.tap(rows.getChildAt(3).findViewById(R.id.child_account_edit));
        AddChildAccountActivity edit = opened(list);
        // In edit mode, the page shows the account's number as its name.
        assertEquals("13900000005", ((TextView) edit.findViewById(R.id.child_account_name)).getText().toString());
        // Tapping 运营 adds one more role; the reopened page below counts the selected roles.
        UserSession.tap(edit.getWindow().getDecorView(), "运营");
        UserSession.tap(edit.getWindow().getDecorView(), "提交");
        UserSession.idleUntil(edit::isFinishing);
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());

        // opened again, it shows both roles; "删除" deletes it once confirmed
        UserSession.tap(rows.getChildAt(3).findViewById(R.id.child_account_edit));
        AddChildAccountActivity again = opened(list);
        // mSelectRules is read by reflection because no view exposes it. Two entries means the
        // added role was saved with the one chosen at creation.
        assertEquals(2, ((java.util.List<?>) ReflectionHelpers.getField(again, "mSelectRules")).size());
        UserSession.tap(again.getWindow().getDecorView(), "删除");
        // 删除 asks for confirmation in a dialog, and 确定 in that dialog confirms it.
        UserSession.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        UserSession.idleUntil(again::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The list reloads after result code 1 and goes back to the two seeded rows.
        list.onActivityResult(1, Activity.RESULT_OK, null);
        UserSession.idleUntil(() -> adapter.getData().size() == 2);
        // No remaining row carries the deleted account's number.
        assertTrue(adapter.getData().stream().noneMatch(a -> "13900000005".equals(((ChildAccount) a).getUserName())));
    }

    @Test
    public void aNumberChangedBeforeTheCodeIsSentAgainIsTheOneAdded() throws Exception {
        ChildAccountActivity list = Robolectric.buildActivity(ChildAccountActivity.class).setup().get();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) list.findViewById(R.id.rv_account)).getAdapter();
        // Starting from the two seeded rows lets the final size of 3 prove that one account was
        // added.
        UserSession.idleUntil(() -> adapter.getData().size() == 2);
        AddChildAccountActivity add = codeSentForANew(list, "13900000005");
        EditText phone = add.findViewById(R.id.input_child_account_phone_num);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Closing the dialog returns to the add form, where the number can be edited.
        UserSession.tap(dialog.findViewById(R.id.iv_close_dialog));
        // the number is corrected, the dialog opened again and, its countdown over, a code sent to the new number
        phone.setText("13900000006");
        tapAgain();
        // 提交 again opens the dialog for the changed number. The dialog view captured earlier is
        // tapped afterward, so the page reuses one dialog.
        UserSession.tap(add.getWindow().getDecorView(), "提交");
        // Moves the main looper's clock 61 seconds on, so the dialog's countdown has run out and
        // 重新获取 can be tapped.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        tapAgain();
        UserSession.tap(dialog, "重新获取");
        // The server records a code for the new number only once it is asked for it, so this wait
        // proves the resend went out.
        UserSession.idleUntil(() -> StubServer.smsTo("13900000006") != null);
        ((EditText) dialog.findViewById(R.id.edit_input_verifica)).setText(StubServer.smsTo("13900000006"));
        tapAgain();
        UserSession.tap(dialog, "提交");
        UserSession.idleUntil(add::isFinishing);
        assertTrue(add.isFinishing());
        list.onActivityResult(2, Activity.RESULT_OK, null);
        UserSession.idleUntil(() -> adapter.getData().size() == 3);
        // The added account is the corrected number, not the one the first code was sent to.
        assertEquals("13900000006", ((ChildAccount) adapter.getData().get(2)).getUserName());
    }
}
