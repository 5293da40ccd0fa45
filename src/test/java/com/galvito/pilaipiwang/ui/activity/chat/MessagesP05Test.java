package com.galvito.pilaipiwang.ui.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.tencent.view.ConversationFragment;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.galvito.pilaipiwang.ui.activity.user.P14Session;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** P05 on the app's host: the app logs its user in to IM with the signature its login got; /im/list opens the conversation list; the seller's reception status shows and changes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessagesP05Test {

    @BeforeClass
    public static void startStandInBeforeTheApp() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    private static void runFor(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** A finger's tap at the middle of a view on the drawn screen: the view shows, with a size. */
    private static void tap(View view) {
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity openMain(User user) throws InterruptedException {
        V2TIMManager.getInstance().logout(null);
        AccountManager.getInstance().setUser(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.getIntent(RuntimeEnvironment.getApplication(), false)).setup().get();
        runFor(800);
        return main;
    }

    @Test
    public void theAppLogsBothUsersInToIm_notWithAnotherUsersSignature() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        User buyer = P14Session.login(app, "13800000001", "597c78493618f246139fd7b3ece79bbc");
        openMain(buyer);
        assertEquals("1001", V2TIMManager.getInstance().getLoginUser());

        User seller = P14Session.login(app, "13800000003", "b83609f284accc69e58e665fa9342fad");
        String own = seller.getUserSig();
        seller.setUserSig(buyer.getUserSig());
        openMain(seller);
        assertNull(V2TIMManager.getInstance().getLoginUser());

        seller.setUserSig(own);
        openMain(seller);
        assertEquals("2001", V2TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void imListShowsTheChats_sellerChangesItsReceptionStatus() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        User seller = P14Session.login(app, "13800000003", "b83609f284accc69e58e665fa9342fad");
        AccountManager.getInstance().setCurrentUserState(1);
        MainActivity main = openMain(seller);

        ARouter.getInstance().build("/im/list").navigation(main);
        Intent started = shadowOf(app).getNextStartedActivity();
        ChatTabActivity chats = Robolectric.buildActivity(ChatTabActivity.class, started).setup().get();
        runFor(1000);
        Fragment list = chats.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(list instanceof ConversationFragment);
        assertTrue(list.isVisible());

        View guide = chats.findViewById(R.id.rl_mask_container); // a seller's first visit: the settings guide covers the screen
        assertEquals("消息设置", ((TextView) chats.findViewById(R.id.iv_mask_botton)).getText().toString());
        tap(guide); // outside its button: the guide goes
        assertEquals(View.GONE, guide.getVisibility());
        TextView status = chats.findViewById(R.id.tv_chat_login_type);
        assertEquals("在线", status.getText().toString());
        tap(status);
        runFor(300);
        RecyclerView choices = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.recycle_view);
        View offline = choices.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("离线", ((TextView) offline.findViewById(R.id.tv_chat_login_type)).getText().toString());
        tap(offline);
        runFor(1000);
        assertEquals("离线", status.getText().toString());

        ChatTabActivity reopened = Robolectric.buildActivity(ChatTabActivity.class, started).setup().get();
        runFor(1000);
        assertEquals("离线", ((TextView) reopened.findViewById(R.id.tv_chat_login_type)).getText().toString());
    }
}
