/*
 * Checks the manifest wiring. The intents that the code's own start and send helpers produce must
 * be resolved by the package manager to the expected service or receiver class, and the app must
 * hold the upgrade broadcast permission.
 */
package com.galvito.pilaipiwang.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.galvito.pilaipiwang.receiver.DispatchUploadQueueReceiver;
import com.galvito.pilaipiwang.receiver.UpgradeBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The services and the receiver the code starts by action reach their class; the upgrade broadcast's permission is the app's. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ManifestJoinsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Takes the next intent on Robolectric's started-service queue, so each call must follow
     * exactly one start. It resolves that intent with no flags and compares the resolved class
     * name.
     */
    private void assertStartsService(Class<?> service) {
        Intent started = shadowOf(app).getNextStartedService();
        ResolveInfo resolved = app.getPackageManager().resolveService(started, 0);
        assertNotNull(started.getAction() + " reaches no service", resolved);
        assertEquals(service.getName(), resolved.serviceInfo.name);
    }

    @Test
    public void theChatServicesStartByTheirActions() {
        // Each assertion consumes the intent started just before it, so a start and its check must
        // stay paired in this order.
        IMChatService.startChatService(app);
        assertStartsService(IMChatService.class);
        PPEMChatService.startEMChatService(app);
        assertStartsService(PPEMChatService.class);
    }

    @Test
    public void theUploadQueueGetsItsBroadcastAndTheUpgradeBroadcastReachesTheApp() {
        DispatchUploadQueueReceiver.sendStart(app);
        // The first recorded broadcast is the one sendStart sent.
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(sent, 0);
        // Exactly one receiver must match, so the broadcast is neither unhandled nor handled
        // twice.
        assertEquals(1, receivers.size());
        assertEquals(DispatchUploadQueueReceiver.class.getName(), receivers.get(0).activityInfo.name);

        // AppService sends the upgrade broadcast with this permission: the app itself must hold it
        assertEquals(PackageManager.PERMISSION_GRANTED,
                app.getPackageManager().checkPermission(UpgradeBroadcastReceiver.BROADCAST_PERMISSION, app.getPackageName()));
    }
}
