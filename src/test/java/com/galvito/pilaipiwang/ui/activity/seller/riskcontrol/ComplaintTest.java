/*
 * Covers the seller's appeal screens under Robolectric: ComplaintListActivity with its tabs of
 * ComplaintListFragment pages, and ComplaintActivity's form checks. setUp starts StubServer and
 * puts a User that has only user id 2001 into AccountManager, with no login request. The list
 * tests wait for a fragment's multi-state layout to reach its error state. One of them recreates
 * the activity, then hands a record straight to the restored third page and checks how its row is
 * drawn. The form test submits twice and reads the validation toast each time.
 */
package com.galvito.pilaipiwang.ui.activity.seller.riskcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.activity.user.ListPages;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.google.gson.Gson;
import com.google.android.material.tabs.TabLayout;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.common.PPContext;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout.MultiStatesType;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

/** Complaints: the store's appeals by state, and an appeal's form. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ComplaintTest {

    /**
     * Kept so every test can build intents and start the stub against the same application.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPToast.init(app);
        MMKV.initialize(app);
        AccountManager.init(app);
        // Only the user id is set; no token or other fields are filled.
        User seller = new User();
        seller.setUserId("2001");
        AccountManager.getInstance().setUser(seller);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void theAppealsComeInFourStatesAndTheListIsOnTheSignedHost() throws Exception {
        // as the seller centre opens it
        ComplaintListActivity activity = Robolectric.buildActivity(ComplaintListActivity.class,
                new Intent(app, ComplaintListActivity.class)).setup().get();
        // Runs the work the setup posted, so the tabs and fragments exist before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // Four tabs; the text of the first and the last is checked.
        assertEquals(4, tabs.getTabCount());
        assertEquals("待申诉", tabs.getTabAt(0).getText().toString());
        assertEquals("申诉失败", tabs.getTabAt(3).getText().toString());

        Fragment first = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The first ComplaintListFragment in the manager's order is kept. If there is none,
            // first stays null and the next line throws.
            if (f instanceof ComplaintListFragment && first == null) first = f;
        }
        PUIMultiStatesLayout states = first.requireView().findViewById(R.id.multistatus_layout);
        // Up to 150 rounds of 20 ms, about three seconds, for the list's read to end in error.
        for (int i = 0; i < 150 && states.getCurrentState() != MultiStatesType.STATES_ERROR; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // the appeal records are asked of the Java host, signed with the key this host lacks
        assertEquals(MultiStatesType.STATES_ERROR, states.getCurrentState());
    }

    /** The screen recreated (a turn of the phone): its 申诉成功 tab, restored by the system, still draws its records with 详情. */
    @Test
    public void theSucceededTabKeepsItsStateAfterTheScreenIsRecreated() throws Exception {
        ActivityController<ComplaintListActivity> controller = Robolectric.buildActivity(ComplaintListActivity.class,
                new Intent(app, ComplaintListActivity.class)).setup();
        // Recreating destroys the activity and builds it again; its fragments are restored by the
        // fragment manager.
        controller.recreate();
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so
        // position 2 is the third tab, and the restored fragment is found under that tag.
        ComplaintListFragment succeeded = (ComplaintListFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":2");
        PUIMultiStatesLayout states = succeeded.requireView().findViewById(R.id.multistatus_layout);
        // Waiting until the fragment's own read has ended keeps that result from arriving after
        // the record handed below.
        UserSession.idleUntil(() -> states.getCurrentState() == MultiStatesType.STATES_ERROR); // its own (signed) read refused
        // its callback handed the record the read would answer
        ListPages.hand(ComplaintListFragment.class, "loadData$lambda$1", succeeded, ListPages.answer(JavaUrl.QUERY_APPAPPEAL_RECORDLIST,
                new ArrayList<>(Collections.singletonList(new Gson().fromJson(
                        "{\"id\":\"88\",\"deductType\":\"虚假发货\",\"deductLogId\":\"D88\",\"appealStatus\":2}", ComplaintListBean.class)))));
        // With one record handed in, the first pui_status view found is that record's row; the
        // record has appealStatus 2.
        TextView action = succeeded.requireView().findViewById(R.id.pui_status);
        assertEquals("详情", action.getText().toString());
    }

    @Test
    public void anAppealNeedsAReasonAndItsProof() {
        // The Kotlin companion builds the intent for complaint id "88".
        ComplaintActivity activity = Robolectric.buildActivity(ComplaintActivity.class,
                ComplaintActivity.Companion.setComplaintId(app, "88")).setup().get();

        // Submitting with no reason trips the first check.
        activity.findViewById(R.id.pui_submit).performClick();
        assertEquals("请填写申诉理由", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_reason)).setText("买家已收货，物流可查");
        // With a reason given but no proof uploaded, the next check fires.
        activity.findViewById(R.id.pui_submit).performClick();
        assertEquals("请上传凭证，支持图片和视频，每张凭证不可超过50M", ShadowToast.getTextOfLatestToast());
        // Neither failed check closes the form.
        assertFalse(activity.isFinishing());
    }
}
