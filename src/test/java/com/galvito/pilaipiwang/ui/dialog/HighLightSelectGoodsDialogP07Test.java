package com.galvito.pilaipiwang.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.sydato.app.biz.base.model.ActivityInfoModel;
import com.sydato.app.lib.common.PPContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** P07 live push: the seller highlights a goods; the dialog the push screen shows for it gives its price and number. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HighLightSelectGoodsDialogP07Test {

    private HighLightSelectGoodsDialog dialog;
    private Goods goods;

    @Before
    public void setUp() {
        PPContext.install(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new HighLightSelectGoodsDialog(activity); // as LivePushFragment.onCreateView
        goods = new Goods();
        goods.setDescription("春款连衣裙");
        goods.setPackPrice("45.00");
        goods.setRetailPrice("59.00");
        goods.setGoodsNum("7");
    }

    private String text(int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void highlightedGoodsShowsItsPricesAndNumber() {
        dialog.setValue(goods); // as LivePushFragment.selectGoods
        dialog.show();

        assertTrue(dialog.isShowing());
        assertEquals("春款连衣裙", text(R.id.highlight_goods_desc));
        assertEquals("¥45.00 - ¥59.00", text(R.id.highlight_goods_price));
        assertEquals("7", text(R.id.pp_live_goods_info_num));
        assertEquals(View.GONE, dialog.findViewById(R.id.pp_live_play_discount_price).getVisibility());
    }

    @Test
    public void goodsInAnActivityShowsTheActivityPriceAndTheRegularOneStruckThrough() {
        ActivityInfoModel activityInfo = new ActivityInfoModel();
        activityInfo.setDiscountPackPrice("3900"); // in cents
        activityInfo.setDiscountRetailPrice("4900");
        goods.setActivityInfo(Collections.singletonList(activityInfo));
        dialog.setValue(goods);
        dialog.show();

        assertEquals("¥39.00 - ¥49.00", text(R.id.highlight_goods_price));
        TextView regular = dialog.findViewById(R.id.pp_live_play_discount_price);
        assertEquals(View.VISIBLE, regular.getVisibility());
        assertEquals("¥45.00 - ¥59.00", regular.getText().toString());
        assertTrue((regular.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    }
}
