/*
 * Drives StoreQRCodeActivity under Robolectric with a Store built from JSON by Gson. The first
 * test reads the QR bitmap back out of the ImageView, decodes it with ZXing and compares the text
 * with the store's wap field. It then clicks save and share in that order, and checks each by the
 * latest toast. The second test starts the activity with no intent and expects it to close at
 * once.
 */
package com.galvito.pilaipiwang.ui.activity.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.store.Store;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The store's QR code: the code carries the store's wap link; it is saved as a picture; sharing needs WeChat. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoreQRCodeActivityTest {

    /**
     * Runs before each test, so the context and toast helper are installed before any activity is
     * built.
     */
    @Before
    public void setUp() {
        PPContext.install(RuntimeEnvironment.getApplication());
        PPToast.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theCodeCarriesTheStoreLinkAndIsSavedButNotSharedWithoutWeChat() throws Exception {
        Store store = new Gson().fromJson("{\"store_id\":\"2001\",\"store_name\":\"seller01 的店\","
                + "\"wap\":\"https://m.shop.example/store/2001\"}", Store.class);
        StoreQRCodeActivity activity = Robolectric.buildActivity(StoreQRCodeActivity.class,
                StoreQRCodeActivity.getIntent(RuntimeEnvironment.getApplication(), store)).setup().get();

        assertEquals("seller01 的店", ((TextView) activity.findViewById(R.id.store_name)).getText().toString());
        // The cast assumes the ImageView holds a BitmapDrawable; any other drawable fails the test
        // with a ClassCastException.
        Bitmap code = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.qrcode)).getDrawable()).getBitmap();
        int w = code.getWidth(), h = code.getHeight();
        // One ARGB int per pixel, read row by row with stride w; a 4×4 bitmap would fill 16 ints.
        int[] pixels = new int[w * h];
        code.getPixels(pixels, 0, w, 0, 0, w, h);
        // RGBLuminanceSource turns the ARGB ints into luminance and HybridBinarizer turns that
        // into black and white. QRCodeReader throws if it finds no code, which is one reason the
        // test declares Exception.
        assertEquals("https://m.shop.example/store/2001", new QRCodeReader().decode(
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText());

        activity.findViewById(R.id.save).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // File.length() is 0 for a missing file, so this checks that the file exists and is not
        // empty. Its name is built from store_id 2001.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "store_2001.jpg").length() > 0);

        activity.findViewById(R.id.share).performClick();
        assertEquals("操作失败！没有安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAStoreTheScreenCloses() {
        // No intent is given, so the activity gets no store.
        StoreQRCodeActivity activity = Robolectric.buildActivity(StoreQRCodeActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }
}
