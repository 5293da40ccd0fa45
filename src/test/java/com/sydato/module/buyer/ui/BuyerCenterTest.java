package com.sydato.module.buyer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.net.ReviewServer;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.galvito.pilaipiwang.ui.activity.seller.BuyerFavorableActivity;
import com.galvito.pilaipiwang.ui.activity.user.NewLoginActivity;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.galvito.pilaipiwang.ui.activity.user.UserInfoActivity;
import com.galvito.pilaipiwang.ui.activity.user.UserSetingActivity;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Buyer centre: the "mine" tab of the main screen shows the login entry to a guest (one-tap sign-in first, then the
 * login page), the account and its settings to a user. One-tap sign-in asks the operator SDK's stand-in, where no operator answers.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyerCenterTest {

    private MyApp app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        AccountManager.init(app).restore();
    }

    private org.robolectric.android.controller.ActivityController<MainActivity> opened;

    @After
    public void tearDown() {
        if (opened != null) opened.pause().stop().destroy();
        StubServer.stop();
    }

    private MainActivity openMineTab() {
        Intent intent = MainActivity.getIntentByType(app, MainActivity.FRAGMENT_MINE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aGuestIsOfferedTheLogin() {
        MainActivity activity = openMineTab();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_to_login_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_user_name_container).getVisibility());
    }

    @Test
    public void aGuestsLoginTapTriesOneTapSignInThenOpensTheLoginPage() {
        MainActivity activity = openMineTab(); // no operator answers the one-tap stand-in here
        org.robolectric.util.ReflectionHelpers.setStaticField(com.sydato.ppbase.utils.ButtonClickUtils.class,
                "sLastClickTime", 0L); // the double-tap guard's last tap may be another test's
        activity.findViewById(R.id.ll_to_login_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NewLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theOneTapSdkFindsNoOperatorSoItIsNotOffered() {
        java.util.concurrent.atomic.AtomicReference<String> heard = new java.util.concurrent.atomic.AtomicReference<>();
        com.galvito.pilaipiwang.model.user.PPQuickLoginHelper helper = com.galvito.pilaipiwang.model.user.PPQuickLoginHelper.getInstance();
        helper.init(app, new com.galvito.pilaipiwang.model.user.PPQuickLoginHelper.OnPhoneInfoListener() {
            @Override
            public void onGetPhoneInfoSuccess() {
                heard.set("success");
            }

            @Override
            public void onGetPhoneInfoError(Integer code, String resultDesc) {
                heard.set(code + " " + resultDesc);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("200010 无法识别sim卡或没有sim卡", heard.get()); // the SDK's answer, as the splash logs it
        org.junit.Assert.assertFalse(helper.loginAuth(null));
    }

    @Test
    public void aUserSeesTheAccountAndReachesTheSettings() {
        User user = new User();
        user.setUserId("1001");
        user.setToken("t1001");
        AccountManager.getInstance().setUser(user);
        MainActivity activity = openMineTab();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_to_login_container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_user_name_container).getVisibility());

        activity.findViewById(R.id.iv_system_setting).performClick();
        assertEquals(UserSetingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * 个人资料 → 买家好评率: buyer02's rate, count and rows from the reviews he wrote (the seeded good one of Seller One's
     * goods); a bad one he writes then (the review page's request) follows on the page opened again.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theBuyersFavourableRateFollowsTheReviewsHeWrote() throws Exception {
        User buyer = UserSession.login(app, "13800000002", "8c18b6e169e3cfe07b8c9bdf484ded7e");
        AccountManager.getInstance().setCurrentUserState(0); // the buyer side
        opened = Robolectric.buildActivity(MainActivity.class, MainActivity.getIntentByType(app, MainActivity.FRAGMENT_MINE)).setup().visible();
        while (shadowOf(opened.get()).getNextStartedActivity() != null) { } // what the tab started before
        UserSession.tap(opened.get().findViewById(R.id.fl_user_avatar_container));
        android.app.Activity info = Robolectric.buildActivity(UserInfoActivity.class,
                shadowOf(opened.get()).getNextStartedActivity()).setup().visible().get();
        View rate = openRate(info);
        assertTrue(UserSession.shows(rate, "100%"));
        assertTrue(UserSession.shows(rate, "1条评论"));
        assertTrue(UserSession.shows(rate, "好评\n(1)"));

        java.util.concurrent.atomic.AtomicReference<Boolean> sent = new java.util.concurrent.atomic.AtomicReference<>();
        new ReviewServer(info).commitEvaluate(buyer, "5104", "3002", 0, 1, 2, 2, "做工很差", null, r -> sent.set(!r.hasError()));
        UserSession.idleUntil(() -> sent.get() != null);
        rate = openRate(info);
        assertTrue(UserSession.shows(rate, "50%"));
        assertTrue(UserSession.shows(rate, "2条评论"));
        assertTrue(UserSession.shows(rate, "差评\n(1)"));
    }

    /** A tap on 个人资料's 买家好评率: its page, once its rate and rows (his reviews' stores) are drawn. */
    private static View openRate(android.app.Activity info) throws Exception {
        UserSession.forgetLastClick();
        UserSession.tap(info.getWindow().getDecorView(), "买家好评率");
        View rate = Robolectric.buildActivity(BuyerFavorableActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().visible().get().getWindow().getDecorView();
        UserSession.idleUntil(() -> UserSession.shows(rate, "Seller One") && ((android.widget.TextView) rate.findViewById(R.id.tv_comment_value)).length() > 0);
        assertTrue(UserSession.shows(rate, "Seller One"));
        return rate;
    }

    /**
     * The mine tab's bottom banner (90dp): its picture fills the strip and is loaded by the app's image loader; a tap
     * opens the ad's page. The banner's read is signed, so its list is handed to the tab's own callback.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theBottomBannerDrawsItsPictureAndATapOpensItsPage() throws Exception {
        opened = Robolectric.buildActivity(MainActivity.class, MainActivity.getIntentByType(app, MainActivity.FRAGMENT_MINE)).setup().visible();
        MainActivity activity = opened.get();
        com.galvito.pilaipiwang.ui.activity.user.UserSession.idleUntil(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null); // its read ends at signing
        java.util.List<com.galvito.pilaipiwang.model.message.CustomerService> ads = new com.google.gson.Gson().fromJson(
                "[{\"dict_name\":\"" + StubServer.baseUrl() + "/launch/mine_ad.png\",\"button_type\":\"1\",\"dict_value\":\"" + StubServer.baseUrl() + "/activity/7\"}]",
                new com.google.gson.reflect.TypeToken<java.util.List<com.galvito.pilaipiwang.model.message.CustomerService>>() {}.getType());
        ((BuyerCenterFragment) activity.getCurrentFragment()).onShowBottomBanner(ads);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        View banner = activity.findViewById(R.id.buyer_center_btm_banner);
        View scroll = banner;
        while (!(scroll instanceof android.widget.ScrollView)) scroll = (View) scroll.getParent();
        scroll.scrollTo(0, ((android.view.ViewGroup) scroll).getChildAt(0).getHeight()); // the user scrolls down to it
        com.galvito.pilaipiwang.ui.activity.user.UserSession.idleUntil(() -> { // laid out, drawn (frames come with time), loaded
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            View ad = banner.findViewById(R.id.pui_lottie_view);
            return ad != null && ((com.galvito.pilaipiwang.ui.view.lottieview.PUILottieAnimView) ad).getImageView().getDrawable() != null;
        });
        android.widget.ImageView picture = ((com.galvito.pilaipiwang.ui.view.lottieview.PUILottieAnimView) banner.findViewById(R.id.pui_lottie_view)).getImageView();
        assertEquals(banner.getWidth(), picture.getWidth());
        assertEquals(banner.getHeight(), picture.getHeight());
        org.junit.Assert.assertTrue("the ad's picture is loaded", picture.getDrawable() != null && picture.getDrawable().getIntrinsicWidth() > 0);

        while (shadowOf(activity).getNextStartedActivity() != null) { } // what the tab started before
        com.galvito.pilaipiwang.ui.activity.user.UserSession.tap(picture);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.galvito.pilaipiwang.ui.activity.activityweb.ActivityDetailActivity.class.getName(), started.getComponent().getClassName());
    }
}
