/*
 * Robolectric tests of the stock screen, run on a plain Application with the common context and
 * toast helper installed first. open turns a list of stock numbers into colour-size entries and
 * launches the activity through its own intent. Tests then press commit and read the result.
 * Success finishes with RESULT_OK, the total in STOCK_NUM and the entries in STOCK_MAP, while a
 * refusal shows a toast and leaves the screen open. Other tests change stock through the batch
 * dialog, by typing past the 50000 cap and with the first row's steppers, and check the total each
 * yields.
 */
package com.galvito.pilaipiwang.ui.activity.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.sydato.app.biz.publish.model.GoodsColorSize;
import com.sydato.app.lib.common.PPContext;
import com.sydato.app.lib.toast.PPToast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Goods management: changing the stock of a goods' colours and sizes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateStockActivityTest {

    /**
     * The app is a plain Application here, so the context and toast helpers are installed by hand
     * before any activity.
     */
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPToast.init(app);
    }

    /**
     * Stock i goes with the i-th fixed colour-size pair, so at most three stocks can be given; a
     * fourth would index past the array.
     */
    private static UpdateStockActivity open(int... stocks) {
        String[][] specs = {{"红色", "S"}, {"红色", "M"}, {"蓝色", "S"}};
        ArrayList<GoodsColorSize> list = new ArrayList<>();
        for (int i = 0; i < stocks.length; i++) {
            list.add(new GoodsColorSize(specs[i][0], specs[i][1], stocks[i]));
        }
        Intent intent = UpdateStockActivity.Companion.getIntent(RuntimeEnvironment.getApplication(), list);
        return Robolectric.buildActivity(UpdateStockActivity.class, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void committingReturnsEverySizeAndTheTotalStock() {
        // Totals 10 + 0 + 5 = 15, above zero, so commit finishes.
        UpdateStockActivity activity = open(10, 0, 5);

        activity.findViewById(R.id.btn_commit).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(15, result.getIntExtra(UpdateStockActivity.STOCK_NUM, -1));
        ArrayList<GoodsColorSize> sizes = (ArrayList<GoodsColorSize>) result.getSerializableExtra(UpdateStockActivity.STOCK_MAP);
        // All three entries come back in the order given, so the third is still blue.
        assertEquals(3, sizes.size());
        assertEquals("蓝色", sizes.get(2).getColor());
    }

    @Test
    public void aZeroTotalIsRefusedAndTheScreenStays() {
        // A total of 0 + 0 = 0 is refused.
        UpdateStockActivity activity = open(0, 0);

        activity.findViewById(R.id.btn_commit).performClick();

        assertFalse(activity.isFinishing());
        assertEquals("商品总库存不能为0", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the batch dialog, idles so its fragment is attached, takes the last DialogFragment
     * found, enters the stock and confirms.
     */
    private static void batchSet(UpdateStockActivity activity, String stock) {
        activity.findViewById(R.id.btn_batch_set).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) dialog = (DialogFragment) f;
        }
        ((EditText) dialog.requireView().findViewById(R.id.et_stock)).setText(stock);
        dialog.requireView().findViewById(R.id.tv_sure).performClick();
        // Lets the dialog's confirm take effect before the caller reads toasts or commits.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void batchSettingAppliesOneStockToEverySizeButNotAboveTheLimit() {
        UpdateStockActivity activity = open(10, 0, 5);

        // 60000 is above the 50000 cap, so it is refused and no stock changes.
        batchSet(activity, "60000");
        assertEquals("商品库存必须小于等于50000", ShadowToast.getTextOfLatestToast());

        // 7 applied to all three sizes gives 7 * 3 = 21 at commit.
        batchSet(activity, "7");
        activity.findViewById(R.id.btn_commit).performClick();

        assertEquals(21, shadowOf(activity).getResultIntent().getIntExtra(UpdateStockActivity.STOCK_NUM, -1));
    }

    @Test
    public void aStockTypedPastTheLimitIsCutToTheLimit() {
        UpdateStockActivity activity = open(10, 0, 5);
        EditText first = activity.findViewById(R.id.text_update_stock_num);

        // The value is beyond the cap and beyond the int range, and the field still shows the cap.
        first.setText("99999999999");

        assertEquals("50000", first.getText().toString());
        activity.findViewById(R.id.btn_commit).performClick();
        // 50000 + 0 + 5 = 50005.
        assertEquals(50005, shadowOf(activity).getResultIntent().getIntExtra(UpdateStockActivity.STOCK_NUM, -1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFirstSizesStockChangesByItsSteppers() {
        UpdateStockActivity activity = open(10, 0, 5);
        // findViewById returns the first match, so these are the first row's steppers.
        android.view.View plus = activity.findViewById(R.id.item_stepper_increase);
        android.view.View minus = activity.findViewById(R.id.item_stepper_reduce);
        // pictures at a finger's size
        assertTrue(((android.widget.ImageView) plus).getDrawable() != null && plus.getHeight() >= 44 * activity.getResources().getDisplayMetrics().density);

        // From 10: plus, plus, minus gives 11, and the total is 11 + 0 + 5 = 16.
        UserSession.tap(plus);
        UserSession.tap(plus);
        UserSession.tap(minus);

        assertEquals("11", ((EditText) activity.findViewById(R.id.text_update_stock_num)).getText().toString());
        activity.findViewById(R.id.btn_commit).performClick();
        assertEquals(16, shadowOf(activity).getResultIntent().getIntExtra(UpdateStockActivity.STOCK_NUM, -1));
    }
}
