/*
 * Robolectric tests for the goods share sheet and for the price dialog and share picture it uses.
 * The @Before method builds a bare activity, then shows the sheet for one goods item and taps its
 * friends-image entry through imagesToFriends. It keeps the OpenShareDialog that appears, after
 * checking its title, the clipboard text and the copy toast. The first two tests press that
 * prompt's confirm or cancel. The rest build CustomGoodsPriceDialog and ShareGoodsImageView
 * directly on the same activity and check refused input, drawn size, image slots, price and spec
 * text.
 */
package com.sydato.module.goods.details.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.dialog.share.OpenShareDialog;
import com.sydato.app.lib.common.PPContext;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.module.goods.details.model.GoodsDetailModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Goods share sheet: "images to WeChat friends" copies the text and opens the prompt to go to WeChat. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpenShareDialogTest {

    /**
     * Host for every sheet, dialog and view the tests create; its shadow records any activity
     * started from it.
     */
    private Activity activity;
    private OpenShareDialog prompt;

    @Before
    public void openThePromptFromTheShareSheet() {
        Application app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPToast.init(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GoodsDetailModel goods = new GoodsDetailModel();
        goods.setGoodsId("3001");
        goods.setDescription("春款连衣裙");
        goods.setDescriptionText("货号 A12");
        goods.setRetailPrice("59.00");
        // an image that cannot be saved still counts as done: the prompt opens after every image reported back
        goods.setImageList(Collections.singletonList(""));
        // The sheet is expected to be closed once imagesToFriends returns, which leaves the prompt
        // as the latest dialog.
        assertFalse(imagesToFriends(goods).isShowing());
        prompt = (OpenShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("分享微信好友", ((TextView) prompt.findViewById(R.id.tv_openshare_title)).getText().toString());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds description and descriptionText joined by a newline; the exact match
        // shows the price and id are not part of it.
        assertEquals("春款连衣裙\n货号 A12", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("分享内容已复制到粘贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmOpensWeChatAndClosesThePrompt() {
        // The component is registered with a MAIN/LAUNCHER filter so it can be found, and the test
        // expects the started intent to target exactly this component.
        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(weChat);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(weChat, launcher);

        TextView confirm = prompt.findViewById(R.id.tv_openshare_comfire);
        assertEquals("打开微信", confirm.getText().toString());
        confirm.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(weChat, started.getComponent());
        // Checked bitwise because other flags may be set as well.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(prompt.isShowing());
    }

    @Test
    public void cancelClosesThePromptWithoutOpeningAnything() {
        TextView cancel = prompt.findViewById(R.id.tv_openshare_cancel);
        assertEquals("取消", cancel.getText().toString());
        cancel.performClick();

        // Null means no activity was started from this activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(prompt.isShowing());
    }

    /** 拼图+加价's 自定义 price (CustomGoodsPriceDialog, as the sheet opens it): a lone "." is refused with a toast, nothing is shared. */
    @Test
    public void aCustomPriceThatIsNoNumberIsRefusedWithAToast() {
        // The dialog is built and shown directly; the listener appends each price it passes on to
        // shared, so an empty list after the click means none was passed on.
        com.galvito.pilaipiwang.ui.dialog.share.CustomGoodsPriceDialog custom = new com.galvito.pilaipiwang.ui.dialog.share.CustomGoodsPriceDialog(activity);
        java.util.List<Float> shared = new java.util.ArrayList<>();
        custom.setOnCustomPriceListener(shared::add);
        custom.show();
        ((android.widget.EditText) custom.findViewById(R.id.edit_custom_price)).setText(".");
        // The dialog must refuse the lone "." with a toast and stay open.
        custom.findViewById(R.id.tv_comfire).performClick();

        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        assertTrue(shared.isEmpty());
        assertTrue(custom.isShowing());
    }

    /** 拼图+加价 (the sheet's shareGoodsPriceToWx): the goods' first pictures, one to five, make one share picture, each drawn. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aPricedSharePictureIsDrawnForEachCountOfPictures() {
        // The five image slots in order; for a count n, the first n must be ImageViews in the
        // single layout added to fl_image.
        int[] pictures = {R.id.iv_share_goods_iamge_1, R.id.iv_share_goods_iamge_2, R.id.iv_share_goods_iamge_3,
                R.id.iv_share_goods_iamge_4, R.id.iv_share_goods_iamge_5};
        // Each count from 1 to 5 gets a fresh goods item and view, so nothing carries over between
        // counts.
        for (int count = 1; count <= 5; count++) {
            GoodsDetailModel goods = new GoodsDetailModel();
            goods.setGoodsId("3001");
            goods.setDescription("春款连衣裙");
            goods.setRetailPrice("59.00");
            java.util.List<String> images = new java.util.ArrayList<>();
            for (int i = 0; i < count; i++) images.add("https://img.example/3001_" + i + ".jpg");
            goods.setImageList(images);
            com.sydato.module.goods.widget.ShareGoodsImageView picture = new com.sydato.module.goods.widget.ShareGoodsImageView(activity);
            // The third argument is 5f and the expected price is 64.00, the 59.00 retail price
            // plus 5.
            picture.setData(goods, new com.sydato.module.goods.details.model.GoodsShopModel(), 5f);
            // Idle so work the view posted while binding runs before it is captured.
            shadowOf(Looper.getMainLooper()).idle();
            android.graphics.Bitmap drawn = com.sydato.app.lib.utils.ViewUtil.view2Bitmap(activity, picture); // as the sheet captures it
            // Both sides must exceed 1 pixel, so an empty or single-pixel capture fails.
            assertTrue(drawn.getWidth() > 1 && drawn.getHeight() > 1);
            // fl_image comes from the live module's R class, unlike the other ids here.
            android.view.ViewGroup frame = picture.findViewById(com.sydato.app.biz.live.R.id.fl_image);
            assertEquals(1, frame.getChildCount());
            for (int i = 0; i < count; i++) {
                // Slots beyond the current count are not checked.
                assertTrue(frame.getChildAt(0).findViewById(pictures[i]) instanceof android.widget.ImageView);
            }
            assertEquals("64.00", ((TextView) picture.findViewById(R.id.tv_goods_price)).getText().toString());
        }
    }

    /** "images to WeChat friends" for goods with no pictures: nothing to save, the prompt still opens. */
    @Test
    public void imagesToFriendsWithNoPicturesStillOpensThePrompt() {
        GoodsDetailModel goods = new GoodsDetailModel();
        goods.setGoodsId("3002");
        goods.setDescription("夏款T恤");
        goods.setImageList(new java.util.ArrayList<>());
        // A second sheet with an empty image list, so there is nothing to save.
        assertFalse(imagesToFriends(goods).isShowing());
        android.app.Dialog latest = ShadowDialog.getLatestDialog();
        // The later dialog must be a new, showing OpenShareDialog, not the one kept from @Before.
        assertTrue(latest instanceof OpenShareDialog && latest != prompt && latest.isShowing());
    }

    /** 拼图+加价 for goods one of whose specs has no size: the picture lists the sizes it has. */
    @Test
    public void aSpecWithoutASizeIsLeftOutOfTheSharePicture() {
        GoodsDetailModel goods = new GoodsDetailModel();
        goods.setGoodsId("3001");
        goods.setDescription("春款连衣裙");
        goods.setRetailPrice("59.00");
        goods.setImageList(Collections.singletonList("https://img.example/3001_0.jpg"));
        // One colour whose two specs are one sized M and one with no size set.
        com.sydato.module.goods.details.model.GoodsShopModel.SpecItem m = new com.sydato.module.goods.details.model.GoodsShopModel.SpecItem();
        m.setSize("M");
        com.sydato.module.goods.details.model.GoodsShopModel.SpecItem noSize = new com.sydato.module.goods.details.model.GoodsShopModel.SpecItem();
        com.sydato.module.goods.details.model.GoodsShopModel.ColorSpecItem red = new com.sydato.module.goods.details.model.GoodsShopModel.ColorSpecItem();
        red.setColor("红色");
        red.setSpecList(java.util.Arrays.asList(m, noSize));
        com.sydato.module.goods.details.model.GoodsShopModel spec = new com.sydato.module.goods.details.model.GoodsShopModel();
        spec.setColorSpecList(Collections.singletonList(red));
        com.sydato.module.goods.widget.ShareGoodsImageView picture = new com.sydato.module.goods.widget.ShareGoodsImageView(activity);
        // The third argument is 0f here, since only the colour and size text are checked.
        picture.setData(goods, spec, 0f);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("红色", ((TextView) picture.findViewById(R.id.tv_goods_style_color)).getText().toString());
        // Exactly "M", so the spec without a size adds no text, not even a separator.
        assertEquals("M", ((TextView) picture.findViewById(R.id.tv_goods_style_size)).getText().toString());
    }

    /** Taps "images to WeChat friends" on a share sheet showing the goods, and lets it run. */
    private PPGoodsDetailShareSheet imagesToFriends(GoodsDetailModel goods) {
        // Shows a new sheet for the goods, clicks share_img_wx_friend and idles the main looper
        // once so posted work runs. It returns the sheet so callers can check that it closed.
        PPGoodsDetailShareSheet sheet = new PPGoodsDetailShareSheet(activity);
        sheet.setGoodsData(goods);
        sheet.show();
        sheet.findViewById(R.id.share_img_wx_friend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return sheet;
    }
}
