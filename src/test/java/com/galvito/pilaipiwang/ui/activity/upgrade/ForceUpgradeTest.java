/*
 * Sends the forced-release broadcast to a running main screen and checks that the forced upgrade
 * screen is started and shows its dialog. The test logs in, sets up MainActivity so its receiver
 * is registered, then sends the broadcast with the receiver's permission. It drains the app's
 * started intents to find the upgrade screen and builds that screen itself. Finally it checks the
 * dialog's title, text and both buttons after letting its delayed work run.
 */
package com.galvito.pilaipiwang.ui.activity.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.user.VersionUpdate;
import com.galvito.pilaipiwang.receiver.UpgradeBroadcastReceiver;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.google.gson.Gson;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The broadcast AppService sends when its check finds a forced release reaches the main screen's receiver, which opens the forced upgrade screen; its dialog shows, drawn. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForceUpgradeTest {

    /**
     * Started before any test touches the app, so requests made as MyApp starts reach StubServer
     * too.
     */
    @BeforeClass
    public static void startStandInBeforeTheApp() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    @Test
    public void aForcedReleaseOpensTheUpgradeScreenWithItsDialog() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.notifyPrivacyPolicyAgree(app, false);
        UserSession.login(app, "13800000001", "599538e836c19acb740e1866615bab80");
        // Setting up MainActivity is what registers the receiver; the broadcast sent before this
        // would go unheard.
        Robolectric.buildActivity(MainActivity.class, MainActivity.getIntent(app, false)).setup();
        VersionUpdate release = new Gson().fromJson( // the check's answer as AppService parses it
                "{\"url\":\"http://127.0.0.1/app.apk\",\"version_code\":999,\"update_detail\":\"修复已知问题\",\"force\":1}", VersionUpdate.class);
        app.sendBroadcast(new Intent(UpgradeBroadcastReceiver.BROADCAST_ACTION_APP_UPGRADE_CHECK_NEW)
                .putExtra(UpgradeBroadcastReceiver.INTENT_BROADCAST_ACTION_APP_UPGRADE_CHECK_NEW, release), UpgradeBroadcastReceiver.BROADCAST_PERMISSION);
        // Idling delivers the broadcast and runs the receiver's startActivity on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        // Other screens may be started before it, so intents are taken off the queue until one
        // names ForceUpgradeActivity.
        do {
            started = shadowOf(app).getNextStartedActivity();
        } while (started != null && !String.valueOf(started.getComponent()).contains(ForceUpgradeActivity.class.getName()));

        Robolectric.buildActivity(ForceUpgradeActivity.class, started).setup();
        // Moves the paused looper's clock 400 ms so the screen's posted or delayed dialog is
        // shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("检测到新版本", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("修复已知问题", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        for (int id : new int[]{R.id.ok, R.id.cancel}) {
            TextView button = dialog.findViewById(id);
            // Both buttons must be laid out with a non-zero size, which the native graphics mode
            // makes measurable.
            assertTrue(button.getText() + " is not shown with a size", button.isShown() && button.getWidth() > 0 && button.getHeight() > 0);
        }
    }
}
