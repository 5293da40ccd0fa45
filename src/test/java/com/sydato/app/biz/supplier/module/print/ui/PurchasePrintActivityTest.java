/*
 * Drives the purchase label printing screen with Robolectric's Bluetooth shadows. Before each test
 * the adapter is switched on; each test sets a device with a fixed MAC as the current printer,
 * opens the screen for purchase P1 and feeds tag rows straight into onShowTagListData. One test
 * selects all, submits and waits for the done toast. It then pulls the connected socket out of the
 * Bluetooth manager by reflection and decodes the bytes written to it as GB2312 to check the TSPL
 * commands. The other test submits with nothing chosen and expects the refusal toast. tearDown
 * closes all ports and clears the device, so the manager singleton carries nothing into the next
 * test.
 */
package com.sydato.app.biz.supplier.module.print.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.galvito.pilaipiwang.stubserver.StubServer;
import com.sydato.app.biz.base.bluetooth.PPBltManagerNew;
import com.sydato.app.biz.base.bluetooth.model.PPBltItemModel;
import com.sydato.app.biz.supplier.R;
import com.sydato.app.biz.supplier.module.print.model.PrintTagItemModel;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.common.PPContext;
import com.sydato.app.lib.toast.PPToast;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.Collections;

/** Label printing: the chosen purchase labels go to the Bluetooth printer as TSPL commands. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PurchasePrintActivityTest {

    private static final String MAC = "00:11:22:33:44:55";

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        AccountManager.init(app);
        PPToast.init(app);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true); // the phone's Bluetooth is on
    }

    @After
    public void tearDown() {
        PPBltManagerNew.getInstance().closeAllBltProt();
        PPBltManagerNew.getInstance().setBltDevice(null);
        StubServer.stop();
    }

    /**
     * Reads a private field declared on the owner's own runtime class; a field inherited from a
     * superclass is not found, and getDeclaredField throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * Renders the view at its current size into a new ARGB bitmap; a view with zero width or
     * height makes createBitmap throw IllegalArgumentException.
     */
    private static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theChosenLabelIsSentToThePrinter() throws Exception {
        PPBltManagerNew.getInstance().setBltDevice(new PPBltItemModel("Label printer", MAC));
        PurchasePrintActivity activity = Robolectric.buildActivity(PurchasePrintActivity.class,
                PurchasePrintActivity.Companion.getIntent(RuntimeEnvironment.getApplication(), "P1")).setup().get();
        PrintTagItemModel tag = new PrintTagItemModel();
        tag.setTagId("t1");
        tag.setTagsNo("T0001");
        tag.setStoreName("店铺A");
        tag.setGoodsNo("G-01");
        activity.onShowTagListData(Collections.singletonList(tag));

        shadowOf(Looper.getMainLooper()).idle();
        // Snapshot of the selection mark before select-all; it is compared with a fresh drawing
        // after the tap.
        Bitmap unchosen = drawn(activity.findViewById(R.id.iv_selected));
        UserSession.tap(activity.findViewById(R.id.tv_select_all));
        assertFalse("a chosen row looks as an unchosen one", unchosen.sameAs(drawn(activity.findViewById(R.id.iv_selected))));
        activity.findViewById(R.id.tv_submit).performClick();
        // Waits up to 150 rounds of 20 ms for the done toast; the socket is read afterwards
        // whether or not the toast came.
        for (int i = 0; i < 150 && !"打印完成".equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // Follows the private chain mLastConnPortHandler, then mConnPort, then mSocket; renaming
        // any of these fields breaks the lookup here.
        Object handler = field(PPBltManagerNew.getInstance(), "mLastConnPortHandler");
        BluetoothSocket socket = (BluetoothSocket) field(field(handler, "mConnPort"), "mSocket");
        // Robolectric's shadow socket keeps every byte written to its output stream in a sink that
        // is readable as an InputStream.
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        while (sink.available() > 0) sent.write(sink.read());
        // Decoded as GB2312 so the Chinese store name in the TEXT command compares as written.
        String tspl = new String(sent.toByteArray(), Charset.forName("GB2312"));
        // The job must open with the 58 by 30 mm label size and end with PRINT 1,1; the store name
        // is text at 10,20 and the tag number a code-128 barcode at 10,55.
        assertTrue(tspl, tspl.startsWith("SIZE 58 mm,30 mm\r\n"));
        assertTrue(tspl, tspl.contains("TEXT 10,20,\"TSS24.BF2\",0,1,1,\"店铺A\""));
        assertTrue(tspl, tspl.contains("BARCODE 10,55,\"128\",65,1,0,2,2,\"T0001\""));
        assertTrue(tspl, tspl.endsWith("PRINT 1,1\r\n"));
    }

    @Test
    public void printingWithNoLabelChosenIsRefused() {
        PPBltManagerNew.getInstance().setBltDevice(new PPBltItemModel("Label printer", MAC));
        PurchasePrintActivity activity = Robolectric.buildActivity(PurchasePrintActivity.class,
                PurchasePrintActivity.Companion.getIntent(RuntimeEnvironment.getApplication(), "P1")).setup().get();
        // A blank tag that is never selected, so submit finds no label chosen.
        activity.onShowTagListData(Collections.singletonList(new PrintTagItemModel()));
        activity.findViewById(R.id.tv_submit).performClick();
        // Read straight after the click with no idling, so the refusal toast comes synchronously
        // on the click.
        assertTrue("请选择要打印的标签".equals(ShadowToast.getTextOfLatestToast()));
    }
}
