/*
 * Covers the take-photo screens under Robolectric with the router installed. The album test starts
 * TakePhotoActivity with 28 photos already taken and checks that the album button asks for content
 * with REQUEST_IMAGE_CODE. It then feeds back four picked files of chosen sizes and checks which
 * paths the adapter keeps. The two form tests route to the publish screen, build it from the
 * started Intent, and check the field hints, the empty-form submit toast and picking a colour on
 * the sheet. image makes files of exact lengths, so the size limit is tested without real image
 * data.
 */
package com.sydato.app.biz.publish.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.router.PPRouteTable;
import com.galvito.pilaipiwang.ui.activity.user.UserSession;
import com.sydato.app.lib.common.PPContext;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * Taking photos for a post: the album button opens the picker (PPMediaPicker over Matisse) for the
 * photos still allowed; what the user picks comes back to this screen's onActivityResult and is listed,
 * without an image over the 10 MB limit and no more than the screen asked for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TakePhotoAlbumTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        PPContext.install(app);
        PPToast.init(app);
        PPRouteTable.install();
        // The route table is installed before ARouter.init; both form tests reach their screen by
        // route.
        ARouter.init(app);
        // All-files access granted (the screen asks for it with the camera); the camera stays ungranted.
        ShadowEnvironment.addExternalDir(new File(app.getFilesDir(), "sdcard").getPath());
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    @Test
    public void pickedImagesComeBackToTheScreenThatAsked() throws Exception {
        Intent start = new Intent(app, TakePhotoActivity.class).putExtra("count", 28); // 2 of 30 left
        TakePhotoActivity activity = Robolectric.buildActivity(TakePhotoActivity.class, start).setup().get();
        activity.findViewById(R.id.btnAlbum).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
        assertEquals(TakePhotoActivity.REQUEST_IMAGE_CODE, asked.requestCode);

        // Sizes of 2 KB, 11 MB, 4 KB and 1 KB: only big is over the 10 MB limit.
        File a = image("a.png", 2048);
        File big = image("big.png", 11L * 1024 * 1024);
        File c = image("c.jpg", 4096);
        File d = image("d.png", 1024);
        // The ClipData holds the picks in the order a, big, c, d; the first item comes from
        // newRawUri, with an empty label.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(a));
        for (File f : new File[]{big, c, d}) clip.addItem(new ClipData.Item(Uri.fromFile(f)));
        Intent picked = new Intent();
        picked.setClipData(clip);
        // Delivers the pick to onActivityResult as the system would, for the request recorded
        // above.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, picked);

        RecyclerView list = activity.findViewById(R.id.rvImageList);
        // Big is dropped for size, which leaves a, c and d; only 2 slots remain, so a and c are
        // kept in pick order and d is not.
        assertEquals(Arrays.asList(a.getPath(), c.getPath()), ((PPBaseAdapter<?>) list.getAdapter()).getData());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePublishFormShowsWhatEachFieldTakesAndItsSubmitChecksThem() throws Exception {
        ARouter.getInstance().build("/publish/take_photo_publish").navigation();
        // Waits for the router to record the start; peek leaves the Intent for
        // getNextStartedActivity just below.
        UserSession.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        PublishTakePhotoActivity page = Robolectric.buildActivity(PublishTakePhotoActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        View screen = page.getWindow().getDecorView();
        // Fields and hints are paired by index.
        int[] fields = {R.id.goods_description, R.id.et_price, R.id.goods_weight, R.id.edit_release_goods_code};
        String[] hints = {"商品标题", "拿货价", "重量", "货号"};
        for (int i = 0; i < fields.length; i++) {
            TextView field = page.findViewById(fields[i]);
            assertEquals(hints[i], String.valueOf(field.getHint()));
            // Each field must be visible and laid out with a real height, not merely present in
            // the view tree.
            assertTrue(field.isShown() && field.getHeight() > 0);
        }
        UserSession.tap(screen, "发布"); // an empty form: the first check speaks
        assertTrue(ShadowToast.showedToast("请至少上传一张图片"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aColourIsPickedOnTheColourSheet() throws Exception {
        ARouter.getInstance().build("/publish/take_photo_publish").navigation();
        UserSession.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        PublishTakePhotoActivity page = Robolectric.buildActivity(PublishTakePhotoActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Tapping the colour row opens the colour sheet as a dialog.
        UserSession.tap(page.findViewById(R.id.select_color_layout));

        View sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(UserSession.shows(sheet, "选择颜色") && UserSession.shows(sheet, "添加新的颜色"));
        for (String words : new String[] {"选择颜色", "添加新的颜色", "白色", "确定"}) {
            // Reads the latest dialog again on each pass, so each phrase is checked against the
            // sheet as it is currently shown.
            UserSession.assertWordsOnOwnBackground(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), words);
        }
        UserSession.tap(sheet, "白色");
        UserSession.tap(sheet, "确定");
        // Confirming writes the picked colour's name into the page's select_color text.
        assertEquals("白色", ((TextView) page.findViewById(R.id.select_color)).getText().toString());
    }

    private File image(String name, long size) throws Exception {
        // The file starts with the four bytes that open a PNG signature, then setLength extends it
        // to exactly size bytes, so 11 MB costs no real image data.
        File f = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            r.setLength(size);
        }
        return f;
    }
}
