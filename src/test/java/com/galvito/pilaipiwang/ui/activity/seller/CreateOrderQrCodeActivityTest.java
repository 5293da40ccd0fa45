/*
 * Checks that the order QR screen, opened in look mode with an order parsed from JSON, draws a
 * square bitmap 220 dp on a side whose decoded QR text equals the order's send URL. The test runs
 * on a plain Application, with only the common context and toast helpers installed before the
 * activity is built.
 */
package com.galvito.pilaipiwang.ui.activity.seller;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.seller.HistoryOrder;
import com.galvito.util.DeviceUtil;
import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sydato.app.lib.common.PPContext;
import com.sydato.app.lib.toast.PPToast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An order's QR code: a 220 dp square carrying the order's send URL. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CreateOrderQrCodeActivityTest {

    @Before
    public void setUp() {
        // Both installs run before each test, so the activity built afterwards finds the shared
        // context and toast helper already set up.
        PPContext.install(RuntimeEnvironment.getApplication());
        PPToast.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theCodeIsFullSizeAndCarriesTheSendUrl() throws Exception {
        // Gson fills only send_url; every other field of the order keeps its Java default.
        HistoryOrder order = new Gson().fromJson("{\"send_url\":\"https://m.shop.example/order/5001\"}", HistoryOrder.class);
        CreateOrderQrCodeActivity activity = Robolectric.buildActivity(CreateOrderQrCodeActivity.class,
                CreateOrderQrCodeActivity.getIntent(RuntimeEnvironment.getApplication(),
                        CreateOrderQrCodeActivity.TYPE_LOOK_QR_CODE, order)).setup().get();

        // The casts assume the image view holds a BitmapDrawable; any other drawable throws
        // ClassCastException instead of failing an assertion.
        Bitmap code = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.create_order_image_qrcode)).getDrawable()).getBitmap();
        int w = code.getWidth(), h = code.getHeight();
        // The expected side comes from DeviceUtil.dipToPx rather than a fixed pixel count, so it
        // follows the density the test runs at; checking both sides proves the code is square.
        assertEquals(DeviceUtil.dipToPx(activity, 220), w);
        assertEquals(DeviceUtil.dipToPx(activity, 220), h);
        // getPixels copies the bitmap row by row (stride w) into an ARGB array of w*h ints, the
        // layout RGBLuminanceSource reads.
        int[] pixels = new int[w * h];
        code.getPixels(pixels, 0, w, 0, 0, w, h);
        // HybridBinarizer turns the grey levels into black and white modules for QRCodeReader; if
        // no code is found, decode throws and the test fails through its throws clause.
        assertEquals("https://m.shop.example/order/5001", new QRCodeReader().decode(
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText());
    }
}
