/*
 * Checks the QR code on the create-QR-code screen by reading the drawn bitmap back. Under a plain
 * Application, set by @Config, each test first installs PPContext and PPCache so the activity can
 * run. qrContent copies the image's pixels, decodes them with ZXing and parses the text as a JSON
 * object. One test seeds a GPS last-known location and expects its coordinates in la and lo plus a
 * timestamp. The other seeds none and expects Double.MIN_VALUE in both fields.
 */
package com.galvito.pilaipiwang.ui.activity.generalize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ImageView;

import com.galvito.pilaipiwang.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydato.app.lib.cache.PPCache;
import com.sydato.app.lib.common.PPContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Store QR code: the promotion QR code carries the seller's position, read from the location fix. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CreateQrCodeActivityTest {

    @Before
    public void setUp() {
        // Both are installed before any activity is built, since the activity is created inside
        // each test.
        PPContext.install(RuntimeEnvironment.getApplication());
        PPCache.initialize(RuntimeEnvironment.getApplication());
    }

    private static JsonObject qrContent(CreateQrCodeActivity activity) throws Exception {
        ImageView image = activity.findViewById(R.id.create_qr_code_image);
        assertNotNull("no QR code shown", image.getDrawable());
        // The cast expects a BitmapDrawable; any other drawable type throws a ClassCastException
        // and fails the test.
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        // getPixels fills ARGB ints row by row with stride w, the layout RGBLuminanceSource reads.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // The code is drawn without a quiet zone: read as a pure code (the finder search misses some of them)
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                java.util.Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        // Throws if the decoded text is not a JSON object, which fails the test.
        return JsonParser.parseString(text).getAsJsonObject();
    }

    @Test
    public void theQrCodeCarriesTheLocationFix() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.5);
        // Sets the fix on Robolectric's location manager shadow, where the activity's
        // last-known-location read for the GPS provider finds it.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        CreateQrCodeActivity activity = Robolectric.buildActivity(CreateQrCodeActivity.class).setup().get();
        // Runs posted main-thread tasks so the code is drawn before its pixels are read.
        shadowOf(Looper.getMainLooper()).idle();

        JsonObject content = qrContent(activity);
        // Compared as text, so the value must come out as 30.25 exactly, with no extra digits.
        assertEquals("30.25", content.get("la").getAsString());
        assertEquals("120.5", content.get("lo").getAsString());
        assertTrue(content.has("timestamp"));
    }

    @Test
    public void withoutALocationFixTheCodeStillComesWithTheNoPositionMarker() throws Exception {
        CreateQrCodeActivity activity = Robolectric.buildActivity(CreateQrCodeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        JsonObject content = qrContent(activity);
        // The location SDK reports an unknown position as Double.MIN_VALUE.
        assertEquals(String.valueOf(Double.MIN_VALUE), content.get("la").getAsString());
        // String.valueOf(Double.MIN_VALUE) is "4.9E-324", so the fields must hold that exact text.
        assertEquals(String.valueOf(Double.MIN_VALUE), content.get("lo").getAsString());
    }
}
