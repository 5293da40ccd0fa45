package com.galvito.pilaipiwang.ui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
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
import java.io.FileOutputStream;
import java.util.ArrayList;

/** P13 opening a shop: the form the shop guide opens, and the checks before its photos are uploaded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CreateShopSetupActivityP13Test {

    private Application app;
    private CreateShopSetupActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PPContext.install(app);
        PPToast.init(app);
        AccountManager.init(app);
        com.galvito.pilaipiwang.AccountManager.getInstance(app);
        User user = new User();
        user.setUserId("1001");
        AccountManager.getInstance().setUser(user);
        // as CreateShopGuideActivity opens it
        activity = Robolectric.buildActivity(CreateShopSetupActivity.class,
                new Intent(app, CreateShopSetupActivity.class)).setup().get();
    }

    private String open() {
        ShadowToast.reset();
        activity.findViewById(R.id.open_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The picker's answer for one image, as MultiImageSelectorActivity gives it. */
    private void pick(int requestCode, String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> result = new ArrayList<>();
        result.add(file.getAbsolutePath());
        shadowOf(activity).callOnActivityResult(requestCode, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", result));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void text(int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    @Test
    public void aShopNeedsItsLogoAndItsPhotoFirst() {
        assertEquals("请上传您的店铺头像", open());
    }

    @Test
    public void theFormIsCheckedInOrderBeforeAnythingIsUploaded() throws Exception {
        pick(0x001, "logo.png");
        pick(0x002, "store.png");

        assertEquals("店铺名称不能为空", open());

        text(R.id.store_name_edittext, "小明女装");
        text(R.id.store_contact_person_edittext, "Tom");
        text(R.id.store_contact_phone_edittext, "13800000009");
        text(R.id.market_edittext, "十三行");
        text(R.id.store_num_edittext, "A101");
        text(R.id.loaction_textview, "广东 广州");
        text(R.id.min_get_goods_editview, "2");
        text(R.id.min_package_editview, "3");
        assertEquals("联系人名称只限定中文", open());

        ((EditText) activity.findViewById(R.id.store_contact_person_edittext)).setText("小明");
        assertEquals("打包起批量不能小于5件", open());

        text(R.id.min_get_goods_editview, "20");
        text(R.id.min_package_editview, "10");
        assertEquals("打包起批量必须高于拿货起批量", open());
        assertFalse(activity.isFinishing());
    }
}
