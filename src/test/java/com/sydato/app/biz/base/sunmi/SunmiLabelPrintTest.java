/*
 * Starts the app as it would run on a Sunmi device, then checks that a sunmiCommand sent over the
 * Flutter method channel prints goods labels. The printer service package is installed into the
 * shadow package manager before SplashActivity runs, so start-up puts SunmiPrintHelper into label
 * mode. The test then routes to the stock-in print Flutter page and builds PPFlutterActivity from
 * the started intent. Finally it feeds the cached engine an encoded Dart-side call and reads the
 * labels back from InnerPrinterManager. StubServer runs once for the whole class.
 */
package com.sydato.app.biz.base.sunmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.SplashActivity;
import com.galvito.pilaipiwang.stubserver.StubServer;
import com.sunmi.peripheral.printer.InnerPrinterManager;
import com.sydato.app.biz.flutter.PPFlutterActivity;
import com.sydato.app.biz.flutter.PPFlutterEngineBuilder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;

/**
 * Label printing on a Sunmi device: the app's start binds Sunmi's printer service, and the stock-in print page's
 * "sunmiCommand" (from its Dart side) prints each goods label as many times as asked, on the printer's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SunmiLabelPrintTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    /**
     * Advances the main looper's clock in 100 ms steps, with a short real sleep between steps so
     * background threads can post their results; runFor(300) runs three steps.
     */
    private static void runFor(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    @Test
    public void goodsLabelsPrintOnTheSunmiPrinter() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        // Privacy consent and routes are in place before any activity is built, as the app would
        // have them after the user agrees.
        app.notifyPrivacyPolicyAgree(app, false);
        UserSession.routes(app);
        // a Sunmi device: its printer service is installed
        PackageInfo service = new PackageInfo();
        // Installing this package, with a matching ApplicationInfo, is what marks the shadow
        // device as carrying the printer service that the start-up check looks for.
        service.packageName = "woyou.aidlservice.jiuiv5";
        service.applicationInfo = new ApplicationInfo();
        service.applicationInfo.packageName = service.packageName;
        shadowOf(app.getPackageManager()).installPackage(service);

        Robolectric.buildActivity(SplashActivity.class).setup();
        runFor(300);
        // Checked right after start-up, before any print command is sent.
        assertTrue(SunmiPrintHelper.getInstance().isLabelMode());

        // the stock-in print page, as the app opens a Flutter page
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PPFlutterEngineBuilder.build("/flutter/stock/warehousePrint").navigation(from);
        Intent page = null;
        // Started intents are drained until one targets PPFlutterActivity, and any other activity
        // started in the meantime is skipped; this allows at most 50 rounds of 100 ms.
        for (int i = 0; i < 50 && page == null; i++) {
            runFor(100);
            page = shadowOf(app).getNextStartedActivity();
            if (page != null && !PPFlutterActivity.class.getName().equals(page.getComponent().getClassName())) page = null;
        }
        Robolectric.buildActivity(PPFlutterActivity.class, page).setup();

        // One goods entry with two print rows, quantity 2 for 新品 and quantity 0 for 次品, so exactly
        // two labels are expected and both are for 新品.
        String goods = "[{\"storeId\":\"2001\",\"barCode\":\"6901234567890\",\"code\":\"A01\",\"spec\":\"红色/M\","
                + "\"printList\":[{\"quantity\":2,\"statusLabel\":\"新品\"},{\"quantity\":0,\"statusLabel\":\"次品\"}]}]";
        // The engine is cached under the route without its /flutter prefix. The call is encoded as
        // the Dart side would send it, and the reply is ignored.
        FlutterEngineCache.getInstance().get("/stock/warehousePrint").getDartExecutor().handleMessageFromDart(
                "com.sydato.app.flutter/channel",
                StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("sunmiCommand",
                        Collections.singletonMap("goodsLabelList", goods))), reply -> { });
        runFor(200);

        // Each printed label is a list of text lines: code with spec, then status with store id,
        // then the barcode.
        List<List<String>> labels = InnerPrinterManager.getInstance().printedLabels();
        assertEquals(2, labels.size());
        List<String> label = labels.get(0);
        assertEquals("A01 红色/M", label.get(0));
        assertTrue(label.get(1), label.get(1).startsWith("新品 ") && label.get(1).endsWith(" 2001"));
        assertEquals("barcode:6901234567890", label.get(2));
        // The second label must equal the first, because quantity 2 prints the same label twice.
        assertEquals(Arrays.asList(label), Arrays.asList(labels.get(1)));
    }
}
