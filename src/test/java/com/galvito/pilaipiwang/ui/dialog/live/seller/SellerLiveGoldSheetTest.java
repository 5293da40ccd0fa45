/*
 * Shows SellerLiveGoldSheet for "5001" against StubServer and checks how it refuses bad input.
 * submit fills the gold and packet fields, clears the double-click guard, taps submit, runs the
 * main looper once and returns the latest toast. Each test compares that toast with the expected
 * refusal, and no test waits for a server answer.
 */
package com.galvito.pilaipiwang.ui.dialog.live.seller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.stubserver.StubServer;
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
import com.galvito.pilaipiwang.ui.activity.user.UserSession;


/** Gold coins: the seller's gold red packet is checked before anything is sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SellerLiveGoldSheetTest {

    private SellerLiveGoldSheet sheet;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPToast.init(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        sheet = new SellerLiveGoldSheet(activity, "5001");
        sheet.show();
        // Lets work posted while the sheet is shown run before a test types into it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private String submit(String gold, String packets) throws Exception {
        ((EditText) sheet.findViewById(R.id.et_gold_number)).setText(gold);
        ((EditText) sheet.findViewById(R.id.et_gold_package_number)).setText(packets);
        // The guard keeps the last click time across tests, so it is cleared before every tap.
        UserSession.forgetLastClick();
        sheet.findViewById(R.id.tv_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void anEmptyGoldAmountIsRefused() throws Exception {
        // A valid packet count does not save an empty gold amount.
        assertEquals("请输入正确的金币数", submit("", "3"));
    }

    @Test
    public void goldIsRefusedWhileTheStoreHasNoBalance() throws Exception {
        // The balance is a Java path, which needs the native sign key this host lacks, so the
        // store's balance stays unknown and counts as none.
        assertEquals("您当前的金币数不足，请到'增值服务'充值金币或联系顾问帮助", submit("10", "3"));
    }
}
