/*
 * Drives the activity web page and the brand area it opens, against the stub server. The page is
 * built from ActivityDetailActivity.getIntent, and its inner platform WebView is found by a tree
 * search. The JS bridge object is pulled out of that view's shadow and called directly, in place
 * of page script. Started activities are read from the page's shadow and built by hand. The stub
 * refuses the brand area's signed reads, and each refusal shows as a toast, so its list answers
 * are handed in through ListPages.
 */
package com.galvito.pilaipiwang.ui.activity.activityweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.main.HomeLiveBean;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.user.ListPages;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Web pages: the activity page loads its address for this app, and its JS bridge "pilaipiwang" opens another page and closes this one. */
@RunWith(RobolectricTestRunner.class)
public class ActivityDetailActivityTest {

    private MyApp app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** The platform web view inside the X5 one. */
    private static WebView platformView(View v) {
        // Searches depth-first in child order: it returns the view itself if it is a WebView, else
        // the first one found under it, else null.
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView found = platformView(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void thePageLoadsAndItsBridgeOpensAnotherPageAndClosesThisOne() {
        Intent intent = ActivityDetailActivity.getIntent(app, "http://127.0.0.1/act/7");
        ActivityDetailActivity page = Robolectric.buildActivity(ActivityDetailActivity.class, intent).setup().get();
        WebView web = platformView(page.findViewById(R.id.web_view));
        // Only the prefix is checked, so whatever version number follows it passes.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1/act/7?platform=Android&versionCode="));

        // This is the object registered under the name "pilaipiwang", cast to the page's own
        // bridge class.
        ActivityDetailActivity.ActivityDetailJavascript bridge =
                (ActivityDetailActivity.ActivityDetailJavascript) shadowOf(web).getJavascriptInterface("pilaipiwang");
        bridge.toWap("http://127.0.0.1/act/8");
        // The new page is not run; its intent is only read from the shadow's queue of started
        // activities.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ActivityDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1/act/8", next.getStringExtra(ActivityDetailActivity.WEB_URL));

        bridge.toClosePage();
        // The close is checked only after the main looper has run what is queued on it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    /** Hands the brand area's list read (signed) open rooms from..to (店铺i) as that page's answer. */
    private static void handRooms(BrandAreaActivity area, int from, int to) throws Exception {
        // Builds the comma-joined JSON rows. For from 1 and to 2 that is rooms r1 and r2, named
        // 店铺1 and 店铺2, each with live status 1 and one smooth pull address.
        StringBuilder rooms = new StringBuilder();
        for (int i = from; i <= to; i++) {
            rooms.append(i > from ? "," : "").append("{\"roomId\":\"r").append(i).append("\",\"storeName\":\"店铺").append(i)
                    .append("\",\"liveStatus\":\"1\",\"pullUrls\":{\"smooth\":\"rtmp://127.0.0.1/live/").append(i).append("\"}}");
        }
        HomeLiveBean page = new Gson().fromJson("{\"list\":[" + rooms + "]}", HomeLiveBean.class);
        // The page is handed to BrandAreaActivity's method lambda$loadData$2 on this area, as the
        // answer to the brand list read.
        ListPages.hand(BrandAreaActivity.class, "lambda$loadData$2", area, ListPages.answer(JavaUrl.ACTIVITY_SEAVIEWROOM_BRANDLIST, page));
    }

    /** The bridge opens the brand area: its error state fills the list's place; 25 rooms a page, the list's end asks the next page until the last room shows; a pull reads the first page again. */
    @Test
    public void theBrandAreaItOpensListsPageByPageAndAPullReadsThemAgain() throws Exception {
        ActivityDetailActivity page = Robolectric.buildActivity(ActivityDetailActivity.class,
                ActivityDetailActivity.getIntent(app, "http://127.0.0.1/act/7")).setup().get();
        ActivityDetailActivity.ActivityDetailJavascript bridge = (ActivityDetailActivity.ActivityDetailJavascript)
                shadowOf(platformView(page.findViewById(R.id.web_view))).getJavascriptInterface("pilaipiwang");
        // Cleared so the toast waited for next can only come from the brand area.
        ShadowToast.reset();
        bridge.toCustomLiveListV2("b1", "品牌");
        BrandAreaActivity area = Robolectric.buildActivity(BrandAreaActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        UserSession.idleUntil(() -> "请求签名失败".equals(ShadowToast.getTextOfLatestToast()));
        View window = area.getWindow().getDecorView();
        assertTrue(UserSession.shows(window, "加载失败"));
        assertEquals(area.findViewById(R.id.refresh_layout).getHeight(), area.findViewById(R.id.pui_multi_states_error).getHeight());
        // A full first page of 25 rooms.
        handRooms(area, 1, 25);
        RecyclerView rows = area.findViewById(R.id.recyclerview);
        ShadowToast.reset();
        // At most 30 drags toward the end, stopping as soon as any toast shows; that toast is the
        // refused read of page two.
        for (int i = 0; i < 30 && ShadowToast.getTextOfLatestToast() == null; i++) ListPages.drag(rows, true);
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast()); // the next page asked at the list's end
        // Five rooms, fewer than a page, so this is the last page.
        handRooms(area, 26, 30);
        for (int i = 0; i < 30 && !UserSession.shows(window, "店铺30"); i++) ListPages.drag(rows, true);
        assertTrue(UserSession.shows(window, "店铺30"));
        ShadowToast.reset();
        // Drags the other way, a pull at the top, again at most 30 times.
        for (int i = 0; i < 30 && ShadowToast.getTextOfLatestToast() == null; i++) ListPages.drag(rows, false);
        assertEquals("请求签名失败", ShadowToast.getTextOfLatestToast()); // the pull reads the first page again
        // Room 0 is in no earlier page, so seeing it proves the list now holds the new first page.
        handRooms(area, 0, 24);
        assertTrue(UserSession.shows(window, "店铺0"));
    }
}
