/*
 * Drives the customer-group screens under Robolectric against StubServer. Each test logs a seller
 * in, opens GroupManagerActivity and follows the intents that taps record, building each next
 * activity from them by hand. Results go back to a page through its shadow's receiveResult,
 * because no real activity stack carries them. Replies come from other threads, so runFor
 * alternates idling the main looper and sleeping to let callbacks post back. StubServer restarts
 * before every test, so each test starts from the same seeded 常客 group instead of seeing another
 * test's writes.
 */
package com.galvito.pilaipiwang.ui.activity.customermanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;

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

import java.util.concurrent.atomic.AtomicReference;

/** Customer groups: a seller adds a group, which the server stand-in keeps and the list shows (an empty name is refused), opens it, fills it with customers and finds one by name; takes a customer out of a group. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomerGroupsTest {

    /** Before the app is made: MyApp's start-up request then goes to the stand-in, not the default host. */
    @BeforeClass
    public static void startStandInBeforeTheApp() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        // Stops the server started by the last seededStore restart, which replaced the class-level
        // one.
        StubServer.stop();
    }

    @Before
    public void seededStore() throws Exception {
        // The first stop shuts down whatever server the previous test or startStandInBeforeTheApp
        // left running. Without the restart, one test's removal or added group would change the
        // counts the others assert.
        StubServer.stop(); // each test from the seeded groups
        StubServer.start();
    }

    @Test
    public void theGroupsManagerTakesACustomerOutOfTheGroup() throws Exception {
        // The intent is kept so the same group page can be rebuilt after the change and load its
        // members again from the server.
        android.content.Intent opened = openTheRegularsGroup();
        GroupCustomerActivity group = Robolectric.buildActivity(GroupCustomerActivity.class, opened).setup().get();
        // Twenty 50 ms passes let the member list load before the menu is tapped.
        runFor(1000);
        UserSession.tap(group.getWindow().getDecorView(), "更多");
        // 分组管理 in the 更多 dialog starts the manager for a result, so it is read with
        // getNextStartedActivityForResult rather than getNextStartedActivity.
        UserSession.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "分组管理");
        SingleGroupManagerActivity manager = Robolectric.buildActivity(SingleGroupManagerActivity.class,
                shadowOf(group).getNextStartedActivityForResult().intent).setup().get();
        runFor(1000);
        // 移除 only marks the member on this page; the change goes out after 保存 and the confirm
        // dialog's 确定.
        UserSession.tap(manager.getWindow().getDecorView(), "移除");
        UserSession.tap(manager.getWindow().getDecorView(), "保存");
        UserSession.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        runFor(1000);
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast()); // 6518 renames, 6521 takes buyer02 out

        // A fresh page built from the kept intent shows the server's current members, not the
        // first page's list.
        GroupCustomerActivity again = Robolectric.buildActivity(GroupCustomerActivity.class, opened).setup().get();
        runFor(1000);
        // With buyer02, its only member, taken out, the group's empty layout is visible.
        assertEquals(View.VISIBLE, again.findViewById(R.id.goods_manager_empty_layout).getVisibility());
    }

    /** A customer opened from a group (the profile gets no buyer info) is offered the blacklist dialog from the profile's menu. */
    @Test
    public void aGroupsCustomerCanBeBlacklistedFromTheProfile() throws Exception {
        GroupCustomerActivity group = Robolectric.buildActivity(GroupCustomerActivity.class, openTheRegularsGroup()).setup().get();
        runFor(1000);
        UserSession.tap(((com.handmark.pulltorefresh.library.PullToRefreshListView) group.findViewById(R.id.chat_message_my_custom))
                .getRefreshableView().getChildAt(2)); // buyer02, under the list's two headers
        // The row tap's intent is only recorded, so the profile is built from it and given a
        // second to load.
        com.galvito.pilaipiwang.ui.activity.buyer.BuyerProfileActivity profile = Robolectric.buildActivity(
                com.galvito.pilaipiwang.ui.activity.buyer.BuyerProfileActivity.class, shadowOf(group).getNextStartedActivity()).setup().get();
        runFor(1000);
        UserSession.tap(profile.findViewById(R.id.rl_more_layout));
        // rl_more_layout opens a popup window, not a dialog, so its menu item is reached through
        // the application shadow's latest popup.
        UserSession.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.dialog_menu_black_list));
        // The blacklist entry opens a dialog rather than an activity, and the test checks both its
        // type and that it is showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.galvito.pilaipiwang.ui.dialog.chat.AddBlacklistDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The seller logs in and taps the seeded 常客 (buyer02 in it) in 分组管理; answers the group page's intent. */
    private static android.content.Intent openTheRegularsGroup() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        // Consent is recorded before login, as in every test here.
        app.notifyPrivacyPolicyAgree(app, false);
        UserSession.login(app, "13800000003", "b8bee25184344c981ff71de2a2119b8d");
        GroupManagerActivity groups = Robolectric.buildActivity(GroupManagerActivity.class).setup().get();
        runFor(1000);
        // Row 0 is 常客, the only group before any test adds one.
        UserSession.tap(((ListView) groups.findViewById(R.id.listView)).getChildAt(0));
        // The intent is returned without launching it, so a caller can build GroupCustomerActivity
        // from it more than once.
        return shadowOf(groups).getNextStartedActivity();
    }

    /**
     * Each pass idles the main looper and then sleeps 50 ms, so millis is rounded up to a multiple
     * of 50. runFor(1000) makes 20 passes, runFor(100) makes two and runFor(120) makes three. The
     * sleeps give request threads time to post, and the next idle runs what they posted.
     */
    private static void runFor(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void addedGroupIsListed_emptyNameIsRefused() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        // Logs in through PPRequest directly instead of UserSession.login. The PhpParam carries
        // request 8000 and names User as the type of its reply.
        PPParamSet.PhpParam login = new PPParamSet.PhpParam("8000", User.class);
        login.put("phone_number", "13800000003");
        login.put("pwd", "b8bee25184344c981ff71de2a2119b8d");
        // The callback may run off the test thread, so the reply is held in an AtomicReference.
        AtomicReference<PPResponse> answer = new AtomicReference<>();
        new PPRequest().excute(new PPParamSet(login), answer::set);
        // The loop stops once a reply arrives or after 50 rounds of runFor(100), about five
        // seconds. If nothing arrives, answer.get() is null and the next line throws.
        for (int i = 0; i < 50 && answer.get() == null; i++) {
            runFor(100);
        }
        User seller = answer.get().getData("8000");
        assertNotNull(seller);
        AccountManager.getInstance().setUser(seller);

        GroupManagerActivity groups = Robolectric.buildActivity(GroupManagerActivity.class).setup().get();
        runFor(1000);
        ListView list = groups.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount()); // the seeded 常客

        groups.findViewById(R.id.add_group).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        // ok is pressed before any text is set, so the same dialog first tests the empty name and
        // then takes one.
        add.findViewById(R.id.ok).performClick();
        assertEquals("分组名不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.group_name)).setText("老客户");
        add.findViewById(R.id.ok).performClick();
        // Thirty passes give the add request and the list's reload time to finish.
        runFor(1500);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The adapter comes from the list fetched before the add, so the page updated that same
        // ListView: the seeded group plus the new one makes 2.
        assertEquals(2, list.getAdapter().getCount());

        // the group opens empty; its manager adds the store's customers in no group, and the group then lists them
        list.performItemClick(null, 1, 0);
        // With 常客 at position 0, as in openTheRegularsGroup, position 1 is taken to be the new 老客户
        // group.
        android.content.Intent opened = shadowOf(groups).getNextStartedActivity();
        GroupCustomerActivity group = Robolectric.buildActivity(GroupCustomerActivity.class, opened).setup().get();
        runFor(1000);
        assertEquals("暂无客户", ((android.widget.TextView) group.findViewById(R.id.empty_text)).getText().toString());
        assertEquals(View.VISIBLE, group.findViewById(R.id.goods_manager_empty_layout).getVisibility());

        // The manager is built from its own getntent factory with the group id from the list's
        // intent, not through the group page's 更多 menu.
        SingleGroupManagerActivity manager = Robolectric.buildActivity(SingleGroupManagerActivity.class,
                SingleGroupManagerActivity.getntent(group, opened.getStringExtra("group_id"), "老客户")).setup().get();
        runFor(800);
        View addCustomers = manager.findViewById(R.id.add_group);
        assertEquals("加入客户", ((android.widget.TextView) addCustomers).getText().toString());
        addCustomers.performClick();
        AddCustomerActivity picker = Robolectric.buildActivity(AddCustomerActivity.class,
                shadowOf(manager).getNextStartedActivity()).setup().get();
        runFor(1000);
        ListView customers = picker.findViewById(R.id.chat_message_my_custom).findViewById(android.R.id.list);
        // Header and footer rows are subtracted so only customer rows are counted.
        assertEquals(1, customers.getAdapter().getCount() - customers.getHeaderViewsCount() - customers.getFooterViewsCount()); // buyer02 is in 常客
        for (int i = 0; i < 1; i++) {
            // Rows are made through getView instead of read from laid-out children, so each row is
            // clicked whether or not the list has drawn it. The loop bound matches the count of 1
            // asserted above.
            View row = customers.getAdapter().getView(customers.getHeaderViewsCount() + i, null, customers);
            row.findViewById(R.id.item).performClick();
        }
        android.content.Intent chosen = new android.content.Intent();
        chosen.putExtras(pickedCustomers(picker));
        // The picker's extras go back to the manager as RESULT_OK against the intent it started
        // for a result. This is how the manager receives the chosen customers without a running
        // picker.
        shadowOf(manager).receiveResult(shadowOf(manager).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK, chosen);
        runFor(1000);
        assertEquals("成功加入客户。", ShadowToast.getTextOfLatestToast());

        GroupCustomerActivity again = Robolectric.buildActivity(GroupCustomerActivity.class, opened).setup().get();
        runFor(1000);
        ListView members = again.findViewById(R.id.chat_message_my_custom).findViewById(android.R.id.list);
        assertEquals(1, members.getAdapter().getCount() - members.getHeaderViewsCount() - members.getFooterViewsCount());
        // With one member the empty layout is GONE, the reverse of the page opened before the add.
        assertEquals(View.GONE, again.findViewById(R.id.goods_manager_empty_layout).getVisibility());

        // searching by name finds the customer with its group
        CustomerSearchActivity search = Robolectric.buildActivity(CustomerSearchActivity.class).setup().get();
        EditText input = search.findViewById(R.id.search_input);
        input.setText("buyer01");
        // IME_ACTION_SEARCH imitates the keyboard's search key, so the search runs as it does when
        // a user presses that key.
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        runFor(1000);
        ListView found = search.findViewById(R.id.listView).findViewById(android.R.id.list);
        assertEquals(1, found.getAdapter().getCount() - found.getHeaderViewsCount() - found.getFooterViewsCount());
        View first = found.getAdapter().getView(found.getHeaderViewsCount(), null, found);
        // The result row names the group the customer was just added to.
        assertEquals("分组：老客户", ((android.widget.TextView) first.findViewById(R.id.group_name)).getText().toString());
    }

    /** What the picker's "确定" sends back (its right top-bar word), as the picker sets it as its result. */
    private static android.os.Bundle pickedCustomers(AddCustomerActivity picker) {
        // The 确定 word is found by its text anywhere in the picker's window.
        android.widget.TextView ok = findText(picker.getWindow().getDecorView(), "确定");
        ok.performClick();
        // The extras are whatever the picker passed to setResult on that click.
        return shadowOf(picker).getResultIntent().getExtras();
    }

    /**
     * Searches the view tree depth-first for the first TextView whose text equals the given
     * string. contentEquals compares the CharSequence, so styled text also matches. Returns null
     * when nothing matches, and a caller that uses the result then fails with a
     * NullPointerException.
     */
    private static android.widget.TextView findText(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return (android.widget.TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.TextView found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
