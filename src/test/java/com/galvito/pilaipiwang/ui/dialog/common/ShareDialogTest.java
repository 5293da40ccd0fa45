/*
 * Opens ShareActivity through its shareStore, shareWap and shareGoods entry points from a blank
 * caller and works the sheet as a user would. Touch events go to the sheet's window at the centre
 * of a shown word. open builds the activity from the intent the caller started and idles until
 * some dialog exists. shownWithText searches the visible view tree for a TextView holding exactly
 * the given word. The tests cover the copied store command, the replies to a web page share, the
 * recent-contact strip and the chat it opens, and a share that ends because its picture cannot be
 * fetched.
 */
package com.galvito.pilaipiwang.ui.dialog.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvito.pilaipiwang.MyApp;
import com.belreren.dialog.ExProgressDialog;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.db.UserDB;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.user.BuyerInfo;
import com.galvito.pilaipiwang.tencent.view.TencentChatActivity;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.IMServerStandIn;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.After;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** The share sheet as a store's, a web page's and a goods' share open it (ShareActivity.shareStore / shareWap / shareGoods), drawn and touched. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareDialogTest {

    /**
     * setUp rebuilds the caller for every test, so getNextStartedActivity on it only sees what
     * that test started.
     */
    private Activity caller;

    @BeforeClass
    public static void startStandIn() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    @Before
    public void setUp() {
        MyApp.getInstance().notifyPrivacyPolicyAgree(null, false);
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Logs the IM SDK out after each test, since the goods-share test logs several users in.
        V2TIMManager.getInstance().logout(null); // the IM stand-in outlives the test
    }

    private ShareActivity open() throws InterruptedException {
        // The share calls only start ShareActivity on the caller, so the test builds the activity
        // itself from that intent.
        Intent started = shadowOf(caller).getNextStartedActivity();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, started).setup().get();
        // Returns once any dialog has been shown. Callers then take ShadowDialog.getLatestDialog
        // as the sheet.
        UserSession.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        return share;
    }

    private static View shownWithText(View view, String text) {
        // A view that is not visible ends the search for its whole subtree, so a word inside a
        // hidden branch never counts as shown.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares characters whatever CharSequence type the view holds, such as a
        // Spanned.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The search is depth-first over the children in order and the first match wins, so a word
        // that appears twice returns the earlier one in the tree.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownWithText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A user's touch on the word, through the sheet's window; the word must be drawn with a size. */
    private static void touch(Dialog sheet, String word) throws InterruptedException {
        View view = shownWithText(sheet.getWindow().getDecorView(), word);
        assertTrue(word + " not shown", view != null);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The bounds are in window coordinates, the same space in which the sheet's
        // dispatchTouchEvent receives them.
        Rect bounds = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
        // A word that is in the tree but has not been laid out has no size and could not be
        // touched at its centre, so it fails here.
        assertTrue(word + " has no size: " + bounds, bounds.width() > 0 && bounds.height() > 0);
        long now = SystemClock.uptimeMillis();
        // Down at now and up at now + 50, sharing one downTime, form a single 50 ms tap at the
        // exact centre of the word.
        sheet.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bounds.exactCenterX(), bounds.exactCenterY(), 0));
        sheet.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, bounds.exactCenterX(), bounds.exactCenterY(), 0));
    }

    @Test
    public void aStoreShareCopiesTheStoresCommand() throws Exception {
        ShareActivity.shareStore(caller, "Store 2001", "衣", "https://store.example/2001", "", "2001");
        ShareActivity share = open();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertTrue(shownWithText(sheet.getWindow().getDecorView(), "复制链接") != null); // the store's big-image button

        touch(sheet, "复制口令");
        // Waits for the toast before the clip is read back from the share activity's clipboard.
        UserSession.idleUntil(() -> "已复制".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text must contain pp_ somewhere.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("pp_"));
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("【Seller One】")); // the store named, not its id
        // Copying the command must also close the sheet.
        assertTrue(!sheet.isShowing());
    }

    @Test
    public void aWebPageShareHasNoCommandAndNoWechatHere() throws Exception {
        ShareActivity.shareWap(caller, "活动", "desc", "https://web.example/a", "");
        ShareActivity share = open();
        Dialog sheet = ShadowDialog.getLatestDialog();
        touch(sheet, "复制口令");
        UserSession.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // A web page has no command to copy, so touching that button ends in a refusal toast.
        assertEquals("不支持的口令", ShadowToast.getTextOfLatestToast());

        // A fresh share is opened for the second button instead of reusing the first sheet.
        ShareActivity.shareWap(caller, "活动", "desc", "https://web.example/a", "");
        share = open();
        sheet = ShadowDialog.getLatestDialog();
        touch(sheet, "微信好友");
        // Waits for a toast other than the refusal, because the latest toast still reads the
        // refusal until a new one appears.
        UserSession.idleUntil(() -> !"不支持的口令".equals(ShadowToast.getTextOfLatestToast()));
        // The sharing app's package is not installed in this test, so that share only reports that
        // the app is missing.
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        // Advancing the looper 300 ms lets the delayed close run before isFinishing is checked.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // the sheet closes its screen 300 ms later
        assertTrue(share.isFinishing());
    }

    @Test
    public void aGoodsShareShowsTheRecentContactsSideBySideAndATapOpensAChatWithTheGoods() throws Exception {
        UserSession.login(RuntimeEnvironment.getApplication(), "13800000001", "597c78493618f246139fd7b3ece79bbc"); // buyer01
        for (String peer : new String[]{"2001", "1002"}) { // the store and buyer02 each write to buyer01
            // Each peer logs in with its signature from IMServerStandIn and sends 在吗 to user 1001,
            // which leaves 1001 with two conversations.
            V2TIMManager.getInstance().login(peer, IMServerStandIn.userSig(peer), null);
            V2TIMManager.getMessageManager().sendMessage(V2TIMManager.getMessageManager().createTextMessage("在吗"), "1001", null, 0, false, null, null);
        }
        // Logging in as 1001 last makes it the current IM user whose recent contacts the strip
        // lists.
        V2TIMManager.getInstance().login("1001", IMServerStandIn.userSig("1001"), null);
        // the chats' profiles are a signed Java-host read (HandlerPPUserInfo): handed where its answer is kept
        ArrayList<BuyerInfo> profiles = new ArrayList<>();
        profiles.add(new Gson().fromJson("{\"user_id\":\"2001\",\"user_name\":\"seller01\",\"type\":\"1\",\"store_id\":\"2001\",\"store_name\":\"Seller One\",\"store_logo\":\"\"}", BuyerInfo.class));
        profiles.add(new Gson().fromJson("{\"user_id\":\"1002\",\"user_name\":\"buyer02\",\"type\":\"0\",\"portrait\":\"\"}", BuyerInfo.class));
        // With these profiles saved under 1001, the store's cell is expected to read its
        // store_name, Seller One, and the other cell its user_name, buyer02.
        UserDB.saveBuyerInfo("1001", profiles);

        Goods goods = new Gson().fromJson("{\"goodsId\":\"1001\",\"storeId\":\"2001\",\"description\":\"连衣裙\"}", Goods.class);
        ShareActivity.shareGoods(caller, "连衣裙", "新款", "https://goods.example/1001", "", goods);
        ShareActivity share = open();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView strip = sheet.findViewById(R.id.rv_recent_contact);
        UserSession.idleUntil(() -> UserSession.shows(strip, "Seller One") && UserSession.shows(strip, "buyer02"));
        // There must be exactly two cells, one for each peer who wrote.
        assertEquals(2, strip.getChildCount());
        View first = strip.getChildAt(0), second = strip.getChildAt(1);
        // Same top, the first cell's right edge at or before the second's left, and the second
        // inside the strip's width together mean one horizontal row. The message prints those
        // three edges if the check fails.
        assertTrue("side by side in the strip: " + first.getRight() + " " + second.getLeft() + " " + strip.getWidth(),
                first.getTop() == second.getTop() && first.getRight() <= second.getLeft() && second.getRight() <= strip.getWidth());
        View picture = second.findViewById(R.id.head_portrait), cell = second.findViewById(R.id.friend_info_layout);
        assertTrue(picture.isShown() && picture.getWidth() > 0 && picture.getHeight() > 0);
        // The cell must be at least 44 dp high, that is 44 times the display density, so at least
        // 88 px at a density of 2.0.
        assertTrue(cell.getHeight() >= 44 * share.getResources().getDisplayMetrics().density);
        UserSession.assertWordsOnOwnBackground(strip, "Seller One");
        UserSession.assertWordsOnOwnBackground(strip, "buyer02");

        // The test does not fix the order of the cells, so the expected peer id comes from the
        // second cell's label: buyer02 means 1002, anything else means the store, 2001.
        String peer = ((TextView) second.findViewById(R.id.tv_recent_contact)).getText().toString().equals("buyer02") ? "1002" : "2001";
        UserSession.tap(cell);
        Intent chat = shadowOf(share).getNextStartedActivity();
        assertEquals(TencentChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(peer, chat.getStringExtra("identify"));
        // The chat intent must carry the shared goods, and its id, 1001, is read back through
        // getGoodsdId.
        assertEquals("1001", ((Goods) chat.getSerializableExtra("share_goods")).getGoodsdId());
        assertTrue(!sheet.isShowing());
    }

    /** A goods picture that cannot be fetched for 图片朋友圈 (its host down): the loading dialog goes, the user is told, the screen closes. */
    @Test
    public void aMomentsPictureThatCannotBeFetchedEndsTheShareWithAMessage() throws Exception {
        PackageInfo weChat = new PackageInfo(); // WeChat installed, as its SDK knows it by its signing certificate
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.signatures = new Signature[]{new Signature(WECHAT_CERTIFICATE)};
        // Installing the package through the shadow PackageManager makes the sharing app count as
        // installed for this test.
        shadowOf(caller.getPackageManager()).installPackage(weChat);
        // The picture URL points at a local port where nothing serves it, so the fetch fails, as
        // this test requires.
        Goods goods = new Gson().fromJson("{\"goodsId\":\"1001\",\"storeId\":\"2001\",\"goods_images\":[{\"spec960\":\"http://127.0.0.1:1/a.jpg\"}]}", Goods.class);
        ShareActivity.shareGoods(caller, "连衣裙", "新款", "https://goods.example/1001", "", goods);
        ShareActivity share = open();
        touch(ShadowDialog.getLatestDialog(), "图片朋友圈");
        UserSession.idleUntil(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
        // The extra 300 ms lets the delayed close of the screen run before the checks below.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Every ExProgressDialog that was shown must now be hidden, so the loading dialog does
            // not outlive the failure.
            assertTrue(!(d instanceof ExProgressDialog) || !d.isShowing());
        }
        assertTrue(share.isFinishing());
    }

    /**
     * Hex text used as the signature of the installed package in the picture test.
     */
    private static final String WECHAT_CERTIFICATE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";
}
