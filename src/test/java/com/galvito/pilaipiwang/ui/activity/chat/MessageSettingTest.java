/*
 * Tests the message settings screen for a seller logged in through UserSession against StubServer,
 * which keeps the settings between screens. One test reads the defaults, unticks the deal box,
 * submits, and reopens the screen to find that change stored with the other boxes unchanged. The
 * other turns on service shunting, which shows the sub-account section, and submits without a
 * default service, expecting a toast while the screen stays open. setUp gives each test a fresh
 * server and login, and tearDown clears the user before stopping the server.
 */
package com.galvito.pilaipiwang.ui.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.sydato.app.bundle.account.AccountManager;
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
import org.robolectric.shadows.ShadowToast;

/** Message settings: a seller's chat type and the kinds of messages he receives, kept by the server (6538/6537). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageSettingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The plain Application from @Config installs nothing itself, so the server and the PP
        // libraries are set up here before the login uses them.
        StubServer.start();
        PPContext.install(app);
        PPCache.initialize(app);
        PPToast.init(app);
        UserSession.login(app, "13800000003", "b8bee25184344c981ff71de2a2119b8d");
    }

    @After
    public void tearDown() {
        // Clearing the user keeps this login from carrying into the next test.
        AccountManager.getInstance().setUser(null);
        StubServer.stop();
    }

    @Test
    public void sellerTurnsOffDealMessagesAndTheServerKeepsIt() throws Exception {
        MessageSettingAcivity screen = open();
        assertEquals("群组聊天功能", ((TextView) screen.findViewById(R.id.tv_message_title)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_group_chat).getVisibility());
        assertTrue(box(screen, R.id.cb_im_chat).isChecked());
        assertTrue(box(screen, R.id.cb_im_deal).isChecked());
        assertFalse(box(screen, R.id.cb_im_refund).isChecked());
        assertFalse(box(screen, R.id.cb_im_event).isChecked());

        // performClick toggles the box the way a tap would, turning the ticked deal box off.
        box(screen, R.id.cb_im_deal).performClick();
        screen.findViewById(R.id.tv_submit).performClick();
        // The save goes to the server, and the screen finishes only after that answer, which comes
        // with the 保存成功 toast.
        UserSession.idleUntil(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // A new instance loads the settings again, so an unticked deal box shows the server kept
        // the change and not just the first screen's state.
        MessageSettingAcivity again = open();
        assertFalse(box(again, R.id.cb_im_deal).isChecked());
        assertTrue(box(again, R.id.cb_im_chat).isChecked());
        assertFalse(box(again, R.id.cb_im_refund).isChecked());
        assertEquals("群组聊天功能", ((TextView) again.findViewById(R.id.tv_message_title)).getText().toString());
    }

    @Test
    public void serviceShuntWithoutADefaultServiceIsRefused() throws Exception {
        MessageSettingAcivity screen = open();
        // Choosing service shunting reveals the sub-account section, where a default service would
        // be picked.
        screen.findViewById(R.id.ll_service_shunt_container).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_sub_account).getVisibility());
        screen.findViewById(R.id.tv_submit).performClick();
        // One idle pass with no waiting loop is enough for the refusal toast to show.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择一个默认客服", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    /** Opened as the messages tab and the chat list open it; waits until the settings are shown. */
    private MessageSettingAcivity open() throws InterruptedException {
        // Built from a bare intent with no extras, and setup() runs the lifecycle through resume.
        MessageSettingAcivity screen = Robolectric.buildActivity(MessageSettingAcivity.class,
                new Intent(app, MessageSettingAcivity.class)).setup().get();
        TextView title = screen.findViewById(R.id.tv_message_title);
        // The title stays empty until the settings arrive, so a non-empty title marks the load as
        // done.
        UserSession.idleUntil(() -> title.getText().length() > 0);
        return screen;
    }

    /**
     * The CheckBox type is inferred from findViewById's generic return, so an id that is not a
     * CheckBox fails with a ClassCastException here.
     */
    private static CheckBox box(MessageSettingAcivity screen, int id) {
        return screen.findViewById(id);
    }
}
