/*
 * Logs a store in with request 8000 against StubServer in setUp, then drives the quick reply
 * editor and list. A save types text into SaveOrUpdateReplyActivity and clicks the top bar's 完成.
 * The first test then asks the server for page 1 of the store's replies through UserServerApi to
 * confirm that the trimmed text was stored. A blank entry must be refused with a toast and no
 * finish. A delete opens ChatSpeedyReplyActivity, taps 编辑 and the delete button, confirms the
 * dialog and waits for the 删除成功 toast; waitUntil and findText are the shared helpers for polling
 * and for finding views by their text.
 */
package com.galvito.pilaipiwang.ui.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.chat.ChatSpeedyReply;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.cache.PPCache;
import com.sydato.app.lib.common.PPContext;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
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

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Quick replies: a store writes a quick reply, and it is in its quick reply list; it deletes one by touch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class QuickReplyTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        PPContext.install(app);
        PPCache.initialize(app);
        AccountManager.init(app);
        PPToast.init(app);
        // Logs in through the raw request layer rather than the login page, and the stored user
        // must carry a token for the requests that follow.
        PPParamSet.PhpParam login = new PPParamSet.PhpParam("8000", User.class);
        login.put("phone_number", "13800000003");
        login.put("pwd", "b83609f284accc69e58e665fa9342fad");
        AtomicReference<PPResponse> answer = new AtomicReference<>();
        new PPRequest().excute(new PPParamSet(login), answer::set);
        waitUntil(() -> answer.get() != null);
        User user = answer.get().getData("8000");
        assertNotNull(user.getToken());
        AccountManager.getInstance().setUser(user);
    }

    @After
    public void tearDown() {
        // Only the server is stopped, because each setUp logs in again and replaces the user.
        StubServer.stop();
    }

    @Test
    public void aNewQuickReplyIsInTheStoresList() throws Exception {
        // The surrounding spaces check that the stored reply is trimmed: it comes back without
        // them.
        SaveOrUpdateReplyActivity activity = save("  亲，今天下单明天发货  ");
        waitUntil(activity::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        AtomicReference<ArrayList<ChatSpeedyReply>> list = new AtomicReference<>();
        // Asks for page 1 of the store's quick replies; the callback stores the list, and the loop
        // below waits for it.
        new UserServerApi(activity).getSpeedyReplyData(AccountManager.getInstance().getUser(), 1,
                response -> list.set(response.get()));
        waitUntil(() -> list.get() != null);
        // Exactly one reply is expected, with its spaces gone.
        assertEquals(1, list.get().size());
        assertEquals("亲，今天下单明天发货", list.get().get(0).getContent());
    }

    @Test
    public void aBlankQuickReplyIsRefusedWithoutAskingTheServer() throws Exception {
        SaveOrUpdateReplyActivity activity = save("   ");
        // A single idle pass is enough, since the blank check shows its toast without a request.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("填写的内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aQuickReplyIsDeletedByTouchInEditMode() throws Exception {
        // Saving first gives the list a row to delete.
        waitUntil(save("亲，在的")::isFinishing);
        // the chat's quick reply button opens the list
        ChatSpeedyReplyActivity list = Robolectric.buildActivity(ChatSpeedyReplyActivity.class,
                new Intent(app, ChatSpeedyReplyActivity.class)).setup().get();
        View screen = list.getWindow().getDecorView();
        // The list loads from the server, so the test waits for the row to show.
        waitUntil(() -> UserSession.shows(screen, "亲，在的"));
        UserSession.tap(screen, "编辑");
        UserSession.tap(list.findViewById(R.id.btn_chat_speedy_reply_delete));
        // The delete asks for confirmation in a dialog, and its 确定 button is tapped.
        UserSession.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // The delete request runs asynchronously, and its success toast marks when the list can be
        // checked.
        waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserSession.shows(screen, "亲，在的"));
    }

    /** Types the text and taps the top bar's 完成, as the store does. */
    private SaveOrUpdateReplyActivity save(String text) {
        SaveOrUpdateReplyActivity activity = Robolectric.buildActivity(SaveOrUpdateReplyActivity.class,
                SaveOrUpdateReplyActivity.getIntent(app, null)).setup().get();
        ((EditText) activity.findViewById(R.id.chat_speedy_reply_edit)).setText(text);
        // The 完成 view is found by its text inside the top bar and then clicked.
        findText(activity.findViewById(R.id.chat_speedy_reply_update_topbar), "完成").performClick();
        return activity;
    }

    private static View findText(View view, String text) {
        // Depth-first search that returns the first TextView whose text exactly equals the string,
        // visiting children in order, or null when none matches; contentEquals compares the
        // CharSequence as it is.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 rounds of idle plus a 20 ms sleep, about five seconds, stopping early once the
        // condition holds.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checked once more so that a timeout fails with a message instead of letting the test go
        // on with missing data.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
